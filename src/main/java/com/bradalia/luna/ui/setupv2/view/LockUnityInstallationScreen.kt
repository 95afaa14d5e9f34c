/*
 * Renders the module installation step from the view model's viewState. An effect starts follow-up
 * steps or navigates on certain results, and the composition shows progress text, the install
 * prompt or an error dialog chosen by the failure tag. After transformValue, AddLockToHouseDone
 * starts moduleFactoryReset and FactoryResetSuccessfully shows the install prompt. That prompt's
 * button calls getAndUploadHostLockInfo. Every retry dialog calls handleErrorAndRetry with the
 * failing tag, and dismissing it either quits the setup or opens the failure screen.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.model.SETUP_LOCK_V2_UI_TOTAL_STEPS
import com.bradalia.luna.ui.setupv2.model.SetupLockV2UIStep
import com.bradalia.luna.ui.setupv2.viewmodel.LockUnityInstallationViewModel
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.jalvelio.design.composables.EcosystemTopBar
import com.jalvelio.design.composables.StepProgressBar
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme
import org.slf4j.Logger

/**
 * Adds the lock to the house, factory-resets the module, and once the user has installed it reads
 * the host lock's product info and uploads it. Errors that can be retried ask first; the others
 * lead to the failure screen. Closing asks before it quits the setup.
 */
