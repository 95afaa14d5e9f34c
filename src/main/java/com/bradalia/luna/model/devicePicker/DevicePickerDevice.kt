/*
 * Describes one device that Gson parses from JSON and that Android components pass around as a
 * Parcelable; hostID, universalDeviceID and the child list may be null.
 */
package com.bradalia.luna.model.devicePicker

import android.os.Parcelable
import androidx.annotation.Nullable
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * The children have this same type, so one device can hold a tree of devices.
 */
@Parcelize
data class DevicePickerDevice(
    val type: String,
    @Nullable
    val actionText: String?,
    val displayName: String,
    val backgroundImage: String,
    val deviceImage: String,
    @SerializedName("hostID")
    val hostID: String?,
    @SerializedName("universalDeviceID")
    val universalDeviceID: String?,
    @SerializedName("devices")
    val devices: ArrayList<DevicePickerDevice>?,
    val projectName: String,
) : Parcelable
