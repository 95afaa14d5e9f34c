/*
 * Builds the Bluetooth-module step of lock setup from the view model's uiState. The column holds
 * an optional top bar, the video player once a URL is known, the step progress bar and a
 * two-button dock at the bottom, and the instructions dialog is laid over the column. On first
 * composition the screen asks the view model to load the device's display data. Player events, the
 * secondary button and the dialog callbacks all go back to the view model, which changes uiState;
 * Back and Continue go straight to the caller.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.model.SETUP_LOCK_V2_UI_TOTAL_STEPS
import com.bradalia.luna.ui.setupv2.model.SetupLockV2UIStep
import com.bradalia.luna.ui.setupv2.viewmodel.RegistrationIntroductionViewModel
import com.jalvelio.design.composables.EcosystemTopBar
import com.jalvelio.design.composables.StepProgressBar
import com.jalvelio.design.composables.button.EcosystemDoubleButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.jalvelio.design.composables.button.EcosystemSecondaryButton
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Shows how to switch on the lock's Bluetooth module: the device's video, or, when it cannot be
 * played, the device's written instructions in a dialog. Continue goes on to the lock scan.
 */
@Composable
fun RegistrationIntroductionScreen(
    viewModel: RegistrationIntroductionViewModel,
    onBackButtonClick: () -> Unit,
    onContinueButtonClick: () -> Unit
) {
    // Keyed on Unit, so the load runs once when the screen enters composition, not on each
    // recomposition; it runs again only if the screen leaves composition and comes back.
    LaunchedEffect(Unit) {
        viewModel.getDeviceDisplayThings()
    }
    // Every branch below reads from this one uiState value, so the top bar, player, and dialog all
    // reflect the same snapshot within a composition.
    val uiState = viewModel.uiState
    MainTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(MainTheme.colors.backgroundPrimary)
                .statusBarsPadding()
        ) {
            if (uiState.showTopBar) {
                EcosystemTopBar(
                    isLight = false,
                    title = stringResource(id = R.string.setup_lock_v2_title_bind_smart_lock),
                    navIcon = Icons.ARROW_LEFT.resId,
                    onNavigationClick = onBackButtonClick
                )
            }
            // The player is built once with the first URL, so it is composed only once one is known.
            uiState.videoUrl?.let { videoUrl ->
                VideoPlayer(
                    videoUrl = videoUrl,
                    modifier = Modifier.fillMaxWidth(),
                    playWhenReady = uiState.play,
                    backBufferMs = RegistrationIntroductionActivity.VIDEO_MAX_LENGTH,
                    onPlayChange = { viewModel.onVideoIsPlayingChanged(it) },
                    onStartPlay = { viewModel.onVideoStartPlay() },
                    onPlayEnd = { viewModel.onVideoPlayEnded() },
                    onControllerVisibilityChange = { viewModel.onVideoControllerVisibilityChange(it) }
                )
            }
            // completed is the ordinal of ENABLE_BLUETOOTH_MODULE, so every step declared before
            // it in SetupLockV2UIStep counts as done; if it were declared first, the bar would
            // show 0 completed.
            StepProgressBar(
                completed = SetupLockV2UIStep.ENABLE_BLUETOOTH_MODULE.ordinal,
                total = SETUP_LOCK_V2_UI_TOTAL_STEPS
            )
            // The weighted spacer takes all the height left over, which pushes the button dock to
            // the bottom of the column.
            Spacer(modifier = Modifier.weight(1f))
            // The secondary button does not navigate: it calls onUnableToPlayVideo on the view
            // model, and any dialog then appears only through the uiState that follows.
            EcosystemDoubleButtonDock(
                topButton = {
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.unity_module_registration_button_continue),
                        onClick = onContinueButtonClick
                    )
                },
                botButton = {
                    EcosystemSecondaryButton(
                        text = stringResource(id = R.string.setup_lock_v2_button_how_to_enable_ble_module),
                        onClick = { viewModel.onUnableToPlayVideo() }
                    )
                }
            )
        }
        // Composed inside MainTheme but after the Column, so the dialog sits over the whole
        // screen. Confirm and dismiss both call onDialogConfirm, so closing it either way has the
        // same effect.
        if (uiState.showDialog) {
            SetupLockEnableBleModuleDialog(
                contentText = uiState.dialogContent,
                onConfirm = { viewModel.onDialogConfirm() },
                onDismiss = { viewModel.onDialogConfirm() }
            )
        }
    }
}
