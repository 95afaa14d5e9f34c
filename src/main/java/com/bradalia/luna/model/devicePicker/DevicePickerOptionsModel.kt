/*
 * Parcelable picker option made of label text, a destination, a setup type and a device ID, all of
 * which may be null.
 */
package com.bradalia.luna.model.devicePicker

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DevicePickerOptionsModel(
    val text: String?,
    val destination: String?,
    val deviceSetupType: String?,
    val universalDeviceID:String?
) : Parcelable
