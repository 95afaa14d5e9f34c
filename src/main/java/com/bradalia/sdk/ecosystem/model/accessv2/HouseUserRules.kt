/*
 * Converts one guest-list user's raw rule data into two Rule lists, lock PIN credential schedules
 * and other schedules, via the secondary constructor; null input lists become empty lists.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import com.tallevo.model.data.RuleScheduleData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.google.gson.annotations.SerializedName

/**
 * Data for the house user rules. Information of access rules for individual users on guest list.
 */
data class HouseUserRules(
    @SerializedName("lockPinCredentialsSchedule")
    val lockPinCredentialsSchedule: List<Rule>,
    @SerializedName("otherSchedules")
    val otherSchedules: List<Rule>,
) {

  constructor(data: HouseUserRulesData) : this(
      lockPinCredentialsSchedule = mapLockPinSchedules(data.lockPinCredentialsSchedule),
      otherSchedules = mapOtherSchedules(data.otherSchedules)
  )

  companion object {
    @Deprecated("")
    private val emptyRules = listOf<Rule>()

    private fun mapLockPinSchedules(rules: List<RuleScheduleData.LockPinCredentialSchedules>?): List<Rule> =
        rules?.filterNot {
          // Drops "always" PIN schedules unless their state is DELETING or CREATED; e.g. an always
          // schedule in CREATED state is kept, and a non-always one is kept in any state.
          it.accessType == "always" && it.state != EntryCodeState.DELETING && it.state != EntryCodeState.CREATED
        }?.map { Rule.fromCredentialSchedules(it) } ?: emptyRules

    private fun mapOtherSchedules(rules: List<RuleScheduleData.OtherSchedules>?): List<Rule> =
        rules?.map { Rule.fromOtherSchedule(it) } ?: emptyRules
  }
}
