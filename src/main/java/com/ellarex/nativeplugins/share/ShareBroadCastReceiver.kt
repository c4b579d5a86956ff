/*
 * Broadcast receiver that reports which app the user picked in a share chooser. init stores the
 * listener and returns an IntentSender aimed back at this class, meant for the chooser. When the
 * chooser fires it, onReceive passes the chosen component's flattened name to the listener with
 * code 1.
 */
package com.ellarex.nativeplugins.share

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.util.Log

class ShareBroadCastReceiver():BroadcastReceiver(){

    companion object {
        // Shared by every instance: the chooser's broadcast reaches one made from the manifest.
        private var shareResult: IShareResult? = null
    }

    fun init(context: Context,listener: IShareResult):IntentSender {
        shareResult = listener
        return PendingIntent.getBroadcast(
            context,0 ,Intent(context, ShareBroadCastReceiver::class.java),PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        ).intentSender
    }

    override fun onReceive(context: Context, intent: Intent) {
        if(shareResult != null) {
            // The chooser adds EXTRA_CHOSEN_COMPONENT when firing the sender. FLAG_MUTABLE in init
            // is what allows that extra to be filled in.
            val clickedComponent :ComponentName = intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT)!!
            val componentName :String = clickedComponent.flattenToString()

            Log.d("Unity", "Shared on app: $componentName")
            shareResult?.onShareCompleted(1, componentName)
        }
    }
}
