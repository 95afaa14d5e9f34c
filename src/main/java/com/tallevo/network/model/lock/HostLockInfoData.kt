/*
 * Identifies a host lock by product and product type IDs, which are non-null Ints, with nullable
 * manufacturer and serial number strings.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

data class HostLockInfoData(
    @SerializedName("productID") val productId: Int,
    @SerializedName("productTypeID") val productTypeId: Int,
    @SerializedName("manufacturer") val manufacturer: String?,
    @SerializedName("serialNumber") val serialNumber: String?
)
