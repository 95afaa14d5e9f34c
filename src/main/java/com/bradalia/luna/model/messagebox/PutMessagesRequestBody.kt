/*
 * Request body that Gson serializes with a single isRead key, setting read state.
 */
package com.bradalia.luna.model.messagebox

import com.google.gson.annotations.SerializedName

data class PutMessagesRequestBody(
    @SerializedName("isRead")
    val isRead: Boolean
)
