/*
 * Wraps one HostLockInfoDetail under the JSON key hostLockInfo for Gson.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class HostLockInfoRequest(
    @SerializedName("hostLockInfo")
    val hostLockInfo: HostLockInfoDetail
)
