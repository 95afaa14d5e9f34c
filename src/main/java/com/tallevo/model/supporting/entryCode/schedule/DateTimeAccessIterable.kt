/*
 * Expands a recurrence rule from a start time into the sequence of occurrence times, as Joda
 * DateTimes in a given zone. The constructor builds the biweekly recurrence iterable once. Each
 * iterator call then wraps a fresh iterator over it and converts every Date it produces.
 */
package com.tallevo.model.supporting.entryCode.schedule

import biweekly.property.RecurrenceRule
import biweekly.util.com.google.ical.compat.javautil.DateIterable
import biweekly.util.com.google.ical.compat.javautil.DateIterator
import biweekly.util.com.google.ical.compat.javautil.DateIteratorFactory
import biweekly.util.com.google.ical.iter.RecurrenceIteratorFactory
import biweekly.util.com.google.ical.values.DateTimeValueImpl

import org.joda.time.DateTime
import org.joda.time.DateTimeZone

class DateTimeAccessIterable(
    startDateTime: DateTime,
    rrule: RecurrenceRule,
    timezone: DateTimeZone,
) : Iterable<DateTime> {

    var start: DateTime = startDateTime.withZone(timezone)

    val zone: DateTimeZone = timezone

    val dateIterable: DateIterable

    init {
        // The seed uses the start's wall-clock fields in the target zone, with seconds forced to
        // zero, so 09:30:45 seeds 09:30:00.
        val seedDate = DateTimeValueImpl(
            start.year, start.monthOfYear, start.dayOfMonth, start.hourOfDay,
            start.minuteOfHour, 0
        )
        dateIterable = DateIteratorFactory.createDateIterable(
            RecurrenceIteratorFactory.createRecurrenceIterable(
                rrule.value, seedDate, timezone.toTimeZone()
            )
        )
    }

    override fun iterator(): Iterator<DateTime> {
        return DateTimeAccessIterator(dateIterable)
    }

    inner class DateTimeAccessIterator(original: DateIterable) : Iterator<DateTime> {

        private val dateIterator: DateIterator

        override fun next(): DateTime {
            // The Date is an instant. It is wrapped in UTC and then shown in the stored zone,
            // which keeps the same moment.
            return DateTime(dateIterator.next(), DateTimeZone.UTC).withZone(zone)
        }

        override fun hasNext(): Boolean {
            return dateIterator.hasNext()
        }

        init {
            dateIterator = original.iterator()
        }
    }

}
