/*
 * Gson target for a JSON object carrying one string under lockID.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class LockIdBySerialNumberResponse(
    @SerializedName("lockID")
    val lockID: String
)
