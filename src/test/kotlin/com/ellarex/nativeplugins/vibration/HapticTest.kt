/*
 * Checks how Haptic maps a request to a vibration. 40 ms plays the prebaked click, while 41 ms
 * plays a single step of that length. Its amplitude is scaled from 0–255 and clamped at both ends,
 * so 300 gives 1F and 0 gives 1/255. A device without a vibrator records nothing.
 */
package com.ellarex.nativeplugins.vibration

import android.app.Activity
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.vibrator.PrebakedSegment
import android.os.vibrator.StepSegment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class HapticTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Reads the segments Robolectric recorded for the latest vibration; toList copies them before
     * the next call changes the field.
     */
    private fun played(): List<Any> =
        ReflectionHelpers.getStaticField<List<Any>>(ShadowVibrator::class.java, "vibrationEffectSegments").toList()

    @Test
    fun shortIsClickLongerIsClampedPulseNoVibratorIsNothing() {
        val haptic = Haptic(activity)
        haptic.vibrate(40, 100)
        assertEquals(VibrationEffect.EFFECT_CLICK, (played().single() as PrebakedSegment).effectId)

        haptic.vibrate(41, 300)
        val strong = played().single() as StepSegment
        assertEquals(41L, strong.duration)
        assertEquals(1F, strong.amplitude)
        // Zero is raised to the lowest level, 1 of 255, instead of going silent.
        haptic.vibrate(60, 0)
        assertEquals(1F / 255, (played().single() as StepSegment).amplitude, 1e-6F)

        // Reset clears the recorded segments, so the empty check below sees only the call made
        // without a vibrator.
        ShadowVibrator.reset()
        shadowOf(activity.getSystemService(Vibrator::class.java)).setHasVibrator(false)
        Haptic(activity).vibrate(60, 100)
        assertTrue(played().isEmpty())
    }
}
