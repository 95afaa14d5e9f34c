/*
 * Flattens three kinds of source event into one parcelable record through the overloaded from
 * factories, so a single shape can be written to a Parcel. The network EventData overload copies
 * fields directly, converts its timestamp and maps its nest data. The two utility Event overloads
 * take upload progress and video availability from a raw JSON info object and leave nest null.
 */
package com.bradalia.luna.ui.main.house.activitylog

import android.os.Parcelable
import com.bradalia.luna.model.utility.Event
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

@Parcelize
data class CameraEventDetail(
    val eventId: String?,
    val deviceID: String?,
    val userThumbnailUrl: String?,
    val bigIconWidth: Int?,
    val bigIconHeight: Int?,
    val detailAction: String?,
    val bigIconUrl: String?,
    val dvrid: String?,
    val dateTime: DateTime?,
    val videoUploadProgress: String?,
    val videoAvailable: Boolean?,
    val nest: NestEvent?
) : Parcelable {

    companion object {

        /**
         * The timestamp is passed to DateTime(Long) as epoch milliseconds, so 1000 becomes one
         * second after the epoch in UTC. When eventDoorbell is missing, dvrid and
         * videoUploadProgress stay null, but videoAvailable becomes false instead of null.
         */
        @JvmStatic
        fun from(eventData: com.tallevo.network.model.Event.EventData): CameraEventDetail =
            CameraEventDetail(
                eventId = eventData.id,
                deviceID = eventData.deviceID,
                userThumbnailUrl = eventData.user?.thumbnail,
                bigIconWidth = eventData.attachmentWidth,
                bigIconHeight = eventData.attachmentHeight,
                detailAction = eventData.title,
                bigIconUrl = eventData.attachment,
                dvrid = eventData.eventDoorbell?.dvrID,
                dateTime = eventData.timestamp?.let { DateTime(it.toLong()) },
                videoUploadProgress = eventData.eventDoorbell?.videoUploadProgress,
                videoAvailable = eventData.eventDoorbell?.videoAvailable ?: false,
                nest = eventData.nest?.let { NestEvent.from(it) }
            )


        /**
         * Both the thumbnail and the big icon fields take bigIconUrl, because this event type
         * offers no separate user thumbnail.
         */
        @JvmStatic
        fun from(doorbellEvent: Event.DoorbellEvent): CameraEventDetail {
            // If rawData or its info object is absent, the defaults are not_started and false. If
            // info is present, it must hold both keys as JSON primitives, or the reads below
            // throw.
            val info = doorbellEvent.rawData?.getAsJsonObject("info")
            val videoUploadProgress = if (info != null) info.getAsJsonPrimitive("videoUploadProgress").asString
                else "not_started"
            val videoAvailable = if (info != null) info.getAsJsonPrimitive("videoAvailable").asBoolean else false

            return CameraEventDetail(
                eventId = doorbellEvent.eventID,
                deviceID = doorbellEvent.deviceID,
                userThumbnailUrl = doorbellEvent.bigIconUrl,
                bigIconWidth = doorbellEvent.bigIconWidth,
                bigIconHeight = doorbellEvent.bigIconHeight,
                detailAction = doorbellEvent.detailAction,
                bigIconUrl = doorbellEvent.bigIconUrl,
                dvrid = doorbellEvent.dvrid,
                dateTime = doorbellEvent.dateTime,
                videoUploadProgress = videoUploadProgress,
                videoAvailable = videoAvailable,
                nest = null
            )
        }

        /**
         * Works like the doorbell overload, with the same info defaults and key requirements,
         * except that dvrid is a fixed empty value and is not read from the event.
         */
        @JvmStatic
        fun from(cameraEvent: Event.CameraEvent): CameraEventDetail {
            val info = cameraEvent.rawData?.getAsJsonObject("info")
            val videoUploadProgress = if (info != null) info.getAsJsonPrimitive("videoUploadProgress").asString
                else "not_started"
            val videoAvailable = if (info != null) info.getAsJsonPrimitive("videoAvailable").asBoolean
                else false

            return CameraEventDetail(
                eventId = cameraEvent.eventID,
                deviceID = cameraEvent.deviceID,
                userThumbnailUrl = cameraEvent.bigIconUrl,
                bigIconWidth = cameraEvent.bigIconWidth,
                bigIconHeight = cameraEvent.bigIconHeight,
                detailAction = cameraEvent.detailAction,
                bigIconUrl = cameraEvent.bigIconUrl,
                dvrid = "",
                dateTime = cameraEvent.dateTime,
                videoUploadProgress = videoUploadProgress,
                videoAvailable = videoAvailable,
                nest = null
            )
        }
    }
}
