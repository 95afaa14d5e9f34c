/*
 * Parcel extensions that store a nullable DateTime as a nullable string. A null time comes back as
 * null, and any other time is sent as text in the given formatter.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcel
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter

fun Parcel.readDateTime(formatter: DateTimeFormatter): DateTime? {
    val readString = this.readString()
    return when {
        // Joda throws IllegalArgumentException if the text doesn't match the formatter.
        readString != null -> formatter.parseDateTime(readString)
        else -> null
    }
}


fun Parcel.writeDateTime(dateTime: DateTime?, formatter: DateTimeFormatter) {
    this.writeString(dateTime?.toString(formatter))
}
