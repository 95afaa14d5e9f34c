/*
 * Gson target for one doorbell entry, mapping JSON key doorbellID to doorbellId and keeping
 * accessLevel as a raw string.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import com.google.gson.annotations.SerializedName

data class UserAccessibleDoorbellData(
    @SerializedName("doorbellID")
    val doorbellId: String,

    @SerializedName("doorbellName")
    val doorbellName: String,

    @SerializedName("accessLevel")
    val accessLevel: String
)
