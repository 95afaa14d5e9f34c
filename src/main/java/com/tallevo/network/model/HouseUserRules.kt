/*
 * Holds a house user's lock PIN schedules and other schedules as Rule lists, converting them from
 * HouseUserRulesData through companion helpers that map each entry and yield an empty list when
 * the source list is null.
 */
package com.tallevo.network.model

import com.tallevo.model.data.HouseUserRulesData
import com.tallevo.model.data.RuleScheduleData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.Rule
import com.google.gson.annotations.SerializedName

data class HouseUserRules(
    @SerializedName("lockPinCredentialsSchedule")
    val lockPinCredentialsSchedule: List<Rule>,

    @SerializedName("otherSchedules")
    val otherSchedules: List<Rule>
) {
    /**
     * Builds rules straight from the data model, so the filtering below runs on every such
     * construction.
     */
    constructor(data: HouseUserRulesData):
            this(
                lockPinCredentialsSchedule = toLockPinRules(data.lockPinCredentialsSchedule),
                otherSchedules = toOtherRules(data.otherSchedules)
            )

    /**
     * For example, an "always" entry in state DELETING still passes the filter and becomes a Rule,
     * while an "always" entry in any other state is dropped.
     */
    companion object {
        private val emptyRules = emptyList<Rule>()

        // Schedules that always grant access and are not being deleted are left out.
        private fun toLockPinRules(rules: List<RuleScheduleData.LockPinCredentialSchedules>?): List<Rule> =
            rules
                ?.filterNot { it.accessType == "always" && it.state != EntryCodeState.DELETING }
                ?.map { Rule.fromCredentialSchedules(it) }
                ?: emptyRules

        // Other schedules are not filtered; each entry maps to a Rule through fromOtherSchedule.
        private fun toOtherRules(rules: List<RuleScheduleData.OtherSchedules>?): List<Rule> = rules
            ?.map { Rule.fromOtherSchedule(it) }
            ?: emptyRules
    }
}
