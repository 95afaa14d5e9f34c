/*
 * Gson-mapped payload listing the lock and doorbell entries a managed user can access.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import com.google.gson.annotations.SerializedName

data class ManagedUserData(
    @SerializedName("locks") val locks: List<UserAccessibleLockData>,
    @SerializedName("doorbells") val doorbells: List<UserAccessibleDoorbellData>
)
