/*
 * Defines two JSON schedule shapes that Gson reads. Lock PIN credential schedules add an access
 * type, a kind and a state. Other schedules carry an id and a time zone name.
 */
package com.tallevo.model.data

import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.google.gson.annotations.SerializedName

/**
 * Neither nested class extends this sealed class, so it only groups them under one name.
 */
sealed class RuleScheduleData {
    data class LockPinCredentialSchedules(
        @SerializedName("accessType")
        val accessType: String?,
        @SerializedName("startTime")
        val startTime: String?,
        @SerializedName("duration")
        val duration: Long?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("schedule")
        val schedule: String?,
        @SerializedName("recurrence")
        val recurrence: String?,
        @SerializedName("iCalSchedule")
        val iCalSchedule: String?,
        @SerializedName("state")
        val state: EntryCodeState?
    )

    /**
     * Every field here is nullable, as in the class above, so Gson leaves any missing key null.
     */
    data class OtherSchedules(
        @SerializedName("id")
        val id: String?,
        @SerializedName("startTime")
        val startTime: String?,
        @SerializedName("schedule")
        val schedule: String?,
        @SerializedName("duration")
        val duration: Long?,
        @SerializedName("recurrence")
        val recurrence: String?,
        @SerializedName("eventTimeZoneName")
        val eventTimeZoneName: String?
    )
}
