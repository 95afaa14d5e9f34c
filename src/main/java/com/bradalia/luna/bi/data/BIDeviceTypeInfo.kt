/*
 * Gson-serialized device kind, with a brand that defaults to a fixed value.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

data class BIDeviceTypeInfo(
    @SerializedName("deviceType")
    val deviceType : BIDeviceType,
    @SerializedName("deviceBrand")
    val deviceBrand : String = "acmelock"
)
