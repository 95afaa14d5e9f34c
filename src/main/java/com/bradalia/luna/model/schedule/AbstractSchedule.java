package com.bradalia.luna.model.schedule;

import androidx.annotation.Nullable;

import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.TimezoneAssignment;
import biweekly.io.TimezoneInfo;
import biweekly.io.text.ICalWriter;
import biweekly.property.DateEnd;
import biweekly.property.DateOrDateTimeProperty;
import biweekly.property.DateStart;
import biweekly.property.RecurrenceRule;
import biweekly.util.DayOfWeek;
import biweekly.util.Frequency;
import biweekly.util.Recurrence;

import com.bradalia.luna.Luna;
import com.bradalia.luna.R;

import java.io.StringWriter;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.slf4j.Logger;

/**
 * Subclasses supply the recurrence days and start and end times. This class turns them into UI
 * access strings and into iCalendar text.
 */
public abstract class AbstractSchedule {
    /**
     * "." does not match line terminators by default, so each match runs from "RRULE:" to the end
     * of its own line.
     */
    public static final Pattern PATTERN_RRULE = Pattern.compile("(RRULE:.*)");

    /**
     * Helper function to extract a single, valid RRULE string from an RFC5545-compliant iCal string
     *
     * @param rfc5545String - the RFC complaint string describing the schedule / iCal event
     * @return - a String of the format "RRULE:..."
     */
    public static String extractRRuleFromRFC5545String(String rfc5545String) {
        // Create matcher object.
        Matcher m = PATTERN_RRULE.matcher(rfc5545String);

        // Check all occurrences, keeping the last one
        int start = -1;
        int end = -1;
        // Keeps only the last match. If there are two RRULE lines, the second one is returned.
        while (m.find()) {
            start = m.start();
            end = m.end();
        }

        // With no match, both stay -1 and the sum is -2. Any match gives start >= 0 and end >
        // start, for example 10 + 30 = 40.
        if (start + end < 0) {
            throw new RuntimeException("Error - no RRule in the ICal String!");
        }

        // The result includes the "RRULE:" prefix and excludes the line terminator.
        return rfc5545String.substring(start, end);
    }

    /**
     * Create joda time datetime from a biweekly date or datetime property.
     *
     * @param dateStartOrEnd Date start or end.
     * @param timezoneInfo   timezone info.
     */
    public static DateTime getDateTime(DateOrDateTimeProperty dateStartOrEnd, TimezoneInfo timezoneInfo) {

        DateTimeZone dateTimeZone;

        // Zone precedence: the property's own timezone first, then the calendar default, then UTC.
        TimezoneAssignment timezone = timezoneInfo.getTimezone(dateStartOrEnd);
        TimezoneAssignment defaultTimezone = timezoneInfo.getDefaultTimezone();

        if (timezone == null && defaultTimezone == null) {

            // If no local timezone or default timezone always set to UTC
            dateTimeZone = DateTimeZone.UTC;

        } else {

            // If only default timezone given use default.
            if (timezone == null) {
                timezone = defaultTimezone;
            }

            // Converts the java.util.TimeZone held by biweekly into a Joda zone.
            dateTimeZone = DateTimeZone.forTimeZone(timezone.getTimeZone());
        }

        if (dateStartOrEnd != null) {
            return new DateTime(dateStartOrEnd.getValue(), dateTimeZone);
        }

        // With no property, returns the current time in the JVM default zone, not in the zone
        // resolved above.
        return DateTime.now();
    }

    /**
     * Get a short access schedule string that describes the timing that the access is valid over.
     *
     * @param shortDaysStringMap   map of DayOfWeek enum to customized strings such as "Mon" or "M" to be used in the access string
     * @param everyDayDescription  string to use in case of permission every day
     * @param dayStringSeparator   character to separate the elements of the complex day access string
     * @param timeString           time string (such as "11:00 a - 9:00 p") to append to the day string, can be null for no time string
     * @param shouldIncludeDaysStr true if the day string should be included as a part of the access string
     * @return a short string that can be used to describe the access schedule in the UI
     */
    public String getAccessString(@Nullable Map<DayOfWeek, String> shortDaysStringMap,
                                  @Nullable String everyDayDescription,
                                  @Nullable Character dayStringSeparator,
                                  @Nullable String timeString,
                                  boolean shouldIncludeDaysStr) {
        // The time string is returned unchanged, and may be null.
        if (!shouldIncludeDaysStr) {
            return timeString;
        }

        Set<DayOfWeek> recurrenceDaysSet = getRecurrenceDays();

        // An empty day set yields an empty string even when a time string is given.
        if (recurrenceDaysSet.size() == 0) {
            // No Access Ever
            return "";
        } else if (recurrenceDaysSet.size() == 7) {
            // All Days
            return timeString != null ? everyDayDescription + " " + timeString : everyDayDescription;
        } else {
            StringBuilder orderedDaysStringBuilder;

            if (shortDaysStringMap != null) {

                // Only an empty map is rejected. A map missing some days passes this check.
                if (shortDaysStringMap.isEmpty()) {
                    throw new IllegalArgumentException("Error - DayStringMap does not have 7 elements - only " + shortDaysStringMap.size());
                }

                // Make the complex string with separation
                orderedDaysStringBuilder = createCustomDayAccessString(shortDaysStringMap, recurrenceDaysSet, dayStringSeparator);
            } else {
                // If we didn't get double string map, we have to make a simpler access string
                orderedDaysStringBuilder = new StringBuilder(recurrenceDaysSet.size() * 3);

                for (DayOfWeek day : DayOfWeek.values()) {
                    if (recurrenceDaysSet.contains(day)) {
                        if (day == DayOfWeek.SUNDAY) {
                            orderedDaysStringBuilder.insert(0, shortDaysStringMap.get(day) + dayStringSeparator);
                        } else {
                            orderedDaysStringBuilder.append(shortDaysStringMap.get(day));
                            orderedDaysStringBuilder.append(dayStringSeparator);
                        }
                    }
                }

                //Remove the last separator char added on the loop above
                orderedDaysStringBuilder.deleteCharAt(orderedDaysStringBuilder.length() - 1);
            }

            // The time is appended after a single space, and only when it is non-null.
            if (timeString != null) {
                // Add whitespace then the time string
                orderedDaysStringBuilder.append(' ');
                orderedDaysStringBuilder.append(timeString);
            }

            return orderedDaysStringBuilder.toString();
        }
    }

