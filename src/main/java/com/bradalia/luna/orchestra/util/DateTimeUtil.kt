/*
 * Turns Joda DateTime values and epoch-millisecond timestamps into display strings. It produces
 * clock times in 12- or 24-hour form following the device setting, locale short dates, short times
 * paired with an optional time-zone name, and message-box labels: a time for today, a "yesterday"
 * string, or a dotted date. It also tells whether a timestamp falls later than two days before
 * now. Every member is a stateless companion function built on the shared patterns declared at the
 * top.
 */
package com.bradalia.luna.orchestra.util

import android.content.Context
import android.text.format.DateFormat
import biweekly.util.DayOfWeek
import com.bradalia.luna.R
import com.bradalia.luna.utils.AugustDateFormat
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.LocaleUtils
import java.util.Locale
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.DateTimeFormat

class DateTimeUtil {
    companion object {
        const val T_FORMAT_YEAR_MONTH = "yyyy.MM.dd"
        const val T_FORMAT_HOUR_MINUTE = "HH:mm"
        /**
         * Joda formatters are immutable and thread-safe, so these two instances are shared by
         * every call.
         */
        val TFORMAT_12HOUR = DateTimeFormat.forPattern("h:mm aa")
        val TFORMAT_24HOUR = DateTimeFormat.forPattern("HH:mm")
        const val TIME_ZERO = 0
        const val PLUS_TWO_DAYS = 2

        /**
         * setOf keeps insertion order, so iteration starts at Saturday.
         */
        val allTheDaysOfTheWeekBiWeekly =
            setOf(
                DayOfWeek.SATURDAY,
                DayOfWeek.SUNDAY,
                DayOfWeek.MONDAY,
                DayOfWeek.TUESDAY,
                DayOfWeek.WEDNESDAY,
                DayOfWeek.THURSDAY,
                DayOfWeek.FRIDAY
            )

        @JvmStatic
        fun getLocalShortTime(
            context: Context,
            dateTime: DateTime
        ): String {
            // Runs before printing because the two formatters carry no explicit locale and pick
            // one up when they print.
            AugustUtils.setLocalByLanguage()
            // For 14:05 the 12-hour branch prints "2:05" followed by the locale's afternoon
            // marker, and the 24-hour branch prints "14:05".
            return if (DateFormat.is24HourFormat(context)) {
                TFORMAT_24HOUR.print(dateTime)
            } else {
                TFORMAT_12HOUR.print(dateTime)
            }
        }

        @JvmStatic
        fun getShortDate(dateTime: DateTime): String {
            // The date is printed in the DateTime's own zone, unlike
            // getShortTimeAutoAppendTimeZone, which converts it first.
            return DateTimeFormat.shortDate().withLocale(Locale.getDefault()).print(dateTime)
        }

        fun getShortDateNoTimeZone(dateTime: DateTime, resolvedTZ: DateTimeZone): String {
            return AugustDateFormat().getShortDate(dateTime, resolvedTZ, false)
        }

        @JvmStatic
        fun getShortTimeAutoAppendTimeZone(
            dateTime: DateTime,
            resolvedTZ: DateTimeZone,
            showTZ: Boolean = LocaleUtils.shouldShowTimeZone(resolvedTZ)
        ): Pair<String, String?> {
            // withZone moves the instant into resolvedTZ before formatting, so the printed clock
            // time is local to that zone and not to the DateTime's own zone.
            val shortTime = DateTimeFormat.shortTime().withZone(resolvedTZ).withLocale(AugustDateFormat.getLocale()).print(dateTime)
            // The second element is null whenever the zone name is suppressed, so callers must
            // handle a missing zone label.
            return if (showTZ) {
                Pair(shortTime, AugustDateFormat.getTimeZoneName(dateTime, resolvedTZ))
            } else {
                Pair(shortTime, null)
            }
        }

        @JvmStatic
        fun isNowTimeLessTwoDays(time: Long): Boolean {
            // Zero and negative timestamps are treated as unset and yield false.
            if (time > TIME_ZERO) {
                // Two calendar days are added in the default zone. For a time 30 hours ago this
                // lands 18 hours from now, so the result is true.
                val nowTimePlus = DateTime(time).plusDays(PLUS_TWO_DAYS)
                return nowTimePlus.isAfterNow
            }
            return false
        }

        @JvmStatic
        fun parseMessageBoxTime(
            context: Context,
            date: Long
        ): String {
            val originalTime = DateTime(date)
            val nowTime = DateTime()
            // Comparing formatted dates compares calendar days rather than elapsed hours. A
            // message at 23:50 seen at 00:10 fails this check but passes the next one, giving
            // "yesterday".
            if (originalTime.toString(T_FORMAT_YEAR_MONTH) == nowTime.toString(T_FORMAT_YEAR_MONTH)) {
                return originalTime.toString(T_FORMAT_HOUR_MINUTE)
            } else if (originalTime.plusDays(1).toString(T_FORMAT_YEAR_MONTH) == nowTime.toString(T_FORMAT_YEAR_MONTH)) {
                return context.getString(R.string.message_box_yesterday)
            } else {
                // Older messages, and future ones after today, fall through to the plain date.
                return originalTime.toString(T_FORMAT_YEAR_MONTH)
            }
        }
    }
}
