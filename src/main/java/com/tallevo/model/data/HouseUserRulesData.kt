/*
 * Holds two optional schedule lists that Gson fills from JSON.
 */
package com.tallevo.model.data

import com.google.gson.annotations.SerializedName

/**
 * The first property's name differs from its JSON key, lockPinCredentialSchedules.
 */
data class HouseUserRulesData(
    @SerializedName("lockPinCredentialSchedules")
    val lockPinCredentialsSchedule: List<RuleScheduleData.LockPinCredentialSchedules>?,
    @SerializedName("otherSchedules") val otherSchedules: List<RuleScheduleData.OtherSchedules>?
)
