/*
 * Error types a calibrator reports through its delegate's didEncounter, grouped as setup failures
 * and failures during calibration.
 */
package com.tallevo.ble.configurators.calibration

sealed class CalibratorError: Error() {
    object NoRequestedPosition: CalibratorError()
    object FailedToStart: CalibratorError()
    object FailedToDisableAutoLock: CalibratorError()

    // Errors during calibration
    object CouldNotReadPosition : CalibratorError()
    object InvalidPositions : CalibratorError()
}
