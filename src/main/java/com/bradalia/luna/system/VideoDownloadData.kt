/*
 * A parcelable value that can be passed between Android components, built from a doorbell event
 * detail.
 */
package com.bradalia.luna.system

import android.os.Parcelable
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.ui.main.house.activitylog.doorbelleventdetail.DoorbellEventDetail
import kotlinx.android.parcel.Parcelize
import org.joda.time.DateTime

/**
 * A data class that represents the data necessary to
 * download a video.
 */
@Parcelize
@StabilityInferred(parameters = 0)
data class VideoDownloadData(
  val deviceId: String?,
  val dvrId: String?,
  val dateTime: DateTime?,
) : Parcelable {

  companion object {
    @JvmStatic
    fun from(doorbellEventDetail: DoorbellEventDetail) =
      VideoDownloadData(
        deviceId = doorbellEventDetail.deviceID,
        dvrId = doorbellEventDetail.dvrid,
        dateTime = doorbellEventDetail.dateTime,
      )
  }
}
