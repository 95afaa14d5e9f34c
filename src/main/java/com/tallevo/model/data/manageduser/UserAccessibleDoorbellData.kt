/*
 * Gson model of one doorbell a managed user can reach; the JSON key "doorbellID" fills doorbellId.
 */
package com.tallevo.model.data.manageduser

import com.google.gson.annotations.SerializedName

data class UserAccessibleDoorbellData (
    @SerializedName("doorbellID") val doorbellId : String,
    @SerializedName("doorbellName") val doorbellName : String,
    @SerializedName("accessLevel") val accessLevel: String)
