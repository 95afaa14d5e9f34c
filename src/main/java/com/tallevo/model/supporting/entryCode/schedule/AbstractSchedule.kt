/*
 * Builds a weekly-recurring calendar event from a schedule's start, end and recurrence days, using
 * the biweekly library. It writes the event as an iCalendar 2.0 string, with the given zone as the
 * default timezone. The companion helpers go the other way: they pull the RRULE line back out of
 * such a string and turn a parsed start or end property into a Joda DateTime.
 */
package com.tallevo.model.supporting.entryCode.schedule

import biweekly.ICalVersion
import biweekly.ICalendar
import biweekly.component.VEvent
import biweekly.io.TimezoneAssignment
import biweekly.io.TimezoneInfo
import biweekly.io.text.ICalWriter
import biweekly.property.DateEnd
import biweekly.property.DateOrDateTimeProperty
import biweekly.property.DateStart
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Frequency
import biweekly.util.Recurrence

import java.io.StringWriter
import java.util.regex.Pattern

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

/**
 * Base class for access schedules made of a start time, an end time and a set of weekly
 * recurrence days, which can be written out as an RFC 5545 calendar string.
 */
abstract class AbstractSchedule {

    abstract var recurrenceDays: Set<DayOfWeek>?

    abstract var startDateTime: DateTime?

    abstract var endDateTime: DateTime?

    fun getRFC5545String(dateTimeZone: DateTimeZone): String {
        val event = VEvent()

        // Both instants are moved to the requested zone before conversion to Date. A null start or
        // end passes null into the property.
        event.dateStart = DateStart(startDateTime?.withZone(dateTimeZone)?.toDate())
        event.dateEnd = DateEnd(endDateTime?.withZone(dateTimeZone)?.toDate())
        // Weekly with interval 1, so each listed day recurs every week.
        event.recurrenceRule = RecurrenceRule(
            Recurrence.Builder(Frequency.WEEKLY).interval(1).byDay(recurrenceDays).build()
        )

        val calendar = ICalendar()
        calendar.setProductId("//Sample Vendor//Android//11.5.0")
        calendar.addEvent(event)

        val timezoneAssignment = TimezoneAssignment(dateTimeZone.toTimeZone(), dateTimeZone.id)
        calendar.timezoneInfo.defaultTimezone = timezoneAssignment

        // Any exception while writing gives an empty string instead of propagating.
        try {
            StringWriter().use { stringWriter ->
                ICalWriter(stringWriter, ICalVersion.V2_0).use { iCalWriter ->
                    iCalWriter.write(calendar)
                    return stringWriter.toString()
                }
            }
        } catch (e: Exception) {
            return ""
        }
    }

    companion object {

        val PATTERN_RRULE: Pattern = Pattern.compile("(RRULE:.*)")

        fun extractRRuleFromRFC5545String(rfc5545String: String): String {
            // The loop keeps the last RRULE match, and that match stops at the end of its line.
            // With no match both values stay -1, so their sum is -2 and the exception is thrown.
            // For example, a match spanning 40 to 70 returns that substring.
            var beginGroupStart = -1
            var beginGroupEnd = -1

            val matcher = PATTERN_RRULE.matcher(rfc5545String)

            while (matcher.find()) {
                beginGroupStart = matcher.start()
                beginGroupEnd = matcher.end()
            }

            if (beginGroupStart + beginGroupEnd < 0) {
                throw RuntimeException("Error - no RRule in the ICal String!")
            }
            return rfc5545String.substring(beginGroupStart, beginGroupEnd)
        }

        fun getDateTime(
            startOrEnd: DateOrDateTimeProperty, timezoneInfo: TimezoneInfo,
        ): DateTime {
            val tz = timezoneInfo.getTimezone(startOrEnd)
            val defaultTz = timezoneInfo.defaultTimezone
            // Prefers the property's own zone, then the calendar's default zone, then UTC.
            val tzinfo: DateTimeZone =
                if (tz == null && defaultTz == null) DateTimeZone.UTC else DateTimeZone.forTimeZone(
                    (tz ?: defaultTz!!).timeZone
                )
            return DateTime(startOrEnd.value, tzinfo)
        }
    }
}
