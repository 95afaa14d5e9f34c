/*
 * Device kinds for OTA reporting, written to JSON as lowercase strings.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

enum class BIOTADeviceType {
    @SerializedName("lock")
    LOCK,
    @SerializedName("module")
    MODULE
}
