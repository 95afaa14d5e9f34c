/*
 * Gson- and Parcelable-mapped response grouping web links, main images, calibration images and
 * feature resources, plus a background image and project name.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceResourcesResponse(
    @SerializedName("webUrls")
    val webUrlsModel: DeviceWebURLModel,
    @SerializedName("mainImageUrls")
    val mainImageUrls: DeviceMainURLModel,
    @SerializedName("calibrationImageUrls")
    val calibrationImageUrl: DeviceCalibrationImageUrl,
    @SerializedName("featureResources")
    val deviceFeatureResourceImageUrl: DeviceFeatureResourceImageUrl,
    val backgroundImage: String,
    val projectName: String
) : Parcelable
