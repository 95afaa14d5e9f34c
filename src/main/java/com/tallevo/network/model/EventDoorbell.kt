/*
 * Groups a doorbell event's nullable dvrID, upload progress and availability flag.
 */
package com.tallevo.network.model

data class EventDoorbell(
    val dvrID: String?,
    val videoUploadProgress: String?,
    val videoAvailable: Boolean?
)