    /**
     * Sunday always goes first, wherever it sits in DayOfWeek.values(). Other days follow in enum
     * order, each with a trailing separator. For example, Sun, Mon, Wed with "Su", "Mo", "We" and
     * ',' builds "Su,Mo,We,".
     */
    private static StringBuilder createCustomDayAccessString(Map<DayOfWeek, String> shortDaysStringMap, Set<DayOfWeek> recurrenceDaysSet, char dayStringSeparator) {
        StringBuilder orderedDaysStringBuilder;

        // The capacity is only a hint; the builder grows as needed.
        orderedDaysStringBuilder = new StringBuilder(recurrenceDaysSet.size() * 2);

        for (DayOfWeek day : DayOfWeek.values()) {

            if (recurrenceDaysSet.contains(day)) {

                // Now rebuild the string to start with Sunday
                if (day == DayOfWeek.SUNDAY) {
                    orderedDaysStringBuilder.insert(0, shortDaysStringMap.get(day) + dayStringSeparator);
                } else {
                    orderedDaysStringBuilder.append(shortDaysStringMap.get(day));
                    orderedDaysStringBuilder.append(dayStringSeparator);
                }
            }
        }

        // The comparison is made before the trailing separator is removed. The matching resource
        // strings must therefore keep the Sunday-first order and end with the separator. A match
        // is replaced whole by the corresponding "update" resource string.
        StringBuilder updateDays = new StringBuilder(recurrenceDaysSet.size() * 2);
        // Here need to determine the work day and weekly
        if (orderedDaysStringBuilder.toString().equals(Luna.getApp().getResources().getString(R.string.guestlist_schedule_format_orignal_work_day)) ||
                orderedDaysStringBuilder.toString().equals(Luna.getApp().getResources().getString(R.string.access_schedule_format_orignal_work_day))) {
            // In the format to catch Sunday and Saturday
            return updateDays.append(Luna.getApp().getResources().getString(R.string.guestlist_schedule_format_update_work_day));
        } else if (orderedDaysStringBuilder.toString().equals(Luna.getApp().getResources().getString(R.string.guestlist_schedule_format_orignal_weekly)) ||
                orderedDaysStringBuilder.toString().equals(Luna.getApp().getResources().getString(R.string.access_schedule_format_orignal_weekly))) {
            // Need to adjust to catch Sunday
            return updateDays.append(Luna.getApp().getResources().getString(R.string.guestlist_schedule_format_update_weekly));
        } else {
            // Remove the trailing separator
            return orderedDaysStringBuilder.deleteCharAt(orderedDaysStringBuilder.length() - 1);
        }
    }

    // Needs to be implemented by the subclasses
    public abstract Set<DayOfWeek> getRecurrenceDays();

    /**
     * Must not return null, because getRFC5545String dereferences it directly.
     */
    public abstract DateTime getEndTime();

    /**
     * Must not return null, because getRFC5545String dereferences it directly.
     */
    public abstract DateTime getStartTime();

    public abstract Logger getLogger();

    public String getRFC5545String(DateTimeZone dateTimeZone) {


        // Construct the VEvent with all of the fields of schedule.
        VEvent event = new VEvent();
        // withZone keeps the instant, so toDate() gives the same Date in any zone. The zone
        // reaches the output through the default timezone set below.
        event.setDateStart(new DateStart(getStartTime().withZone(dateTimeZone).toDate()));
        event.setDateEnd(new DateEnd(getEndTime().withZone(dateTimeZone).toDate()));

        // Weekly, every week, on the subclass's days. There is no count or UNTIL, so the event
        // recurs indefinitely.
        event.setRecurrenceRule(new RecurrenceRule(new Recurrence.Builder(Frequency.WEEKLY)
                .interval(1)
                .byDay(getRecurrenceDays())
                .build()));

        // Construct the iCal object to write our vevent.
        ICalendar ical = new ICalendar();
        ical.setProductId("//Example Co//Android//2.21.0");
        ical.addEvent(event);

        // Need to set the timezone of the TimeZoneInfo Default.
        TimezoneAssignment timezone = new TimezoneAssignment(dateTimeZone.toTimeZone(), dateTimeZone.getID());
        // With a default timezone set, date-times are written in this zone rather than in UTC.
        ical.getTimezoneInfo().setDefaultTimezone(timezone);

        // Both writers are closed on exit. StringWriter keeps its text after closing, so the
        // return value is unaffected.
        try (StringWriter writer = new StringWriter();
             ICalWriter icalendarWriter = new ICalWriter(writer, ICalVersion.V2_0)) {
            icalendarWriter.write(ical);
            return writer.toString();
        } catch (Exception e) {
            getLogger().error("Error while writing ical {} to string --{},", ical, this.toString(), e);
        }

        // Reached only after a write failure. Callers get an empty string rather than an
        // exception.
        return "";
    }

}
