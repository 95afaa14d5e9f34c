/*
 * Expands a recurrence rule from a start time into a sequence of Joda DateTimes in a given zone.
 * The constructor moves the start into that zone, truncates it to the minute and builds a date
 * iterable that evaluates the rule in the same zone. Each iterator call starts a fresh pass, and
 * its next turns each java.util.Date back into a DateTime in that zone.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import biweekly.property.RecurrenceRule
import biweekly.util.com.google.ical.compat.javautil.DateIterable
import biweekly.util.com.google.ical.compat.javautil.DateIterator
import biweekly.util.com.google.ical.compat.javautil.DateIteratorFactory
import biweekly.util.com.google.ical.iter.RecurrenceIteratorFactory
import biweekly.util.com.google.ical.values.DateTimeValueImpl
import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class DateTimeAccessIterable(startDateTime: DateTime, rrule: RecurrenceRule, timezone: DateTimeZone) : Iterable<DateTime> {
    private var dateTime = startDateTime
    private val timeZone = timezone
    private val dateIterable: DateIterable

    init {
        dateTime = dateTime.withZone(timezone)
        // Seconds are set to 0, so a start of 09:30:45 yields occurrences at 09:30:00.
        val dateValue = DateTimeValueImpl(dateTime.year,
                dateTime.monthOfYear,
                dateTime.dayOfMonth,
                dateTime.hourOfDay,
                dateTime.minuteOfHour,
                0)
        dateIterable = DateIteratorFactory.createDateIterable(
                RecurrenceIteratorFactory.createRecurrenceIterable(rrule.value,
                        dateValue,
                        timezone.toTimeZone()))
    }

    override fun iterator(): Iterator<DateTime> {
        return DateTimeIterator(dateIterable) as Iterator<DateTime>
    }

    inner class DateTimeIterator(original: DateIterable) : Iterator<DateTime> {

        private val dateIterator: DateIterator = original.iterator()

        override fun hasNext(): Boolean {
            return dateIterator.hasNext()
        }

        override fun next(): DateTime {
            // The Date is an absolute instant, so reading it in UTC and then switching zone keeps
            // the instant and changes only the fields shown.
            return DateTime(dateIterator.next(), DateTimeZone.UTC).withZone(timeZone)
        }
    }
}
