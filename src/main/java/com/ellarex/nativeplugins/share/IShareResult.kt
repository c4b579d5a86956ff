/*
 * Listener that the game hands to ShareBroadCastReceiver.init to hear which app the user picked.
 */
package com.ellarex.nativeplugins.share

interface IShareResult {
    fun onShareCompleted(code: Int, componentName: String)
}
