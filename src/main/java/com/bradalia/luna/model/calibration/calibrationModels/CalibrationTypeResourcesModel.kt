package com.bradalia.luna.model.calibration.calibrationModels

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * The prompts of each calibration step, as the API serves them for a lock (one
 * [CalibrationAssetsModel] per step; any may be missing).
 */
@Parcelize
data class CalibrationTypeResourcesModel(
        val calibrationStart: CalibrationAssetsModel?,
        val calibrationDoorSense: CalibrationAssetsModel?,
        val calibrationClosedAndLocked: CalibrationAssetsModel?,
        val calibrationUnlockDoor: CalibrationAssetsModel?,
        val calibrationWideOpenUnlocked: CalibrationAssetsModel?,
        val calibrationAjarUnlocked: CalibrationAssetsModel?,
        val calibrationClosedUnlocked: CalibrationAssetsModel?,
        val calibrationClosedLocked: CalibrationAssetsModel?,
        val calibrationClockwiseMax: CalibrationAssetsModel?,
        val calibrationTurnCounterClockwiseMax: CalibrationAssetsModel?,
        val calibrationUnlatched: CalibrationAssetsModel?,
        val calibrationFlipupHandle: CalibrationAssetsModel?) : Parcelable
