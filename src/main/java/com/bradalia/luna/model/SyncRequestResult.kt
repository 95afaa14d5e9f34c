/*
 * Holds the outcome of a sync: a channel ID and a record count, both of which may be null.
 */
package com.bradalia.luna.model

data class SyncRequestResult(
    val channelID: String?,
    val numRecords: Int?
)
