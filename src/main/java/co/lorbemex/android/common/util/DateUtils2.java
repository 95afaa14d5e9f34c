/*
 * Converts between dates and display or wire text: it counts calendar days between two instants in
 * the device time zone, maps day counts and durations to string resources, formats clock times,
 * and parses server timestamps by trying several patterns in turn. Parsing and ISO output share
 * static SimpleDateFormat instances and set their time zone to UTC before each use, so those paths
 * are UTC-based. Time-of-day formatting uses the device's default zone.
 */
package co.lorbemex.android.common.util;

import android.content.Context;
import android.content.res.Resources;

import co.lorbemex.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtils2 {
    /**
     * Also the last fallback parse pattern; its Z reads and writes a numeric offset such as +0000.
     */
    private static final SimpleDateFormat ISO_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.ENGLISH);

    /**
     * Tried in order by parseDate, and the first successful parse wins. The quoted 'Z' in two
     * patterns is literal text, so those times are read in the UTC zone set by parseWithFormat.
     */
    private static final SimpleDateFormat[] FALLBACK_FORMATS = new SimpleDateFormat[]{
            new SimpleDateFormat("y-M-d H:m Z", Locale.ENGLISH),
            new SimpleDateFormat("y-M-d'T'H:m:s.S'Z'", Locale.ENGLISH),
            new SimpleDateFormat("y-M-d'T'H:m:s'Z'", Locale.ENGLISH),
            ISO_FORMAT,
    };

    /**
     * Return the number of days between two dates based on date values (year, month, and day).
     */
    public static int daysBetween(Date d1, Date d2){
        // Both dates are cut to midnight in the same zone, then c1 steps forward one calendar day
        // at a time until it reaches c2. For example, 23:00 Monday to 01:00 Tuesday gives 1. A d1
        // on or after d2's day gives 0, and stepping by DATE counts calendar dates across DST
        // changes.
        final TimeZone tz = Calendar.getInstance().getTimeZone();
        final Calendar c1 = startOfDay(d1, tz);
        final Calendar c2 = startOfDay(d2, tz);

        int days = 0;
        while (c1.before(c2)) {
            c1.add(Calendar.DATE, 1);
            days += 1;
        }

        return days;
    }

    /**
     * The values 0, 1 and anything above 1 each pick a string resource, and negative counts give
     * an empty string. The count itself is not put into the text.
     */
    public static String getDayLabel(Context context, int days) {
        Resources resources;
        int resId;
        if (days == 0) {
            resources = context.getResources();
            resId = R.string.ujet_time_today;
        } else if (days == 1) {
            resources = context.getResources();
            resId = R.string.ujet_time_tomorrow;
        } else if (days > 1) {
            resources = context.getResources();
            resId = R.string.ujet_time_days;
        } else {
            return "";
        }
        return resources.getString(resId);
    }

    /**
     * Uses the device zone and English, so 14:05 gives 2:05 PM.
     */
    public static String formatTime(Date date) {
        final TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", Locale.ENGLISH);
        format.setTimeZone(tz);
        return format.format(date);
    }

    public static String formatTimeWithLocale(Date date, Locale locale) {
        final TimeZone tz = Calendar.getInstance().getTimeZone();
        SimpleDateFormat format = new SimpleDateFormat("h:mm a", locale);
        format.setTimeZone(tz);
        return format.format(date);
    }

    private static Calendar startOfDay(Date date, TimeZone tz){
        final Calendar cal = Calendar.getInstance(tz);
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Returns null when no pattern in FALLBACK_FORMATS accepts the text.
     */
    public static Date parseDate(String time) {
        Date date;
        for (SimpleDateFormat format : FALLBACK_FORMATS) {
            date = parseWithFormat(format, time);
            if (date != null) {
                return date;
            }
        }
        return null;
    }

    private static Date parseWithFormat(SimpleDateFormat format, String time) {
        try {
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The duration is divided by 60 to get minutes, then into whole hours once it reaches 60
     * minutes, truncating. For example, 5399 gives 89 minutes, shown as 1 hour, and 30 gives 0,
     * raised to 1 minute. The singular resource is used for a count of 1.
     */
    public static String formatDuration(Context context, int duration) {
        int minutes = duration / 60;
        if (minutes >= 60) {
            int hour = minutes / 60;
            return String.format(Locale.US, "%d %s", hour,
                    hour <= 1 ? context.getString(R.string.ujet_time_hour) : context.getString(R.string.ujet_time_hours));
        } else {
            minutes = Math.max(1, minutes);
            return String.format(Locale.US, "%d %s", minutes,
                    minutes <= 1 ? context.getString(R.string.ujet_time_minute) : context.getString(R.string.ujet_time_minutes));
        }
    }

    public static String formatNow(String format) {
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.US);
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter.format(new Date());
    }

    public static String formatIso8601(Date date) {
        SimpleDateFormat formatter = ISO_FORMAT;
        // Sets the zone on the shared ISO_FORMAT, as parseWithFormat also does, so the output
        // carries +0000.
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        return formatter.format(date);
    }

}
