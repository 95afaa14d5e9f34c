/*
 * The activity drives a multi-step lock setup flow from a view model. It reads the serial number,
 * lock id and universal device id from its launching intent and passes them to the view model. It
 * then observes two LiveData streams from that view model. Most step nodes on getNextSetupStep
 * launch a sub-activity through one shared result launcher. Each sub-activity's result code and
 * data go back to performNextStep, which chooses the next step and returns the enter animation for
 * it. Terminal steps set a result code for the caller and finish.
 */
package com.bradalia.luna.ui.setupv2.view

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.annotation.AnimRes
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.ExperimentalMaterialApi
import androidx.core.app.ActivityOptionsCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.User
import com.bradalia.luna.ui.main.house.HouseActivity
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2
import com.bradalia.luna.ui.setupv2.model.SetupLockSteps
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockV2ViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockV2ViewModel.ViewState
import com.bradalia.luna.ui.setupv2.viewmodel.SetupLockV2ViewModelFactory
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.google.accompanist.permissions.ExperimentalPermissionsApi
import org.slf4j.Logger
import org.slf4j.LoggerFactory

@ExperimentalPermissionsApi
@ExperimentalMaterialApi
@ExperimentalAnimationApi
class SetupLockV2Activity : BaseActivity() {

    /**
     * The extras are lazy, so the intent is read only when the view model factory first needs
     * them. Each one is null if the caller did not supply it.
     */
    private val serialNumber by lazy { intent.getStringExtra("SetUpLockV2.serialNumber") }
    private val lockId: String? by lazy { intent.getStringExtra("SetUpLockV2.lockId") }
    private val universalDeviceId by lazy { intent.getStringExtra("SetUpLockV2.universalDeviceId") }

    /**
     * The factory runs only when the view model is first created. viewModels keeps the same
     * instance across configuration changes, so the intent values matter only that first time.
     */
    private val viewModel: SetupLockV2ViewModel by viewModels {
        SetupLockV2ViewModelFactory(
            serialNumber = serialNumber,
            lockId = lockId,
            universalDeviceId = universalDeviceId
        )
    }

    /**
     * This is the enter animation for the next launched step. It starts as slide-in-right and is
     * replaced by the value performNextStep returns after each sub-activity result.
     */
    @AnimRes
    private var enterAnimation: Int = R.anim.slide_in_right

