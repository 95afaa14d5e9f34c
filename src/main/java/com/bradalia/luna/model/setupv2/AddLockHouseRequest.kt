/*
 * Gson request body with a lock ID, a lock name and a host hardware ID that may be null. The
 * properties are private, so only Gson reflection reads them.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class AddLockHouseRequest(
    @SerializedName("LockID")
    private val LockID: String,
    @SerializedName("LockName")
    private val LockName: String,
    @SerializedName("hostHardwareID")
    private val hostHardwareID: String?
)
