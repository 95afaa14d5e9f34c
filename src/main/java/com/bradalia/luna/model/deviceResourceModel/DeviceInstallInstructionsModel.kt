/*
 * Holds two arrays of nullable image address strings, and the generated data-class equality
 * compares these arrays by reference rather than by contents.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceInstallInstructionsModel(
    val rf: Array<String?>,
    val fingerprint: Array<String?>,

): Parcelable
