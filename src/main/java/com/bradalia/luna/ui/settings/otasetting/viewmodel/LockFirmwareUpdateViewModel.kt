/*
 * Drives a lock firmware update screen: it loads the lock by id, then checks for firmware, offers
 * an update or starts one, depending on the optional upgrade type it was given. Five private state
 * flows hold the step, the counters, the progress and the multiple-update flag, and they are
 * merged into the single uiState the screen collects. Background sync is switched off when the
 * view model is built and switched back on in onCleared. A ManagedLockConnection is opened before
 * each check or update and refreshes lock from its result. It is closed when an update flow ends
 * and shut down when the view model is cleared. The lock field must be set by the init coroutine
 * before any public method reads it.
 */
package com.bradalia.luna.ui.settings.otasetting.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.EuropaFirmwareUpdateTask
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.firmwareupdate.FirmwareUpdateInfo
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.ui.settings.otasetting.model.OTAStep
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.whileUiSubscribed
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class LockFirmwareUpdateViewModel(
    upgradeType: FirmwareUpgradeType?,
    application: Application,
    private val lockId: String,
    private val updateHelper: LockFirmwareUpdateHelper,
    private val lockRepository: LockRepository,
    private val dispatcher: CoroutineDispatcher,
) : AndroidViewModel(application) {
    companion object {
        private val logger = LoggerFactory.getLogger(LockFirmwareUpdateViewModel::class.simpleName)
        /**
         * Step weights passed to the helper with each update. They add up to 100, with
         * transmitting at 95, programming at 5 and every other step at 0.
         */
        private val stepProgressMap = mutableMapOf(
            EuropaFirmwareUpdateTask.Step.GettingBluetoothConnection to 0,
            EuropaFirmwareUpdateTask.Step.CheckingFirmwareState to 0,
            EuropaFirmwareUpdateTask.Step.TransmittingUpdate to 95,
            EuropaFirmwareUpdateTask.Step.ValidatingTransfer to 0,
            EuropaFirmwareUpdateTask.Step.ProgrammingFirmware to 5,
            EuropaFirmwareUpdateTask.Step.RefreshingFirmwareVersion to 0,
        )
    }
    private val otaStep = MutableStateFlow(OTAStep.OTA_UNKNOWN)
    private val stepIndex = MutableStateFlow(0)
    private val numSteps = MutableStateFlow(0)
    private val progress = MutableStateFlow(0f)
    private val hasMultipleUpdates = MutableStateFlow(false)
    private val connection = ManagedLockConnection ()

    /**
     * Set in init from the database. Each successful connection.open then replaces it with the
     * lock that open returns.
     */
    private lateinit var lock: Lock

    /**
     * Flows are passed by position to the OTAUiState constructor, so this order must match its
     * parameters. OTAUiState() is the value seen until the first combination.
     */
    val uiState: StateFlow<OTAUiState> = combine(
        otaStep,
        stepIndex,
        numSteps,
        progress,
        hasMultipleUpdates,
        ::OTAUiState,
    ).onEach {
        logger.debug(it.toString())
    }.stateIn(
        viewModelScope,
        whileUiSubscribed,
        OTAUiState(),
    )

    init {
        // Sync stays off for the whole life of this view model, until onCleared turns it back on.
        BackgroundSyncTask.setEnabled(false)
        viewModelScope.launch (dispatcher) {
            val foundLock = lockRepository.lockFromDB(lockId)
            // If the lock is missing, lock is never assigned, so a later call that reads it will
            // throw.
            if (foundLock == null) {
                logger.error("Lock not found")
                otaStep.value = OTAStep.OTA_UNKNOWN
                return@launch
            }
            lock = foundLock
            // A null type means nothing is known yet, so a check runs. ForceUpgrade starts the
            // update at once. RecommendUpgrade only offers it and waits for onDoFirmwareUpgrade.
            when(upgradeType){
                null -> checkFirmwareVersion()
                is FirmwareUpgradeType.ForceUpgrade -> {
                    startFirmwareUpdate(upgradeType.updateInfoList)
                }
                is FirmwareUpgradeType.NoUpgrade -> otaStep.value = OTAStep.OTA_NO_UPDATE
                is FirmwareUpgradeType.RecommendUpgrade -> {
                    otaStep.value = OTAStep.OTA_NEW_UPDATE
                    setUpdateInfo(upgradeType.updateInfoList)
                }
            }
        }

    }

    /**
     * flowOn moves only the helper's upstream work onto dispatcher. The operators below run in
     * viewModelScope's context because launchIn starts a new coroutine there. The returned Job is
     * not needed to observe the outcome, since the result goes into otaStep.
     */
    fun startFirmwareUpdate(updateInfoList: List<FirmwareUpdateInfo>) = updateHelper.downloadAndInstallFirmwareUpdate(
            lockId,
            lock.bleLockCapabilities,
            updateInfoList,
            stepProgressMap,
            getApplication(),
            )
            .flowOn(dispatcher)
            .onStart {
                otaStep.value = OTAStep.OTA_UPDATING
                setUpdateInfo(updateInfoList)
                // A failed open is thrown here, so the flow ends at once and onCompletion reports
                // OTA_UPDATE_FAILED.
                val result = connection.open(lock)
                if (result is AuResult.Success) {
                    lock = result.value
                } else if (result is AuResult.Failure) {
                    throw result.error
                }
            }
            .onEach {
                progress.value = it.progress
                // Shifted by one so the first step shows as 1, matching setUpdateInfo. For
                // example, curStepIndex 0 with numSteps 2 displays 1 of 2.
                stepIndex.value = it.curStepIndex + 1
                numSteps.value = it.numSteps
            }
            .onCompletion {
                // A null cause means normal completion. Cancellation, for example from
                // manualHandleFinish, arrives as a CancellationException and is reported as
                // failed.
                if (it == null) {
                    otaStep.value = OTAStep.OTA_UPDATE_SUCCESS
                } else {
                    otaStep.value = OTAStep.OTA_UPDATE_FAILED
                    logger.error("downloadAndInstallFirmwareUpdate complete with error", it)
                }
                logger.debug("close the connection anyway")
                connection.close()
            }
            .catch {
                logger.error("downloadAndInstallFirmwareUpdate error", it)
            }
            .launchIn(viewModelScope)

    /**
     * Resets the counters before progress arrives. Two entries give stepIndex 1, numSteps 2 and
     * hasMultipleUpdates true, while an empty list gives numSteps 0.
     */
    fun setUpdateInfo(updateInfoList: List<FirmwareUpdateInfo>) {
        stepIndex.value = 1
        numSteps.value = updateInfoList.size
        hasMultipleUpdates.value = updateInfoList.size > 1
    }

    fun checkFirmwareVersion() {
        // Ignores repeat taps while a check is still running.
        if (otaStep.value == OTAStep.OTA_CHECKING) {
            logger.debug("already checking ota")
            return
        }
        otaStep.value = OTAStep.OTA_CHECKING
        viewModelScope.launch(dispatcher) {
            BackgroundSyncTask.setEnabled(false)
            val result = connection.open(lock)
            if (result is AuResult.Success) {
                lock = result.value
            } else if (result is AuResult.Failure) {
                logger.error("checkFirmwareVersion - open lock connection failed", result.error)
                otaStep.value = OTAStep.OTA_CHECK_FAILED
                return@launch
            }
            // Runs only after the connection opened successfully.
            val checkResult = updateHelper.checkFirmwareUpgrade(lockId)
            if (checkResult is AuResult.Success) {
                when (val type = checkResult.value) {
                    is FirmwareUpgradeType.NoUpgrade -> {
                        otaStep.value = OTAStep.OTA_NO_UPDATE
                    }
                    is FirmwareUpgradeType.ForceUpgrade -> {
                        startFirmwareUpdate(type.updateInfoList)
                    }
                    is FirmwareUpgradeType.RecommendUpgrade -> {
                        otaStep.value = OTAStep.OTA_NEW_UPDATE
                        setUpdateInfo(type.updateInfoList)
                    }
                }
            } else if (checkResult is AuResult.Failure) {
                logger.error("checkFirmwareVersion failed", checkResult.error)
                otaStep.value = OTAStep.OTA_CHECK_FAILED
            }
        }
    }

    fun manualHandleFinish(){
        // Cancels every coroutine in the scope, including a running update and uiState's sharing.
        // Anything launched in this scope afterwards is cancelled at once.
        viewModelScope.cancel()
    }

    override fun onCleared() {
        logger.debug("onCleared")
        // Runs before sync is re-enabled.
        connection.shutdownNow()
        BackgroundSyncTask.setEnabled(true)
        super.onCleared()
    }

    fun onDoFirmwareUpgrade() {
        // Unlike checkFirmwareVersion, failures on this path report OTA_UPDATE_FAILED, not
        // OTA_CHECK_FAILED.
        if (otaStep.value == OTAStep.OTA_UPDATING) {
            logger.debug("already updating ota")
            return
        }
        otaStep.value = OTAStep.OTA_UPDATING
        viewModelScope.launch(dispatcher) {
            // startFirmwareUpdate calls connection.open again in its onStart.
            val result = connection.open(lock)
            if (result is AuResult.Success) {
                lock = result.value
            } else if (result is AuResult.Failure) {
                logger.error("onDoFirmwareUpgrade - open lock connection failed", result.error)
                otaStep.value = OTAStep.OTA_UPDATE_FAILED
                return@launch
            }
            val checkResult = updateHelper.checkFirmwareUpgrade(lockId)
            if (checkResult is AuResult.Success) {
                when (val type = checkResult.value) {
                    is FirmwareUpgradeType.NoUpgrade -> {
                        otaStep.value = OTAStep.OTA_NO_UPDATE
                    }
                    is FirmwareUpgradeType.ForceUpgrade -> {
                        startFirmwareUpdate(type.updateInfoList)
                    }
                    is FirmwareUpgradeType.RecommendUpgrade -> {
                        // The user has already accepted the update, so a recommended update is
                        // installed just like a forced one.
                        startFirmwareUpdate(type.updateInfoList)
                    }
                }
            } else if (checkResult is AuResult.Failure) {
                logger.error("onDoFirmwareUpgrade failed", checkResult.error)
                otaStep.value = OTAStep.OTA_UPDATE_FAILED
            }
        }
    }
}
