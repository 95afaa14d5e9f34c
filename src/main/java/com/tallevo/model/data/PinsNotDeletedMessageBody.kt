/*
 * Gson model carrying a title and message text pair.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

data class PinsNotDeletedMessageBody(
    @SerializedName("title")
    var title: String,
    @SerializedName("message")
    var message: String
)
