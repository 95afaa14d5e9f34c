package com.bradalia.sdk.ecosystem.model.accessv2

import com.tallevo.model.data.RuleScheduleData
import com.google.gson.annotations.SerializedName

/**
 * Data for the house user rules. Information of access rules for individual users on guest list.
 */
data class HouseUserRulesData(
    @SerializedName("lockPinCredentialSchedules")
    val lockPinCredentialsSchedule: List<RuleScheduleData.LockPinCredentialSchedules>?,
    @SerializedName("otherSchedules")
    val otherSchedules: List<RuleScheduleData.OtherSchedules>?
)
