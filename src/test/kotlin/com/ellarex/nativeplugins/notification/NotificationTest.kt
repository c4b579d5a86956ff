/*
 * Robolectric tests of both notification paths. A push through NotificationService must post
 * exactly one styled notification on the admin channel, with a large icon and big picture read
 * from local PNG files, while a message without intentType is dropped. A scheduled notification
 * must be stored and registered as a job with the given id, extras and latency. The job service
 * must then post it only for a matching job id, and only once.
 */
package com.ellarex.nativeplugins.notification

import android.app.NotificationManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.content.ComponentName
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val context = RuntimeEnvironment.getApplication()
    private val posted get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * Writes a transparent 8×8 PNG and returns its file URI, so URL.openStream reads it locally
     * without a network.
     */
    private fun image(): String {
        val file = File.createTempFile("image", ".png")
        ImageIO.write(BufferedImage(8, 8, BufferedImage.TYPE_INT_ARGB), "png", file)
        return file.toURI().toString()
    }

    private fun push(json: String) = Robolectric.setupService(NotificationService::class.java)
        .onMessageReceived(RemoteMessage.Builder("game@fcm.googleapis.com").addData("data", json).build())

    @Test
    fun pushPostsStyledNotificationAndDropsMessageLackingKey() {
        // This message lacks intentType, and its bigUrl "x" is not a URL, so it is expected never
        // to be posted.
        push("""{"title":"Sale","message":"Half off","smallUrl":"${image()}","bigUrl":"x"}""")
        push("""{"title":"Hi","message":"Come back","smallUrl":"${image()}","bigUrl":"${image()}","intentType":"home"}""")
        // Posting happens on a background coroutine, so this waits up to 10 s for the first
        // result.
        val deadline = System.currentTimeMillis() + 10_000
        while (posted.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(20)
        // The extra pause gives a late post from the first message time to appear, so single()
        // below really shows it was dropped.
        Thread.sleep(200)

        val notification = posted.single()
        assertEquals("admin_channel", notification.channelId)
        assertEquals("Hi", notification.extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals("Come back", notification.extras.getString(android.app.Notification.EXTRA_TEXT))
        // The icon comes from smallUrl and the picture from bigUrl, which proves both images
        // loaded.
        assertNotNull(notification.getLargeIcon())
        assertNotNull(notification.extras.get(android.app.Notification.EXTRA_PICTURE))
    }

    @Test
    fun scheduledJobPostsStoredNotificationOnlyForItsOwnId() {
        Notification(context).scheduleNotification(7, NotificationData("Later", "Lives are full", "", "", "home"), 60_000)
        val job = context.getSystemService(JobScheduler::class.java)!!.getPendingJob(7)!!
        assertEquals(ComponentName(context, NotificationJobService::class.java), job.service)
        assertEquals(7, job.extras.getInt(NOTIFICATION_ID))
        assertEquals(60_000L, job.minLatencyMillis)

        val service = Robolectric.setupService(NotificationJobService::class.java)
        // Every run reuses job 7's extras and changes only the job id, so run(8) shows the service
        // goes by the job id.
        fun run(jobId: Int) = service.onStartJob(
            JobParameters(null, null, jobId, job.extras, null, null, 0, false, false, false, null, null, null))
        run(8)
        assertEquals(0, posted.size)
        run(7)
        assertEquals("Later", posted.single().extras.getString(android.app.Notification.EXTRA_TITLE))
        assertEquals("admin_channel", posted.single().channelId)
        // The first run cleared the stored entry, so running job 7 again posts nothing new.
        run(7)
        assertEquals(1, posted.size)
    }
}
