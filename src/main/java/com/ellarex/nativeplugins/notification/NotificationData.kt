/*
 * Serializable record of the five strings a push payload supplies for one notification.
 */
package com.ellarex.nativeplugins.notification

import kotlinx.serialization.Serializable

@Serializable
data class NotificationData(
    val title:String,
    val message:String,
    val smallUrl:String,
    val bigUrl:String,
    val intentType:String
    )
