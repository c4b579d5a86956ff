/*
 * Checks that the IntentSender from init hands the chosen component to the listener. It must
 * arrive as code 1 with the flattened "package/class" name.
 */
package com.ellarex.nativeplugins.share

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShareBroadCastReceiverTest {
    @Test
    fun listenerHearsThePickedApp() {
        val context = RuntimeEnvironment.getApplication()
        val heard = mutableListOf<String>()
        val sender = ShareBroadCastReceiver().init(context, object : IShareResult {
            override fun onShareCompleted(code: Int, componentName: String) {
                heard.add("$code $componentName")
            }
        })
        val picked = ComponentName("com.example.chat", "com.example.chat.Share")
        sender.sendIntent(context, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, picked), null, null)
        // The broadcast is delivered only when the main looper runs, so nothing is heard before
        // this call.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("1 com.example.chat/com.example.chat.Share"), heard)
    }
}
