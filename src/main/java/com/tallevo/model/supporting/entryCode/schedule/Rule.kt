/*
 * Builds access-schedule rules, either fixed temporary windows or recurring rules, from
 * constructors, the create factories or backend schedule data, and turns them into a JSON request
 * body. fromCredentialSchedules and fromOtherSchedule fill a blank Rule field by field, while the
 * recurring constructor also builds the private date iterator. Both data paths turn RRULE text
 * into a RecurrenceRule through parseRRuleFromString, which relies on the shared parseContext that
 * the companion init sets to iCalendar 2.0.
 */
package com.tallevo.model.supporting.entryCode.schedule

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
import com.google.gson.JsonObject

import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat

class Rule(): AbstractSchedule(), Comparable<Rule> {
	override var startDateTime: DateTime? = null
	override var endDateTime: DateTime? = null
	override var recurrenceDays: Set<DayOfWeek>? = null
	var credentialAccessType: CredentialAccessType? = null
	var type: ScheduleType? = null
	var recurrenceRule: RecurrenceRule? = null
	var originalTimeZone: DateTimeZone? = null
	var id: String? = null
	var state: EntryCodeState? = null
	/**
	 * Only the recurring constructor sets this; rules built by fromCredentialSchedules,
	 * fromOtherSchedule or the temporary constructor leave it null.
	 */
	private var dateTimeIterable: DateTimeAccessIterable? = null

	constructor(
			start: DateTime,
			end: DateTime,
			identifier: String? = null
	) : this() {
		this.type = ScheduleType.Temporary
		this.startDateTime = start
		this.endDateTime = end
		this.id = identifier
	}

	constructor(
			startDateTime: DateTime,
			endDateTime: DateTime,
			recurrenceRule: RecurrenceRule,
			lockTimezone: DateTimeZone,
			identifier: String? = null,
			entryCodeState: EntryCodeState? = null
	) : this() {
		this.type = ScheduleType.Recurring
		this.recurrenceRule = recurrenceRule
		this.originalTimeZone = lockTimezone
		// Only the zone changes, not the instant; the lock zone is kept separately in
		// originalTimeZone for recurrence output.
		this.startDateTime = startDateTime.withZone(DateTimeZone.UTC)
		this.endDateTime = endDateTime.withZone(DateTimeZone.UTC)
		this.id = identifier        //this the our schedule ID
		this.state = entryCodeState

		this.dateTimeIterable = DateTimeAccessIterable(
			startDateTime.minusDays(1),
			recurrenceRule,
			lockTimezone
		)
	}

	override fun compareTo(other: Rule): Int {
		return 0
	}

	fun toBody(userName: String): JsonObject? {
		val jsonObject = JsonObject()
		val dtf = ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC)

		jsonObject.addProperty("startTime", dtf.print(startDateTime))
		jsonObject.addProperty("endTime", dtf.print(endDateTime))
		jsonObject.addProperty("Name", userName)

		// A recurring rule with no originalTimeZone, or whose RFC 5545 string comes back null,
		// makes the whole body null; other types always get a body.
		if (type == ScheduleType.Recurring)
			originalTimeZone?.let {tz ->
				getRFC5545String(tz)?.let {schedule->
					jsonObject.addProperty("recurrence",
						extractRRuleFromRFC5545String(schedule)
					)
					jsonObject.addProperty("schedule", schedule)
				} ?: return null
			} ?: return null

