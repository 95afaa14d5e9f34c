/*
 * Holds one doorbell event for the detail screen as a Parcelable, so it can travel in a Bundle or
 * Intent. Its factory builds it from a `CameraEventDetail` and fills in non-null defaults for the
 * numeric and flag fields.
 */
package com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail

import android.os.Parcelable
import com.bradalia.luna.ui.main.house.activitylog.CameraEventDetail
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

@Parcelize
class DoorbellEventDetail(
    val eventId: String?,
    val deviceID: String?,
    val userThumbnailUrl: String?,
    val bigIconWidth: Int,
    val bigIconHeight: Int,
    val detailAction: String?,
    val bigIconUrl: String?,
    val dvrid: String?,
    val dateTime: DateTime?,
    val videoUploadProgress: String?,
    val videoAvailable: Boolean
) : Parcelable {
    companion object {
        /**
         * A null icon width or height becomes 0, and a null `videoAvailable` becomes false. Code
         * that reads the result must treat a size of 0 as unknown rather than as a real size.
         */
        @JvmStatic
        fun from(cameraEventDetail: CameraEventDetail) = DoorbellEventDetail(
            cameraEventDetail.eventId,
            cameraEventDetail.deviceID,
            cameraEventDetail.userThumbnailUrl,
            cameraEventDetail.bigIconWidth ?: 0,
            cameraEventDetail.bigIconHeight ?: 0,
            cameraEventDetail.detailAction,
            cameraEventDetail.bigIconUrl,
            cameraEventDetail.dvrid,
            cameraEventDetail.dateTime,
            cameraEventDetail.videoUploadProgress,
            cameraEventDetail.videoAvailable ?: false
        )
    }
}
