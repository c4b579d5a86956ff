package evrenex.allinone.holegame;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Counts down, rewriting a button's label on every tick, then calls finish() on the object reached
 * through this$1.this$0 once time runs out.
 */
class Adzrjctrti$4$1 extends CountDownTimer
{
    final Adzrjctrti$4 this$1;
    /**
     * Passed unchanged as the first format argument on every tick.
     */
    final CharSequence text;
    final Button button;
    
    Adzrjctrti$4$1(final Adzrjctrti$4 this$1, final long millisInFuture, final long countDownInterval, final Button button, final CharSequence text) {
        super(millisInFuture, countDownInterval);
        this.this$1 = this$1;
        this.button = button;
        this.text = text;
    }
    
    @Override
    public void onFinish() {
        // Runs once, after the total duration millisInFuture given to the constructor has elapsed.
        this.this$1.this$0.finish();
    }
    
    // Shows the remaining whole seconds on the button, rounded up
    @Override
    public void onTick(final long millisUntilFinished) {
        // toSeconds truncates, so 2500 ms left gives 2 + 1 = 3; the seconds value is the second
        // format argument.
        this.button.setText(String.format(Locale.getDefault(), Adzrjctrti.¢¢ºµ(1677), this.text, TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L));
    }
}
