package com.bradalia.luna.orchestra.mvp.model.intf

import android.os.Parcelable
import org.joda.time.DateTime

/**
 * Very basic interface to provide a time window that houses a
 * start and end time.
 *
 */
interface TimeWindow : Parcelable {
    /**
     * The start time of this [TimeWindow]
     *
     * @return the start time
     */
    val start: DateTime?

    /**
     * The end time of this [TimeWindow]
     *
     * @return the end time
     */
    val end: DateTime?
}
