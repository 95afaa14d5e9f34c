/*
 * Models an access schedule, either a temporary window or a recurring window. A Rule can be built
 * directly, converted from two kinds of RuleScheduleData records, or serialised back into a JSON
 * request body. Recurring rules keep an iCalendar RecurrenceRule and the lock's original time
 * zone, and the recurring constructor stores their start and end times in UTC. The companion
 * object keeps one biweekly ParseContext fixed to iCalendar 2.0, and parseRRuleFromString uses it
 * to turn RRULE text into a RecurrenceRule. Both record converters fill recurrenceDays from the
 * rule's BYDAY entries after the rule is resolved.
 */
package com.bradalia.sdk.ecosystem.model.accessv2

import biweekly.Biweekly
import biweekly.ICalVersion
import biweekly.io.ParseContext
import biweekly.io.scribe.property.RecurrenceRuleScribe
import biweekly.parameter.ICalParameters
import biweekly.property.RecurrenceRule
import biweekly.util.DayOfWeek
import biweekly.util.Frequency
import biweekly.util.Recurrence
import com.tallevo.model.data.RuleScheduleData
import com.tallevo.model.supporting.entryCode.EntryCodeState
import com.tallevo.model.supporting.entryCode.schedule.AbstractSchedule
import com.tallevo.model.supporting.entryCode.schedule.ScheduleType
import com.google.gson.JsonObject
import java.util.HashSet
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class Rule : AbstractSchedule, Comparable<Rule> {
    /**
     * What time should this rule start at?
     */
    override var startDateTime: DateTime? = null

    /**
     * What time should this rule end at?
     */
    override var endDateTime: DateTime? = null
    /**
     * Weekdays taken from the BYDAY part of recurrenceRule; only the companion converters fill it,
     * and they store it as a HashSet.
     */
    override var recurrenceDays: Set<DayOfWeek>? = null

    var credentialAccessType: CredentialAccessType? = null
    var type: ScheduleType? = null
    var recurrenceRule: RecurrenceRule? = null
    /**
     * The lock's zone for a recurring rule; toBody returns null for a recurring rule that lacks
     * it.
     */
    var originalTimeZone: DateTimeZone? = null
    var id: String? = null
    var state: EntryCodeState? = null

    /**
     * Only the recurring constructor sets this; every other construction path leaves it null.
     */
    private var accessIterable: DateTimeAccessIterable? = null

    constructor()

    override fun toString(): String {
        return "Rule[$type::$id]"
    }

    /**
     * Start and end keep whatever zone the caller's DateTimes carry, unlike the recurring
     * constructor, which converts them to UTC.
     */
    constructor(start: DateTime, end: DateTime, identifier: String? = null) : this() {
        type = ScheduleType.Temporary
        startDateTime = start
        endDateTime = end
        id = identifier
    }

    constructor(
        startDateTime: DateTime,
        endDateTime: DateTime,
        recurrenceRule: RecurrenceRule,
        lockTimezone: DateTimeZone,
        identifier: String? = null,
        entryCodeState: EntryCodeState? = null
    ) : this() {
        type = ScheduleType.Recurring
        this.recurrenceRule = recurrenceRule
        originalTimeZone = lockTimezone
        // Store start/end times in UTC
        this.startDateTime = startDateTime.withZone(DateTimeZone.UTC)
        this.endDateTime = endDateTime.withZone(DateTimeZone.UTC)
        id = identifier
        state = entryCodeState

        // This uses the constructor parameter, still in its original zone, not the UTC property;
        // the iterable is given a start one day earlier, the rule and lockTimezone.
        val allowedTimeStart = startDateTime.minusDays(1)
        this.accessIterable = DateTimeAccessIterable(allowedTimeStart, recurrenceRule, lockTimezone)
    }

    fun toBody(userName: String): JsonObject? {
        val bodyObj = JsonObject()

        // Both times are printed as ISO 8601 with milliseconds, converted to UTC so they end in Z.
        val fmt = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)
        val startTime = fmt.print(startDateTime)
        val endTime = fmt.print(endDateTime)

        bodyObj.addProperty("startTime", startTime)
        bodyObj.addProperty("endTime", endTime)
        bodyObj.addProperty("Name", userName)

        // Recurring rules also carry the RRULE extracted from the RFC 5545 text and the full text;
        // if that text cannot be built, the whole body is null.
        if (type == ScheduleType.Recurring) {
            originalTimeZone?.let { localTimezone ->
                // RFC 5545 calendar string describing the recurring schedule.
                val rfc5545 = getRFC5545String(localTimezone) ?: return null

                bodyObj.addProperty(
                    "recurrence",
                    AbstractSchedule.extractRRuleFromRFC5545String(rfc5545)
                )

                bodyObj.addProperty("schedule", rfc5545)
            } ?: return null
        }
        return bodyObj
    }

    override fun compareTo(other: Rule): Int {
        return 0
    }
    companion object {
        /**
         * Shared by every parseRRuleFromString call; the init block sets it to iCalendar 2.0
         * before the first use.
         */
        private val parseContext = ParseContext()

        init {
            parseContext.version = ICalVersion.V2_0
        }
        /**
         * Shortcut for the temporary constructor with no identifier.
         */
        fun create(start: DateTime, end: DateTime): Rule {
            return Rule(
                start,
                end
            )
        }

        internal fun fromCredentialSchedules(ruleData: RuleScheduleData.LockPinCredentialSchedules): Rule {
            val rule = Rule()

            // accessType chooses the parsing path; for any other value, times and recurrence stay
            // unset, but the steps after the when still run.
            when (ruleData.accessType) {
                "recurring" -> {
                    if (ruleData.iCalSchedule != null) {
                        // Only the first calendar and its first event are read; with no events,
                        // the times, recurrence and zone stay null.
                        val ical = Biweekly.parse(ruleData.iCalSchedule).first()
                        val events = ical.events
                        if (events.isNotEmpty()) {
                            val event = events[0]
                            val tzInfo = ical.timezoneInfo
                            rule.startDateTime = getDateTime(event.dateStart, tzInfo)
                            rule.endDateTime = getDateTime(event.dateEnd, tzInfo)
                            rule.recurrenceRule = event.recurrenceRule
                            rule.originalTimeZone = DateTimeZone.forTimeZone(tzInfo.getTimezone(event.dateStart).timeZone)
                        }
                    } else {
                        // Fallback format "STARTSEC=n;ENDSEC=m", in seconds after today's local
                        // midnight: for "STARTSEC=3600;ENDSEC=7200" the start text is indices 9 to
                        // 12 ("3600", 01:00), and the end text begins at 13+1+7=21 ("7200",
                        // 02:00).
                        if (ruleData.schedule != null && ruleData.schedule!!.isNotEmpty()) {
                            val startDateStr = "STARTSEC="
                            var posStart = ruleData.schedule!!.indexOf(startDateStr)
                            val posEnd = ruleData.schedule!!.indexOf(";")
                            if (posStart > -1) {
                                posStart += startDateStr.length
                                val stringStartSeconds = ruleData.schedule!!.substring(posStart, posEnd)
                                rule.startDateTime =
                                    DateTime.now().withTimeAtStartOfDay().plusSeconds(stringStartSeconds.toInt())
                            }
                            val endDateStr ="ENDSEC="
                            // ENDSEC= is never searched for; its value is assumed to start right
                            // after the first ';' plus the label's length.
                            val posEndRule = posEnd + 1 +endDateStr.length
                            val stringEndSeconds = ruleData.schedule!!.substring(posEndRule, ruleData.schedule!!.length)
                            rule.endDateTime =
                                DateTime.now().withTimeAtStartOfDay().plusSeconds(stringEndSeconds.toInt())
                        }
                        // A null recurrence string yields the default weekly-on-Monday rule; text
                        // that cannot be parsed yields null.
                        rule.recurrenceRule = parseRRuleFromString(ruleData.recurrence)
                    }

                    // Only each BYDAY entry's weekday is kept, so an entry such as 2MO adds
                    // MONDAY; the cast assumes the rule's value is a Recurrence.
                    rule.recurrenceRule?.let { currentRule ->
                        rule.recurrenceDays = hashSetOf<DayOfWeek>()
                        // Collect the weekdays of the recurrence rule
                        (currentRule.value as Recurrence).byDay.forEach {
                            (rule.recurrenceDays as HashSet<DayOfWeek>).add(it.day)
                        }
                    }
                }
                "temporary" -> {
                    rule.startDateTime = ruleData.startTime?.let {
                        DateTime(it)
                    }
                    // Joda's plus(long) adds milliseconds, so a duration of 3600000 ends one hour
                    // after start; with no start, the end stays null.
                    rule.endDateTime = ruleData.duration?.toLong()?.let {
                        rule.startDateTime?.plus(it)
                    }
                }
            }
            ruleData.state?.let {
                rule.state = it
            }

            ruleData.accessType?.let {
                rule.type = ScheduleType.valueOf(it)
            }
            rule.credentialAccessType = CredentialAccessType.translate(ruleData.type)
            return rule
        }

        /**
         * Unlike fromCredentialSchedules, the zone comes from the record's zone name, and the type
         * depends only on whether a recurrence string exists.
         */
        internal fun fromOtherSchedule(ruleData: RuleScheduleData.OtherSchedules): Rule {
            val rule = Rule()

            rule.startDateTime = ruleData.startTime?.let {
                DateTime(it)
            }
            rule.endDateTime = ruleData.duration?.let {
                rule.startDateTime?.plus(it.toLong())
            }

            rule.originalTimeZone = ruleData.eventTimeZoneName?.let {
                DateTimeZone.forID(it)
            }

            rule.recurrenceRule = ruleData.recurrence?.let{
                parseRRuleFromString(it)
            }

            rule.recurrenceRule?.let { currentRule ->
                rule.recurrenceDays = hashSetOf<DayOfWeek>()
                // Collect the weekdays of the recurrence rule
                (currentRule.value as Recurrence).byDay.forEach {
                    (rule.recurrenceDays as HashSet<DayOfWeek>).add(it.day)
                }
            }
            // A recurrence string that fails to parse still gives Recurring, with recurrenceRule
            // and recurrenceDays left null.
            rule.type = if (ruleData.recurrence == null) ScheduleType.Temporary else ScheduleType.Recurring

            return rule
        }


        /**
         * Null input gets a default weekly Monday rule; otherwise any text up to and including
         * RRULE: is dropped, so "DTSTART:x RRULE:FREQ=DAILY" becomes "FREQ=DAILY", and any parse
         * exception returns null.
         */
        fun parseRRuleFromString(recurrenceRuleString: String?): RecurrenceRule? {
            // If there is no recur rule, we will assume 1 per week
            return if (recurrenceRuleString == null) {
                RecurrenceRule(
                    Recurrence.Builder(Frequency.WEEKLY)
                        .byDay(DayOfWeek.MONDAY)
                        .build()
                )
            } else {
                var recurRuleString = recurrenceRuleString
                // Strip everything up to and including the "RRULE:" prefix
                val index = recurRuleString.indexOf("RRULE:")
                if (index >= 0) {
                    // 6 is the length of "RRULE:", so the remaining text starts just after the
                    // colon.
                    recurRuleString = recurRuleString.substring(index + 6)
                }
                try {
                    return RecurrenceRuleScribe().parseText(recurRuleString, null, ICalParameters(), parseContext)
                } catch (e: Exception) {
                    return null
                }
            }
        }

        /**
         * Builds a rule that repeats every week on the chosen days and passes it to the recurring
         * constructor, so the times become UTC and no id or state is set.
         */
        public fun create(
            startTime: DateTime,
            endTime: DateTime,
            daysSelected: Set<DayOfWeek>,
            lockTimeZone: DateTimeZone
        ): Rule {
            val recurrenceRule = RecurrenceRule(
                Recurrence.Builder(Frequency.WEEKLY)
                    .byDay(daysSelected)
                    .interval(1) // occur every week
                    .build()
            )
            return Rule(
                startTime, endTime,
                recurrenceRule,
                lockTimeZone
            )
        }
    }
}
