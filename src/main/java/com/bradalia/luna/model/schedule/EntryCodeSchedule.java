/*
 * Holds the access schedule of a credential and converts it between the server's JSON fields, the
 * access Rule model and stored values. The nested type adapter reads accessType, accessTimes and
 * accessRecurrence, taking the recurrence from a "schedule" string when accessRecurrence is
 * absent, and passes them to the main constructor; writing puts the same fields into an object the
 * caller has already opened, which getJsonObjectString does itself. Recurring times carry only a
 * time of day, so reading anchors them to today's local midnight and writing keeps only the second
 * of the day.
 */
package com.bradalia.luna.model.schedule;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradalia.luna.model.intermediary.RuleData;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import biweekly.property.RecurrenceRule;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;

/**
 * The schedule of an entry code or other credential: always, temporary (from a start to an end) or
 * recurring (from a start to an end time on some days of the week). The server sends it as
 * accessType, accessTimes ("DTSTART=iso;DTEND=iso" or "STARTSEC=s;ENDSEC=s") and accessRecurrence.
 */
public class EntryCodeSchedule extends AbstractSchedule implements Comparable<EntryCodeSchedule> {
    private static final Logger LOG = LoggerFactory.getLogger(EntryCodeSchedule.class);

    public static final String ACCESS_TYPE = "accessType";
    public static final String ACCESS_TIMES = "accessTimes";
    public static final String ACCESS_RECURRENCE = "accessRecurrence";
    public static final String TEMPORARY_START = "DTSTART=";
    public static final String TEMPORARY_END = "DTEND=";
    public static final String RECURRING_START = "STARTSEC=";
    public static final String RECURRING_END = "ENDSEC=";

    /**
     * compareTo negates the declaration order, so reordering or adding constants changes how
     * schedules sort; names are written lowercased and read back uppercased.
     */
    public enum ScheduleType {
        ALWAYS, RECURRING, TEMPORARY
    }

    /**
     * The no-argument constructor and a null or typeless Rule keep these defaults: an always
     * schedule with null times and an empty day set.
     */
    private ScheduleType type = ScheduleType.ALWAYS;
    private DateTime startTime;
    private DateTime endTime;
    private Set<DayOfWeek> recurrenceDays = EnumSet.noneOf(DayOfWeek.class);

    public EntryCodeSchedule() {
    }

    public EntryCodeSchedule(@Nullable ScheduleType type, @Nullable DateTime startTime, @Nullable DateTime endTime,
                             @Nullable String accessRecurrence) {
        // Unlike the Rule constructor, this one keeps any times it is given, even for an always
        // schedule.
        this.type = type == null ? ScheduleType.ALWAYS : type;
        this.startTime = startTime;
        this.endTime = endTime;
        // parseDays never returns null, so recurrenceDays is always a set, possibly empty.
        this.recurrenceDays = parseDays(accessRecurrence);
    }

    /** A stored schedule, whose type is the name of a {@link ScheduleType} in any case. */
    public EntryCodeSchedule(@Nullable String accessType, @Nullable DateTime startTime, @Nullable DateTime endTime,
                             @Nullable String accessRecurrence) {
        // Upper-casing with Locale.ROOT makes "recurring" match RECURRING whatever the device
        // locale; a name matching no constant makes valueOf throw IllegalArgumentException.
        this(accessType == null ? null : ScheduleType.valueOf(accessType.toUpperCase(Locale.ROOT)), startTime,
                endTime, accessRecurrence);
    }

    /** The schedule that a rule of the access schedule gives. */
    public EntryCodeSchedule(@Nullable Rule rule) {
        if (rule == null || rule.getType() == null) {
            return;
        }
        // Maps by constant name, so every type the Rule reports must have a constant of the same
        // name here, or valueOf throws.
        this.type = ScheduleType.valueOf(rule.getType().name());
        // An always schedule keeps null times, so equals and hashCode treat every always rule
        // alike.
        if (type != ScheduleType.ALWAYS) {
            this.startTime = rule.getStartTime();
            this.endTime = rule.getEndTime();
        }
        if (type == ScheduleType.RECURRING) {
            // The days are copied into a set this schedule owns, so later changes to either
            // collection do not reach the other.
            this.recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
            this.recurrenceDays.addAll(rule.getRecurrenceDays());
        }
    }

