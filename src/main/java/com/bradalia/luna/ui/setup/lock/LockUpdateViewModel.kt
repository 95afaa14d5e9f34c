/*
 * Drives a lock through a two-step factory reset over Bluetooth, then, for HomeKit-capable locks,
 * turns off HomeKit advertising, power-cycles the phone's Bluetooth adapter, reconnects and
 * schedules a firmware check-and-install task. The UI reads the outcome from LiveData: a
 * FirmwareUpdateState, an integer percent, and the device-resource lookup for the lock's serial.
 * startTheOTAProcess must run first, because it registers on the bus and creates the
 * LockConnection that otaSteps, startAgainAfterItFailed and onCleared all use. Firmware results
 * come back as bus events handled by onFirmwareUpdateEvent, which turns them into states and
 * progress. Background sync is off from construction until onCleared.
 */
package com.bradalia.luna.ui.setup.lock

import android.bluetooth.BluetoothAdapter
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.exceptions.BluetoothTimeoutException
import com.bradalia.luna.Injector
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates
import com.bradalia.luna.ble2.LockConnection
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.busEvents.FirmwareUpdateEvent
import com.bradalia.luna.utils.libextensions.LunaBus
import com.bradalia.util.ThreadUtil
import com.squareup.otto.Subscribe
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.math.floor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.Logger
import org.slf4j.LoggerFactory

/**
 * lock is the target of every Bluetooth step, and its serial and capabilities select the device
 * resources and the HomeKit branch.
 */
class LockUpdateViewModel(val lock: Lock) : ViewModel() {
    /**
     * Replaced with a new instance by each scheduleFirmwareCheck call, and set to null when a
     * finished update reports a failure result.
     */
    private var firmwareUpdater: CheckAndInstallFirmwareUpdates? = null

    /**
     * Filled by the Injector call in init, before fetchDeviceResources can read it.
     */
    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    /**
     * Becomes true once this view model has scheduled its own firmware check; NoUpdateNeeded
     * results that arrive while it is false leave the state unchanged.
     */
    private var listeningForFwUpdate: Boolean = false
    /**
     * Assigned only in startTheOTAProcess, so any path reaching it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lockConnection: LockConnection
    /**
     * A var so tests can swap in their own LiveData through setCurrentFWUpdateState.
     */
    private var currentFWUpdateState: MutableLiveData<FirmwareUpdateState> =
        MutableLiveData(FirmwareUpdateState.STATE_CHECKING_FOR_UPDATE)
    /**
     * Percent from 0 to 100; resetProgress sets it to 0 and onFirmwareUpdateEvent only posts
     * values larger than the current one.
     */
    private val currentProgress = MutableLiveData(0)
    /**
     * Collects the reset-step and HomeKit-disable subscriptions so onCleared can dispose them
     * together.
     */
    private val disposables = CompositeDisposable()

    private val deviceResourcesResult = MutableLiveData<AuResult<DeviceResourcesResponse>>()

    companion object {
        private val logger = LoggerFactory.getLogger(LockUpdateViewModel::class.java)
        const val MAX_PERCENT = 100
        // This is the total number of attempts, not extra ones: with 2, openBLConnection is called
        // at most twice.
        const val MAX_RETRIES_FOR_BLE = 2
        // Used twice per toggle, so a power cycle takes about 10 seconds.
        const val DELAY_BETWEEN_BLE_TOGGLE_MS: Long = 5000
        const val DELAY_BETWEEN_ATTEMPTS_MS: Long = 2000
        const val DELAY_DISABLE_HOME_KIT_CHECK: Long = 3000
        val BUS: LunaBus = LunaBus.getInstance()

        enum class FirmwareUpdateState {
            STATE_CHECKING_FOR_UPDATE,
            STATE_UPDATING_FW,
            STATE_UPDATE_NOT_REQUIRED,
            STATE_UPDATE_FINISHED_WITH_ERROR,
            STATE_UPDATE_FINISHED_WITH_SUCCESS,
            STATE_BLUETOOTH_CONNECTION_ERROR,
            STATE_MODULE_CAN_NOT_CONNECT_LOCK
        }
    }

