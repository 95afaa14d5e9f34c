/*
 * Defines the closed set of calibration steps as a sealed hierarchy of mostly singleton objects,
 * each with a doorSense flag. The flag is a var, so on the singletons it is state shared across
 * the program that the factory rewrites.
 */
package com.bradalia.luna.model.calibration.calibrationstep

sealed class CalibrationStep constructor(var doorSense: Boolean = false) {

    object PrepareForCalibration : CalibrationStep(false)

    /**
     * The factory passes true for module in the module step list and false in the standalone list.
     */
    class PromptForDoorSense(
        val module: Boolean
    ) : CalibrationStep(true)

    object ResetMagnetometer : CalibrationStep(true)

    object MagnetometerDoorWideOpen : CalibrationStep(true)

    object MagnetometerDoorAjar : CalibrationStep(true)

    object MagnetometerDoorClosed : CalibrationStep(true)

    object AutoMagnetomerCalibration : CalibrationStep(true)

    object ManualLock : CalibrationStep(false)

    object ManualUnlock : CalibrationStep(false)

    object CompleteLockCalibration : CalibrationStep(false)

    object CompleteMagnetometerCalibration : CalibrationStep(true)

    object TestCalibration : CalibrationStep(false)

    object LockCalibrationSuccess : CalibrationStep(false)

    object ResetAutoLock: CalibrationStep(false)
}
