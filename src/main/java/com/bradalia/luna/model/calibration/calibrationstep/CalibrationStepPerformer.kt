package com.bradalia.luna.model.calibration.calibrationstep

import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import com.afollestad.materialdialogs.DialogAction
import com.bradalia.luna.R
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationAssetsModel
import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.calibration.calibrators.Calibrator
import com.bradalia.luna.model.calibration.calibrators.MultiTurnCalibrator
import com.bradalia.luna.model.calibration.util.LockError
import com.bradalia.luna.ui.settings.calibration.CalibrationStepPrompter
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.LoggerFactory

/**
 * Runs one calibration step at a time on the calibration screen: it shows the step's prompt,
 * waits for the user where the step needs them, sends the step's commands through the
 * [calibrator] and, when one fails, offers to start over.
 */
open class CalibrationStepPerformer(
    val calibrator: Calibrator,
    val activity: LockCalibrationActivity,
    val calibrationResourceModel: CalibrationTypeResourcesModel?
) {
    companion object {
        private val LOG = LoggerFactory.getLogger(CalibrationStepPerformer::class.java)
    }

    val calibrationStepPrompter = CalibrationStepPrompter(
        activity.heroImageView,
        activity.contentTextView,
        activity.positiveButton,
        activity.neutralButton
    )

    /**
     * Whether the door-position (DoorSense) steps run; the user can turn them off at the DoorSense
     * prompt.
     */
    var withDoorSense: Boolean = calibrator.lockCapabilities.doorSense()

    /**
     * Set once auto-lock has been turned off for the calibration, so that leaving restores it.
     */
    var resetAutoLock = false

    open suspend fun performCalibrationStep(calibrationStep: CalibrationStep) {
        LOG.info("Performing calibration step {}", calibrationStep)
        when (calibrationStep) {
            CalibrationStep.PrepareForCalibration -> prepare(calibrationStep)
            is CalibrationStep.PromptForDoorSense -> promptForDoorSense()
            CalibrationStep.ResetMagnetometer -> checkResult(calibrationStep, calibrator.resetMagnetometerCalibration())
            CalibrationStep.ManualLock -> manualLock(calibrationStep)
            CalibrationStep.ManualUnlock -> manualUnlock(calibrationStep)
            CalibrationStep.CompleteLockCalibration -> completeLockCalibration(calibrationStep)
            CalibrationStep.MagnetometerDoorWideOpen -> {
                promptAndWait(calibrationResourceModel?.calibrationWideOpenUnlocked)
                checkResult(calibrationStep, calibrator.setMagCalOpenAndUnlocked())
            }
            CalibrationStep.MagnetometerDoorAjar -> {
                promptAndWait(calibrationResourceModel?.calibrationAjarUnlocked)
                checkResult(calibrationStep, calibrator.setMagCalAjarAndUnlocked())
            }
            CalibrationStep.MagnetometerDoorClosed -> {
                promptAndWait(calibrationResourceModel?.calibrationClosedUnlocked)
                checkResult(calibrationStep, calibrator.setMagCalClosedAndUnlocked(false))
            }
            CalibrationStep.AutoMagnetomerCalibration -> autoMagnetometerCalibration(calibrationStep)
            CalibrationStep.CompleteMagnetometerCalibration ->
                checkResult(calibrationStep, calibrator.completeMagnetometerCalibration())
            CalibrationStep.ResetAutoLock -> {
                calibrator.resetAutoLockDuration()
                resetAutoLock = false
            }
            CalibrationStep.TestCalibration -> activity.showTestCalibrationFragment()
            else -> {}
        }
    }

    /**
     * Reads the auto-lock setting (over the connection this opens), keeps the lock awake and its
     * auto-lock off for the calibration, then shows the first prompt; its second button leaves the
     * calibration.
     */
    private suspend fun prepare(calibrationStep: CalibrationStep) {
        if (calibrator.getAutoLockDuration() is AuResult.Failure) {
            tryAgain(calibrationStep)
            return
        }
        calibrator.setBLETimeout()
        if (calibrator.turnOffAutoLock() is AuResult.Failure) {
            tryAgain(calibrationStep)
            return
        }
        resetAutoLock = true
        calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationStart)
        if (waitForButtonClick() == DialogAction.NEUTRAL) {
            exitAfterButtonClick()
        }
    }

    /**
     * Asks whether DoorSense is installed, with a link to its installation guide; without it the
     * door-position steps are dropped.
     */
    private suspend fun promptForDoorSense() {
        val assets = calibrationResourceModel?.calibrationDoorSense
        calibrationStepPrompter.promptUserForCalibrationStep(assets)
        assets?.instructionText?.let { text ->
            val body = SpannableString(text)
            body.setSpan(CalibrationStepPerformerBodyContentSpan(this), 0, body.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            activity.contentTextView.text = body
            activity.contentTextView.movementMethod = LinkMovementMethod.getInstance()
        }
        if (waitForButtonClick() == DialogAction.NEUTRAL) {
            withDoorSense = false
            calibrator.getLockOnlySteps()
        }
    }

    private suspend fun manualLock(calibrationStep: CalibrationStep) {
        promptAndWait(calibrationResourceModel?.calibrationClosedAndLocked)
        when (val angle = calibrator.getLockAngle()) {
            is AuResult.Success -> calibrator.angleLocked = angle.value
            is AuResult.Failure -> {
                tryAgain(calibrationStep)
                return
            }
        }
        (calibrator as? MultiTurnCalibrator)?.let {
            if (!checkResult(calibrationStep, it.setLockedAngle())) return
        }
        if (calibrationStep.doorSense && withDoorSense) {
            checkResult(calibrationStep, calibrator.setMagCalClosedAndLocked(true))
        }
    }

    private suspend fun manualUnlock(calibrationStep: CalibrationStep) {
        promptAndWait(calibrationResourceModel?.calibrationUnlockDoor)
        when (val angle = calibrator.getLockAngle()) {
            is AuResult.Success -> calibrator.angleUnlocked = angle.value
            is AuResult.Failure -> {
                tryAgain(calibrationStep)
                return
            }
        }
        (calibrator as? MultiTurnCalibrator)?.let {
            if (!checkResult(calibrationStep, it.setUnlockedAngle())) return
        }
        if (calibrationStep.doorSense && withDoorSense) {
            checkResult(calibrationStep, calibrator.setMagCalClosedAndUnlocked(true))
        }
    }

    private suspend fun completeLockCalibration(calibrationStep: CalibrationStep) {
        activity.showFinishingCalibration()
        val result = calibrator.completeCalibration()
        activity.finishingCalibrationDialog?.dismiss()
        checkResult(calibrationStep, result)
    }

    /**
     * With the door closed, the lock locks and unlocks itself so that the magnetometer reads both
     * positions.
     */
    private suspend fun autoMagnetometerCalibration(calibrationStep: CalibrationStep) {
        calibrationStepPrompter.promptUserForCalibrationStep(calibrationResourceModel?.calibrationClosedLocked)
        if (!checkResult(calibrationStep, calibrator.sendLockAction())) return
        if (!checkResult(calibrationStep, calibrator.setMagCalClosedAndLocked(false))) return
        checkResult(calibrationStep, calibrator.sendUnlockAction())
    }

    private suspend fun promptAndWait(assets: CalibrationAssetsModel?) {
        calibrationStepPrompter.promptUserForCalibrationStep(assets)
        waitForButtonClick()
    }

    /**
     * True when the command succeeded; otherwise the user is offered to start over.
     */
    private suspend fun checkResult(calibrationStep: CalibrationStep, result: AuResult<*>): Boolean {
        if (result is AuResult.Failure) {
            LOG.error("Calibration step {} failed", calibrationStep, result.error)
            if (result.error is LockError.MagReadException || result.error is LockError.MagBadDataException) {
                activity.showCalibrationMagErrorDialog()
                stopIfFinishing()
            } else {
                tryAgain(calibrationStep)
            }
            return false
        }
        return true
    }

    /**
     * Shows the error of a failed step: restarting refills the steps from the first, quitting
     * leaves the screen and ends the run.
     */
    suspend fun tryAgain(calibrationStep: CalibrationStep) {
        LOG.warn("Offering to restart the calibration after step {}", calibrationStep)
        activity.showCalibrationDefaultErrorDialog(R.string.error_something_went_wrong)
        stopIfFinishing()
    }

    /**
     * Ends the step run, leaving the result that the dialog set, once the user has quit.
     */
    private fun stopIfFinishing() {
        if (activity.isFinishing) {
            throw CancellationException("The user left the calibration")
        }
    }

    /**
     * Suspends until the user presses the prompt's positive or neutral button.
     */
    suspend fun waitForButtonClick(): DialogAction = suspendCancellableCoroutine { cont ->
        activity.positiveButton.setOnClickListener(CalibrationStepPerformerPositiveClickListener(cont, this))
        activity.neutralButton.setOnClickListener(CalibrationStepPerformerNeutralClickListener(cont, this))
    }

    fun nullifyClickListeners() {
        activity.positiveButton.setOnClickListener(null)
        activity.neutralButton.setOnClickListener(null)
    }
}