    /**
     * Injection must come first because deviceResourceRepository is lateinit.
     */
    init {
        Injector.get().inject(this)
        BackgroundSyncTask.setEnabled(false)
    }

    /**
     * Returns the first Success at once. Otherwise it shuts the connection down after each failed
     * attempt and waits 2000 ms, including after the last attempt, so two failures cost about 4
     * seconds plus connect time. It then returns the last failure. The IllegalStateException
     * placeholder is returned only if the loop never runs.
     */
    private suspend fun openConnectionWithRetries() : AuResult<out Lock> {
        var connectionResult : AuResult<out Lock> = AuResult.Failure( IllegalStateException())
        var attemptCount = 0
        while (attemptCount < MAX_RETRIES_FOR_BLE) {
            connectionResult = lockConnection.openBLConnection()
            if (connectionResult is AuResult.Success) {
                return connectionResult
            } else if (connectionResult is AuResult.Failure) {
                lockConnection.shutdown()
            }
            attemptCount++
            delay(DELAY_BETWEEN_ATTEMPTS_MS)
        }
        return connectionResult
    }

    /**
     * postValue is used because callers run on the IO dispatcher.
     */
    private fun resetProgress() {
        currentFWUpdateState.postValue(FirmwareUpdateState.STATE_CHECKING_FOR_UPDATE)
        currentProgress.postValue(0)
    }

