package com.bradalia.luna.orchestra.util

import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.Days
import org.joda.time.Hours
import org.joda.time.Minutes
import org.joda.time.Months
import org.joda.time.Seconds
import org.joda.time.Weeks

/**
 * Wrapper object to make relative time/date calculations easier. The calculations
 * are only done when first needed (lazy init).
 *
 * @property date the date to describe relative to [relativeToDate]
 */
class RelativeDateTime
/**
 * Each DateTime keeps its own time zone, and the day boundaries below use that zone, so dates in
 * different zones can split days differently.
 */
constructor(val date: DateTime, val relativeToDate: DateTime) {


    /**
     * The different relative dates (past, present, future) that a date can be.
     */
    enum class RelativeDateType {
        /**
         * This occurred in the past and is either yesterday or earlier
         */
        PAST,
        /**
         * Specifically occurred yesterday
         */
        YESTERDAY,
        /**
         * Anywhere from the start of today up until now
         */
        TODAY_PAST,
        /**
         * Less than a second away from now
         */
        NOW,
        /**
         * Anywhere from now until tomorrow
         */
        TODAY_FUTURE,
        /**
         * Specifically occurring tomorrow
         */
        TOMORROW,
        /**
         * Happening at some future date after tomorrow
         */
        FUTURE
    }

    /**
     * Relativity to [relativeToDate]
     */
    val relativity: Relativity get() = when(relativeDateType) {
        RelativeDateType.PAST,
        RelativeDateType.YESTERDAY,
        RelativeDateType.TODAY_PAST -> Relativity.BEFORE
        RelativeDateType.NOW -> Relativity.CURRENT
        RelativeDateType.TODAY_FUTURE,
        RelativeDateType.TOMORROW,
        RelativeDateType.FUTURE -> Relativity.AFTER
        else -> throw IllegalStateException("Unhandled DateDiff type ($relativeDateType)")
    }


    enum class Relativity {
        BEFORE,
        CURRENT,
        AFTER
    }


    /**
     * Describes [date] relative to the current date/time
     */
    constructor(date: DateTime) : this(date, DateTime.now())




    /**
     * The type of [DateTime] this object represents with respect to [relativeToDate]
     */
    val relativeDateType: RelativeDateType by lazy(LazyThreadSafetyMode.NONE) {
        val todayAtZeroHours = relativeToDate.withTimeAtStartOfDay()
        val dateAtZeroHours = date.withTimeAtStartOfDay()

        // Positive when date is before relativeToDate. This is the opposite sign of the private
        // daysBetween property, which this local value shadows. For example, a date two days later
        // gives -2, which maps to FUTURE.
        val daysBetween = Days.daysBetween(dateAtZeroHours, todayAtZeroHours)

        when {
            // Negated Days values depend on the companion unaryMinus operator.
            daysBetween < -Days.ONE -> RelativeDateType.FUTURE
            daysBetween == -Days.ONE -> RelativeDateType.TOMORROW
            daysBetween == Days.ONE -> RelativeDateType.YESTERDAY
            daysBetween > Days.ONE ->  RelativeDateType.PAST
            else -> {
                // Whole seconds only, so differences under one second give zero and map to NOW.
                // For example, 900 ms earlier gives 0 and NOW.
                val secondsBetween = Seconds.secondsBetween(date, relativeToDate)
                when {
                    secondsBetween == Seconds.ZERO ->
                        RelativeDateType.NOW
                    secondsBetween > Seconds.ZERO ->
                        RelativeDateType.TODAY_PAST
                    else ->
                        RelativeDateType.TODAY_FUTURE
                }
            }
        }
    }

    /**
     * The number of milliseconds between this date and [relativeToDate]
     */
    val relativeMilliseconds: Long by lazy {
        // Positive when date is after relativeToDate, which is the reverse of the signs used by
        // relativeDateType.
        date - relativeToDate
    }

    val relativeSeconds: Int
        get() = secondsBetween.seconds

    val relativeMinutes: Int
        get() = minutesBetween.minutes

    val relativeHours: Int
        get() = hoursBetween.hours

    val relativeDays: Int
        get() = daysBetween.days

    val relativeWeeks: Int
        get() = weeksBetween.weeks

    val relativeMonths: Int
        get() = monthsBetween.months


    // Dropping milliseconds counts crossed second boundaries. For example, 10:00:00.900 to
    // 10:00:01.100 gives 1 rather than 0.
    private val secondsBetween: Seconds by lazy {
        Seconds.secondsBetween(relativeToDate.withMillisOfSecond(0),
                date.withMillisOfSecond(0))
    }

    // Truncated to the minute, so 10:59:50 to 11:00:05 counts as 1 minute.
    private val minutesBetween: Minutes by lazy {
        Minutes.minutesBetween(relativeToDate.withMillisOfSecond(0).withSecondOfMinute(0),
                date.withMillisOfSecond(0).withSecondOfMinute(0))
    }

    private val hoursBetween: Hours by lazy {
        Hours.hoursBetween(relativeToDate.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0),
                date.withMillisOfSecond(0).withSecondOfMinute(0).withMinuteOfHour(0))
    }

    private val daysBetween: Days by lazy {
        Days.daysBetween(relativeToDate.withTimeAtStartOfDay(), date.withTimeAtStartOfDay())
    }

    // Both dates move to the Monday of their own week, so a Sunday to the next Monday counts as 1
    // week.
    private val weeksBetween: Weeks by lazy {
        Weeks.weeksBetween(relativeToDate.withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY), date.withTimeAtStartOfDay().withDayOfWeek(DateTimeConstants.MONDAY))
    }

    private val monthsBetween: Months by lazy {
        // Both dates move to the first of their month, so Jan 31 to Feb 1 counts as 1 month.
        Months.monthsBetween(relativeToDate.withTimeAtStartOfDay().withDayOfMonth(1), date.withTimeAtStartOfDay().withDayOfMonth(1))
    }

    companion object {
        operator fun Days.unaryMinus(): Days = Days.days(-days)

        /**
         * Gives the millisecond difference used by relativeMilliseconds.
         */
        infix operator fun DateTime.minus(other: DateTime): Long {
            return this.millis - other.millis
        }
    }
}