    public ScheduleType getType() {
        return type;
    }

    @Override
    public DateTime getStartTime() {
        return startTime;
    }

    @Override
    public DateTime getEndTime() {
        return endTime;
    }

    @Override
    public Set<DayOfWeek> getRecurrenceDays() {
        return recurrenceDays;
    }

    /**
     * The access rule that this schedule gives, with its times in the zone; an always schedule
     * gives none.
     */
    @Nullable
    public Rule toRule(DateTimeZone timeZone) {
        switch (type) {
            case TEMPORARY:
                return Rule.create(startTime, endTime, timeZone);
            case RECURRING:
                return Rule.create(startTime, endTime, recurrenceDays, timeZone);
            default:
                return null;
        }
    }

    @Override
    public Logger getLogger() {
        return LOG;
    }

    /** The schedule as the JSON object that the server takes. */
    public static String getJsonObjectString(EntryCodeSchedule schedule) throws IOException {
        // The adapter writes only names and values, so the braces are opened and closed here; a
        // null schedule gives "{}".
        StringWriter json = new StringWriter();
        JsonWriter out = new JsonWriter(json);
        out.beginObject();
        new EntryCodeScheduleTypeAdapter().write(out, schedule);
        out.endObject();
        return json.toString();
    }

    private static Set<DayOfWeek> parseDays(@Nullable String accessRecurrence) {
        Set<DayOfWeek> days = EnumSet.noneOf(DayOfWeek.class);
        if (accessRecurrence == null || accessRecurrence.isEmpty()) {
            return days;
        }
        RecurrenceRule rule = Rule.parseRRuleFromString(accessRecurrence);
        // A string that does not parse, or has no BYDAY part, gives an empty set; only the weekday
        // of each BYDAY entry is kept.
        if (rule != null && rule.getValue().getByDay() != null) {
            for (ByDay byDay : rule.getValue().getByDay()) {
                days.add(byDay.getDay());
            }
        }
        return days;
    }

