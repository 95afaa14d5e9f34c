/*
 * Request body that gives a new name to the fingerprint picked out by its type and slot number.
 */
package com.bradalia.luna.model.accessv2

import com.google.gson.annotations.SerializedName

data class RenameFingerprintRequest(
    @SerializedName("type") val type: String,
    @SerializedName("slot") val slot: Int,
    @SerializedName("name") val name: String
)
