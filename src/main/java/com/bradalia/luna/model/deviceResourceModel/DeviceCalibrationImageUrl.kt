/*
 * Carries one nullable image address string per calibration step, so readers must handle any
 * missing image.
 */
package com.bradalia.luna.model.deviceResourceModel

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class DeviceCalibrationImageUrl(
    val calibrationAjarUnlocked: String?,
    val calibrationClosedLocked: String?,
    val calibrationClosedUnlocked: String?,
    val calibrationStart: String?,
    val calibrationWideOpenUnlocked: String?,
    val calibrationClockwiseMax: String?,
    val calibrationTurnCounterClockwiseMax: String?,
    val calibrationClosedAndLocked: String?,
    val calibrationUnlatched: String?,
    val calibrationFlipupHandle: String?,
    val calibrationUnlockDoor: String?
): Parcelable