    /**
     * Handles errors from the HomeKit-disable subscription and maps each one to the generic
     * Bluetooth error state.
     */
    private fun onConnectionError(t: Throwable) {
        currentFWUpdateState.postValue(FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
    }

    /**
     * Its result is read later from FirmwareUpdateEvent results in onFirmwareUpdateEvent.
     */
    private fun scheduleFirmwareCheck() {
        firmwareUpdater = CheckAndInstallFirmwareUpdates(lock.getID())
        ThreadUtil.runLaterInBackground(firmwareUpdater, 1000)
        listeningForFwUpdate = true
    }

    /**
     * The cast throws if capabilities is not a LockCapabilities. A failed connection here only
     * posts an error state; otaSteps still toggles Bluetooth and reconnects afterwards, and a
     * later state can replace it. On success the disable request is subscribed but not awaited.
     */
    private suspend fun runHomeKitDisableFlow() {
        if ((lock.capabilities as LockCapabilities).isHomekitSupported) {
            delay(DELAY_DISABLE_HOME_KIT_CHECK)
            val connectionResult = openConnectionWithRetries()
            when (connectionResult) {
                is AuResult.Failure -> {
                    // A BluetoothTimeoutException maps to STATE_MODULE_CAN_NOT_CONNECT_LOCK and
                    // any other error to the Bluetooth error state, the same rule otaSteps uses.
                    when ((connectionResult.error)) {
                        is BluetoothTimeoutException -> currentFWUpdateState.postValue(
                            FirmwareUpdateState
                                .STATE_MODULE_CAN_NOT_CONNECT_LOCK
                        )
                        else -> {
                            currentFWUpdateState.postValue(
                                FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                            )
                        }
                    }
                }
                is AuResult.Success -> {
                    disposables.add(
                        lock.disableHomeKitAdvertising()
                            .subscribe({ }, { onConnectionError(it) })
                    )
                }
            }
        }
    }

    /**
     * Reuses the existing connection and bus registration, so it is only valid after
     * startTheOTAProcess.
     */
    fun startAgainAfterItFailed() {
        otaSteps()
    }

    fun startTheOTAProcess() {
        BUS.register((this))
        lockConnection = LockConnection(lock)
        otaSteps()
    }

    fun getCurrentFWUpdateState(): LiveData<FirmwareUpdateState> {
        return currentFWUpdateState
    }

    fun getCurrentProgress(): LiveData<Int> {
        return currentProgress
    }

    /**
     * Despite the name, it exposes the whole resource lookup result for lock.serial, success or
     * failure.
     */
    fun getSerialNumberForHeaderImage(): LiveData<AuResult<DeviceResourcesResponse>> {
        return deviceResourcesResult
    }

    /**
     * Only the serial is passed, and whatever the repository returns is posted unchanged.
     */
    private fun fetchDeviceResources() {
        viewModelScope.launch(Dispatchers.IO) {
            val response = deviceResourceRepository.getDeviceResourcesCoroutine(
                null,
                lock.serial,
                null
            )
            deviceResourcesResult.postValue(response)
        }
    }

    /**
     * The resource fetch runs in its own coroutine, so the connection attempts that follow do not
     * wait for it.
     */
    private fun prepareOta() {
        resetProgress()
        fetchDeviceResources()
    }

    /**
     * BluetoothAdapter.disable and enable only request a state change and return at once, so the
     * fixed waits give the adapter time to switch before the next connection.
     */
    private suspend fun toggleBluetoothWithDelay() {
        logger.debug("OTA Delaying before disable bluetooth ")
        BluetoothAdapter.getDefaultAdapter().disable()
        delay(DELAY_BETWEEN_BLE_TOGGLE_MS)
        logger.debug("OTA Delaying before enable bluetooth ")
        BluetoothAdapter.getDefaultAdapter().enable()
        delay(DELAY_BETWEEN_BLE_TOGGLE_MS)
        logger.debug("OTA Delaying before getting bluetooth Connection ")
    }

    /**
     * Order matters: sync is turned back on, pending Rx work is disposed, the connection is shut
     * down and the bus registration is removed.
     */
    override fun onCleared() {
        BackgroundSyncTask.setEnabled(true)
        disposables.dispose()
        lockConnection.shutdown()
        BUS.unregister(this)
        super.onCleared()
    }

    /**
     * May be called off the main thread, so every LiveData update uses postValue.
     */
    @Subscribe
    fun onFirmwareUpdateEvent(firmwareUpdateEvent: FirmwareUpdateEvent) {
        logger.debug("Inside onFirmwareUpdateEvent")
        if (firmwareUpdateEvent.progressEvent.isDone) {
            // The lock's Bluetooth connection is closed once the update is done, whatever the
            // result.
            lock.closeBLConnection()
            when (firmwareUpdateEvent.result) {
                CheckAndInstallFirmwareUpdates.Result.Success -> {
                    currentFWUpdateState
                        .postValue(FirmwareUpdateState.STATE_UPDATE_FINISHED_WITH_SUCCESS)
                    logger.debug("OTA Completed with Success")
                }
                CheckAndInstallFirmwareUpdates.Result.NoUpdateNeeded -> {
                    if (listeningForFwUpdate) {
                        logger.debug("OTA Not required")
                        currentFWUpdateState
                            .postValue(FirmwareUpdateState.STATE_UPDATE_NOT_REQUIRED)
                    }
                }
                else -> {
                    logger.warn(
                        "check and install firmware update did not complete successfully"
                    )
                    // Reset the updater and schedule again
                    firmwareUpdater = null
                    viewModelScope.launch(Dispatchers.IO) {
                        scheduleFirmwareCheck()
                    }
                }
            }
        } else {
            currentFWUpdateState.postValue(FirmwareUpdateState.STATE_UPDATING_FW)
            // For example, progress 0.237 gives floor(23.7) = 23, posted only if 23 exceeds the
            // current value.
            val progressAsInt = floor(MAX_PERCENT * firmwareUpdateEvent.progressEvent.progress)
                .toInt()
            // Compares against getValue, which does not yet reflect posts still waiting for the
            // main thread.
            if (progressAsInt > currentProgress.value!!) {
                currentProgress.postValue(currentProgress.value)
                currentProgress.postValue(progressAsInt)
                logger.debug("OTA progress started and is currently: ${currentProgress.value}")
            }
        }
    }

    /**
     * Test hook that replaces the state LiveData.
     */
    @VisibleForTesting
    fun setCurrentFWUpdateState(fwUpdateState: MutableLiveData<FirmwareUpdateState>) {
        currentFWUpdateState = fwUpdateState
    }

    /**
     * Test hook for the flag that gates NoUpdateNeeded handling.
     */
    @VisibleForTesting
    fun setListeningForFWUpddate(hasStarted: Boolean) {
        listeningForFwUpdate = hasStarted
    }

    /**
     * Each run resets progress, connects, sends reset step one, reconnects, sends step two, and
     * then continues with the HomeKit, Bluetooth toggle and firmware steps. Every failure posts an
     * error state and ends the coroutine.
     */
    fun otaSteps() {
        viewModelScope.launch(Dispatchers.IO) {
            prepareOta()
            var connectionResult = openConnectionWithRetries()
            when (connectionResult) {
                is AuResult.Failure -> {
                    when ((connectionResult.error)) {
                        is BluetoothTimeoutException -> currentFWUpdateState.postValue(
                            FirmwareUpdateState
                                .STATE_MODULE_CAN_NOT_CONNECT_LOCK
                        )
                        else -> {
                            currentFWUpdateState.postValue(
                                FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                            )
                        }
                    }
                }
                is AuResult.Success -> {
                    // Turns the Rx completion into a Boolean: completing gives true, an error is
                    // logged and gives false.
                    val connected = suspendCancellableCoroutine<Boolean> { continuation ->
                        disposables
                            .add(
                                lock.sendCompleteFactoryResetToLockStepOne()
                                    .subscribe({
                                        continuation.resume(true)
                                    }, { throwable ->
                                        logger.error(throwable.toString())
                                        continuation.resume(false)
                                    })
                            )
                    }
                    // The connection is closed and reopened after a 1000 ms pause before step two
                    // is sent.
                    if (connected) {
                        lockConnection.shutdown()
                        delay(1000)
                        connectionResult = openConnectionWithRetries()
                        when (connectionResult) {
                            is AuResult.Failure -> {
                                when ((connectionResult.error)) {
                                    is BluetoothTimeoutException -> {
                                        currentFWUpdateState.postValue(
                                            FirmwareUpdateState.STATE_MODULE_CAN_NOT_CONNECT_LOCK
                                        )
                                    }
                                    else -> {
                                        currentFWUpdateState.postValue(
                                            FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                                        )
                                    }
                                }
                            }
                            is AuResult.Success -> {
                                val connected = suspendCancellableCoroutine<Boolean> { continuation ->

                                    disposables.add(
                                        lock.sendCompleteFactoryResetToLockStepTwo().subscribe({
                                            continuation.resume(true)
                                        }, { throwable ->
                                            logger.error(throwable.toString())
                                            continuation.resume(false)
                                        })
                                    )
                                }
                                // Step two succeeded, so the connection is closed before the
                                // following steps open their own.
                                if (connected) {
                                    lockConnection.shutdown()
                                    // In the China flavor the flow stops here and reports
                                    // STATE_UPDATE_NOT_REQUIRED, skipping HomeKit, the toggle and
                                    // the firmware check.
                                    if (AugustUtils.isChinaFlavorBranch()) {
                                        currentFWUpdateState.postValue(FirmwareUpdateState.STATE_UPDATE_NOT_REQUIRED)
                                        return@launch
                                    }

                                    runHomeKitDisableFlow()
                                    toggleBluetoothWithDelay()
                                    // This third connection follows the adapter restart and must
                                    // succeed before the firmware check is scheduled.
                                    connectionResult = openConnectionWithRetries()
                                    when (connectionResult) {
                                        is AuResult.Failure -> {
                                            when((connectionResult.error)) {
                                                is BluetoothTimeoutException -> {
                                                    currentFWUpdateState.postValue(
                                                        FirmwareUpdateState.STATE_MODULE_CAN_NOT_CONNECT_LOCK
                                                    )
                                                }
                                                else -> {
                                                    currentFWUpdateState.postValue(
                                                        FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR
                                                    )
                                                }
                                            }
                                        }
                                        is AuResult.Success -> {
                                            // Later states and progress come only from
                                            // FirmwareUpdateEvent.
                                            scheduleFirmwareCheck()
                                        }
                                    }
                                } else {
                                    // Step two's request failed.
                                    currentFWUpdateState
                                        .postValue(FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                                }
                            }
                        }
                    } else {
                        // Step one's request failed.
                        currentFWUpdateState
                            .postValue(FirmwareUpdateState.STATE_BLUETOOTH_CONNECTION_ERROR)
                    }
                }
            }
        }
    }
}
