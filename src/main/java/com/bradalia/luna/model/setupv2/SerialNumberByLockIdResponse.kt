/*
 * Gson target holding two strings, read from the JSON keys lockID and serialNumber.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class SerialNumberByLockIdResponse(
    @SerializedName("lockID")
    val lockID: String,
    @SerializedName("serialNumber")
    val serialNumber: String
)