    /**
     * The order of {@link Rule#compareTo}: TEMPORARY before RECURRING before ALWAYS, then by start
     * and by end time where both schedules have them.
     */
    @Override
    public int compareTo(@NonNull EntryCodeSchedule o) {
        // Ordinals are ALWAYS 0, RECURRING 1, TEMPORARY 2; for TEMPORARY against ALWAYS the
        // difference is 2, negated to -2, so temporary sorts first.
        if (type != o.type) {
            return -type.compareTo(o.type);
        }
        // A time missing on either side is skipped, and recurrence days are not compared, so two
        // recurring schedules with the same times but different days compare as 0 while equals
        // tells them apart.
        if (startTime != null && o.startTime != null && !startTime.equals(o.startTime)) {
            return startTime.compareTo(o.startTime);
        }
        if (endTime != null && o.endTime != null && !endTime.equals(o.endTime)) {
            return endTime.compareTo(o.endTime);
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EntryCodeSchedule)) {
            return false;
        }
        EntryCodeSchedule that = (EntryCodeSchedule) o;
        return type == that.type && Objects.equals(startTime, that.startTime) && Objects.equals(endTime, that.endTime)
                && Objects.equals(recurrenceDays, that.recurrenceDays);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, startTime, endTime, recurrenceDays);
    }

    @Override
    public String toString() {
        return "EntryCodeSchedule{type=" + type + ", start=" + startTime + ", end=" + endTime
                + ", days=" + recurrenceDays + '}';
    }

    /** Reads the schedule in the server's form; writes its fields into the object its caller has open. */
    public static class EntryCodeScheduleTypeAdapter extends TypeAdapter<EntryCodeSchedule> {
        private static final DateTimeFormatter ISO = ISODateTimeFormat.dateTime();

        @Override
        public void write(JsonWriter out, EntryCodeSchedule value) throws IOException {
            // A null schedule writes nothing, leaving the caller's object empty.
            if (value == null) {
                return;
            }
            out.name(ACCESS_TYPE).value(value.type.name().toLowerCase(Locale.ROOT));
            // A schedule without both times writes only accessType, which reads back with null
            // times. A recurring schedule from 09:00 to 17:30 writes
            // "STARTSEC=32400;ENDSEC=63000".
            if (value.type == ScheduleType.TEMPORARY && value.startTime != null && value.endTime != null) {
                out.name(ACCESS_TIMES).value(TEMPORARY_START + ISO.print(value.startTime) + ";"
                        + TEMPORARY_END + ISO.print(value.endTime));
            } else if (value.type == ScheduleType.RECURRING && value.startTime != null && value.endTime != null) {
                out.name(ACCESS_TIMES).value(RECURRING_START + value.startTime.getSecondOfDay() + ";"
                        + RECURRING_END + value.endTime.getSecondOfDay());
                out.name(ACCESS_RECURRENCE).value(RuleData.RRuleToString(value.recurrenceDays));
            }
        }

        @Override
        public EntryCodeSchedule read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            String accessType = null;
            String accessTimes = null;
            String accessRecurrence = null;
            String schedule = null;
            in.beginObject();
            while (in.hasNext()) {
                String name = in.nextName();
                // Null members are consumed and treated as absent.
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    continue;
                }
                switch (name) {
                    case ACCESS_TYPE:
                        accessType = in.nextString();
                        break;
                    case ACCESS_TIMES:
                        accessTimes = in.nextString();
                        break;
                    case ACCESS_RECURRENCE:
                        accessRecurrence = in.nextString();
                        break;
                    // An RFC 5545 schedule string; its RRULE is used only when accessRecurrence is
                    // missing.
                    case "schedule":
                        schedule = in.nextString();
                        break;
                    default:
                        in.skipValue();
                        break;
                }
            }
            in.endObject();

            // A missing accessType reads as ALWAYS; an unknown one throws
            // IllegalArgumentException.
            ScheduleType type = accessType == null ? ScheduleType.ALWAYS
                    : ScheduleType.valueOf(accessType.toUpperCase(Locale.ROOT));
            DateTime start = null;
            DateTime end = null;
            if (accessTimes != null) {
                // The text must hold a ';': without one, indexOf gives -1 and substring(0, -1)
                // throws StringIndexOutOfBoundsException. The prefixes are cut off by length and
                // not checked, so the start part must come before the end part.
                int split = accessTimes.indexOf(';');
                String first = accessTimes.substring(0, split);
                String second = accessTimes.substring(split + 1);
                // Every type other than TEMPORARY, ALWAYS included, is read as seconds of the day.
                if (type == ScheduleType.TEMPORARY) {
                    // withOffsetParsed gives the DateTime the offset written in the text instead
                    // of converting it to the default zone.
                    start = ISO.withOffsetParsed().parseDateTime(first.substring(TEMPORARY_START.length()));
                    end = ISO.withOffsetParsed().parseDateTime(second.substring(TEMPORARY_END.length()));
                } else {
                    // Recurring times are anchored to today's midnight in the default zone; only
                    // their time of day carries meaning.
                    DateTime midnight = DateTime.now().withTimeAtStartOfDay();
                    start = atSecondOfDay(midnight, Integer.parseInt(first.substring(RECURRING_START.length())));
                    end = atSecondOfDay(midnight, Integer.parseInt(second.substring(RECURRING_END.length())));
                }
            }
            if (accessRecurrence == null && schedule != null) {
                accessRecurrence = extractRRuleFromRFC5545String(schedule);
            }
            return new EntryCodeSchedule(type, start, end, accessRecurrence);
        }

        /** The wall-clock time that is the given seconds after the local midnight, in its zone. */
        private static DateTime atSecondOfDay(DateTime midnight, int seconds) {
            DateTimeZone zone = midnight.getZone();
            // The seconds are added in local millis, so 32400 always gives 09:00 on the wall
            // clock, even on a day when the UTC offset changes after midnight; adding them to UTC
            // millis would be an hour off on such days. Passing false to convertLocalToUTC makes a
            // time that falls in a daylight-saving gap resolve instead of throwing.
            long local = zone.convertUTCToLocal(midnight.getMillis()) + seconds * 1000L;
            return new DateTime(zone.convertLocalToUTC(local, false), zone);
        }
    }
}
