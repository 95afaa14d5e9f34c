package com.tallevo.ble.configurators.calibration

import com.tallevo.model.supporting.position.MechanismPosition

/**
 * Handles the calibration of the magnetometer (door sense)
 *
 * @property requestedPosition The position the system is waiting for you to show it
 */
abstract class Calibrator {
    /**
     * Null means no position is pending. Implementations assign it while stepping, and
     * recordRequestedPosition records whatever it holds at the time.
     */
    abstract var requestedPosition: MechanismPosition?

    abstract val calibrator: CalibrationDelegate

    /**
     * Instruct the lock to start listening for calibration values
     */
    abstract suspend fun start()

    /**
     * Instruct the lock to record the requestedPosition
     */
    abstract suspend fun recordRequestedPosition()

    /**
     * Instruct the lock to step to the next position
     */
    abstract suspend fun requestNextPosition()
}
