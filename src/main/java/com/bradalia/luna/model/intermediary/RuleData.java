/*
 * Flattens a schedule Rule into strings and numbers for the RuleData table. The Rule constructor
 * chooses fields by rule type. A recurring rule gets a timezone, an RRULE string, and start and
 * end printed in the rule's zone. A temporary rule gets a start and a duration in milliseconds,
 * leaving endDate, recurrence and timezone null. fromDB reads one row back by ruleID, and save
 * queues the write asynchronously.
 */
package com.bradalia.luna.model.intermediary;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import biweekly.util.DayOfWeek;

import com.bradalia.luna.model.schedule.Rule;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.Collection;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;

public class RuleData extends BaseModel {

    /**
     * Values for type; a RuleData built with the empty constructor keeps 0, which is neither.
     */
    public @interface RULE_TYPE {
        int TEMPORARY = 1;
        int RECURRING = 2;
    }

    public String ruleID;

    @RULE_TYPE
    public int type;

    public String startDate;

    public String endDate;

    public long duration; // only applies to temporary rules

    public String recurrence;

    public String timezone;

    public RuleData() {}

    public RuleData(final Rule rule) {
        ruleID = rule.getIdentifier();
        DateTimeFormatter fmt = ISODateTimeFormat.dateTime();

        if (rule.getType() == Rule.Type.RECURRING) {
            timezone = rule.getTimezone().getID();
            recurrence = RRuleToString(rule.getRecurrenceDays());
            // withZone changes only the printed offset, so the stored string shows the instant in
            // the rule's own zone.
            startDate = fmt.print(rule.getStartTime().withZone(rule.getTimezone()));
            type = RULE_TYPE.RECURRING;
            endDate = fmt.print(rule.getEndTime().withZone(rule.getTimezone()));
        } else if (rule.getType() == Rule.Type.TEMPORARY) {
            type = RULE_TYPE.TEMPORARY;
            startDate = fmt.print(rule.getStartTime());
            // Milliseconds from start to end; an end before the start gives a negative value.
            duration = new Duration(rule.getStartTime(), rule.getEndTime()).getMillis();
        } else {
            throw new IllegalArgumentException("Rule did not specify a Type!");
        }
    }

    @Nullable
    public static RuleData fromDB(final String ruleID) {
        return SQLite.select().from(RuleData.class).where(RuleData_Table.ruleID.eq(ruleID)).querySingle();
    }

    /**
     * Null or empty input gives null rather than a rule with no days; for MONDAY and FRIDAY the
     * result ends in BYDAY=MO,FR.
     */
    public static String RRuleToString(Collection<DayOfWeek> days) {
        if (days == null || days.isEmpty()) {
            return null;
        }
        return "FREQ=WEEKLY;INTERVAL=1;BYDAY=" + join(days);
    }

    private static String join(Collection<DayOfWeek> days) {
        boolean first = true;

        // The capacity assumes two-letter abbreviations plus commas, 3n-1 characters. An empty
        // collection would give a negative capacity and throw, which is why callers must pass at
        // least one day.
        StringBuilder sb = new StringBuilder(days.size() * 3 - 1);
        for (DayOfWeek day : days) {
            if (first) {
                first = false;
            } else {
                sb.append(',');
            }
            sb.append(day.getAbbr());
        }
        return sb.toString();
    }

    public long getDuration() {
        return duration;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRecurrence() {
        return recurrence;
    }

    public String getRuleID() {
        return ruleID;
    }

    public String getStartDate() {
        return startDate;
    }

    public DateTimeZone getTimezone() {
        // Temporary rules store no timezone, so they fall back to the device default; forID throws
        // for an unknown ID.
        if (!TextUtils.isEmpty(timezone)) {
            return DateTimeZone.forID(timezone);
        } else {
            return DateTimeZone.getDefault();
        }
    }

    @RULE_TYPE
    public int getType() {
        return type;
    }

    @Override
    public boolean save() {
        // Returns as soon as the write is queued; the result does not report the finished write.
        return async().save();
    }

    @Override
    public String toString() {
        return "Rule: " + ruleID;
    }
}
