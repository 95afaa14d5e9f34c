package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Activity
import android.content.Intent
import androidx.annotation.AnimRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.model.SetupLockStepManager
import com.bradalia.luna.ui.setupv2.model.SetupLockSteps
import com.bradalia.luna.ui.setupv2.model.StepNode
import com.bradalia.luna.ui.setupv2.view.LockUnityInstallationActivity
import com.bradalia.luna.ui.setupv2.view.SetupLockFailureActivity
import com.bradalia.luna.ui.setupv2.view.SetupLockSuccessActivity
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * ViewModel controlling the flow of the lock setup steps
 */
class SetupLockV2ViewModel constructor(
    val serialNumber: String?,
    val lockId: String?,
    val universalDeviceId: String?
) : ViewModel() {

    private val nextSetupStep = MutableLiveData<StepNode>()
    /**
     * The first step is derived from the constructor arguments, and init publishes it so observers
     * get it at once.
     */
    private var currentStep: StepNode = SetupLockStepManager.startSetup(
        serialNumber,
        lockId,
        universalDeviceId
    )
    private val viewState = MutableLiveData<ViewModelResult<ViewState>>()

    val getNextSetupStep: LiveData<StepNode>
        get() = nextSetupStep
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = viewState

    init {
        nextSetupStep.value = currentStep
    }

    /**
     * Replaces the current step with the one the manager gives for back and republishes it.
     */
    private fun goBack() {
        currentStep = SetupLockStepManager.getBackButtonActionStep(currentStep)
        nextSetupStep.value = currentStep
    }

    /**
     * Apply the result of the current setup step and move to the next step.
     */
    @Suppress("DEPRECATION")
    private fun handleResult(
        resultCode: Int,
        data: Intent?
    ) {
        // The returned result is stored on the current step before getNextStep is called with that
        // step.
        when (val step = currentStep.current) {
            is SetupLockSteps.RegistrationIntroduction -> {
                if (data != null) {
                    logger.error("RegistrationIntroduction step should not return data")
                }
            }

            is SetupLockSteps.ScanLockStep -> {
                // After scan lock step, if current step is return from the scan lock step,
                // set up "Intent" to current step
                if (data != null) {
                    // getStringExtra gives null for a missing key, so each field may end up null.
                    // Keys must match the ones the scan screen writes.
                    step.lockId = data.getStringExtra(
                        "SetUpLockV2.lockId"
                    )
                    step.houseId = data.getStringExtra(
                        "SetUpLockV2.houseId"
                    )
                    step.lockName = data.getStringExtra(
                        "SetUpLockV2.lockName"
                    )
                    step.hostHardwareId = data.getStringExtra(
                        "SetUpLockV2.hostHardwareID"
                    )
                }
                if (data == null) {
                    logger.error("ScanLockStep step returned with empty data")
                }
            }

            is SetupLockSteps.LockUnityInstallation -> {
                // After installation page, if current step is return from installation step,
                // set up "resultCode" to current step
                step.setupResultType =
                    when (resultCode) {
                        // Codes 99, 100 and 101 are step-specific; any unlisted code, RESULT_OK
                        // aside, becomes RESULT_DEFAULT.
                        Activity.RESULT_OK -> SetupLockSteps.LockUnityInstallation.SetupResultType.RESULT_OK
                        LockUnityInstallationActivity.RESULT_EXIT -> SetupLockSteps.LockUnityInstallation
                            .SetupResultType.RESULT_EXIT
                        LockUnityInstallationActivity.RESULT_QUIT_SET_UP_FLOW -> SetupLockSteps.LockUnityInstallation
                            .SetupResultType.RESULT_QUIT_SET_UP_FLOW
                        LockUnityInstallationActivity.RESULT_FAILURE -> SetupLockSteps.LockUnityInstallation
                            .SetupResultType.RESULT_FAILURE
                        else -> SetupLockSteps.LockUnityInstallation.SetupResultType.RESULT_DEFAULT
                    }
                if (data != null) {
                    logger.error("LockUnityInstallation step should not return data")
                }
            }

            is SetupLockSteps.SetupSuccessStep -> {
                // After success page, if current step is return from success step,
                // set up "resultCode" to current step
                step.setupResultType =
                    when (resultCode) {
                        // The same numbers mean different results here than for the installation
                        // step, so a code is only read together with its step.
                        SetupLockSuccessActivity.RESULT_ACCESS_MANAGEMENT -> SetupLockSteps.SetupSuccessStep.SetupResultType
                            .RESULT_ACCESS_MANAGEMENT
                        SetupLockSuccessActivity.RESULT_INVITE_USER -> SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_INVITE_USER
                        SetupLockSuccessActivity.RESULT_TRY -> SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_TRY
                        else -> SetupLockSteps.SetupSuccessStep.SetupResultType.RESULT_DEFAULT
                    }
                if (data != null) {
                    logger.error("SetupSuccessStep step should not return data")
                }
            }

            is SetupLockSteps.SetupFailureStep -> {
                // After failure page, if current step is return from failure step,
                // set up "resultCode" to current step
                step.setupResultType =
                    if (resultCode == SetupLockFailureActivity.RESULT_RETRY) {
                        // Only code 99 means retry; every other code becomes RESULT_DEFAULT.
                        SetupLockSteps.SetupFailureStep.SetupResultType.RESULT_RETRY
                    } else {
                        SetupLockSteps.SetupFailureStep.SetupResultType.RESULT_DEFAULT
                    }
                if (data != null) {
                    logger.error("SetupFailureStep step should not return data")
                }
            }

            else -> {
                // An unhandled step still falls through to getNextStep below.
                logger.error("current step has not been defined")
            }
        }
        val nextStep = SetupLockStepManager.getNextStep(currentStep)
        // With no next step, currentStep is kept and an ErrorStepNode event is posted. postValue
        // delivers later on the main thread, whereas setting nextSetupStep.value needs the main
        // thread.
        if (nextStep == null) {
            logger.error("current step node is null and finish activity")
            viewState.postValue(ViewModelResult.Success.forEvent(ViewState.ErrorStepNode))
        } else {
            currentStep = nextStep
            nextSetupStep.value = nextStep
        }
    }

    /**
     *  check activity result code and return different animation with different result code
     *
     *  determine back to last setup step and handle result from current step
     *  @param resultCode
     *  @param data
     */
    @AnimRes
    fun performNextStep(
        resultCode: Int,
        data: Intent?
    ): Int {
        // RESULT_CANCELED always means back, whatever the step. The returned value is an animation
        // resource id for the transition.
        return if (resultCode == Activity.RESULT_CANCELED) {
            logger.debug("click back pressed")
            goBack()
            // go back to last setup step
            R.anim.slide_in_left
        } else {
            logger.debug("continue to go next step")
            handleResult(resultCode, data)
            // handle activity result and go to next step
            R.anim.slide_in_right
        }
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(SetupLockV2ViewModel::class.java.simpleName)
        /**
         * Lets callers signal a back press by finishing with this code.
         */
        const val RESULT_BACK_PRESSED = Activity.RESULT_CANCELED
    }

    sealed class ViewState {
        object ErrorStepNode : ViewState()
    }
}
