/*
 * Channels over which a lock operation was sent, serialized by name.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

enum class BILockOperationType {
    @SerializedName("BLE")
    BLE,
    @SerializedName("WIFI")
    WIFI
}
