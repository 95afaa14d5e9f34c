/*
 * Formats Joda DateTime values with Joda's locale-aware style formatters. Each value is converted
 * to a zone the caller gives and printed in the default locale. Every public instance method goes
 * through the private format, which adds the zone's short name when showTimeZone is set. The
 * static helpers provide the file-name stamp, the locale and the zone name on their own.
 */
package com.bradalia.luna.utils;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Formats dates and times for display in the user's locale, in a given time zone, with the zone's
 * short name appended when asked.
 */
public class AugustDateFormat {

    /**
     * A fixed pattern with no zone set, so it prints the DateTime in its own zone: four-digit
     * year, month, day, an underscore, then the 24-hour hour, minutes and seconds, all
     * zero-padded.
     */
    private static final DateTimeFormatter FILE_FORMAT = DateTimeFormat.forPattern("yyyyMMdd_HHmmss");

    @Inject
    public AugustDateFormat() {
    }

    public static Locale getLocale() {
        return Locale.getDefault();
    }

    public static String getFileFormat(DateTime dateTime) {
        return FILE_FORMAT.print(dateTime);
    }

    public static String getTimeZoneName(DateTime dateTime, DateTimeZone timeZone) {
        // The short name depends on the instant, so a zone with daylight saving can give a
        // different name at different times of year.
        return timeZone.getShortName(dateTime.getMillis(), getLocale());
    }

    public String getShortTime(DateTime dateTime, DateTimeZone timeZone, boolean showTimeZone) {
        return format(DateTimeFormat.shortTime(), dateTime, timeZone, showTimeZone);
    }

    public String getShortDate(DateTime dateTime, DateTimeZone timeZone, boolean showTimeZone) {
        return format(DateTimeFormat.shortDate(), dateTime, timeZone, showTimeZone);
    }

    public String getMediumDate(DateTime dateTime, DateTimeZone timeZone, boolean showTimeZone) {
        return format(DateTimeFormat.mediumDate(), dateTime, timeZone, showTimeZone);
    }

    public String getShortDateShortTime(DateTime dateTime, DateTimeZone timeZone, boolean showTimeZone) {
        return format(DateTimeFormat.shortDateTime(), dateTime, timeZone, showTimeZone);
    }

    public String getMediumDateShortTime(DateTime dateTime, DateTimeZone timeZone, boolean showTimeZone) {
        // The date part is formatted with showTimeZone false, so at most one zone name appears,
        // and only after the time.
        return format(DateTimeFormat.mediumDate(), dateTime, timeZone, false) + " "
                + format(DateTimeFormat.shortTime(), dateTime, timeZone, showTimeZone);
    }

    /**
     * A start and an end, each as a short date and time, joined by a dash.
     */
    public String getInterval(DateTime start, DateTime end, DateTimeZone timeZone, boolean showTimeZone) {
        // The start is formatted without the zone name, so when asked for, the name appears once,
        // after the end; both ends share one zone.
        return getShortDateShortTime(start, timeZone, false) + " - " + getShortDateShortTime(end, timeZone, showTimeZone);
    }

    private static String format(DateTimeFormatter formatter, DateTime dateTime, DateTimeZone timeZone,
                                 boolean showTimeZone) {
        // withZone converts the instant to timeZone before printing, so the same DateTime prints
        // different times in different zones.
        String text = formatter.withZone(timeZone).withLocale(getLocale()).print(dateTime);
        return showTimeZone ? text + " " + getTimeZoneName(dateTime, timeZone) : text;
    }
}
