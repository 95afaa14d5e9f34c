/*
 * Holds optional user, device and action details nested inside a notification.
 */
package com.bradalia.luna.model.notification

data class ExtraBean(
    val userID: String?,
    val deviceType: String?,
    val deviceID: String?,
    val deviceName: String?,
    val action: String?,
)
