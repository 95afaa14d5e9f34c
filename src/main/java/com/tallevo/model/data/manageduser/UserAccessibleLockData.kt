/*
 * Gson model of one lock a managed user can reach, with its rules, access level and per-method
 * access values.
 */
package com.tallevo.model.data.manageduser

import com.tallevo.model.data.HouseUserRulesData
import com.google.gson.annotations.SerializedName

data class UserAccessibleLockData(
    @SerializedName("lockID") val lockId: String,
    @SerializedName("lockName") val lockName: String,
    @SerializedName("rule") val rules: HouseUserRulesData,
    @SerializedName("accessLevel") val accessLevel: String,
    @SerializedName("entryCode") val entryCode: String,
    @SerializedName("contactlessKey") val rfidAccess: String,
    @SerializedName("fingerprintAccess") val fingerprintAccess: String
)
