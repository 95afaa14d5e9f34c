/*
 * Backs a lock's settings screen. It loads the lock from the local database, refreshes its
 * capabilities and info, and opens a connection through ManagedLockConnection. It then turns the
 * lock's capabilities and live readings into one ItemState per settings row. All output goes
 * through a single StateFlow of ViewModelResult<ViewState>, which carries the initial load result,
 * Processing markers and per-action events. Construction starts the database load;
 * updateAndConnectLock then refreshes and connects, and publishConnectResult bundles every row
 * into one ConnectResult event. The user actions (rename, sound, offline notifications) each
 * refuse to start while the state is Processing, mark Processing themselves, and end with a
 * Success or Failure event.
 */
package com.bradalia.luna.ui.settings.locksetting

import android.app.Application
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.ble2.proto.DoorState
import com.bradalia.ble2.proto.UnityParameterIndex
import com.bradalia.luna.R
import com.bradalia.luna.ble2.ManagedLockConnection
import com.bradalia.luna.commons.model.AugDeviceType
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.capability.AutoLockCapability
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx2.await
import org.slf4j.LoggerFactory
import java.util.EnumSet

/**
 * All coroutines launched here run on the injected dispatcher; mApplication is used both as the
 * AndroidViewModel application and to resolve the display strings placed into item states.
 */
