/*
 * Gson target for one lock entry; every value except the nested rule object stays a raw string for
 * UserAccessibleLock to translate.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import com.google.gson.annotations.SerializedName

/**
 * JSON key rule fills rules and contactlessKey fills rfidAccess.
 */
data class UserAccessibleLockData (
    @SerializedName("lockID")
    val lockId: String,

    @SerializedName("lockName")
    val lockName: String,

    @SerializedName("rule")
    val rules: HouseUserRulesData,

    @SerializedName("accessLevel")
    val accessLevel: String,

    @SerializedName("entryCode")
    val entryCode: String,

    @SerializedName("contactlessKey")
    val rfidAccess: String,

    @SerializedName("fingerprintAccess")
    val fingerprintAccess: String,

    @SerializedName("entryCodeDistress")
    val entryCodeDistress: String
)
