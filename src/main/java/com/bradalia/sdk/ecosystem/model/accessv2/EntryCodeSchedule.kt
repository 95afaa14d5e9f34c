/*
 * Holds an entry-code schedule described by a ScheduleType, with an optional start, end,
 * recurrence days and rule. The secondary constructor sets type from the access-type name first,
 * and that type decides which of the accessTime, recurrence and iCalendar schedule inputs are
 * read. addToJsonObject writes the schedule back as JSON fields. The companion helpers turn it
 * into a numeric type code and an epoch-second window. parseAccessTime reads type, so type must be
 * set before it is called.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import android.text.TextUtils
import androidx.core.util.Pair
import biweekly.Biweekly
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Recurrence
import com.tallevo.model.supporting.entryCode.schedule.AbstractSchedule
import com.tallevo.model.supporting.entryCode.schedule.ScheduleType
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class EntryCodeSchedule() : AbstractSchedule() {

    override var startDateTime: DateTime? = null
    override var endDateTime: DateTime? = null
    override var recurrenceDays: Set<DayOfWeek>? = null
    var type: ScheduleType = ScheduleType.Always
    var recurrenceRule: RecurrenceRule? = null

    companion object {
        // Schedule values
        const val SCHEDULE = "schedule"
        const val ACCESS_TIMES = "accessTimes"
        const val ACCESS_TYPE = "accessType"
        const val RECURRING_START = "STARTSEC="
        const val RECURRING_END = "ENDSEC="
        const val TEMPORARY_START = "DTSTART="
        const val TEMPORARY_END = "DTEND="
        const val FORMAT_ACCESS_TIME = "%s%s;%s%s"

        internal fun computeEntryCodeAccessType(schedule: EntryCodeSchedule) : Int {
            return when (schedule.type) {
                ScheduleType.Always -> 0x80
                ScheduleType.Temporary -> 0x81
                else -> 0x00
            }
        }

        /**
         * For Temporary, both times must be non-null or the !! throws. Each time becomes whole
         * epoch seconds with the milliseconds dropped, so 1,700,000,000,500 ms gives
         * 1,700,000,000.
         */
        internal fun computeEntryCodeTimes(schedule: EntryCodeSchedule) : Pair<Int, Int> {
            return when (schedule.type) {
                ScheduleType.Always -> Pair(0,0)
                ScheduleType.Temporary -> {
                    // withZone keeps the instant, so the epoch millis are the same whatever zone
                    // the DateTime had.
                    val startS = TimeUnit.MILLISECONDS.toSeconds(schedule.startDateTime!!.withZone(DateTimeZone.UTC).millis).toInt()
                    val endS = TimeUnit.MILLISECONDS.toSeconds(schedule.endDateTime!!.withZone(DateTimeZone.UTC).millis).toInt()
                    Pair(startS, endS)
                }
                else -> Pair(0,0)
            }
        }

    }


    constructor(accessType: String,
                accessTime: String?,
                recurrence: String?,
                schedule: String?) : this() {

        // valueOf needs the exact enum constant name and throws IllegalArgumentException for any
        // other string.
        type = ScheduleType.valueOf(accessType)
        when (type) {
            ScheduleType.Always -> {
            }
            ScheduleType.Unknown -> {
            }
            ScheduleType.Recurring ->
                if (schedule != null) {
                    // Only the first calendar and its first event are used; with no events, start,
                    // end and rule stay null.
                    val parse = Biweekly.parse(schedule).first()
                    val events = parse.events
                    if (!events.isEmpty()) {
                        val schedEvent = events[0]
                        val tzInfo = parse.timezoneInfo

                        startDateTime = getDateTime(schedEvent.dateStart, tzInfo)
                        endDateTime = getDateTime(schedEvent.dateEnd, tzInfo)

                        recurrenceRule = schedEvent.recurrenceRule
                    }
                } else {
                    // Without an iCalendar schedule, the times come from accessTime and the rule
                    // from the recurrence string.
                    if (accessTime != null) {
                        parseAccessTime(accessTime)

                    }
                    recurrenceRule = Rule.parseRRuleFromString(recurrence)
                    // recurrenceDays starts empty and gains the day of each BYDAY entry. plus
                    // returns a new set each time, and a day listed twice appears once.
                    recurrenceDays = EnumSet.noneOf(DayOfWeek::class.java)
                    val recurrence = recurrenceRule!!.value as Recurrence
                    for (bd in recurrence.byDay) {
                        recurrenceDays = recurrenceDays!!.plus(bd.day)
                    }
                }
            ScheduleType.Temporary -> if (accessTime != null) {
                parseAccessTime(accessTime)
            }
            else -> {
            }
        }
    }

    /**
     * Builds "DTSTART=<start>;DTEND=<end>" with full ISO-8601 timestamps, the same layout
     * parseAccessTime reads in its Temporary branch.
     */
    private fun formatAccessTimes(start: DateTime, end: DateTime): String {
        val format = ISODateTimeFormat.dateTime()
        val startFormatted = format.print(start)
        val endFormatted = format.print(end)
        return String.format(FORMAT_ACCESS_TIME,
                TEMPORARY_START,
                startFormatted,
                TEMPORARY_END,
                endFormatted)
    }

    fun addToJsonObject(jsonObject: JsonObject) {
        jsonObject.add(ACCESS_TYPE, JsonPrimitive(this.type.value))

        when (this.type) {
            ScheduleType.Recurring -> {
                // The RFC 5545 text is built with the device's default zone, not with a zone
                // stored in this schedule.
                val tz = DateTimeZone.getDefault()
                jsonObject.add(SCHEDULE, JsonPrimitive(getRFC5545String(tz)))
            }
            ScheduleType.Temporary ->
                if (this.startDateTime != null && this.endDateTime != null) {
                    jsonObject.add(ACCESS_TIMES, JsonPrimitive(this.formatAccessTimes(this.startDateTime!!, this.endDateTime!!)))
                }
            else -> {
            }
        }
    }

    internal fun parseAccessTime(accessTime: String) {
        if (TextUtils.isEmpty(accessTime)) {
            return // Sometimes this value is empty, so we just ignore it and do nothing
        }

        if (type == ScheduleType.Recurring) {
            // The Recurring form is "STARTSEC=<s>;ENDSEC=<s>" with seconds after midnight. For
            // example, "STARTSEC=3600;ENDSEC=7200" gives startIndex 0+9=9 and ';' at 13, so the
            // start is "3600" and the end, read from index 21, is "7200".
            var startIndex = accessTime.indexOf(RECURRING_START)
            val endIndex = accessTime.indexOf(';')
            if (startIndex <= -1) {
                return
            }
            startIndex += RECURRING_START.length
            // Offsets are added to today's local midnight at parse time, so 3600 and 7200 become
            // 01:00 and 02:00 of the current day.
            this.startDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(Integer.parseInt(accessTime.substring(startIndex, endIndex)))
            this.endDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(Integer.parseInt(accessTime.substring(endIndex + 1 + RECURRING_END.length, accessTime.length)))
        } else {
            // The Temporary form leaves both values untouched unless DTSTART= is present. The end
            // value starts after ';' and the 6-character DTEND= prefix.
            var startIndex = accessTime.indexOf(TEMPORARY_START)
            val endIndex = accessTime.indexOf(';')
            val parser = ISODateTimeFormat.dateTimeParser()
            if (startIndex > -1) {
                startIndex += TEMPORARY_START.length
                this.startDateTime = parser.parseDateTime(accessTime.substring(startIndex, endIndex))
                this.endDateTime = parser.parseDateTime(accessTime.substring(endIndex + 1 + TEMPORARY_END.length, accessTime.length))
            }
        }
    }

    override fun toString(): String {
        return "Schedule{" +
                "type=" + type +
                ", startDateTime=" + startDateTime +
                ", endDateTime=" + endDateTime +
                ", recurrenceDays=" + recurrenceDays +
                ", rrule=" + recurrenceRule +
                '}'
    }
}
