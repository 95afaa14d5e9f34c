/*
 * Gson-mapped pair of a content value and its type string.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class DeviceDisplayContent(
    @SerializedName("value")
    val value: String,
    @SerializedName("type")
    val type: String
)
