/*
 * Example, not a test: plays the Unity game's part under Robolectric, which stands for Android.
 * Run it with: mvn -B test -Dtest=UnityHostExample
 */
package com.ellarex.nativeplugins

import android.app.Activity
import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import com.ellarex.nativeplugins.notification.Notification
import com.ellarex.nativeplugins.notification.NotificationData
import com.ellarex.nativeplugins.notification.NotificationJobService
import com.ellarex.nativeplugins.notification.NotificationService
import com.ellarex.nativeplugins.share.IShareResult
import com.ellarex.nativeplugins.share.ShareBroadCastReceiver
import com.ellarex.nativeplugins.vibration.Haptic
import com.google.firebase.messaging.RemoteMessage
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowVibrator
import org.robolectric.util.ReflectionHelpers

/**
 * Robolectric supplies the Android framework on the JVM, including shadows that record
 * notifications, vibrations and jobs.
 */
@RunWith(RobolectricTestRunner::class)
class UnityHostExample {
    @Test
    fun playTheGame() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The shadow records every notification posted through this manager and is read below to
        // print titles.
        val notifications = shadowOf(activity.getSystemService(NotificationManager::class.java))

        // Per HapticTest, 30 ms is short enough to play a click effect, while 120 ms plays a pulse
        // at amplitude 200.
        for (duration in listOf(30L, 120L)) {
            Haptic(activity).vibrate(duration, 200)
            println("Haptics, $duration ms: ${ReflectionHelpers.getStaticField<Any>(ShadowVibrator::class.java, "vibrationEffectSegments")}")
        }

        // init returns an IntentSender; sending it below does what the system chooser does after
        // the user picks an app.
        val sender = ShareBroadCastReceiver().init(activity, object : IShareResult {
            override fun onShareCompleted(code: Int, componentName: String) =
                println("Share result: $code $componentName")
        })
        val picked = ComponentName("com.example.chat", "com.example.chat.Share")
        sender.sendIntent(activity, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, picked), null, null)
        // The broadcast is delivered only once the main looper runs, so the listener prints after
        // this call.
        shadowOf(Looper.getMainLooper()).idle()

        // The empty URLs give no images, so nothing is downloaded.
        val data = """{"title":"Daily reward","message":"Your chest is ready","smallUrl":"","bigUrl":"","intentType":"home"}"""
        Robolectric.setupService(NotificationService::class.java)
            .onMessageReceived(RemoteMessage.Builder("game@fcm.googleapis.com").addData("data", data).build())
        // The push is posted from a background coroutine, so this polls until it shows up.
        while (notifications.allNotifications.isEmpty()) Thread.sleep(20)
        println("Push notification posted: ${titles(notifications.allNotifications)}")

        Notification(activity).scheduleNotification(42, NotificationData("Come back", "Lives are full", "", "", "home"), 60_000)
        // The pending job proves the schedule was registered under id 42 with the 60 s delay.
        val job = activity.getSystemService(JobScheduler::class.java)!!.getPendingJob(42)!!
        println("Scheduled job ${job.id} on ${job.service.className} after ${job.minLatencyMillis} ms")
        // The job is started by hand with its own id and extras instead of waiting a minute, so
        // the stored notification is posted at once.
        Robolectric.setupService(NotificationJobService::class.java).onStartJob(
            JobParameters(null, null, job.id, job.extras, null, null, 0, false, false, false, null, null, null))
        println("After the job ran, posted: ${titles(notifications.allNotifications)}")
    }

    private fun titles(posted: List<android.app.Notification>) =
        posted.map { it.extras.getString(android.app.Notification.EXTRA_TITLE) }
}
