/*
 * Gson-serialized accessory record whose brand defaults to a fixed value.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

data class BIAccessoryInfo(
    @SerializedName("accessoryBrand")
    val accessoryBrand : String = "acmelock"
)
