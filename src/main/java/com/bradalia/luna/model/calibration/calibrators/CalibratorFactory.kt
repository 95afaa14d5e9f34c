/*
 * Builds a Calibrator for a lock, choosing the subclass by calibration type and loading its steps
 * from the same capabilities.
 */
package com.bradalia.luna.model.calibration.calibrators

import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.calibration.calibrationstep.CalibrationStepFactory
import com.bradalia.luna.model.capability.LockCapabilities

class CalibratorFactory {
    companion object {
        fun getCalibrationForLockCapability(lock: Lock, lockCapabilities: LockCapabilities): Calibrator {
            // Matching is exact and case-sensitive, so any other type string gets the base
            // Calibrator.
            val calibrator = when(lockCapabilities.calibrationType()) {
                "MULTI_TURN" -> MultiTurnCalibrator(lock, lockCapabilities)
                else -> Calibrator(lock, lockCapabilities)
            }
            calibrator.steps = CalibrationStepFactory.getStepsForCapabilities(lockCapabilities).toMutableList()
            return calibrator
        }
    }
}