@Composable
fun LockUnityInstallationScreen(
    vm: LockUnityInstallationViewModel,
    lockHouseId: String?,
    lockId: String?,
    nickName: String?,
    hostHardwareId: String?,
    isRetryFromNextStep: Boolean,
    log: Logger,
    onNavigateToLockUnityInstallationCompleteSuccess: () -> Unit,
    onNavigateToLockUnityInstallationCompleteFaillure: () -> Unit,
    onNavigateExit: () -> Unit,
    onQuitSetupFlow: () -> Unit,
) {
    // viewState is collected as Compose state, so each new value recomposes the screen and
    // restarts the effect keyed on it.
    val result by vm.viewState.collectAsState()
    // Local to the composition, held with remember, so it is lost on a configuration change.
    var showExitDialog by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition and never again on
    // recomposition.
    LaunchedEffect(Unit) {
        vm.transformValue(lockHouseId, lockId, nickName, hostHardwareId, isRetryFromNextStep)
    }

    // Each emission is a new result object, so every event runs its step once.
    LaunchedEffect(result) {
        log.debug("lock unity installation view state $result")
        when (val current = result) {
            is ViewModelResult.Success -> when (current.value) {
                // The reset is chained straight after the house step, without waiting for the
                // user.
                LockUnityInstallationViewModel.ViewState.AddLockToHouseDone -> vm.moduleFactoryReset()
                LockUnityInstallationViewModel.ViewState.GetAndUploadHostLockInfoSuccessfully ->
                    onNavigateToLockUnityInstallationCompleteSuccess()
                // This state leaves through onNavigateExit, not through onQuitSetupFlow.
                LockUnityInstallationViewModel.ViewState.ResetLockDoneAndQuit -> onNavigateExit()
                else -> Unit
            }
            is ViewModelResult.Failure -> if (current.tag in FAILURE_SCREEN_TAGS) {
                // Tags are matched exactly, so "uploadUnityLockInfoError" opens the failure screen
                // here, while "uploadUnityLockInfoErrorNotPublic" is left to the dialog below.
                onNavigateToLockUnityInstallationCompleteFaillure()
            }
            else -> Unit
        }
    }

    MainTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MainTheme.colors.backgroundPrimary)
                .statusBarsPadding()
        ) {
            EcosystemTopBar(
                isLight = false,
                title = stringResource(id = R.string.setup_lock_v2_title_bind_smart_lock),
                actionIcon = Icons.XMARK.resId,
                onActionClick = { showExitDialog = true }
            )
            // Always the same position: this screen is the SETTING_UP_LOCK step out of
            // SETUP_LOCK_V2_UI_TOTAL_STEPS.
            StepProgressBar(
                completed = SetupLockV2UIStep.SETTING_UP_LOCK.ordinal,
                total = SETUP_LOCK_V2_UI_TOTAL_STEPS
            )
            // The weighted spacer pushes the progress dock or the install prompt to the bottom of
            // the column.
            Spacer(modifier = Modifier.weight(1f))
            val current = result
            if (current is ViewModelResult.Processing) {
                // Tags are matched as exact, case-sensitive strings, so an unlisted tag, or one
                // that differs only in case, shows the generic one-moment text.
                val progressText = when (current.tag) {
                    "addLockToHouseProcessing" -> R.string.smartlock_setup_adding_lock_to_house
                    "moduleFactoryResetProcessing" -> R.string.setup_lock_v2_dialog_factory_rest_content
                    "UploadProductInfoProcessing" -> R.string.progress_verifying_install
                    "ResetLockProcessing" -> R.string.all_setup_cleaning_up
                    else -> R.string.all_one_moment
                }
                EcosystemProgressDock(textRes = progressText) {
                    EcosystemCircularProgress()
                }
            } else if (current is ViewModelResult.Success &&
                current.value == LockUnityInstallationViewModel.ViewState.FactoryResetSuccessfully
            ) {
                Text(
                    text = stringResource(id = R.string.unity_setup_install_module),
                    modifier = Modifier.padding(horizontal = MainTheme.dimens.spacing32),
                    color = MainTheme.colors.contentPrimary
                )
                EcosystemButtonDock {
                    // The upload of the host lock's info starts only after the user confirms that
                    // the module is installed.
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.unity_setup_module_installed),
                        onClick = { vm.getAndUploadHostLockInfo() }
                    )
                }
            }
        }

        val current = result
        if (current is ViewModelResult.Failure) {
            // A tag that isn't a String becomes the empty string, which matches no branch, so no
            // dialog is shown for it.
            val tag = current.tag as? String ?: ""
            // Every dialog shares this one retry action, which passes the failing tag to
            // handleErrorAndRetry.
            val retry = { vm.handleErrorAndRetry(tag) }
            // Dismissing a network or server error quits the setup, while dismissing a lock
            // connection or Bluetooth command error opens the failure screen. The not-public error
            // runs retry even when it is only dismissed.
            when (tag) {
                "addLockToHouseErrorNoNetwork", "ResetLockNetworkError" ->
                    NetworkErrorDialog(onConfirm = retry, onDismiss = onQuitSetupFlow)
                "addLockToHouseError", "ResetLockServerError" ->
                    ServerErrorDialog(onConfirm = retry, onDismiss = onQuitSetupFlow)
                "uploadUnityLockInfoErrorNotPublic" -> ErrorLockDialogDialog(onDismissRequest = retry)
                "UploadProductInfoFailConnectionLock", "moduleFactoryResetFailConnectionLock" ->
                    ConnectLockErrorDialog(onConfirm = retry, onDismiss = onNavigateToLockUnityInstallationCompleteFaillure)
                "getUnityLockInfoError", "moduleFactoryResetLockError",
                "moduleFactoryResetLockCapabilitiesError", "moduleFactoryResetFailBluetoothFactoryReset" ->
                    BluetoothCommandErrorDialog(onConfirm = retry, onDismiss = onNavigateToLockUnityInstallationCompleteFaillure)
                else -> Unit
            }
        }
        // Drawn over whichever state is showing; confirming hides it before quitting the flow.
        if (showExitDialog) {
            ExitSetUpDialog(
                onConfirm = {
                    showExitDialog = false
                    onQuitSetupFlow()
                },
                onDismiss = { showExitDialog = false }
            )
        }
    }
}

/** Failures that no retry here can mend: the module or the lock is not in a state to go on. */
private val FAILURE_SCREEN_TAGS = setOf(
    "moduleFactoryResetFailStateInitLock",
    "moduleFactoryResetFailGetLockState",
    "UploadProductInfoErrorStateInitLock",
    "UploadProductInfoErrorLockStatus",
    "uploadUnityLockInfoError",
)