    /**
     * Registration happens in a property initializer because registerForActivityResult must be
     * called before the activity is started. Every launched step reports back here, and the view
     * model is expected to emit the following step on getNextSetupStep.
     */
    private val activityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            enterAnimation = viewModel.performNextStep(result.resultCode, result.data)
        }

    private fun handleViewState(value: ViewState) {
        // Only ErrorStepNode has an effect; every other view state is ignored.
        when(value) {
            is ViewState.ErrorStepNode -> {
                logger.error("error step node and finish activity")
                finish()
            }
            else -> Unit // no op
        }
    }

    private fun launchWithAnimation(
        launcher: ActivityResultLauncher<Intent>,
        intent: Intent
    ) {
        // enterAnimation is read at launch time, so it carries the value set by the previous
        // result. The exit animation is always fade_out.
        launcher.launch(
            intent,
            ActivityOptionsCompat.makeCustomAnimation(
                applicationContext, enterAnimation, R.anim.fade_out
            )
        )
    }

    /**
     * Both ids are required. HouseActivity is started first with 4 and AccessManagementActivityV2
     * second, so the latter ends up above it.
     */
    private fun navigateToAccessManagement(houseId: String?, lockId: String?, userId: String) {
        if (lockId != null && houseId != null) {
            startActivity(HouseActivity.createIntent(this, houseId, lockId, 4))
            startActivity(AccessManagementActivityV2.createIntent(this, houseId, userId))
        } else {
            logger.error("can not nav to access management when lockId or houseId is null")
        }
    }

    /**
     * Null ids are passed through unchanged, unlike in navigateToAccessManagement.
     */
    private fun navigateToHouse(houseId: String?, lockId: String?) {
        startActivity(HouseActivity.createIntent(this, houseId, lockId))
    }

    /**
     * This differs from navigateToHouse only by the extra argument 4.
     */
    private fun navigateToHouseInvite(houseId: String?, lockId: String?) {
        startActivity(
            HouseActivity.createIntent(
                this,
                houseId,
                lockId,
                4
            )
        )
    }

    /**
     * Navigation runs before setResult and finish. As a result, the caller still receives
     * LOCK_SETUP_COMPLETED_RESULT_CODE when the destination is NONE or the access management
     * navigation is skipped.
     */
    private fun handleSetupCompleted(setupCompletedStep: SetupLockSteps.SetupCompletedStep) {
        when (setupCompletedStep.destination) {
            SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.ACCESS_MANAGEMENT -> {
                // The user id comes from User.currentUser() rather than from the step node.
                navigateToAccessManagement(
                    houseId = setupCompletedStep.houseId,
                    lockId = setupCompletedStep.lockId,
                    userId = User.currentUser().userID
                )
            }
            SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.INVITE_USER -> {
                navigateToHouseInvite(
                    houseId = setupCompletedStep.houseId,
                    lockId = setupCompletedStep.lockId
                )
            }
            SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.LOCK -> {
                navigateToHouse(
                    houseId = setupCompletedStep.houseId,
                    lockId = setupCompletedStep.lockId
                )
            }
            SetupLockSteps.SetupCompletedStep.SetupCompleteDestination.NONE -> {
                logger.debug("Completed with no destination")
            }
        }
        // The lock id is returned under LOCK_EXTRAS_KEY and may be null.
        setResult(
            LOCK_SETUP_COMPLETED_RESULT_CODE,
            Intent().putExtra(LOCK_EXTRAS_KEY, setupCompletedStep.lockId)
        )

        finish()
    }

    /**
     * finish runs for every action. For actions other than the two quit cases, no result is set,
     * so the caller gets the default RESULT_CANCELED.
     */
    private fun handleInitialStepBackAction(currentNode: SetupLockSteps.InitialStepBackAction) {
        when (currentNode.action) {
            SetupLockSteps.InitialStepBackAction.SetupBackAction.QUIT_SCAN -> {
                setResult(LOCK_SETUP_QUIT_RESULT_CODE)
            }
            SetupLockSteps.InitialStepBackAction.SetupBackAction.QUIT_AND_INIT_SCAN -> {
                setResult(LOCK_SETUP_QUIT_AND_INIT_SCAN_RESULT_CODE)
            }
            else -> {
                logger.warn("not handle other type ${currentNode.action}")
            }
        }
        finish()
    }

    /**
     * The positive button (set_lock_v2_quit_cancel) only dismisses the dialog. The negative button
     * (set_lock_v2_quit_sure) finishes without setting a result, so the caller gets
     * RESULT_CANCELED.
     */
    private fun showQuitDialog() {
        MaterialDialog.Builder(this)
            .title(R.string.set_lock_v2_quit_title)
            .content(R.string.set_lock_v2_quit_content)
            .positiveText(R.string.set_lock_v2_quit_cancel)
            .negativeText(R.string.set_lock_v2_quit_sure)
            .onPositive { dialog, _ -> dialog.cancel() }
            .onNegative { _, _ -> finish() }
            .show()
    }

    private fun observeViewModel() {
        // Processing is only logged, Success is delegated to handleViewState, and Failure ends the
        // activity.
        viewModel.getViewState.observe(this) { viewState ->
            when (viewState) {
                is ViewModelResult.Processing -> logger.debug("viewModel is processing")
                is ViewModelResult.Success -> handleViewState(viewState.value)
                is ViewModelResult.Failure -> {
                    logger.error("viewModel is error " + viewState.cause + " and finish activity")
                    finish()
                }
            }
        }

        // The current node of each emitted step decides the action. Steps that open a screen all
        // go through activityResultLauncher, so their results reach performNextStep. Node types
        // not listed here are ignored.
        viewModel.getNextSetupStep.observe(this) { stepNode ->
            when (val currentNode = stepNode.current) {
                is SetupLockSteps.RegistrationIntroduction -> {
                    val registerIntent = RegistrationIntroductionActivity.createIntent(
                        this,
                        currentNode.serialNumber,
                        currentNode.universalDeviceId
                    )
                    launchWithAnimation(activityResultLauncher, registerIntent)
                }
                is SetupLockSteps.ScanLockStep -> {
                    val scanIntent = ScanLockActivity.createIntent(
                        this, currentNode.serialNumber, currentNode.lockId, currentNode.universalDeviceId
                    )
                    launchWithAnimation(activityResultLauncher, scanIntent)
                }
                is SetupLockSteps.LockUnityInstallation -> {
                    val installIntent = LockUnityInstallationActivity.createIntent(
                        this,
                        currentNode.houseId,
                        currentNode.lockId,
                        currentNode.lockName,
                        currentNode.hostHardwareId,
                        currentNode.isRetry
                    )
                    launchWithAnimation(activityResultLauncher, installIntent)
                }
                is SetupLockSteps.SetupSuccessStep -> {
                    val successIntent =
                        SetupLockSuccessActivity.createIntent(this)
                    launchWithAnimation(activityResultLauncher, successIntent)
                }
                is SetupLockSteps.SetupFailureStep -> {
                    val failureIntent =
                        SetupLockFailureActivity.createIntent(
                            this,
                            currentNode.serialNumber,
                            currentNode.universalDeviceId,
                            currentNode.lockId,
                            currentNode.hostHardwareId
                        )
                    launchWithAnimation(activityResultLauncher, failureIntent)
                }
                is SetupLockSteps.SetupCompletedStep -> {
                    handleSetupCompleted(currentNode)
                }
                is SetupLockSteps.InitialStepBackAction -> {
                    handleInitialStepBackAction(currentNode)
                }
                is SetupLockSteps.BackButtonExitSetup -> {
                    showQuitDialog()
                }
                else -> Unit
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both observers are bound to this activity's lifecycle, so they stop receiving updates
        // when it is destroyed.
        observeViewModel()
    }

    companion object {
        private const val LOCK_EXTRAS_KEY = "com.bradalia.lock_extras_key"
        /**
         * These result codes are returned to whichever activity started the setup, one per way the
         * flow ends.
         */
        const val LOCK_SETUP_COMPLETED_RESULT_CODE = 2
        const val LOCK_SETUP_QUIT_RESULT_CODE = 3
        const val LOCK_SETUP_QUIT_AND_INIT_SCAN_RESULT_CODE = 4
        /**
         * The logger is named by the class's simple name.
         */
        val logger: Logger = LoggerFactory.getLogger(SetupLockV2Activity::class.java.simpleName)
    }
}
