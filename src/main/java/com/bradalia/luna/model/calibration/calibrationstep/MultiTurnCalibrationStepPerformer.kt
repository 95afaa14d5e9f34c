/*
 * Runs one step of a multi-turn lock calibration after the base performer has handled it, choosing
 * the work by which step it is. Most steps show a prompt, wait for a button click, read the lock's
 * current angle and write it to the calibrator as an extent, unlatched or similar setting. Every
 * calibrator call returns an AuResult: a failure is logged and usually passed to tryAgain with the
 * same step, while some out-of-range results open an error dialog on the activity instead. The
 * unlatched-angle step compares against angleLocked and angleUnlocked held on the calibrator, so
 * those need values before that step runs.
 */
package com.bradalia.luna.model.calibration.calibrationstep

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.calibration.calibrators.MultiTurnCalibrator
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.HostHardwareIDs
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * The same calibrator goes to the base constructor and is also kept here as a MultiTurnCalibrator,
 * so its multi-turn calls can be made directly.
 */
class MultiTurnCalibrationStepPerformer(
    private val multiTurnCalibrator: MultiTurnCalibrator,
    activity: LockCalibrationActivity,
    calibrationTypeResourcesModel: CalibrationTypeResourcesModel?
) : CalibrationStepPerformer(
    multiTurnCalibrator,
    activity,
    calibrationTypeResourcesModel
) {
    companion object {
        private val LOG: Logger = LoggerFactory.getLogger(
            MultiTurnCalibrationStepPerformer::class.java
        )
        /**
         * JSON key read from the setUnlatchedAngle response; it holds the angle the lock reports
         * back.
         */
        private const val VALUE = "value"
    }

    /**
     * Steps are matched one at a time, mostly by equality and FlipupHandle by type, and a step
     * that matches no branch does nothing beyond the super call.
     */
    override suspend fun performCalibrationStep(calibrationStep: CalibrationStep) {
        super.performCalibrationStep(calibrationStep)

        if (calibrationStep == MultiTurnCalibrationStep.ResetZeroReferenceAngle) {
            // tell our hardware to set zero reference angle
            when (multiTurnCalibrator.setZeroReferenceAngle()) {
                is AuResult.Failure -> {
                    LOG.error("Failed to set zero reference angle")
                    // When tryAgain returns, the method does not return but goes on to the host
                    // hardware ID update below.
                    tryAgain(calibrationStep)
                }
                is AuResult.Success<*> -> LOG.info("Zero reference angle successfully set")
            }

            // Update the host hardware id
            val hostHardwareId = multiTurnCalibrator.lock.hostHardwareID
            if (hostHardwareId == null) {
                LOG.error("Host hardware id is null")
            } else {
                // HostHardwareIDs turns the lock's host hardware ID into the firmware ID the
                // calibrator writes; a null result counts as an unknown ID and is only logged,
                // with no retry.
                val firmwareId =
                    HostHardwareIDs.getFirmwareID(hostHardwareId)
                if (firmwareId == null) {
                    LOG.error("Host hardware ID unknown")
                } else {
                    // Unlike the zero-angle call above, a failure here is only logged and does not
                    // retry the step.
                    when (multiTurnCalibrator.setHostHardwareID(firmwareId)) {
                        is AuResult.Failure -> LOG.error("Failed to set host hardware ID")
                        is AuResult.Success<*> -> LOG.info("Successfully set host hardware ID")
                    }
                }
            }

            // For Instant Auto Lock only
            val instantAutoHardwareId = multiTurnCalibrator.lock.hostHardwareID
            // Without a host hardware ID the step ends here; only FINL1 and FINL2 locks get the
            // auto-lock door-open setting, and any other ID falls through with nothing to do.
            if (instantAutoHardwareId == null) {
                return
            }
            when (instantAutoHardwareId) {
                HostHardwareIDs.FINL1, HostHardwareIDs.FINL2 -> {
                    when (multiTurnCalibrator.setAutoLockDoorOpenParam()) {
                        is AuResult.Failure -> {
                            LOG.error("Failed to set auto lock door open param")
                            tryAgain(calibrationStep)
                        }
                        is AuResult.Success<*> -> LOG.info("Successfully set instant auto lock")
                    }
                }
                else -> {}
            }
        } else if (calibrationStep is MultiTurnCalibrationStep.FlipupHandle) {
            // This step only shows its prompt and waits; it makes no calibrator call.
            calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationFlipupHandle)
            waitForButtonClick()
        } else if (calibrationStep == MultiTurnCalibrationStep.TurnClockWiseMax) {
            calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationClockwiseMax)
            waitForButtonClick()
            // The angle is read after the click, so it is the position the user turned the lock
            // to.
            when (val result = multiTurnCalibrator.getLockAngle()) {
                is AuResult.Success -> {
                    LOG.info("Successfully got rotate to extent angle: ${result.value}")
                    when (multiTurnCalibrator.setRotateToExtentAngle(result.value)) {
                        is AuResult.Success -> LOG.info("Successfully set rotate to extent angle")
                        is AuResult.Failure -> {
                            LOG.error("Failed to set rotate to extent angle")
                            tryAgain(calibrationStep)
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Failed to get rotate to extent angle")
                    tryAgain(calibrationStep)
                }
            }
        } else if (calibrationStep == MultiTurnCalibrationStep.TurnCounterClockwiseMax) {
            calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationTurnCounterClockwiseMax)
            waitForButtonClick()
            when (val result = multiTurnCalibrator.getLockAngle()) {
                is AuResult.Success -> {
                    LOG.info("Successfully got turn to other extent angle: ${result.value}")
                    // Stored as the second extent, separate from the clockwise one set in
                    // TurnClockWiseMax.
                    when (val result2 = multiTurnCalibrator.setRotateToOtherExtentAngle(result.value)) {
                        is AuResult.Success -> LOG.info("Successfully set rotate to extent angle")
                        is AuResult.Failure -> {
                            // An InvalidExtentsException opens the extents error dialog with no
                            // retry; any other failure retries the step without logging.
                            if (result2.error is LockError.InvalidExtentsException) {
                                activity.showExtentsCalibrationErrorDialog()
                            } else {
                                tryAgain(calibrationStep)
                            }
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Failed to get rotate to extent angle")
                    tryAgain(calibrationStep)
                }
            }
        } else if (calibrationStep == MultiTurnCalibrationStep.SetUnlatchedAngle) {
            calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationUnlatched)
            waitForButtonClick()
            when (val result = multiTurnCalibrator.getLockAngle()) {
                is AuResult.Success -> {
                    when (val result2 = multiTurnCalibrator.setUnlatchedAngle(result.value)) {
                        is AuResult.Success -> {
                            // get the value from the JSON
                            val json = result2.value
                            // A response without the value key retries the whole step.
                            if (!json.has(VALUE)) {
                                LOG.error("Invalid JSON response for unlatched angle")
                                tryAgain(calibrationStep)
                            } else {
                                // Reads the reported unlatched angle as an int for the checks
                                // below.
                                val value = json.getInt(VALUE)

                                // show the error modal if the value is out of range
                                if (multiTurnCalibrator.lock.hostHardwareID == HostHardwareIDs.FINL1) {
                                    // For FINL1, the reported value is saved as the unlocked angle
                                    // and no range check is made.
                                    multiTurnCalibrator.angleUnlocked = value
                                    if (withDoorSense) {
                                        // With door sense on, the magnetometer is also calibrated
                                        // for the closed and unlocked position, and a failure
                                        // retries the step.
                                        when (multiTurnCalibrator.setMagCalClosedAndUnlocked(
                                            true
                                        )) {
                                            is AuResult.Success -> LOG.info("Successfully calibrated magnetometer closed and unlocked manual")
                                            is AuResult.Failure -> {
                                                LOG.error("Failed to calibrate magnetometer closed and unlocked manual")
                                                tryAgain(calibrationStep)
                                            }
                                        }
                                    }
                                } else {
                                    // a locked angle below the unlocked angle means the lock turns clockwise
                                    val lockAngle = multiTurnCalibrator.angleLocked
                                    // Example: angleLocked 100 and angleUnlocked 300 give
                                    // clockwise, so an unlatched value of 250 (300 >= 250) opens
                                    // the dialog while 350 passes; with locked 300 and unlocked
                                    // 100, the value must be below 100.
                                    val turningClockWise: Boolean =
                                        lockAngle < multiTurnCalibrator.angleUnlocked
                                    if ((turningClockWise && multiTurnCalibrator.angleUnlocked >= value)
                                        || (!turningClockWise && multiTurnCalibrator.angleUnlocked <= value)
                                    ) {
                                        // Only the dialog is shown; the step is not retried and
                                        // control goes on to the latch-supported call.
                                        activity.showUnlatchCalibrationErrorDialog()
                                    }
                                }
                            }
                        }
                        is AuResult.Failure -> {
                            LOG.error("Failed to set unlatched angle")
                            tryAgain(calibrationStep)
                        }
                    }
                }
                is AuResult.Failure -> {
                    LOG.error("Failed to get unlatch angle")
                    tryAgain(calibrationStep)
                }
            }

            // Latch is also marked as supported within this step
            when (multiTurnCalibrator.setLatchSupported()) {
                is AuResult.Success -> LOG.info("Successfully set latch supported")
                is AuResult.Failure -> {
                    // The latch-supported call below this step's main branch runs even after that
                    // branch showed a dialog or retried.
                    LOG.error("Failed to set latch supported")
                    tryAgain(calibrationStep)
                }
            }
        } else if (calibrationStep == MultiTurnCalibrationStep.SetLatchPullTime) {
            // This step has no prompt or button wait and passes no value; the calibrator chooses
            // the pull time and returns it in its response.
            when (val result = multiTurnCalibrator.setLatchPullTime()) {
                is AuResult.Success -> {
                    val json = result.value
                    // The pull time is read from the response's value key, the same key that VALUE
                    // holds.
                    LOG.info("Successfully set latch pull time to ${json.getInt("value")} seconds")
                }
                is AuResult.Failure -> {
                    LOG.error("Failed to set latch pull time")
                    tryAgain(calibrationStep)
                }
            }
        }
    }
}
