/*
 * Counts down on a button, rewriting its text each tick with the label and remaining seconds, then
 * finishes the activity held by the CountdownStarter when time runs out.
 */
package evrenex.allinone.holegame;

import android.os.CountDownTimer;
import android.widget.Button;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

class CountdownStarter$1 extends CountDownTimer {

    /**
     * Used only in onFinish, to reach the activity that gets closed.
     */
    final CountdownStarter countdownStarter;
    final Button button;
    final CharSequence label;

    CountdownStarter$1(CountdownStarter countdownStarter, long millisInFuture, long countDownInterval,
                       Button button, CharSequence label)
    {
        super(millisInFuture, countDownInterval);
        this.countdownStarter = countdownStarter;
        this.button = button;
        this.label = label;
    }
    
    /**
     * toSeconds truncates, so adding one rounds up: 2500 ms left shows 3, and the final partial
     * second shows 1 rather than 0.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Shows the label followed by the remaining whole seconds
        button.setText(String.format(Locale.getDefault(), HoleGameActivity.decodeString(1677),
                label,
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1L));
    }

    @Override
    public void onFinish() {
        countdownStarter.activity.finish();
    }
}
