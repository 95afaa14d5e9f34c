/*
 * Maps schedule type names onto a closed set of singleton types, each holding its lowercase name.
 */
package com.tallevo.model.supporting.entryCode.schedule

import java.util.Locale

sealed class ScheduleType(val value: String) {
	object Recurring: ScheduleType(RECURRING)
	object Temporary: ScheduleType(TEMPORARY)
	object Always: ScheduleType(ALWAYS)
	object Unknown: ScheduleType(UNKNOWN)

	companion object {
		const val RECURRING = "recurring"
		const val TEMPORARY = "temporary"
		const val ALWAYS = "always"
		const val UNKNOWN = "unknown"

		/**
		 * Case-insensitive: "Recurring" maps to Recurring, and any unrecognized text, including
		 * empty, maps to Unknown.
		 */
		fun valueOf(string: String): ScheduleType =
				when(string.lowercase(Locale.ROOT)) {
					RECURRING -> Recurring
					TEMPORARY -> Temporary
					ALWAYS -> Always
					else -> Unknown
				}
	}
}