class LockSettingViewModel constructor(
        val mApplication: Application,
        val lockId: String,
        val lockRepository: LockRepository,
        val lockCapabilitiesRepository: LockCapabilitiesRepository,
        val lockSettingRepository: LockSettingRepository,
        private val lockUpdateHelper: LockFirmwareUpdateHelper,
        val dispatcher: CoroutineDispatcher
) : AndroidViewModel(mApplication) {

    /**
     * Starts as an initialization Processing value, so the Processing guards in the action methods
     * turn calls away until init replaces it. As a StateFlow it keeps only the latest value, so an
     * event replaced before a collector runs is not seen by it.
     */
    private val mutableViewState = MutableStateFlow<ViewModelResult<ViewState>>(ViewModelResult.Processing.forInitialization())
    val viewState: StateFlow<ViewModelResult<ViewState>> = mutableViewState.asStateFlow()

    /**
     * Set by init from the database and later replaced by updateAndConnectLock with refreshed or
     * connected copies; reading it before init succeeds throws
     * UninitializedPropertyAccessException, which is why the lock getter checks isInitialized.
     */
    private lateinit var mLock: Lock

    /**
     * Becomes true only in publishConnectResult and is cleared by handleResume, so each published
     * connect result allows one resume-triggered refresh.
     */
    @VisibleForTesting
    var canHandleResume = false

    /**
     * One connection per ViewModel, opened in updateAndConnectLock and shut down in onCleared.
     */
    private val connection = ManagedLockConnection()

    init {
        // Only loads the cached lock; it neither refreshes from the server nor connects, which is
        // left to updateAndConnectLock.
        viewModelScope.launch(dispatcher) {
            val lockFromDb = lockRepository.lockFromDB(lockId)
            if (lockFromDb == null) {
                logger.error("lock is null")
                // On a missing lock mLock stays uninitialized, and the Failure carries
                // LockNotFoundException for the screen to act on.
                mutableViewState.update { ViewModelResult.Failure.forInitialization("lock is null", LockSettingException.LockNotFoundException) }
                return@launch
            }
            // mLock is assigned before the Success update, so a collector reacting to LockInfo
            // already finds it set.
            mLock = lockFromDb
            mutableViewState.update { ViewModelResult.Success.forInitialization(ViewState.LockInfo(lockFromDb)) }
        }
    }

    /**
     * The host hardware's autoLockAllowed takes precedence when hostHardwareLockInfo is present;
     * otherwise the lock's own isAutoLockEnabled capability decides.
     */
    fun isAutoLockAllowed(lockCapabilities: LockCapabilities): Boolean {
        return lockCapabilities.hostHardwareLockInfo?.autoLockAllowed ?: lockCapabilities.isAutoLockEnabled
    }

    fun isTimedAutoLockEnabled(lockCapabilities: LockCapabilities): Boolean {
        val lockAutoLockOptions = lockCapabilities.autoLockOptions()

        // Timed auto-lock needs exactly two options, one of them TIMED; e.g. {ENABLED, TIMED} with
        // auto-lock allowed gives true, while {TIMED} alone gives false and is handled by
        // getAutoLockSetting instead.
        return isAutoLockAllowed(lockCapabilities) && (lockAutoLockOptions.size == 2 && lockAutoLockOptions.contains(AutoLockCapability.TIMED))
    }

    /**
     * Requires mLock to be loaded. Visible only when isTimedAutoLockEnabled holds; the duration is
     * then read from the lock and shown as instant, as minutes and seconds, or as off.
     */
    suspend fun getAutoLockDurationSetting(lockCapabilities: LockCapabilities): ItemState.AutoLockDurationSetting {

        return if (isTimedAutoLockEnabled(lockCapabilities)) {
            try {
                // The pair's first value flags instant locking and its second is the duration that
                // is split below.
                val autoLockDuration = mLock.autoLockDurationRx.await()
                when {
                    // A duration of zero or less means auto-lock is off: the row is shown but
                    // disabled, with the off label.
                    autoLockDuration.second > 0 -> {
                        when (autoLockDuration.first) {
                            // The instant flag wins over the number, so any positive duration with
                            // the flag set shows auto_lock_instant.
                            true -> {
                                ItemState.AutoLockDurationSetting(
                                        isVisible = true,
                                        isEnable = true,
                                        value = mApplication.getString(R.string.auto_lock_instant)
                                )
                            }
                            false -> {
                                // Splits the duration into whole minutes and a remainder; e.g. 90
                                // gives minutes 1 and seconds 30, which are formatted with the
                                // auto_lock_duration string.
                                val minutes = autoLockDuration.second / 60
                                val seconds = autoLockDuration.second % 60
                                ItemState.AutoLockDurationSetting(
                                        isVisible = true,
                                        isEnable = true,
                                        value = String.format(
                                                mApplication.getString(R.string.auto_lock_duration),
                                                minutes,
                                                seconds
                                        )
                                )
                            }
                        }
                    }
                    else -> ItemState.AutoLockDurationSetting(
                            isVisible = true,
                            isEnable = false,
                            value = mApplication.getString(R.string.off)
                    )
                }
            } catch (exception: Exception) {
                // A read failure keeps the row visible but disabled and with no value, so no old
                // duration is shown.
                logger.error("get auto lock duration error $exception")
                ItemState.AutoLockDurationSetting(
                        isVisible = true,
                        isEnable = false
                )
            }
        } else {
            // Hidden whenever timed auto-lock does not apply, including when the host hardware
            // disallows auto-lock.
            ItemState.AutoLockDurationSetting(
                    isVisible = false,
                    isEnable = false
            )
        }
    }

    /**
     * Counterpart of getAutoLockDurationSetting. This row only shows for exactly one option while
     * the duration row needs two, so for the same capabilities at most one of the two rows is
     * visible.
     */
    suspend fun getAutoLockSetting(lockCapabilities: LockCapabilities, isConnected: Boolean): ItemState.AutoLockSetting {
        val lockAutoLockOptions = lockCapabilities.autoLockOptions()

        // Hidden unless the lock supports GNP and has exactly one auto-lock option that is TIMED
        // or ENABLED; e.g. {ENABLED} on a GNP lock passes, {ENABLED, TIMED} does not.
        return if (!lockCapabilities.isSupportsGNP ||
                lockAutoLockOptions.size != 1 ||
                !(lockAutoLockOptions.contains(AutoLockCapability.TIMED) ||
                        lockAutoLockOptions.contains(AutoLockCapability.ENABLED))
        ) {
            ItemState.AutoLockSetting(
                    isVisible = false,
                    isEnable = false
            )
        } else {
            // Without a connection the relock state cannot be read, so the row shows off,
            // disabled, with the Bluetooth note.
            if (!isConnected) {
                ItemState.AutoLockSetting(
                        isVisible = true,
                        isEnable = false,
                        isShowBluetoothNote = true,
                        value = mApplication.getString(R.string.off)
                )
            } else {
                try {
                    // Requests only the RELOCK unity parameter from the lock; the row's on or off
                    // text comes from isReLockEnabled.
                    val unitySettings = mLock.getUnitySettings(
                            EnumSet.of(
                                    UnityParameterIndex.RELOCK
                            )
                    ).await()

                    if (unitySettings.isReLockEnabled) {
                        ItemState.AutoLockSetting(
                                isVisible = true,
                                isEnable = true,
                                value = mApplication.getString(R.string.on)
                        )
                    } else {
                        ItemState.AutoLockSetting(
                                isVisible = true,
                                isEnable = true,
                                value = mApplication.getString(R.string.off)
                        )
                    }
                } catch (exception: Exception) {
                    // A failed read shows off and disables the row, but without the Bluetooth
                    // note.
                    logger.error("get lock auto lock options $exception")
                    ItemState.AutoLockSetting(
                            isVisible = true,
                            isEnable = false,
                            value = mApplication.getString(R.string.off)
                    )
                }
            }
        }
    }

    /**
     * Reads the bridge's notify-when-offline flag and publishes it as a SwitchNotifyWhenOffline
     * success event. A failure is only logged and leaves the state untouched, which
     * switchNotifyWhenOffline relies on to tell whether an event was published.
     */
    suspend fun refreshOfflineNotifications(bridgeId: String) {
        when (val result = lockSettingRepository.checkOfflineNotificationsEnabled(bridgeId)) {
            is AuResult.Failure -> logger.error("Failed to update the 'notify when offline' setting status")
            is AuResult.Success -> {
                val isNotifyWhenOfflineEnabled = result.value
                logger.debug("Lock bridge is {}set to notify when offline", if (isNotifyWhenOfflineEnabled) "" else "not ")
                mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.SwitchNotifyWhenOffline(isNotifyWhenOfflineEnabled)) }
            }
        }
    }


    /**
     * Capability check only, no lock I/O. The row is hidden only when there is no usable language
     * choice (non-GNP, no language list, or at most one language) and also no volume options; e.g.
     * a GNP lock with two languages shows the row even with no volume options.
     */
    fun getDeviceSetting(lockCapabilities: LockCapabilities, isConnected: Boolean): ItemState.DeviceSetting {
        val languages = lockCapabilities.supportedLockLanguages
        return if ((!lockCapabilities.isSupportsGNP || languages == null || languages.size <= 1) && lockCapabilities.volume.isEmpty()) {
            ItemState.DeviceSetting(
                    isVisible = false,
                    isEnable = false
            )
        } else {
            // When shown, the row is clickable only while connected; otherwise it carries the
            // Bluetooth note.
            if (isConnected) {
                ItemState.DeviceSetting(
                        isVisible = true,
                        isEnable = true
                )
            } else {
                ItemState.DeviceSetting(
                        isVisible = true,
                        isEnable = false,
                        isShowBluetoothNote = true
                )
            }

        }

    }

    /**
     * Uses the cached lock's doorState and doorAjarTiming without awaiting the lock, so the values
     * are whatever the current mLock copy holds.
     */
    fun getDoorSenseSetting(lockCapabilities: LockCapabilities, isConnected: Boolean): ItemState.DoorSenseSetting {

        val lock = mLock
        val doorAjarTiming = lock.doorAjarTiming

        // Both the magnet calibration capability and the door sense capability are required;
        // lacking either hides the row together with its door-ajar line.
        return if (!lockCapabilities.isDoorCalibrationWithMagnet || !lockCapabilities.doorSense()) {
            ItemState.DoorSenseSetting(
                    isVisible = false,
                    doorAjarNotificationVisible = false,
                    isEnable = false
            )
        } else {
            if (isConnected) {
                when (lock.doorState) {
                    // INIT and UNKNOWN door states count as door sense not set up: the row is
                    // visible, disabled and shown as off.
                    DoorState.INIT, DoorState.UNKNOWN -> {
                        ItemState.DoorSenseSetting(
                                isVisible = true,
                                doorAjarNotificationVisible = false,
                                isEnable = false,
                                value = mApplication.getString(R.string.off)
                        )
                    }
                    else -> {
                        // The door-ajar notification line is offered only when the lock has a
                        // bridge.
                        if (lock.hasBridge()) {
                            // doorAjarTiming is divided by 60 before being formatted into
                            // door_ajar_time, e.g. 300 gives 5.
                            ItemState.DoorSenseSetting(
                                    isVisible = true,
                                    doorAjarNotificationVisible = true,
                                    isEnable = true,
                                    doorAjarTimingString = mApplication.getString(R.string.door_ajar_time, doorAjarTiming / 60),
                                    value = mApplication.getString(R.string.on)
                            )
                        } else {
                            ItemState.DoorSenseSetting(
                                    isVisible = true,
                                    doorAjarNotificationVisible = false,
                                    isEnable = true,
                                    value = mApplication.getString(R.string.on)
                            )
                        }
                    }
                }
            } else {
                // When disconnected, the row is shown disabled with the Bluetooth note and no
                // value.
                ItemState.DoorSenseSetting(
                        isVisible = true,
                        doorAjarNotificationVisible = true,
                        isEnable = false,
                        isShowBluetoothNote = true
                )
            }
        }
    }

    // null until the lock has been loaded
    val lock: Lock?
        get() = if (::mLock.isInitialized) mLock else null

    /**
     * Shown only for locks that support low battery auto unlock. When connected, it reads the
     * LOW_BATTERY_UNLOCK unity parameter and reports on or off. When disconnected or on a read
     * error it shows off and disabled, with the Bluetooth note only in the disconnected case.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    suspend fun getLowBatteryAutoUnlock(lockCapabilities: LockCapabilities, isConnected: Boolean): ItemState.LowBatteryAutoUnlock {
        return if (!lockCapabilities.isSupportsLowBatteryAutoUnlock) {
            ItemState.LowBatteryAutoUnlock(
                    isVisible = false,
                    isEnable = false
            )
        } else {
            if (!isConnected) {
                ItemState.LowBatteryAutoUnlock(
                        isVisible = true,
                        isEnable = false,
                        isShowBluetoothNote = true,
                        value = mApplication.getString(R.string.off)
                )
            } else {
                try {
                    val unitySettings = mLock.getUnitySettings(
                            EnumSet.of(
                                    UnityParameterIndex.LOW_BATTERY_UNLOCK
                            )
                    ).await()

                    if (unitySettings.isLowBatteryUnlockEnabled) {
                        ItemState.LowBatteryAutoUnlock(
                                isVisible = true,
                                isEnable = true,
                                value = mApplication.getString(R.string.on)
                        )
                    } else {
                        ItemState.LowBatteryAutoUnlock(
                                isVisible = true,
                                isEnable = true,
                                value = mApplication.getString(R.string.off)
                        )
                    }
                } catch (exception: Exception) {
                    logger.error("get lock low battery auto unlock error $exception")
                    ItemState.LowBatteryAutoUnlock(
                            isVisible = true,
                            isEnable = false,
                            value = mApplication.getString(R.string.off)
                    )
                }
            }
        }

    }

    /**
     * Checks in order: the OTA V2 feature flag, then the connection, then the firmware check for
     * lockId; only the last step does I/O.
     */
    suspend fun getOtaItemSetting(isConnected: Boolean): ItemState.OTAItemSetting {
        // With the feature off, the row is hidden whatever the connection state.
        if (!AppFeaturesModel.enableOTAV2()) {
            return ItemState.OTAItemSetting(
                    isVisible = false,
                    isEnable = false,
                    isShowBluetoothNote = true,
                    isShowBadge = false
            )
        }

        if (!isConnected) {
            return ItemState.OTAItemSetting(
                    isVisible = true,
                    isEnable = false,
                    isShowBluetoothNote = true,
                    isShowBadge = false
            )
        }

        // A failed check still leaves the row visible and enabled, but with no badge and
        // upgradeType left null.
        return when (val result = lockUpdateHelper.checkFirmwareUpgrade(lockId)) {
            is AuResult.Success -> otaItemSettingFor(result.value)
            is AuResult.Failure -> {
                logger.error("get ota result error", result.error)
                ItemState.OTAItemSetting(
                        isVisible = true,
                        isEnable = true,
                        isShowBluetoothNote = false,
                        isShowBadge = false
                )
            }
        }
    }

    /**
     * Called on the screen's resume. It refreshes and reconnects at most once per published
     * connect result; before the first result it only logs.
     */
    fun handleResume() {
        if (canHandleResume) {
            // Clearing the flag first means a second resume arriving while this refresh is in
            // flight does nothing.
            canHandleResume = false
            updateAndConnectLock()
        } else {
            logger.debug("can't handle onResume")
        }
    }

    /**
     * Every result is visible and enabled with the upgrade type attached; only RecommendUpgrade
     * and ForceUpgrade show a badge. The when has no else branch, so a new FirmwareUpgradeType
     * subtype needs its own branch here.
     */
    fun otaItemSettingFor(upgradeType: FirmwareUpgradeType): ItemState.OTAItemSetting {
        return when (upgradeType) {
            is FirmwareUpgradeType.NoUpgrade -> {
                logger.debug("no need upgrade")
                ItemState.OTAItemSetting(
                        isVisible = true,
                        isEnable = true,
                        isShowBluetoothNote = false,
                        isShowBadge = false,
                        upgradeType = upgradeType
                )
            }
            is FirmwareUpgradeType.RecommendUpgrade -> {
                logger.debug("unforced upgrade")
                ItemState.OTAItemSetting(
                        isVisible = true,
                        isEnable = true,
                        isShowBluetoothNote = false,
                        isShowBadge = true,
                        upgradeType = upgradeType
                )
            }
            is FirmwareUpgradeType.ForceUpgrade -> {
                logger.debug("forced upgrade")
                ItemState.OTAItemSetting(
                        isVisible = true,
                        isEnable = true,
                        isShowBluetoothNote = false,
                        isShowBadge = true,
                        upgradeType = upgradeType
                )
            }
        }
    }

    /**
     * Builds every row for the current mLock and publishes them together as one ConnectResult
     * event. The suspending builders run one after another, each waiting on its own lock or server
     * read, so the event is sent only after all of them finish. A read error caught inside a
     * builder degrades only that builder's row.
     */
    suspend fun publishConnectResult(isConnected: Boolean) {
        logger.debug("app has connected lock: $isConnected")
        // Capabilities and name come from mLock as updateAndConnectLock left it, so they reflect
        // the refreshed or connected copy when those steps succeeded.
        val lockCapabilities = mLock.capabilities
        val lockName = mLock.name

        val lowBatteryAutoUnlock = getLowBatteryAutoUnlock(lockCapabilities, isConnected)
        logger.debug("get lock low battery auto unlock value: $lowBatteryAutoUnlock")

        val autoLockOptions = getAutoLockSetting(lockCapabilities, isConnected)
        logger.debug("get auto lock options value: $autoLockOptions")

        val doorSenseState = getDoorSenseSetting(lockCapabilities, isConnected)
        logger.debug("get door sense state value: $doorSenseState")

        val deviceSetting = getDeviceSetting(lockCapabilities, isConnected)
        logger.debug("get device setting value: $deviceSetting")

        val wifiStatus = wifiSetting(lockCapabilities)
        logger.debug("get wifi status value: $wifiStatus")

        val autoLockAllowedState = getAutoLockDurationSetting(lockCapabilities)
        logger.debug("get auto lock allowed apac value: $autoLockAllowedState")

        val deviceZWaveState = zWaveSetting(lockCapabilities)
        logger.debug("get device z-wave value: $deviceZWaveState")

        val deviceSoundState = soundSetting(lockCapabilities)
        logger.debug("get device sound value: $deviceSoundState")

        // Factory reset is always offered, connected or not.
        val factoryResetSetting = ItemState.FactoryResetSetting(
                isEnable = true,
                isShowBluetoothNote = false
        )

        // Rows with no rule of their own simply follow the connection: enabled when connected,
        // Bluetooth note when not.
        val normalItemSetting = ItemState.NormalItemSetting(
                isEnable = isConnected,
                isShowBluetoothNote = !isConnected)

        logger.debug("get normal item setting value: $normalItemSetting")


        val otaSetting = getOtaItemSetting(isConnected)
        // Set just before the event is published, so a resume that follows this result can start
        // the next refresh.
        canHandleResume = true
        mutableViewState.update {
            ViewModelResult.Success.forEvent(
                    ViewState.ConnectResult(
                            lockName,
                            lowBatteryAutoUnlock,
                            autoLockOptions,
                            doorSenseState,
                            deviceSetting,
                            wifiStatus,
                            autoLockAllowedState,
                            deviceZWaveState,
                            deviceSoundState,
                            factoryResetSetting,
                            otaSetting,
                            normalItemSetting
                    )
            )
        }

    }

    /**
     * Refused while any action is Processing. Otherwise it renames on the server, then writes the
     * new name into mLock and the local lock record. ModifyNameSuccess is published only when both
     * steps succeed; either failure publishes ModifyLockNameException.
     */
    fun modifyLockName(name: String) {
        if (mutableViewState.value is ViewModelResult.Processing) {
            logger.debug("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            // Tagged so the screen can tell which action is running.
            mutableViewState.update { ViewModelResult.Processing.forEvent(LockSettingProcessingTag.MODIFY_NAME_PROCESSING) }
            when (val result = lockRepository.modifyLockName(mLock.id, name)) {
                is AuResult.Failure -> {
                    mutableViewState.update { ViewModelResult.Failure.forEvent("modify lock info error", LockSettingException.ModifyLockNameException) }
                }
                is AuResult.Success -> {
                    // mLock is changed before the local update, so it keeps the new name even if
                    // updateLockInfo then fails.
                    mLock.name = name

                    try {
                        lockRepository.updateLockInfo(mLock).await()
                        mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.ModifyNameSuccess(name)) }
                    } catch (exception: Exception) {
                        mutableViewState.update { ViewModelResult.Failure.forEvent("update lock info error", LockSettingException.ModifyLockNameException) }
                    }
                }
            }
        }
    }

    override fun onCleared() {
        // Ends the lock connection together with the ViewModel.
        connection.shutdownNow()
    }

    /**
     * Only locks with a speaker whose mLock does not support GNP get this row. The switch is
     * checked when the lock reports audio enabled, and a read error leaves the row visible but
     * disabled.
     */
    @VisibleForTesting
    suspend fun soundSetting(lockCapabilities: LockCapabilities): ItemState.SoundSetting {
        return if (lockCapabilities.speaker() && !mLock.isSupportsGnp) {
            try {
                val audioEnabled = mLock.audioEnabled.await()
                if (audioEnabled) {
                    ItemState.SoundSetting(
                            isVisible = true,
                            isEnable = true,
                            isChecked = true
                    )
                } else {
                    ItemState.SoundSetting(
                            isVisible = true,
                            isEnable = true
                    )
                }
            } catch (exception: Exception) {
                logger.error("get audio enable error $exception")
                ItemState.SoundSetting(
                        isVisible = true,
                        isEnable = false
                )
            }
        } else {
            ItemState.SoundSetting(
                    isVisible = false,
                    isEnable = false
            )
        }
    }

    /**
     * Refused while Processing. It sends the requested value to the bridge. On confirmation it
     * re-reads the real setting through refreshOfflineNotifications; on refusal or error it
     * publishes the opposite of enable, so the switch flips back.
     */
    fun switchNotifyWhenOffline(enable: Boolean) {
        if (mutableViewState.value is ViewModelResult.Processing) {
            logger.warn("other api is calling")
            return
        }

        viewModelScope.launch(dispatcher) {
            mutableViewState.update { ViewModelResult.Processing.forEvent(LockSettingProcessingTag.SWITCH_BRIDGE_NOTIFICATION_PROCESSING) }
            val bridgeId = mLock.bridge.id
            when (val isChangeSuccessfully = lockSettingRepository.switchOfflineNotifications(bridgeId, enable)) {
                is AuResult.Success -> {
                    if (isChangeSuccessfully.value) {
                        logger.debug("Lock bridge setting changed successfully")
                        refreshOfflineNotifications(bridgeId)
                        // refreshOfflineNotifications publishes only on success; if it failed, the
                        // state is still this call's Processing, so the requested value is
                        // published instead. E.g. enable = true with a failed refresh still ends
                        // in SwitchNotifyWhenOffline(true).
                        if (mutableViewState.value is ViewModelResult.Processing) {
                            mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.SwitchNotifyWhenOffline(enable)) }
                        }
                    } else {
                        logger.debug("Lock bridge setting changed failed")
                        // A bridge that reports no change is shown as the previous value, !enable,
                        // as a Success event rather than a Failure.
                        mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.SwitchNotifyWhenOffline(!enable)) }
                    }
                }
                is AuResult.Failure -> {
                    logger.error("Error changing bridge setting for lock", isChangeSuccessfully.error)
                    mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.SwitchNotifyWhenOffline(!enable)) }
                }
            }

        }
    }

    /**
     * Refused while Processing. The success message follows the value the lock returns from
     * setAudioEnabled, not the requested checked value. So a lock answering false for checked =
     * true reports audio disabled.
     */
    fun switchSoundsSetting(checked: Boolean) {
        if (mutableViewState.value is ViewModelResult.Processing) {
            logger.warn("other api is calling or can't set audio")
            return
        }

        viewModelScope.launch(dispatcher) {
            mutableViewState.update { ViewModelResult.Processing.forEvent(LockSettingProcessingTag.GET_SOUND_PROCESSING) }
            try {
                val audioEnabled = mLock.setAudioEnabled(checked).await()
                val message = if (audioEnabled) {
                    mApplication.getString(R.string.lock_audio_enabled)
                } else {
                    mApplication.getString(R.string.lock_audio_disabled)
                }

                mutableViewState.update { ViewModelResult.Success.forEvent(ViewState.SwitchAudioEnabled(message)) }
            } catch (exception: Exception) {
                logger.error("Error saving the audio preference.", exception)
                mutableViewState.update { ViewModelResult.Failure.forEvent("failed to set audio", LockSettingException.SetLockAudioException) }
            }
        }
    }

    /**
     * Refreshes the lock, then connects, and publishes the full row set whether or not the
     * connection opens. Capabilities are refreshed only when hostHardwareID is non-empty; then
     * updateLockInfo replaces mLock.
     */
    fun updateAndConnectLock() {
        if (mutableViewState.value is ViewModelResult.Processing) {
            logger.warn("other api is calling")
            return
        }
        viewModelScope.launch(dispatcher) {
            // Untagged Processing, unlike the user actions, but it still blocks them until
            // publishConnectResult replaces it.
            mutableViewState.update { ViewModelResult.Processing.forEvent() }
            // Both steps share one try, so a failed capabilities refresh also skips
            // updateLockInfo. Any exception is only logged, and the connection proceeds with the
            // mLock held so far.
            try {
                val hostHardwareID = mLock.hostHardwareID
                if (hostHardwareID.isNullOrEmpty().not()) {
                    lockCapabilitiesRepository.updateDeviceCapabilities(
                            CapabilitiesInput(
                                    AugDeviceType.LOCK.toQueryString(),
                                    mLock.id,
                                    mLock.serial,
                                    mLock.hostHardwareID
                            )
                    ).await()
                }
                mLock = lockRepository.updateLockInfo(mLock).await()
            } catch (exception: Exception) {
                logger.error("update lock error $exception")
            }

            // A failed open publishes the disconnected layout; a successful one adopts the Lock
            // returned by the connection before the rows are built from it.
            when (val result = connection.open(mLock)) {
                is AuResult.Failure -> publishConnectResult(false)
                is AuResult.Success -> {
                    mLock = result.value
                    publishConnectResult(true)
                }
            }
        }
    }

    /**
     * No lock I/O. For WiFi-capable locks the rows follow the integrated bridge. If it is in use,
     * disconnect, switch and notify are shown; if it is present but another bridge is used,
     * everything is hidden; otherwise only connect is shown. Locks without WiFi hide every WiFi
     * row.
     */
    @VisibleForTesting
    fun wifiSetting(lockCapabilities: LockCapabilities): ItemState.WIFISetting {
        return if (lockCapabilities.hasWiFi()) {
            when {
                mLock.isIntegratedBridgeInUse -> {
                    ItemState.WIFISetting(
                            connectWifiIsVisible = false,
                            disconnectWifiIsVisible = true,
                            switchWifiIsVisible = true,
                            notifyWifiIsVisible = true
                    )
                }
                mLock.hasIntegratedBridgeButOtherIsUsed() -> {
                    ItemState.WIFISetting(
                            connectWifiIsVisible = false,
                            disconnectWifiIsVisible = false,
                            switchWifiIsVisible = false,
                            notifyWifiIsVisible = false
                    )
                }
                else -> {
                    ItemState.WIFISetting(
                            connectWifiIsVisible = true,
                            disconnectWifiIsVisible = false,
                            switchWifiIsVisible = false,
                            notifyWifiIsVisible = false
                    )
                }
            }
        } else {
            ItemState.WIFISetting(
                    connectWifiIsVisible = false,
                    disconnectWifiIsVisible = false,
                    switchWifiIsVisible = false,
                    notifyWifiIsVisible = false
            )
        }
    }


    /**
     * The Z-Wave row is shown exactly when the capability reports zwave; it has no enabled flag
     * and does not depend on the connection.
     */
    @VisibleForTesting
    fun zWaveSetting(lockCapabilities: LockCapabilities): ItemState.ZWaveSetting {
        return ItemState.ZWaveSetting(
                isVisible = lockCapabilities.zwave())
    }

    /**
     * One value type per settings row. The builder methods above decide each field, and
     * publishConnectResult bundles one of each into ViewState.ConnectResult. Defaulted fields such
     * as the Bluetooth note and value stay false or null unless a builder sets them.
     */
    sealed class ItemState {

        /**
         * if lock does not support low battery auto unlock, it should be invisible
         *
         */
        data class LowBatteryAutoUnlock(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean = false,
                val value: String? = null
        ) : ItemState()

        /**
         * visible only if lock supports GNP and has exactly one auto lock option,
         * which is timed or enabled.
         *
         */
        data class AutoLockSetting(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean = false,
                val value: String? = null
        ) : ItemState()

        /**
         * if lock does not support door sense with magnet calibration, it should be invisible.
         * if lock does not have a bridge, doorAjarTiming should be invisible.
         */
        data class DoorSenseSetting(
                val isVisible: Boolean,
                val doorAjarNotificationVisible: Boolean,
                val isEnable: Boolean,
                val doorAjarTimingString: String? = null,
                val isBridgeOnline: Boolean = false,
                val isShowBluetoothNote: Boolean = false,
                val value: String? = null
        ) : ItemState()

        /**
         * Device settings
         * visible if lock supports multi-language settings or has volume options,
         * clickable only when connected to BLE
         */
        data class DeviceSetting(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean = false
        ) : ItemState()

        /**
         * Four visibility flags for the WiFi rows, always set together by wifiSetting.
         */
        data class WIFISetting(
                val connectWifiIsVisible: Boolean,
                val disconnectWifiIsVisible: Boolean,
                val switchWifiIsVisible: Boolean,
                val notifyWifiIsVisible: Boolean
        ) : ItemState()


        /**
         * value holds the formatted duration, instant or off text; it is null when the row is
         * hidden or the duration read failed.
         */
        data class AutoLockDurationSetting(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean = false,
                val value: String? = null
        ) : ItemState()

        data class ZWaveSetting(
                val isVisible: Boolean
        ) : ItemState()

        /**
         * isChecked mirrors the lock's audio setting; it defaults to false, which is also what the
         * hidden and error cases leave.
         */
        data class SoundSetting(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isChecked: Boolean = false
        ) : ItemState()

        data class FactoryResetSetting(
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean
        ) : ItemState()

        /**
         * Shared state for rows whose only rule is the connection state.
         */
        data class NormalItemSetting(
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean
        ) : ItemState()


        /**
         * upgradeType is null when OTA is off, when disconnected, or when the firmware check
         * failed; otherwise it carries the check result that decided the badge.
         */
        data class OTAItemSetting(
                val isVisible: Boolean,
                val isEnable: Boolean,
                val isShowBluetoothNote: Boolean,
                val isShowBadge: Boolean,
                val upgradeType: FirmwareUpgradeType? = null
        ) : ItemState()
    }


    /**
     * Payloads carried inside ViewModelResult: LockInfo from the initial load, ConnectResult from
     * publishConnectResult, and one event type per user action.
     */
    sealed class ViewState {
        data class LockInfo(
                val lock: Lock
        ) : ViewState()

        /**
         * isChinaFlavorBranch defaults to a call made each time a ConnectResult is constructed, so
         * publishConnectResult does not pass it.
         */
        data class ConnectResult(
                val lockName: String,
                val lowBatteryAutoUnlock: ItemState.LowBatteryAutoUnlock,
                val autoLockOptions: ItemState.AutoLockSetting,
                val doorSenseState: ItemState.DoorSenseSetting,
                val deviceSetting: ItemState.DeviceSetting,
                val wifiStatus: ItemState.WIFISetting,
                val autoLockAllowedState: ItemState.AutoLockDurationSetting,
                val deviceZWaveState: ItemState.ZWaveSetting,
                val deviceSoundState: ItemState.SoundSetting,
                val factoryResetSetting: ItemState.FactoryResetSetting,
                val otaSetting: ItemState.OTAItemSetting,
                val normalItemSetting: ItemState.NormalItemSetting,
                val isChinaFlavorBranch: Boolean = AugustUtils.isChinaFlavorBranch()
        ) : ViewState()

        /**
         * message is a display string already resolved from the lock's reply.
         */
        data class SwitchAudioEnabled(
                val message: String
        ) : ViewState()

        data class ModifyNameSuccess(
                val name: String
        ) : ViewState()

        /**
         * Used for both confirmed and reverted values of the offline notification switch.
         */
        data class SwitchNotifyWhenOffline(
                val enable: Boolean
        ) : ViewState()

    }


    /**
     * Tags passed to Processing.forEvent by the user actions so the screen can tell which
     * operation is running; the connect refresh uses no tag.
     */
    enum class LockSettingProcessingTag {
        GET_SOUND_PROCESSING,
        MODIFY_NAME_PROCESSING,
        SWITCH_BRIDGE_NOTIFICATION_PROCESSING
    }

    companion object {
        /**
         * Logger named after the class's simple name, shared by all instances.
         */
        private val logger = LoggerFactory.getLogger(LockSettingViewModel::class.simpleName)
    }
}
