/*
 * Connection health values written to BI JSON as lowercase strings.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

enum class BIDeviceStatus {
    @SerializedName( "normal")
    NORMAL,
    @SerializedName("abnormal")
    ABNORMAL
}
