/*
 * Leaves the screen, first restoring auto-lock duration when resetAutoLock is set.
 */
package com.bradalia.luna.model.calibration.calibrationstep

suspend fun CalibrationStepPerformer.exitAfterButtonClick() {
    if (resetAutoLock) {
        calibrator.resetAutoLockDuration()
    }
    activity.onBackPressed()
}
