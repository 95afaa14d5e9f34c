/*
 * Adds steps for multi-turn locks to the calibration step hierarchy, so they can sit in the same
 * ordered list as the general steps.
 */
package com.bradalia.luna.model.calibration.calibrationstep

sealed class MultiTurnCalibrationStep(doorSense:Boolean) : CalibrationStep(doorSense) {

    object ResetZeroReferenceAngle : MultiTurnCalibrationStep(false)

    object TurnClockWiseMax : MultiTurnCalibrationStep(false)

    object TurnCounterClockwiseMax : MultiTurnCalibrationStep(false)

    object SetUnlatchedAngle : MultiTurnCalibrationStep(false)

    object SetLatchPullTime : MultiTurnCalibrationStep(false)

    /**
     * A class, not an object, so the factory can create it with doorSense true when it places it
     * among the magnetometer steps.
     */
    class FlipupHandle(doorSense: Boolean = false) : MultiTurnCalibrationStep(doorSense)

}
