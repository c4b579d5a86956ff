/*
 * The game's entry to notifications. showCustomStyledNotification posts a push message at once,
 * with its images loaded off the caller's thread. scheduleNotification stores the data under an id
 * and schedules NotificationJobService, which later posts getNotification(id) and clears the entry.
 */
package com.ellarex.nativeplugins.notification

import android.app.NotificationManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.PersistableBundle
import kotlinx.coroutines.Dispatchers
import kotlinx.serialization.json.Json
import java.net.URL
import java.util.concurrent.atomic.AtomicInteger

class Notification(private val context: Context) {

    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun showCustomStyledNotification(data: NotificationData, json: String) {
        // The block runs on the IO dispatcher, so both URL downloads below happen off the caller's
        // thread, and the caller returns before anything is posted.
        launch(Dispatchers.IO) {
            // The large icon is set only when smallUrl decodes; it goes through getRoundedBitmap
            // with a quarter of its width, so a 200 px wide image gets 50F.
            val largeIcon = loadBitmap(data.smallUrl)?.let { getRoundedBitmap(it, it.width / 4F) }
            // bigUrl becomes the big-picture style only if it decodes; otherwise the notification
            // is posted with text alone.
            val notification = buildNotification(data, json, largeIcon, loadBitmap(data.bigUrl))
            // createNotificationChannel runs before each notify, because on Android 8 and later a
            // notification on a channel that does not exist is not shown.
            createNotificationChannel(context)
            // Each post takes a fresh id from the shared counter, so a new push never replaces one
            // still shown, even when several IO coroutines post at once.
            context.getSystemService(NotificationManager::class.java)!!
                .notify(nextPushId.incrementAndGet(), notification)
        }
    }

    fun scheduleNotification(id: Int, data: NotificationData, delayMillis: Long) {
        // The data is written before the job is scheduled, so getNotification can read it when the
        // job runs; the same id overwrites any earlier entry.
        preferences.edit().putString(id.toString(), Json.encodeToString(data)).apply()
        val extras = PersistableBundle()
        extras.putInt(NOTIFICATION_ID, id)
        // The job id equals the notification id, so scheduling the same id again replaces the
        // pending job.
        val job = JobInfo.Builder(id, ComponentName(context, NotificationJobService::class.java))
            .setMinimumLatency(delayMillis)
            .setExtras(extras)
            .build()
        // Minimum latency only sets the earliest start; the system may run the job later.
        context.getSystemService(JobScheduler::class.java)!!.schedule(job)
    }

    // No images here: the job service calls this on the main thread, where network is refused.
    fun getNotification(id: Int): android.app.Notification {
        // Throws NullPointerException when no entry is stored under id, for example after
        // clearNotificationFromPref has removed it.
        val json = preferences.getString(id.toString(), null)!!
        // The raw JSON is passed along unchanged so it can travel in the tap intent.
        return buildNotification(Json.decodeFromString<NotificationData>(json), json, null, null)
    }

    fun clearNotificationFromPref(id: Int) {
        preferences.edit().remove(id.toString()).apply()
    }

    private fun buildNotification(
        data: NotificationData, json: String, largeIcon: Bitmap?, picture: Bitmap?
    ): android.app.Notification {
        // A launcher intent limited to this package, carrying the whole JSON under "data" for the
        // game to read when it opens.
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(context.packageName).putExtra("data", json)
        val builder = android.app.Notification.Builder(context, ADMIN_CHANNEL_ID)
            .setContentTitle(data.title)
            .setContentText(data.message)
            .setSmallIcon(context.applicationInfo.icon)
            .setAutoCancel(true)
            .setContentIntent(getHomeIntentFromPackageName(context, intent))
        if (largeIcon != null) {
            builder.setLargeIcon(largeIcon)
        }
        if (picture != null) {
            builder.setStyle(android.app.Notification.BigPictureStyle().bigPicture(picture))
        }
        return builder.build()
    }

    /**
     * Any failure, such as a malformed URL or a network error, becomes null, as do bytes that
     * BitmapFactory cannot decode, so a bad image never stops the post.
     */
    private fun loadBitmap(url: String): Bitmap? = try {
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    companion object {
        private const val PREFERENCES_NAME = "nativeplugins_notifications"
        /**
         * The counter starts at the current epoch seconds, so ids in a restarted process begin
         * above those of earlier runs unless those runs posted more than one per elapsed second.
         */
        private val nextPushId = AtomicInteger((System.currentTimeMillis() / 1000).toInt())
    }
}
