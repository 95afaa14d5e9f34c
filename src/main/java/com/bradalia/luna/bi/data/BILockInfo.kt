/*
 * Gson-serialized lock record with a caller-supplied type and a default brand.
 */
package com.bradalia.luna.bi.data

import com.google.gson.annotations.SerializedName

data class BILockInfo(
    @SerializedName("lockType")
    val lockType : String,
    @SerializedName("lockBrand")
    val lockBrand : String = "acmelock"
)