		return jsonObject
	}

	override fun toString(): String {
		return StringBuilder().apply {
			append("Rule[")
			append(type)
			append("::")
			append(id)
			append("]")
		}.toString()
	}

	companion object {

		fun create(
				start: DateTime,
				end: DateTime
		): Rule {
			return Rule(start = start, end = end)
		}

		internal fun fromCredentialSchedules(ruleData: RuleScheduleData.LockPinCredentialSchedules): Rule {
			val rule = Rule()
			val accessType = ruleData.accessType
			if (accessType == "recurring") {
				if (ruleData.iCalSchedule != null) {
					// Only the first parsed calendar and its first event are used; an empty event
					// list leaves start, end and recurrenceRule null.
					val iCal = Biweekly.parse(ruleData.iCalSchedule).first()

					// Ensure that an ICal schedule has valid events for the start and end date.
					val events = iCal.events
					if (events.isNotEmpty()) {
						val event = events[0]
						val tzi = iCal.getTimezoneInfo()

						rule.startDateTime =
							AbstractSchedule.getDateTime(event.dateStart, tzi)
						rule.endDateTime =
							AbstractSchedule.getDateTime(event.dateEnd, tzi)

						rule.recurrenceRule = event.recurrenceRule

						rule.originalTimeZone =
							DateTimeZone.forTimeZone(tzi.getTimezone(event.dateStart).timeZone)
					}
				} else {
					if (ruleData.schedule != null && ruleData.schedule!!.isNotEmpty()) {
						val sch = ruleData.schedule
						// The start is counted in seconds from midnight today in the default zone:
						// for "STARTSEC=3600;..." the text between index+9 (the length of
						// "STARTSEC=") and the first semicolon is 3600, giving 01:00 today.
						val startSecIndex = sch!!.indexOf("STARTSEC=")
						val semicolon = sch.indexOf(';')
						var startSec = 0
						if (startSecIndex > -1) {
							startSec = sch.substring(startSecIndex + 9, semicolon).toInt()
							rule.startDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(startSec)
						}
						// The end is also counted from today's midnight, not from the start, using
						// the integer after the first semicolon and a seven-character prefix;
						// without STARTSEC the start stays null but the end is still set.
						val durationSec = sch.substring(semicolon + 1 + 7, sch.length).toInt()
						rule.endDateTime = DateTime.now().withTimeAtStartOfDay().plusSeconds(durationSec)
					}

					// A null recurrence string yields a default weekly Monday rule, so this branch
					// gets null only when parsing fails.
					rule.recurrenceRule = parseRRuleFromString(ruleData.recurrence)
				}

				// Collects the BYDAY weekdays into a set, so repeated days collapse and a rule
				// without BYDAY gives an empty set.
				if (rule.recurrenceRule != null) {
					rule.recurrenceDays = HashSet()
					for (recurrenceDay in rule.recurrenceRule!!.value.byDay) {
						(rule.recurrenceDays as HashSet<DayOfWeek>).add(recurrenceDay.day)
					}
				}
			} else if (accessType == "temporary") {
				rule.startDateTime = if (ruleData.startTime != null)
					DateTime(ruleData.startTime)
				else
					null
				rule.endDateTime = if (ruleData.duration != null)
					// The duration is added as milliseconds; a null startTime leaves the end null
					// too.
					rule.startDateTime?.plus(ruleData.duration.toLong())
				else
					null
			}

			ruleData.state?.let { rule.state = it }
			// Overwrites the type by a case-insensitive match on accessType, so any unrecognized
			// name becomes Unknown and a null accessType leaves type null.
			ruleData.accessType?.let { rule.type = ScheduleType.valueOf(it) }

			rule.credentialAccessType = CredentialAccessType.translate(ruleData.type)
			return rule
		}

		internal fun fromOtherSchedule(ruleData: RuleScheduleData.OtherSchedules): Rule {
			val rule = Rule()

			rule.startDateTime =
				if (ruleData.startTime != null) DateTime(ruleData.startTime) else null
			rule.endDateTime = if (ruleData.duration != null)
				rule.startDateTime?.plus(ruleData.duration.toLong())
			else null
			rule.originalTimeZone =
				if (ruleData.eventTimeZoneName != null) DateTimeZone.forID(ruleData.eventTimeZoneName) else null
			rule.recurrenceRule = if (ruleData.recurrence != null) parseRRuleFromString(ruleData.recurrence) else null
			if (rule.recurrenceRule != null) {
				rule.recurrenceDays = HashSet()
				for (recurrenceDay in rule.recurrenceRule!!.value.byDay) {
					(rule.recurrenceDays as HashSet<DayOfWeek>).add(recurrenceDay.day)
				}
			}
			// The type follows whether recurrence text exists, not whether it parsed, so
			// unparsable text gives Recurring with a null recurrenceRule.
			rule.type = if (ruleData.recurrence == null) ScheduleType.Temporary else ScheduleType.Recurring
			return rule
		}


		fun parseRRuleFromString(recurrenceRuleString: String?): RecurrenceRule? {
			if (recurrenceRuleString == null) {
				return RecurrenceRule(
					Recurrence.Builder(
						Frequency.WEEKLY
					).byDay(biweekly.util.DayOfWeek.MONDAY).build()
				)
			}

			//strip off RRule: part if it exists
			val rruleStartIndex = recurrenceRuleString.indexOf("RRULE:")
			// Keeps everything after the first "RRULE:", so
			// "DTSTART:...\nRRULE:FREQ=WEEKLY;BYDAY=MO" becomes "FREQ=WEEKLY;BYDAY=MO"; text
			// without the marker is parsed whole.
			val recurRuleSub =
				if (rruleStartIndex >= 0) recurrenceRuleString.substring(rruleStartIndex + 6) else recurrenceRuleString

			val scribe = RecurrenceRuleScribe()
			var result: RecurrenceRule? = null
			// Any parse exception is swallowed and reported as a null result.
			try {
				result = scribe.parseText(recurRuleSub, null, ICalParameters(), parseContext)
			} catch (ignored: Exception) {
			}
			return result
		}

		fun create(startTime: DateTime,
		           endTime: DateTime,
		           daysSelected: Set<DayOfWeek>,
		           lockTimeZone: DateTimeZone): Rule {
			// Uses the recurring constructor, so times are converted to UTC and the date iterator
			// is built; the rule repeats every week on each selected day.
			val rule = Rule(startTime,
							endTime,
				RecurrenceRule(Recurrence.Builder(Frequency.WEEKLY)
					.byDay(daysSelected)
					.interval(1)
					.build()),
				lockTimeZone)
			return rule
		}


		@JvmField
		val parseContext = ParseContext()

		/**
		 * Runs after parseContext is created, so every parseRRuleFromString call parses as
		 * iCalendar 2.0.
		 */
		init {
			parseContext.setVersion(ICalVersion.V2_0)
		}
	}
}
