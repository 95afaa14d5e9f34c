/*
 * Parses ISO 8601 date-time text from a JSON primitive into a Joda DateTime, and returns null for
 * a missing element.
 */
package com.bradalia.luna.utils.gson.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat
import java.lang.reflect.Type

/**
 * DateTime JSON deserializer - ISO compliant strings parsed by Joda
 */
class DateTimeJsonDeserializer: JsonDeserializer<DateTime?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): DateTime? {
        return if (json == null) {
            null
        } else {
            // dateTimeParser accepts a date, a time or both, and parseDateTime throws
            // IllegalArgumentException on text it cannot read.
            val dateTimeParser = ISODateTimeFormat.dateTimeParser()

            dateTimeParser.parseDateTime(json.asString)
        }
    }
}
