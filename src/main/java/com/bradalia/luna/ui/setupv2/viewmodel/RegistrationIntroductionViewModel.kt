/*
 * Holds the UI state for a registration introduction screen that plays a video and can show a
 * dialog, kept in Compose snapshot state so readers of uiState recompose on change.
 * getDeviceDisplayThings asks the repository for display entries on the injected dispatcher and
 * copies the video URL and dialog text into state. Video and dialog callbacks then toggle the
 * play, top bar and dialog flags. Every update copies the current state, so fields a handler does
 * not name keep their values.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.setupv2.DeviceDisplayInput
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.isViewVisible

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class RegistrationIntroductionViewModel(
    private val lockSetupV2Repository: LockSetupV2Repository,
    private val serialNumber: String?,
    private val universalDeviceId: String?,
    private val dispatcher: CoroutineDispatcher,
) : ViewModel() {
    companion object {
        private val logger: Logger = LoggerFactory.getLogger(RegistrationIntroductionViewModel::class.simpleName)
    }

    /**
     * Every update replaces the whole state object through copy instead of mutating fields in
     * place.
     */
    private val stateHolder = mutableStateOf(RegistrationIntroductionUiState())

    private fun setUiState(state: RegistrationIntroductionUiState) {
        stateHolder.value = state
    }

    // Loads the introduction video URL and the Bluetooth dialog text for this device.
    fun getDeviceDisplayThings() {
        viewModelScope.launch(dispatcher) {
            val input = DeviceDisplayInput(
                universalDeviceId = universalDeviceId,
                serialNumber = serialNumber
            )

            // On failure only a debug log is written and the state is left as it was, so videoUrl
            // and dialogContent keep their previous values.
            when (val result = lockSetupV2Repository.getDeviceDisplayThings(input)) {
                is AuResult.Failure -> {
                    logger.debug("Get device display things failure, ${result.error.message}")
                }

                is AuResult.Success -> {
                    val displays = result.value
                    // A display type missing from the map gives null, and that null is still
                    // written into state, overwriting any earlier value.
                    val videoUrl = displays[DeviceDisplayType.OPERATION_VIDEO]?.value
                    val dialogContent = displays[DeviceDisplayType.ENABLE_BLUETOOTH_MODULE_CONTENT]?.value
                    logger.debug("Get device displays things success, videoUrl=$videoUrl, dialogContent=$dialogContent")
                    setUiState(
                        state =
                            uiState.copy(
                                videoUrl = videoUrl,
                                dialogContent = dialogContent,
                            )
                    )
                }
            }
        }
    }

    /**
     * Reads through the snapshot state, so composables that read it are recomposed whenever
     * setUiState runs.
     */
    val uiState: RegistrationIntroductionUiState
        get() = stateHolder.value

    fun onDialogConfirm() {
        setUiState(state = uiState.copy(showDialog = false))
    }

    /**
     * Stops playback and raises the dialog; onDialogConfirm is what clears showDialog again.
     */
    fun onUnableToPlayVideo() {
        setUiState(state = uiState.copy(play = false, showDialog = true))
    }

    /**
     * Top bar visibility follows the controller only while play is true; for example, after
     * onUnableToPlayVideo sets play to false, these calls change nothing.
     */
    fun onVideoControllerVisibilityChange(visibility: Int) {
        if (uiState.play) {
            setUiState(state = uiState.copy(showTopBar = visibility.isViewVisible()))
        }
    }

    fun onVideoIsPlayingChanged(isPlaying: Boolean) {
        logger.debug("VideoPlayer: isPlaying=$isPlaying")
        setUiState(state = uiState.copy(play = isPlaying))
    }

    /**
     * Brings back the top bar that onVideoStartPlay hid.
     */
    fun onVideoPlayEnded() {
        setUiState(state = uiState.copy(play = false, showTopBar = true))
    }

    fun onVideoStartPlay() {
        setUiState(state = uiState.copy(showTopBar = false))
    }
}
