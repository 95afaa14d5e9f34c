/*
 * Holds a validity window of two nullable Joda DateTimes and exposes them read-only through
 * TimeWindow. Gson fills the fields from the JSON keys "startValidity" and "endValidity". The
 * window is sent between Android components as a Parcel, with each time written as an ISO string.
 * writeToParcel and the Parcel constructor must handle the fields in the same order: start first,
 * then end.
 */
package com.bradalia.luna.orchestra.mvp.model.impl

import android.os.Parcel
import android.os.Parcelable
import com.bradalia.luna.orchestra.mvp.model.intf.TimeWindow
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormatter
import org.joda.time.format.ISODateTimeFormat

class TimeWindowImpl : TimeWindow {

    @SerializedName("startValidity")
    var mStart: DateTime? = null
    @SerializedName("endValidity")
    var mEnd: DateTime? = null

    constructor()

    override val start: DateTime?
        get() = mStart
    override val end: DateTime?
        get() = mEnd

    override fun describeContents() = 0

    /**
     * The times are written start first, then end. Swapping the order here without changing the
     * Parcel constructor would swap the two times.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val dateTimeFormatter = createFormatter()
        dest.writeDateTime(mStart, dateTimeFormatter)
        dest.writeDateTime(mEnd, dateTimeFormatter)
    }

    constructor(parcel: Parcel) : this() {
        val dateTimeFormatter = createFormatter()
        mStart = parcel.readDateTime(dateTimeFormatter)
        mEnd = parcel.readDateTime(dateTimeFormatter)
    }

    /**
     * The ISO formatter prints milliseconds and the offset. The instant is therefore kept across
     * the parcel, though the parsed zone may differ from the original.
     */
    private fun createFormatter(): DateTimeFormatter {
        return ISODateTimeFormat.dateTime()
    }

    companion object CREATOR : Parcelable.Creator<TimeWindowImpl> {
        override fun createFromParcel(parcel: Parcel): TimeWindowImpl {
            return TimeWindowImpl(parcel)
        }

        override fun newArray(size: Int): Array<TimeWindowImpl?> {
            return arrayOfNulls(size)
        }
    }
}
