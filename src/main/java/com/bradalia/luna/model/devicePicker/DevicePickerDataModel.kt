/*
 * Parcelable picker screen data: a title, a subtitle and a list of options, each of which may be
 * null.
 */
package com.bradalia.luna.model.devicePicker

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DevicePickerDataModel(
    val title: String?,
    val subtitle: String?,
    val options: List<DevicePickerOptionsModel>?
) : Parcelable
