/*
 * Holds a sync reply: its channel ID and message text.
 */
package com.bradalia.luna.model.credential

data class SyncResponse(val channelID: String, val message: String)
