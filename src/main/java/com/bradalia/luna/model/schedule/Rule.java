/*
 * Models an access rule that either opens one fixed interval (temporary) or repeats, with each
 * occurrence lasting as long as the gap from start to end (recurring). Rules come from database
 * records, from JSON holding a bare RRULE or full iCalendar text, or from a start, an end and a
 * set of weekdays. Recurring rules build a DateTimeAccessIterable of occurrence times in the
 * rule's time zone. hasAccessNow and getNextAccessDate walk those occurrences past the ones
 * already over. toBody and writeToDB serialise the rule back out, and the lazily filled weekday
 * set takes part in equals, hashCode and compareTo.
 */
package com.bradalia.luna.model.schedule;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import biweekly.Biweekly;
import biweekly.ICalVersion;
import biweekly.ICalendar;
import biweekly.component.VEvent;
import biweekly.io.ParseContext;
import biweekly.io.TimezoneInfo;
import biweekly.io.scribe.property.ICalPropertyScribe;
import biweekly.io.scribe.property.RecurrenceRuleScribe;
import biweekly.parameter.ICalParameters;
import biweekly.property.RecurrenceRule;
import biweekly.util.ByDay;
import biweekly.util.DayOfWeek;
import biweekly.util.Frequency;
import biweekly.util.Recurrence;
import biweekly.util.com.google.ical.compat.javautil.DateIterable;
import biweekly.util.com.google.ical.compat.javautil.DateIterator;
import biweekly.util.com.google.ical.compat.javautil.DateIteratorFactory;
import biweekly.util.com.google.ical.iter.RecurrenceIterable;
import biweekly.util.com.google.ical.iter.RecurrenceIteratorFactory;
import biweekly.util.com.google.ical.values.DateTimeValue;
import biweekly.util.com.google.ical.values.DateTimeValueImpl;

import com.bradalia.luna.model.intermediary.RuleData;
import com.google.gson.JsonObject;

