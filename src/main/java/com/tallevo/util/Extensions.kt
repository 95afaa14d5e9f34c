package com.tallevo.util

import com.google.gson.JsonObject
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

/**
 * This error, or a new one with the given message when there is none.
 */
fun Throwable?.orDefault(message: String): Throwable = this ?: Exception(message)

/**
 * True when the object holds the key with a value other than JSON null.
 */
fun JsonObject.notNull(key: String): Boolean = has(key) && !get(key).isJsonNull

/**
 * Parses an ISO-8601 date-time from the server into a DateTime in UTC. A text without an offset
 * is taken as UTC.
 */
fun parseAsJodaTimeUTC(dateTime: String): DateTime =
    ISODateTimeFormat.dateTimeParser().withZoneUTC().parseDateTime(dateTime)
