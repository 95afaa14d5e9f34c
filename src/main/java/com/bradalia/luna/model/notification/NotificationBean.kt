/*
 * Immutable record of one notification, where every field except timestamp may be null.
 */
package com.bradalia.luna.model.notification

/**
 * Device and action details live in the nested extra, which can itself be absent.
 */
data class NotificationBean(
    val userID: String?,
    val status: String?,
    val body: String?,
    val title: String?,
    val timestamp: Long,
    val houseID: String?,
    val houseName: String?,
    val message: String?,
    val version: String?,
    val doorbellID: String?,
    val image: String?,
    val extra: ExtraBean?,
    val messageID: String?,
)
