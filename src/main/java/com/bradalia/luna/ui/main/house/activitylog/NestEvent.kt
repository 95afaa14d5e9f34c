/*
 * Wraps the fields of a camera event in a Parcelable data class so it can be passed between
 * Android components. It can be built from a network `Nest` model or copied from another
 * `NestEvent`.
 */
package com.bradalia.luna.ui.main.house.activitylog

import android.os.Parcelable
import com.tallevo.network.model.Nest
import kotlinx.android.parcel.Parcelize

@Parcelize
data class NestEvent(
    val appURL: String? = null,
    val animatedURL: String? = null,
    val imageURL: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val getDetailedTimestamp: String? = null,
    val deviceName: String? = null,
    val activityZones: List<String>? = null
) : Parcelable {

    companion object {
        /**
         * Always returns a new event, never null. A null `nest` gives an event whose fields are
         * all null. `getDetailedTimestamp` is not passed, so it stays at its default of null.
         */
        @JvmStatic
        fun from(nest: Nest?): NestEvent? = NestEvent(
            nest?.appURL,
            nest?.animatedURL,
            nest?.imageURL,
            nest?.startTime,
            nest?.endTime,
            deviceName = nest?.deviceName,
            activityZones = nest?.activityZones
        )

        /**
         * Copies all eight fields one by one, `getDetailedTimestamp` included, so the result
         * equals the source under data-class equality.
         */
        @JvmStatic
        fun from(nest: NestEvent) = NestEvent(
            nest.appURL,
            nest.animatedURL,
            nest.imageURL,
            nest.startTime,
            nest.endTime,
            nest.getDetailedTimestamp,
            nest.deviceName,
            nest.activityZones
        )
    }
}
