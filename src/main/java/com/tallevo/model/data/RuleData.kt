/*
 * Holds one access rule's schedule fields as parsed from JSON, and builds weekly RRULE text from a
 * set of weekdays.
 */
package com.tallevo.model.data

import android.text.TextUtils
import biweekly.util.DayOfWeek
import org.joda.time.DateTimeZone

data class RuleData(
    val id: String?,
    val type: Int?,
    val startTime: String?,
    val endTime: String?,
    val schedule: String?,
    val duration: Long?,
    val recurrence: String?,
    val eventTimeZoneName: String?
) {

    /**
     * Falls back to the device default zone when eventTimeZoneName is null or empty. An unknown ID
     * makes forID throw.
     */
    val timezone: DateTimeZone
        get() = if (!TextUtils.isEmpty(eventTimeZoneName)) DateTimeZone.forID(eventTimeZoneName)
        else DateTimeZone.getDefault()

    override fun toString(): String {
        return "Rule: $id"
    }

    companion object {
        /**
         * For {MO, WE} this returns "FREQ=WEEKLY;INTERVAL=1;BYDAY=MO,WE". An empty collection
         * gives null instead of a rule.
         */
        fun RRuleToString(daysOfWeek: Collection<DayOfWeek>): String? {
            return if (daysOfWeek.isEmpty()) null
            else "FREQ=WEEKLY;INTERVAL=1;BYDAY=" + joinDayAbbreviations(daysOfWeek)
        }

        fun joinDayAbbreviations(daysOfWeek: Collection<DayOfWeek>): String {
            var first = true
            // The capacity assumes two-letter abbreviations joined by commas.
            val sb = StringBuilder(daysOfWeek.size * 3 - 1)
            for (dayOfWeek in daysOfWeek) {
                if (first) {
                    first = false
                } else {
                    sb.append(',')
                }
                sb.append(dayOfWeek.abbr)
            }
            return sb.toString()
        }
    }
}
