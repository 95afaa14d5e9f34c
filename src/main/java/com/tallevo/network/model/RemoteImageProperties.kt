/*
 * Gson maps an image object's width, height, format, url and secure_url onto these nullable
 * fields, and any field missing from the JSON stays null.
 */
package com.tallevo.network.model

import com.google.gson.annotations.SerializedName

data class RemoteImageProperties(
    @SerializedName("width")
    val width: Int?,
    @SerializedName("height")
    val height: Int?,
    @SerializedName("format")
    val format: String?,
    @SerializedName("url")
    val url: String?,

    @SerializedName("secure_url")
    val secureUrl: String?
)
