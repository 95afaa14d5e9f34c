/*
 * Backs the lock setup failure screen with Compose state. Every change goes through setUiState,
 * which replaces the whole SetupLockFailureUiState. Dialogs are driven by dialogType: onClose and
 * onDisplayActiveBluetooth open one, onDialogDismiss clears it, and onDialogConfirm either just
 * dismisses it or dismisses it and starts a lock reset. The reset and the display-content fetch
 * run as coroutines on the given dispatcher and write their results back into the same state.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.setupv2.DeviceDisplayInput
import com.bradalia.luna.model.setupv2.DeviceDisplayType
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class SetupLockFailureViewModel(
    private val lockSetupV2Repository: LockSetupV2Repository,
    private val lockRepository: LockRepository,
    private val serialNumber: String?,
    private val universalDeviceId: String?,
    private val lockId: String?,
    private val hostHardwareId: String?,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * Read through uiState. Each update copies the current value, so a coroutine that finishes
     * later builds on whatever the state holds at that moment.
     */
    private val mutableUiState = mutableStateOf(SetupLockFailureUiState())
    val uiState: SetupLockFailureUiState
        get() = mutableUiState.value

    private fun factoryReset() {
        // isLoading guards against a second reset while one is still running, and the call returns
        // without touching state.
        if (uiState.isLoading) {
            logger.debug("already factory resetting")
            return
        }
        // Without a lockId nothing is sent and the state stays as it was, so no loading flag or
        // dialog appears.
        if (lockId == null) {
            logger.error("lockId should not be null to reset it")
            return
        }
        // Set before launching, so a repeated confirm hits the isLoading guard at once.
        setUiState(uiState.copy(isLoading = true))
        viewModelScope.launch(dispatcher) {
            // A failure reopens the dialog as RESET_ERROR, whose confirm runs the reset again; a
            // success only raises shouldFinish.
            val state = when (val result = lockRepository.resetLock(lockId)) {
                is AuResult.Failure -> {
                    logger.debug("factory reset failure ${result.error.message}")
                    uiState.copy(dialogType = SetupLockFailureDialogType.RESET_ERROR)
                }
                is AuResult.Success -> {
                    logger.debug("factory reset success ${result.value}")
                    uiState.copy(shouldFinish = true)
                }
            }
            setUiState(state.copy(isLoading = false))
        }
    }

    private fun setUiState(state: SetupLockFailureUiState) {
        mutableUiState.value = state
    }

    fun getDeviceDisplayContent() {
        viewModelScope.launch(dispatcher) {
            val deviceDisplayInput = DeviceDisplayInput(
                universalDeviceId = universalDeviceId,
                hostHardwareID = hostHardwareId,
                serialNumber = serialNumber
            )
            when (val result = lockSetupV2Repository.getDeviceDisplayThings(deviceDisplayInput)) {
                is AuResult.Failure -> {
                    logger.debug("Get device display things failure, ${result.error.message}")
                }
                is AuResult.Success -> {
                    // Only the ENABLE_BLUETOOTH_MODULE_CONTENT entry is used; if it is absent,
                    // dialogContent becomes null.
                    val dialogContent = result.value[DeviceDisplayType.ENABLE_BLUETOOTH_MODULE_CONTENT]?.value
                    logger.debug("Get device displays things success, dialogContent=$dialogContent")
                    setUiState(
                        uiState.copy(
                            dialogContent = dialogContent
                        )
                    )
                }
            }
        }
    }

    fun onClose() {
        setUiState(uiState.copy(dialogType = SetupLockFailureDialogType.CONFIRM_CLOSE))
    }

    /**
     * Returns null when no dialog is open. For RESET_ERROR and CONFIRM_CLOSE the dialog is cleared
     * before factoryReset, so no dialog shows while the reset runs.
     */
    fun onDialogConfirm(): Unit? =
        uiState.dialogType?.let {
            logger.debug("${it.name} confirmed")
            when (it) {
                SetupLockFailureDialogType.RESET_ERROR,
                SetupLockFailureDialogType.CONFIRM_CLOSE -> {
                    onDialogDismiss()
                    factoryReset()
                }
                SetupLockFailureDialogType.ACTIVE_BLUETOOTH -> {
                    onDialogDismiss()
                }
            }
        }

    /**
     * Returns null and leaves the state alone when no dialog is open.
     */
    fun onDialogDismiss(): Unit? =
        uiState.dialogType?.let {
            logger.debug("${it.name} dismissed")
            setUiState(
                uiState.copy(
                    dialogType = null
                )
            )
        }

    fun onDisplayActiveBluetooth() {
        setUiState(
            uiState.copy(
                dialogType = SetupLockFailureDialogType.ACTIVE_BLUETOOTH
            )
        )
    }

    companion object {
        private val logger = LoggerFactory.getLogger(SetupLockFailureViewModel::class.simpleName)
    }
}