import io.reactivex.Single;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Interval;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Rule extends AbstractSchedule implements Comparable<Rule> {

    private static final Logger LOG = LoggerFactory.getLogger(Rule.class);
    /**
     * Shared by every RRULE parse in parseRRuleFromString; the static block sets it to iCalendar
     * 2.0 before any parse can run.
     */
    private static final ParseContext SCRIBE_PARSE_CONTEXT = new ParseContext();
    /**
     * Lazy cache filled by getRecurrenceDays; it stays null until that method is first called, and
     * equals and hashCode read the field as it stands.
     */
    private EnumSet<DayOfWeek> recurrenceDays;
    private Type type;
    private RecurrenceRule rrule;
    /**
     * Recurring rules store this in UTC; temporary rules keep the zone they were given.
     */
    private DateTime startDate;
    private DateTime endDate;
    private DateTimeZone originalTimeZone;
    private String identifier;
    /**
     * Built only by the recurring constructor, so temporary rules leave it null.
     */
    private DateTimeAccessIterable accessIterator;

    static {
        SCRIBE_PARSE_CONTEXT.setVersion(ICalVersion.V2_0);
    }

    /**
     * Temporary rule: no RRULE, no time zone, and no occurrence iterable.
     */
    public Rule(final DateTime startDate, final DateTime endDate, final String identifier) {
        this.type = Type.TEMPORARY;
        this.startDate = startDate;
        this.endDate = endDate;
        this.identifier = identifier;
    }

    public static Rule create(@NonNull final DateTime startDate, @NonNull final DateTime endDate) {
        return new Rule(startDate, endDate, null);
    }

    public static Rule create(@NonNull final DateTime startDate, @NonNull final DateTime endDate, final DateTimeZone timeZone) {
        return new Rule(startDate, endDate, timeZone, null);
    }

    public Rule(final DateTime startDate, final DateTime endDate, DateTimeZone timeZone, String identifier) {
        this(startDate, endDate, identifier);
        this.originalTimeZone = timeZone;
    }

    public static Rule create(DateTime startDate, DateTime endDate, Set<DayOfWeek> recurringDays, DateTimeZone timeZone) {
        // Weekly, every week, on the given days; an empty set produces a rule with no BYDAY, which
        // getRecurrenceDays reports as an empty set.
        RecurrenceRule newer = new RecurrenceRule(new Recurrence.Builder(Frequency.WEEKLY).byDay(recurringDays).interval(1).build());
        return new Rule(startDate, endDate, newer, timeZone, null);
    }

    public Rule(final DateTime start, final DateTime end, final RecurrenceRule rrule, DateTimeZone timeZone, String identifier) {
        this.type = Type.RECURRING;
        this.rrule = rrule;
        this.originalTimeZone = timeZone;
        this.startDate = start.withZone(DateTimeZone.UTC);
        this.endDate = end.withZone(DateTimeZone.UTC);
        this.identifier = identifier;
        // Occurrences are anchored one day before the start, using the caller's start rather than
        // the UTC copy. For example, a start of Tuesday 09:00 gives an anchor of Monday 09:00, and
        // the time of day comes from that anchor.
        this.accessIterator = new DateTimeAccessIterable(start.minusDays(1), rrule, timeZone);
    }

    /**
     * Return the representation of a rule in the database.
     */
    public static Rule getFromDB(String type) {
        RuleData ruleData = RuleData.fromDB(type);
        if (ruleData != null) {
            return fromRuleData(ruleData);
        } else {
            return null;
        }
    }

    public static Rule fromRuleData(RuleData ruleData) {
        // Type 1 records become temporary rules read in the device's default zone. Any other type
        // becomes a recurring rule read in the stored zone, and its end falls back to start plus
        // the stored duration when no end date is saved.
        if (ruleData.getType() == 1) {
            DateTime sDate = DateTime.parse(ruleData.getStartDate(), ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()));
            Rule ruleFromDB = new Rule(sDate, sDate.plus(ruleData.getDuration()), ruleData.getRuleID());
            ruleFromDB.setIdentifier(ruleData.getRuleID());
            return ruleFromDB;
        } else {
            DateTimeZone tz = ruleData.getTimezone();
            DateTime sDate = DateTime.parse(ruleData.getStartDate(), ISODateTimeFormat.dateTimeParser().withZone(tz));
            DateTime eDate;
            if (TextUtils.isEmpty(ruleData.getEndDate())) {
                eDate = sDate.plus(ruleData.getDuration());
            } else {
                eDate = ISODateTimeFormat.dateTimeParser().withZone(tz).parseDateTime(ruleData.getEndDate());
            }
            return new Rule(sDate, eDate, parseRRuleFromString(ruleData.getRecurrence()), tz, ruleData.getRuleID());
        }

    }

    public static Rule parse(JsonObject ruleJson, DateTimeZone originalTimeZone, String identifier) {
        // With "recurrence" present, the full iCalendar "schedule" is preferred and the bare RRULE
        // (V1) is the fallback. Without it, the rule is temporary: its start is read in the
        // default zone and its end is the start plus "duration" in milliseconds.
        if (ruleJson.has("recurrence")) {
            if (ruleJson.has("schedule")) {
                try {
                    return parseV2Rule(ruleJson.get("schedule").getAsString(), originalTimeZone, identifier);
                } catch (IndexOutOfBoundsException e) {
                    LOG.error("Error while parsing Ical string json: {}\n", ruleJson, e);
                    return parseV1Rule(ruleJson, identifier);
                }
            }
            return parseV1Rule(ruleJson, identifier);
        } else {
            long duration = ruleJson.get("duration").getAsLong();
            DateTime sDate = DateTime.parse(ruleJson.get("startTime").getAsString(), ISODateTimeFormat.dateTimeParser().withZone(DateTimeZone.getDefault()));
            DateTime eDate = sDate.plus(duration);
            return new Rule(sDate, eDate, identifier);
        }
    }

    private static Rule parseV1Rule(JsonObject ruleJson, String identifier) {
        RecurrenceRule rrule = parseRRuleFromString(ruleJson.get("recurrence").getAsString());
        String startTime = ruleJson.get("startTime").getAsString();
        long duration = ruleJson.get("duration").getAsLong();
        DateTime sDate = ISODateTimeFormat.dateTimeParser().parseDateTime(startTime);
        DateTime eDate = sDate.plus(duration);
        // V1 JSON carries no zone, so the occurrence iterable runs in UTC.
        return new Rule(sDate, eDate, rrule, DateTimeZone.UTC, identifier);
    }

    private static Rule parseV2Rule(String scheduleString, DateTimeZone originalTimeZone, String identifier) throws IndexOutOfBoundsException {
        // Only the first calendar and its first event are read; the start and end are resolved
        // through the calendar's own time zone definitions.
        ICalendar ical = Biweekly.parse(scheduleString).first();
        TimezoneInfo tzInfo = ical.getTimezoneInfo();
        VEvent event = ical.getEvents().get(0);
        DateTime startDate = getDateTime(event.getDateStart(), tzInfo);
        DateTime endDate = getDateTime(event.getDateEnd(), tzInfo);
        RecurrenceRule rrule = event.getRecurrenceRule();
        return new Rule(startDate, endDate, rrule, originalTimeZone, identifier);
    }

    public static RecurrenceRule parseRRuleFromString(@Nullable final String rrule) {
        // A missing RRULE defaults to weekly on Monday rather than to no rule.
        if (rrule == null) {
            final RecurrenceRule recurrenceRuleDefault = new RecurrenceRule(
                    new Recurrence.Builder(Frequency.WEEKLY)
                            .byDay(DayOfWeek.MONDAY).build());
            return recurrenceRuleDefault;
        }
        // Only the text after "RRULE:" is parsed, if the marker is there. For example,
        // "DTSTART:...\nRRULE:FREQ=WEEKLY" and "RRULE:FREQ=WEEKLY" both become "FREQ=WEEKLY".
        int split = rrule.indexOf("RRULE:");
        String rruleType;
        if (split >= 0) {
            // 6 is the length of "RRULE:".
            rruleType = rrule.substring(split + 6);
        } else {
            rruleType = rrule;
        }
        final ICalPropertyScribe<RecurrenceRule> scribe = new RecurrenceRuleScribe();
        try {
            return scribe.parseText(rruleType, null, new ICalParameters(), SCRIBE_PARSE_CONTEXT);
        } catch (final Exception e) {
            LOG.error("Error while parsing RRULE {}", rruleType, e);
            // A parse failure is logged and gives null instead of throwing.
            return null;
        }
    }

    public static void main(String... args) throws ParseException {
    }

    /**
     * Two nulls count as equal and one null as unequal. With overwriteIdentifier set, rule2
     * briefly takes rule's identifier so identifiers cannot affect the result, and its own
     * identifier is restored afterwards.
     */
    public static boolean rulesEqual(@Nullable Rule rule, @Nullable Rule rule2, boolean overwriteIdentifier) {
        if (rule == null) {
            return rule2 == null;
        } else if (rule2 == null) {
            return false;
        }
        // Both weekday caches are filled first so that equals compares computed sets rather than a
        // null on one side.
        rule.getRecurrenceDays();
        rule2.getRecurrenceDays();
        String origIdentifier = rule2.getIdentifier();
        if (overwriteIdentifier) {
            rule2.setIdentifier(rule.identifier);
        }
        boolean equal = rule.equals(rule2);
        if (overwriteIdentifier) {
            rule2.setIdentifier(origIdentifier);
        }
        return equal;
    }

    @Override
    public Logger getLogger() {
        return LOG;
    }

    @Nullable
    public DateTime getNextAccessDate() {
        // Recurring: returns the first occurrence start later than now in the rule's zone, or null
        // once the occurrences run out. Temporary: returns the start if it is still ahead, now if
        // the interval is in progress, and null once it has ended.
        switch (type) {
            case RECURRING:
                DateTime now = DateTime.now(originalTimeZone);
                for (DateTime accessTime : accessIterator) {
                    LOG.debug("Checking access time {} against now", accessTime);
                    if (accessTime.isAfter(now)) {
                        return accessTime;
                    } else {
                        LOG.debug("{} already passed, checking next access time", accessTime);
                    }
                }
                LOG.info("Ran out of access times.");
                return null;
            case TEMPORARY:
                DateTime nowTime = DateTime.now(DateTimeZone.UTC);
                LOG.debug("Checking temporary access next access. Checking if start {} is after now {}", startDate, nowTime);
                if (startDate.isAfter(nowTime)) {
                    return startDate;
                } else if (endDate.isAfter(nowTime)) {
                    return nowTime;
                } else {
                    return null;
                }
            default:
                return null;
        }
    }

    public Type getType() {
        return type;
    }

    public DateTimeZone getTimezone() {
        return originalTimeZone;
    }

    @Override
    public DateTime getStartTime() {
        return startDate;
    }

    @Override
    public DateTime getEndTime() {
        return endDate;
    }

    @Override
    public Set<DayOfWeek> getRecurrenceDays() {
        // The result is computed once and cached, including the empty result when there is no
        // RRULE or no BYDAY. Days that repeat in BYDAY collapse into the EnumSet.
        if (recurrenceDays == null) {
            List<ByDay> byDay;
            if (rrule == null) {
                byDay = new ArrayList<>(0);
            } else {
                byDay = rrule.getValue().getByDay();
            }
            if (byDay == null || byDay.isEmpty()) {
                recurrenceDays = EnumSet.noneOf(DayOfWeek.class);
                return recurrenceDays;
            }
            EnumSet<DayOfWeek> recDays = EnumSet.noneOf(DayOfWeek.class);
            for (int i = 0, n = byDay.size(); i < n; i++) {
                recDays.add(byDay.get(i).getDay());
            }
            recurrenceDays = recDays;
            return recurrenceDays;
        } else {
            return recurrenceDays;
        }
    }

    public boolean hasAccessNow() {
        // Checked first for both types: nothing is open before the rule's own start.
        if (startDate.isAfter(DateTime.now())) {
            LOG.info("This rule does not start until " + startDate + ".");
            return false;
        }
        if (type == Type.TEMPORARY) {
            LOG.info("checking temporary rule - startDate:{}; endDate:{}", startDate, endDate);
            Interval interval = new Interval(startDate, endDate);
            return interval.containsNow();
        } else if (type == Type.RECURRING) {
            Interval nextAccess;
            // Each occurrence opens for the same length as the first one. For example, a start of
            // 09:00 and an end of 17:00 give 8 hours, so an occurrence at Monday 09:00 covers
            // Monday 09:00 to 17:00.
            Duration durationOfAccess = new Duration(startDate, endDate);
            for (DateTime accessTime : accessIterator) {

                LOG.info("Checking access datetime {} versus now", accessTime);
                nextAccess = new Interval(accessTime, accessTime.plus(durationOfAccess));
                DateTime now = DateTime.now(originalTimeZone);
                LOG.info("Checking that now is between {}", nextAccess);
                // Windows that are already over are skipped. The loop stops at the first window
                // that contains now (true) or that lies wholly after now (false).
                if (nextAccess.contains(now)) {
                    return true;
                } else if (nextAccess.isAfter(now)) {
                    LOG.warn("Next access is after now");
                    return false;
                }
            }
            LOG.warn("Ran out of access times.");
        }
        return false;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(@NonNull String identifier) {
        this.identifier = identifier;
    }

    /**
     * Helper method to transform this rule into a valid RRULE JSON body object.
     *
     * @param doorName The name of the door.
     */
    public Single<JsonObject> toBody(@NonNull final String doorName) {
        JsonObject result = new JsonObject();
        // Both times are printed as ISO-8601 in UTC, whatever zone the rule holds.
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC);
        result.addProperty("startTime", fmt.print(startDate));
        result.addProperty("endTime", fmt.print(endDate));
        result.addProperty("Name", doorName);

        if (type == Type.RECURRING) {
            // For recurring rules the iCalendar text is built only when the Single is subscribed.
            // The map step then adds the bare RRULE and the full text to the same result object.
            return Single.fromCallable(() -> getRFC5545String(originalTimeZone))
                    .map(s -> {
                        result.addProperty("recurrence", extractRRuleFromRFC5545String(s));
                        result.addProperty("schedule", s);
                        return result;
                    });
        } else {
            return Single.just(result);
        }
    }

    @Override
    public String toString() {
        switch (type) {
            case TEMPORARY:
                return "TEMP RRULE WITH START:" + startDate + " END:" + endDate;
            case RECURRING:
                return "RECURRING RRULE WITH:" + getRecurrenceDays() + " FROM:" + startDate + " TO:" + endDate;
            default:
                return "INVALID RULE";
        }
    }

    public RecurrenceRule getRrule() {
        return rrule;
    }

    public void writeToDB() {
        LOG.debug("Saving rule {} to the database", identifier);
        new RuleData(this).save();
    }

    @Override
    public int compareTo(@NonNull Rule o) {
        // Equal rules compare as 0 before any field is looked at.
        if (this == o || this.equals(o)) {
            return 0;
        }
        if (type != o.type) {
            // Negated, so a higher ordinal sorts first: TEMPORARY before RECURRING before ALWAYS.
            return -type.compareTo(o.type);
        }
        if (type == Type.TEMPORARY) {
            if (startDate != null && o.startDate != null && !startDate.equals(o.startDate)) {
                return startDate.compareTo(o.startDate);
            }
            if (endDate != null && o.endDate != null && !endDate.equals(o.endDate)) {
                return endDate.compareTo(o.endDate);
            }
            // Temporary rules tie-break on start, then end, then identifier.
            return identifier.compareTo(o.identifier);
        }
        if (!startDate.equals(o.startDate)) {
            return startDate.compareTo(o.startDate);
        }
        if (endDate != null && o.endDate != null && !endDate.equals(o.endDate)) {
            return endDate.compareTo(o.endDate);
        }

        Set<DayOfWeek> r1Days = getRecurrenceDays();
        Set<DayOfWeek> r2Days = o.getRecurrenceDays();
        if (r1Days.equals(r2Days)) {
            return identifier.compareTo(o.identifier);
        }
        // Days are walked in enumeration order, and the rule holding the first day that the other
        // lacks sorts first. For example, {MONDAY, FRIDAY} against {FRIDAY} reaches MONDAY before
        // FRIDAY and returns -1.
        for (DayOfWeek d : DayOfWeek.values()) {
            boolean r1Contains = r1Days.contains(d);
            boolean r2Contains = r2Days.contains(d);
            if (r1Contains && !r2Contains) {
                return -1;
            }
            if (!r1Contains && r2Contains) {
                return 1;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Rule rule = (Rule) o;
        if (identifier != null ? !identifier.equals(rule.identifier) : rule.identifier != null)
            return false;
        if (type != rule.type) return false;
        // isEqual compares instants, so the same moment expressed in two zones counts as equal
        // here.
        if (startDate != null ? !startDate.isEqual(rule.startDate) : rule.startDate != null)
            return false;
        if (endDate != null ? !endDate.isEqual(rule.endDate) : rule.endDate != null) return false;
        if (rrule != null ? !rrule.equals(rule.rrule) : rule.rrule != null) return false;
        // This compares the cached weekday sets, so the result depends on whether
        // getRecurrenceDays has already run on both rules.
        return recurrenceDays != null ? recurrenceDays.equals(rule.recurrenceDays) : rule.recurrenceDays == null;

    }

    @Override
    public int hashCode() {
        int result = identifier != null ? identifier.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + (startDate != null ? startDate.hashCode() : 0);
        result = 31 * result + (endDate != null ? endDate.hashCode() : 0);
        result = 31 * result + (rrule != null ? rrule.hashCode() : 0);
        result = 31 * result + (recurrenceDays != null ? recurrenceDays.hashCode() : 0);
        return result;
    }

    /**
     * compareTo relies on this declaration order.
     */
    public enum Type {
        ALWAYS, RECURRING, TEMPORARY
    }

    /**
     * Turns an RRULE into a sequence of Joda DateTimes expressed in the given zone.
     */
    public static class DateTimeAccessIterable implements Iterable<DateTime> {

        private DateIterable rruleIterable;
        public final DateTimeZone timezone;

        public DateTimeAccessIterable(DateTime startDate, RecurrenceRule rrule, DateTimeZone timeZone) {
            this.timezone = timeZone;
            DateTime date = startDate.withZone(timeZone);
            // The anchor keeps minute precision in the target zone; seconds are set to 0 and the
            // zone is passed to the factory separately.
            DateTimeValue biweeklyDateTime = new DateTimeValueImpl(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), date.getHourOfDay(), date.getMinuteOfHour(), 0);
            RecurrenceIterable iterable = RecurrenceIteratorFactory.createRecurrenceIterable(rrule.getValue(), biweeklyDateTime, timeZone.toTimeZone());
            this.rruleIterable = DateIteratorFactory.createDateIterable(iterable);
        }

        @NonNull
        @Override
        public Iterator<DateTime> iterator() {
            return new DateTimeIteratorWrapper(rruleIterable);
        }

        public final class DateTimeIteratorWrapper implements Iterator<DateTime> {

            private DateIterator original;

            public DateTimeIteratorWrapper(DateIterable dateIterable) {
                this.original = dateIterable.iterator();
            }

            @Override
            public boolean hasNext() {
                return original.hasNext();
            }

            @Override
            public void remove() {
                original.remove();
            }

            @Override
            public DateTime next() {
                // The library yields java.util.Date values; they are wrapped as instants in UTC
                // and then shown in the rule's zone.
                DateTime dt = new DateTime(original.next(), DateTimeZone.UTC);
                return dt.withZone(timezone);
            }
        }

    }
}
