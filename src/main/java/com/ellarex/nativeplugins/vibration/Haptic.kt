/*
 * Triggers short device vibrations: the constructor resolves the platform vibrator once, through
 * VibratorManager on Android 12+ or the older service otherwise, and vibrate plays either a
 * predefined click or a one-shot pulse.
 */
package com.ellarex.nativeplugins.vibration

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager
import android.util.Log

class Haptic(activity: Activity) {
    /**
     * Null when the service lookup throws, which turns every vibrate call into a silent no-op.
     */
    private val vibrator: Vibrator? = try {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vm = activity.getSystemService(Context.VIBRATOR_MANAGER_SERVICE) as VibratorManager
            vm.defaultVibrator
        } else {
            @Suppress("DEPRECATION")
            activity.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
    } catch (_: Exception) {
        null
    }

    /**
     * With the defaults, 50 ms exceeds the 40 ms click threshold, so the one-shot path runs at
     * amplitude 180.
     */
    fun vibrate(duration: Long = 50, strength: Int = 180) {
        val vibrator = vibrator ?: return
        if (!vibrator.hasVibrator()) {
            return
        }
        // Short pulses use the predefined click effect where available
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && duration <= 40) {
            vibrator.vibrate(VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
            Log.d("Haptic", "Vibration Click Effect")
            return
        }else{
            // Clamping keeps the amplitude within 1..255, so 0 becomes 1 and 300 becomes 255.
            val safeAmplitude = strength.coerceIn(1, 255)
            vibrator.vibrate(
                VibrationEffect.createOneShot(
                    duration,
                    safeAmplitude
                )
            )
            Log.d("Haptic", "Vibration Apmi")
        }
    }
}
