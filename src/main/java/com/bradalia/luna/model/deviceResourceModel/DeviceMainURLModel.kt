/*
 * Parcelable pair of URL strings for the product image and settings icon.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceMainURLModel(
    val productImage: String,
    val settingsIcon: String
) : Parcelable
