/*
 * Gson model pairing a channel type with its string identifier.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class NotificationChannelData(
    @SerializedName("type")
    var type: Protocol,
    @SerializedName("identifier")
    var identifier: String
)
