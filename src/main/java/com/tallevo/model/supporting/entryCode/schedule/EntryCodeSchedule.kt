/*
 * Holds a keypad entry code's schedule kind and time window, reads it from server strings and
 * writes it back as JSON fields or integer values. The secondary constructor sets type first and
 * then picks a path: Always and Unknown stop at once, Recurring reads either iCalendar text or a
 * STARTSEC/ENDSEC access string plus a recurrence rule string, and Temporary reads a DTSTART/DTEND
 * string. addToJsonObject does the reverse, and the companion turns a schedule into an access-type
 * code and a pair of epoch seconds. parseAccessTime branches on type, so type must be set before
 * it is called.
 */
package com.tallevo.model.supporting.entryCode.schedule

import android.text.TextUtils
import androidx.core.util.Pair
import biweekly.Biweekly
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Recurrence
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.util.EnumSet
import java.util.concurrent.TimeUnit
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

/**
 * @hide
 *
 * Represents a potential schedule for a KeyPad code, whether temporary, or the normal, everyday use of the KeyPad code.
 */
class EntryCodeSchedule() : AbstractSchedule() {

    /** @hide */
    var type: ScheduleType = ScheduleType.Always
    /** @hide */
    var recurrenceRule: RecurrenceRule? = null

    override var startDateTime: DateTime? = null
    override var endDateTime: DateTime? = null
    override var recurrenceDays: Set<DayOfWeek>? = null

    /**
     * @hide
     *
     * Initializes an Entry Code Schedule.
     *
     * @param accessType    the access type for the Entry Code Schedule.
     * @param accessTime    the access times for the Entry Code Schedule.
     * @param recurrence    the recurrence info for the Entry Code Schedule.
     * @param schedule      the schedule info for the Entry Code Schedule.
     */
    constructor(accessType: String, accessTime: String?, recurrence: String?, schedule: String? = null) : this() {
        // accessType must match a ScheduleType constant name exactly, and every later branch,
        // including the one inside parseAccessTime, depends on this assignment coming first.
        this.type = ScheduleType.valueOf(accessType)
        if (this.type == ScheduleType.Always || this.type == ScheduleType.Unknown) {
            return
        } else if (this.type == ScheduleType.Recurring) {
            //generate the data from a calendar parsing
            if (schedule != null) {
                // Only the first parsed calendar and its first event are read, and any further
                // events are ignored. With no events, the start, end and rule stay null.
                val ics = Biweekly.parse(schedule)
                val ical = ics.first()
                val events = ical.events
                if (events.isNotEmpty()) {
                    val e = events[0]
                    val tz = ical.timezoneInfo

                    // This path leaves recurrenceDays unset; only the access-string path below
                    // fills it.
                    startDateTime = getDateTime(e.dateStart, tz)
                    endDateTime = getDateTime(e.dateEnd, tz)

                    this.recurrenceRule = e.recurrenceRule
                }
            } else {
                if (accessTime != null) {
                    // Runs while type is already Recurring, so the STARTSEC/ENDSEC branch of
                    // parseAccessTime is taken.
                    parseAccessTime(accessTime)
                }

                this.recurrenceRule = Rule.parseRRuleFromString(recurrence)

                // Starts empty and adds the day of each BYDAY entry. Because it is a set, repeated
                // days collapse, so BYDAY=MO,WE,MO yields {MONDAY, WEDNESDAY}.
                this.recurrenceDays = EnumSet.noneOf(DayOfWeek::class.java)

                val recurrence = this.recurrenceRule?.value as Recurrence
                for (day in recurrence.byDay) {
                    recurrenceDays = recurrenceDays?.plus(day.day)
                }
            }
        } else if (this.type == ScheduleType.Temporary) {
            if (accessTime != null) {
                parseAccessTime(accessTime)
            }
        }
    }

    /**
     * Prints both instants with ISO dateTime, including millis and offset, giving
     * "DTSTART=<start>;DTEND=<end>", the same shape the temporary branch of parseAccessTime reads
     * back.
     */
    fun formatTemporaryTimes(start: DateTime, end: DateTime): String {
        val formatter = ISODateTimeFormat.dateTime()

        val startTimeString = formatter.print(start)
        val endTimeString = formatter.print(end)

        return String.format(FORMAT_ACCESS_TIME, TEMPORARY_START, startTimeString, TEMPORARY_END, endTimeString)
    }

