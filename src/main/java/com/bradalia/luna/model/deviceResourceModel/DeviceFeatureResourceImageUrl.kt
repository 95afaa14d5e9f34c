/*
 * Wraps the setup guide image lists in one Parcelable holder whose single field is non-null.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceFeatureResourceImageUrl(
    val setupGuideImageUrls: DeviceInstallInstructionsModel,
): Parcelable
