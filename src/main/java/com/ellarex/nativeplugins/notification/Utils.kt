/*
 * Helpers for the notification code. They run a callback on a coroutine dispatcher, register the
 * high-importance channel under ADMIN_CHANNEL_ID, and wrap an intent in an activity PendingIntent.
 * They also round a bitmap's corners. The job service registers the channel before every post.
 * NOTIFICATION_ID is the extras key it compares with the job id.
 */
package com.ellarex.nativeplugins.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

fun launch(dispatcher: CoroutineDispatcher, callBack: () -> Unit) {
    // Each call makes a fresh scope with no parent job, so nothing outside can cancel or await the
    // coroutine.
    CoroutineScope(dispatcher).launch {
        callBack()
    }
}

fun createNotificationChannel(context: Context) {
    val name = "NotificationClass"
    val descriptionText = "$name description"
    val importance = NotificationManager.IMPORTANCE_HIGH
    val channel = NotificationChannel(ADMIN_CHANNEL_ID, name, importance).apply {
        description = descriptionText
    }
// Register the channel with the system
    val notificationManager: NotificationManager =
        context.getSystemService(NotificationManager::class.java) as NotificationManager
    // Registering an existing channel id again is allowed, so this can run before every post.
    notificationManager.createNotificationChannel(channel)
}


fun getHomeIntentFromPackageName(context: Context,intent: Intent): PendingIntent? {
    var pendingIntent: PendingIntent? = null
    try {
        // The random request code, 0 to 999, lets separate pending intents for the same activity
        // coexist instead of one updating another under FLAG_UPDATE_CURRENT.
        pendingIntent = PendingIntent.getActivity(context,java.util.Random().nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    } catch (e: Exception) {
    }
    return pendingIntent
}

fun getRoundedBitmap(source: Bitmap, cornerRadius: Float): Bitmap {
    val output = Bitmap.createBitmap(source.width, source.height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    val paint = Paint()
    val rect = RectF(0F, 0F, source.width.toFloat(), source.height.toFloat())
    paint.isAntiAlias = true
    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    // SRC_IN keeps source pixels only where the rounded rectangle was painted, which clips the
    // corners to transparency.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(source, 0F, 0F, paint)
    return output
}

const val NOTIFICATION = "notification"
const val ADMIN_CHANNEL_ID = "admin_channel"
const val JOB_ID = 123
const val NOTIFICATION_ID = "notification-id"
