/*
 * Renders the firmware update flow by collecting the view model's UI state and showing one screen
 * per OTA step, all inside MainTheme. Each screen receives the caller's onFinish. Retry and
 * upgrade actions call view model methods, whose state changes recompose this function into the
 * next step's screen.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import com.bradalia.luna.ui.settings.otasetting.model.OTAStep
import com.bradalia.luna.ui.settings.otasetting.viewmodel.LockFirmwareUpdateViewModel
import com.bradalia.luna.ui.settings.otasetting.viewmodel.OTAUiState
import com.pelnetro.design.theme.MainTheme

/**
 * @param viewModel OTA 的 viewModel
 * @param onFinish OTA 完成
 */
@Composable
fun OTAScreen(
    viewModel: LockFirmwareUpdateViewModel,
    onFinish: () -> Unit
) {
    // collectAsState subscribes to uiState, so each new step or progress value emitted triggers
    // recomposition here.
    val state = viewModel.uiState.collectAsState()
    MainTheme {
        when (state.unwrapUiState().otaStep) {
            OTAStep.OTA_CHECKING -> OTALoadingScreen(onFinish)
            OTAStep.OTA_CHECK_FAILED -> OTACheckFailedScreen(viewModel::checkFirmwareVersion, onFinish)
            OTAStep.OTA_NO_UPDATE -> OTANoUpdateScreen(onFinish)
            OTAStep.OTA_NEW_UPDATE -> OTANewUpdateScreen(viewModel::onDoFirmwareUpgrade, onFinish, onFinish)
            // Backing out mid-update calls manualHandleFinish on the view model before onFinish,
            // while the other steps call only onFinish.
            OTAStep.OTA_UPDATING -> OTAUpdatingScreen(
                progress = state.unwrapUiState().progress,
                currentUpdateIndex = state.unwrapUiState().currentUpdateIndex,
                totalUpdates = state.unwrapUiState().totalUpdates,
                showProgressStep = state.unwrapUiState().showProgressStep,
                onBack = {
                    viewModel.manualHandleFinish()
                    onFinish()
                }
            )
            OTAStep.OTA_UPDATE_SUCCESS -> OTASuccessScreen(onFinish)
            OTAStep.OTA_UPDATE_FAILED -> OTAFailedScreen(viewModel::onDoFirmwareUpgrade, onFinish)
            // An unknown step draws nothing inside the theme.
            OTAStep.OTA_UNKNOWN -> {}
        }
    }
}

private fun State<OTAUiState>.unwrapUiState() = this.value
