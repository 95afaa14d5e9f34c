package com.tallevo.ble.configurators.calibration

import com.tallevo.model.supporting.position.MechanismPosition

interface CalibrationDelegate {

    /** Called when the calibrator is ready to collect data from the user */
    fun didRequest(position: MechanismPosition)

    /**
     * AccelerometerCalibrator never calls this; a recorded angle goes straight to the next
     * request.
     */
    fun didRecord(position: MechanismPosition)

    /** called when the calibrator finished not merely if successful */
    fun didFinish(success: Boolean)

    /** Called when encountering unrecoverable error */
    fun didEncounter(error: Throwable)
}
