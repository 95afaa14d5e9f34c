/*
 * Device kinds written to BI JSON as lowercase strings.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

enum class BIDeviceType {
    @SerializedName( "lock")
    LOCK,
    @SerializedName( "accessory")
    ACCESSORY
}
