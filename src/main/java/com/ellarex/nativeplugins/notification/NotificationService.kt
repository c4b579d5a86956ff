/*
 * Firebase messaging service that turns data messages into styled notifications. The message's
 * "data" entry must hold JSON text with title, message, smallUrl, bigUrl and intentType strings.
 * These fill a NotificationData, which is passed with the JSON text to
 * Notification.showCustomStyledNotification. Messages without data are ignored.
 */
package com.ellarex.nativeplugins.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import org.json.JSONObject

class NotificationService: FirebaseMessagingService() {
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        if (remoteMessage.data.isNotEmpty()) {
            val customNotification: NotificationData
            val notificationData: JSONObject
            try {
                Log.d("landing_value", "data reached")
                // A missing "data" entry, malformed JSON or an absent key throws here, and the
                // return below drops the message.
                notificationData = JSONObject(remoteMessage.data["data"]!!)

                val title = notificationData.getString("title")
                val message = notificationData.getString("message")
                val smallUrl = notificationData.getString("smallUrl")
                val bigUrl = notificationData.getString("bigUrl")
                val intentType = notificationData.getString("intentType")


                customNotification = NotificationData(title,message,smallUrl,bigUrl,intentType)
            } catch (e: Exception) {
                print(e)
                return
            }

            // Exceptions raised here, before the notification's work moves to the IO thread, are
            // caught and logged, and go no further.
            try {
                val notification = Notification(this)
                notification.showCustomStyledNotification(customNotification, notificationData.toString())
            } catch (e: Exception) {
                Log.e("landing_value", "notification not shown", e)
            }
        }
    }
}
