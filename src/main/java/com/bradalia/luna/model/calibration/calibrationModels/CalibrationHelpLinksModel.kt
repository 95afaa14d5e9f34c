/*
 * Parcelable text-and-link pair; either part may be null, so check before use.
 */
package com.bradalia.luna.model.calibration.calibrationModels

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CalibrationHelpLinksModel(
        val text: String?,
        val link: String?) : Parcelable
