/*
 * Gson-mapped pair of integer ids, read and written under the JSON keys productID and
 * productTypeID.
 */
package com.bradalia.luna.model.setupv2

import com.google.gson.annotations.SerializedName

data class HostLockInfoDetail(
    @SerializedName("productID")
    val productId: Int,
    @SerializedName("productTypeID")
    val productTypeId: Int
)
