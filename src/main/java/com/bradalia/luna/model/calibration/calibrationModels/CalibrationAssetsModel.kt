/*
 * Parcelable holder of calibration assets; every field is nullable, so readers must handle missing
 * values.
 */
package com.bradalia.luna.model.calibration.calibrationModels

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class CalibrationAssetsModel(
        val image: String?,
        val instructionText: String?,
        val primaryButtonText: String?,
        val secondaryButtonText: String?,
        val helpLinks: List<CalibrationHelpLinksModel>?) : Parcelable