    /** @hide */
    fun addToJsonObject(jsonObject: JsonObject) {
        jsonObject.add(ACCESS_TYPE, JsonPrimitive(type.value))

        // Recurring sends a schedule text built in the device's default zone. Temporary sends
        // accessTimes only when both ends are set. Always and Unknown get accessType alone.
        if (type == ScheduleType.Recurring) {
            val tz = DateTimeZone.getDefault()
            jsonObject.add(SCHEDULE, JsonPrimitive(getRFC5545String(tz)))
        } else if (type == ScheduleType.Temporary && startDateTime != null && endDateTime != null) {
            jsonObject.add(ACCESS_TIMES, JsonPrimitive(formatTemporaryTimes(startDateTime!!, endDateTime!!)))
        }
    }

    /** @hide */
    fun parseAccessTime(accessTime: String) {
        // An empty or blank-free empty string leaves the start and end times unchanged.
        if (TextUtils.isEmpty(accessTime)) {
            return
        }

        if (type == ScheduleType.Recurring) {
            // For "STARTSEC=3600;ENDSEC=7200", the prefix is at 0 and ';' is at 13, so
            // substring(9, 13) is "3600". The end is read from 13+1+7=21 as "7200". Start and end
            // become today's local midnight plus one and two hours.
            val recurringStartIndex = accessTime.indexOf(RECURRING_START)
            val semicolonIndex = accessTime.indexOf(';')
            // With no STARTSEC the method returns before touching either time.
            if (0 > recurringStartIndex) {
                return
            }

            var recurringStart = accessTime.substring(recurringStartIndex + RECURRING_START.length, semicolonIndex)
            val startSecs = recurringStart.toInt()
            startDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(startSecs)

            // ENDSEC= is skipped by its length, not found by a search, so it must follow the
            // semicolon directly.
            var recurringEnd =  accessTime.substring(semicolonIndex + 1 + RECURRING_END.length, accessTime.length)
            val endSecs = recurringEnd.toInt()
            endDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(endSecs)
        } else {
            val temporaryStartIndex = accessTime.indexOf(TEMPORARY_START)
            val semicolonIndex = accessTime.indexOf(';')
            val fmt = ISODateTimeFormat.dateTimeParser()

            // Without DTSTART nothing is set. As in the recurring branch, DTEND= must come right
            // after the ';'.
            if (0 <= temporaryStartIndex) {
                var startString = accessTime.substring(temporaryStartIndex + TEMPORARY_START.length, semicolonIndex)
                startDateTime = fmt.parseDateTime(startString)

                var endString = accessTime.substring(semicolonIndex + 1 + TEMPORARY_END.length, accessTime.length)
                endDateTime = fmt.parseDateTime(endString)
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

    companion object {
        /**
         * Joins a prefix and value, then ';', then the second prefix and value.
         */
        const val FORMAT_ACCESS_TIME = "%s%s;%s%s"

        const val ACCESS_TYPE = "accessType"
        const val ACCESS_TIMES = "accessTimes"
        const val SCHEDULE = "schedule"

        /**
         * These prefixes are shared by parseAccessTime and formatTemporaryTimes.
         */
        const val TEMPORARY_START = "DTSTART="
        const val TEMPORARY_END = "DTEND="
        const val RECURRING_START = "STARTSEC="
        const val RECURRING_END = "ENDSEC="

        /**
         * Always maps to 0x80 and Temporary to 0x81. Recurring and Unknown both fall through to 0.
         */
        internal fun computeEntryCodeAccessType(schedule: EntryCodeSchedule): Int {
            return if (schedule.type == ScheduleType.Always) {
                0x80
            } else if (schedule.type == ScheduleType.Temporary) {
                0x81
            } else {
                0
            }
        }

        /**
         * For Temporary, each end becomes whole epoch seconds truncated to Int, so 90,500 ms gives
         * 90. withZone keeps the instant. Both times must be non-null here. The other types yield
         * (0, 0).
         */
        internal fun computeEntryCodeTimes(schedule: EntryCodeSchedule): Pair<Int, Int> {
            return if (schedule.type == ScheduleType.Always) {
                Pair.create(0, 0)
            } else if (schedule.type == ScheduleType.Temporary) {
                Pair.create(
                        TimeUnit.MILLISECONDS.toSeconds(schedule.startDateTime!!.withZone(DateTimeZone.UTC).millis).toInt(),
                        TimeUnit.MILLISECONDS.toSeconds(schedule.endDateTime!!.withZone(DateTimeZone.UTC).millis).toInt())
            } else {
                //Unsupported
                Pair.create(0, 0)
            }
        }
    }

}
