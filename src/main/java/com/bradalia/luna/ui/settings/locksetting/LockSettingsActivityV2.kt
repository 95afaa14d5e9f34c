/*
 * Shows and edits the settings of one lock, whose id arrives as an intent extra. onCreate reads
 * that id, builds the LockSettingViewModel, wires each row's click to another screen or dialog,
 * and then collects viewModel.viewState, sending Processing, Success and Failure results to their
 * own handlers. A LockInfo success sets up the toolbar and asks the view model to update and
 * connect the lock. A later ConnectResult fills every row from its item states, and an automation
 * group is shown only if one of its rows ended up visible. The two switches have their listeners
 * removed while code sets their checked state, so a programmatic change is not sent back to the
 * view model. The three dialogs are built on first use, reused, and released in onDestroy, and
 * background sync is turned off between onStart and onStop.
 */
package com.bradalia.luna.ui.settings.locksetting

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View.GONE
import android.view.View.VISIBLE
import android.widget.CompoundButton
import android.widget.EditText
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.bradalia.luna.R
import com.bradalia.luna.ble2.BackgroundSyncTask
import com.bradalia.luna.databinding.ActivityLockSettingsBinding
import com.bradalia.luna.framework.BaseActivity
import com.bradalia.luna.model.Lock
import com.bradalia.luna.ui.settings.LockFactoryResetActivity
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment
import com.bradalia.luna.ui.settings.lock.ReLockSettingsActivity
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModel.ItemState
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModel.LockSettingProcessingTag
import com.bradalia.luna.ui.settings.locksetting.LockSettingViewModel.ViewState
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateActivity
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity
import com.bradalia.luna.utils.avoidDoubleClick
import com.bradalia.luna.utils.libextensions.Lunabar
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.launch
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class LockSettingsActivityV2 : BaseActivity() {

    companion object {
        /**
         * The logger tag is the class's simple name.
         */
        private val logger: Logger = LoggerFactory.getLogger(LockSettingsActivityV2::class.simpleName)

        @JvmStatic
        fun createIntent(context: Context, lockId: String): Intent {
            return Intent(context, LockSettingsActivityV2::class.java)
                .putExtra(Lock.EXTRAS_KEY, lockId)
        }
    }

    private lateinit var binding: ActivityLockSettingsBinding
    private lateinit var viewModel: LockSettingViewModel

    /**
     * Built on first showLoadingDialog call and reused after that; dismissed by a ConnectResult
     * and cleared in onDestroy.
     */
    private var loadingDialog: MaterialDialog? = null

    /**
     * Shown while a name change is processing; dismissed on ModifyNameSuccess or
     * ModifyNameException.
     */
    private var updatingDialog: MaterialDialog? = null

    /**
     * Built once and kept, so every Save press goes through modifyLockNameFromDialog.
     */
    private var editNameDialog: MaterialDialog? = null

    /**
     * Kept as a field so the same instance can be detached and reattached around programmatic
     * isChecked changes.
     */
    private val notifyWhenOfflineListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        handleNotifyWhenOfflineChanged(isChecked)
    }

    private val soundsListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        handleSoundsChanged(isChecked)
    }

    /**
     * Only forwards the toggle. The confirmed state comes back as a SwitchNotifyWhenOffline view
     * state, which resets the switch.
     */
    private fun handleNotifyWhenOfflineChanged(isChecked: Boolean) {
        viewModel.switchNotifyWhenOffline(isChecked)
    }

    private fun handleSoundsChanged(isChecked: Boolean) {
        viewModel.switchSoundsSetting(isChecked)
    }

    /**
     * Like the other open helpers that read viewModel.lock, this does nothing while the lock is
     * still null.
     */
    private fun openLowBatteryUnlock() {
        viewModel.lock?.let {
            startActivity(LowBatteryUnlockActivity.createIntent(this@LockSettingsActivityV2, it))
        }
    }

    private fun openDoorAjarNotifications() {
        viewModel.lock?.let {
            startActivity(DoorAjarNotificationsActivity.createIntent(this@LockSettingsActivityV2, it))
        }
    }

    private fun openDoorSenseManage() {
        viewModel.lock?.let {
            ManageDoorSenseDialogFragment
                    .getInstance(it)
                    .show(supportFragmentManager, "Manage Door Sense")
        }
    }

    /**
     * Uses the id from the intent rather than viewModel.lock, so it works even before the lock is
     * loaded.
     */
    private fun openRelockSettings(lockId: String) {
        val intent = Intent(this, ReLockSettingsActivity::class.java)
        intent.putExtra(Lock.EXTRAS_KEY, lockId)
        startActivity(intent)
    }

    private fun openZWaveSettings() {
        viewModel.lock?.let {
            startActivity(ZWaveSettingsActivity.createIntent(this@LockSettingsActivityV2, it))
        }
    }

    private fun onEditNameClicked() {
        showEditNameDialog()
    }

    /**
     * Showing a dialog fragment does not take the activity through onResume. Dismissal therefore
     * calls the same handleResume that onResume calls, so the screen is refreshed after the info
     * dialog closes.
     */
    private fun openLockInfo() {
        viewModel.lock?.let {
            val fragment = LockInformationDialogFragment.getInstance(it)
            fragment.setDialogDismiss {
                resumeViewModel()
            }
            fragment.show(supportFragmentManager, "LockInfo")
        }
    }

    private fun resumeViewModel() {
        viewModel.handleResume()
    }

    private fun openUnitySettings() {
        viewModel.lock?.let {
            startActivity(
                    UnitySettingsActivity.getIntent(
                            this@LockSettingsActivityV2,
                            R.id.action__start_to_device,
                            it
                    )
            )
        }
    }

    private fun openFactoryReset() {
        viewModel.lock?.let {
            startActivity(LockFactoryResetActivity.createIntent(this@LockSettingsActivityV2, it))
        }
    }

    private fun openSmartAlerts(lockId: String) {
        startActivity(SmartAlertsActivity.createIntent(this@LockSettingsActivityV2, lockId))
    }

    /**
     * Runs on the Save button of editNameDialog. A name is accepted only if it has at least one
     * character above a space. Otherwise a snackbar error is shown and the view model is not
     * called.
     */
    private fun modifyLockNameFromDialog(dialog: MaterialDialog, action: DialogAction) {
        val customView = dialog.getCustomView()
        val editText = customView?.findViewById<EditText>(R.id.entry_field)
        val lockName = editText?.text.toString()

        if (!TextUtils.isEmpty(lockName)) {
            // Trims whitespace from both ends to check that the name isn't blank
            var startChar = 0
            var endChar = lockName.length - 1
            var foundNonLeadingWhitespace = false

            // Moves startChar past leading characters <= ' ', then moves endChar back past
            // trailing ones. For "  ab ", start goes 0→2 and stops at 'a', end goes 4→3 and stops
            // at 'b', leaving "ab". For "   ", start passes end (3 > 2) and the loop ends.
            while (startChar <= endChar) {
                val chartToCheck = if (foundNonLeadingWhitespace == false) startChar else endChar;
                if (lockName[chartToCheck] <= ' ') {
                    if (foundNonLeadingWhitespace == false ) {
                        startChar ++;
                    } else {
                        endChar --;
                    }
                } else if (foundNonLeadingWhitespace == false) {
                    foundNonLeadingWhitespace = true;
                } else {
                    break;
                }
            }


            // For an all-whitespace name, subSequence(3, 3) is empty, so control falls through to
            // the error below.
            if (!TextUtils.isEmpty(lockName.subSequence(startChar, endChar + 1).toString())) {
                // The untrimmed text is what gets sent; trimming only decides whether the name is
                // valid.
                viewModel.modifyLockName(lockName)
                return
            }
        }

        // Reached for empty input and for input that is only whitespace or control characters.
        Lunabar.with(binding.coordinatorLayout)
                .message(getString(R.string.error_lock_name_empty))
                .duration(0)
                .show()
    }

    /**
     * Each binding replaces the click handler. The handler captures this otaSetting, so the
     * upgradeType from the latest ConnectResult is the one passed to the firmware screen.
     */
    private fun bindOtaSetting(otaSetting: ItemState.OTAItemSetting) {
        with(binding) {
            lockSettingsFirmwareInfo.visibility = if (otaSetting.isVisible) VISIBLE else GONE
            lockSettingsFirmwareInfo.setEnable(
                    otaSetting.isEnable,
                    otaSetting.isShowBluetoothNote
            )
            lockSettingsFirmwareInfo.setUpgradeBadge(otaSetting.isShowBadge)
            binding.lockSettingsFirmwareInfo.avoidDoubleClick {
                viewModel.lock?.let {
                    startActivity(
                            LockFirmwareUpdateActivity.createIntent(
                                    this@LockSettingsActivityV2,
                                    it.id,
                                    otaSetting.upgradeType
                            )
                    )
                }
            }
        }
    }

    private fun bindSoundSetting(deviceSoundState: ItemState.SoundSetting) {
        with(binding) {
            lockSettingsSoundsGroup.visibility = if (deviceSoundState.isVisible) VISIBLE else GONE
            lockSettingsSoundsSwitch.isEnabled = deviceSoundState.isEnable
            // The listener is detached so that setting isChecked does not call switchSoundsSetting
            // with the value the view model just reported.
            lockSettingsSoundsSwitch.setOnCheckedChangeListener(null)
            lockSettingsSoundsSwitch.isChecked = deviceSoundState.isChecked
            lockSettingsSoundsSwitch.setOnCheckedChangeListener(soundsListener)
        }
    }

    /**
     * Only three failure causes get a response: a missing lock closes the screen, an audio failure
     * reverts the switch, and a name failure hides the updating dialog and shows an error. Any
     * other cause is ignored.
     */
    private fun handleFailure(connectFailure: ViewModelResult.Failure) {
        when (connectFailure.cause) {
            is LockSettingException.LockNotFoundException -> {
                finish()
            }
            is LockSettingException.SetLockAudioException -> {
                binding.lockSettingsSoundsSwitch.setOnCheckedChangeListener(null)
                // Inverts whatever the switch now shows, which undoes the user's toggle that
                // failed. The listener is removed around the change so the revert is not sent back
                // to the view model.
                binding.lockSettingsSoundsSwitch.isChecked = !binding.lockSettingsSoundsSwitch.isChecked
                binding.lockSettingsSoundsSwitch.setOnCheckedChangeListener(soundsListener)
            }
            is LockSettingException.ModifyLockNameException -> {
                updatingDialog?.dismiss()
                Lunabar.with(binding.coordinatorLayout)
                        .message(R.string.error_updating_lock_name)
                        .duration(0)
                        .show()
            }
            else -> return Unit
        }
    }

    /**
     * The bridge-notification and get-sound tags only log, and the name tag shows the updating
     * dialog. Any other tag, null included, shows the non-cancelable loading dialog, which stays
     * until a ConnectResult arrives or the activity is destroyed.
     */
    private fun handleProcessing(tag: Any?) {
        when (tag) {
            LockSettingProcessingTag.SWITCH_BRIDGE_NOTIFICATION_PROCESSING -> {
                logger.debug("switch bridge notification processing")
            }
            LockSettingProcessingTag.MODIFY_NAME_PROCESSING -> {
                logger.debug("modify name processing")
                showUpdatingDialog()
            }
            LockSettingProcessingTag.GET_SOUND_PROCESSING -> {
                logger.debug("get sound processing")
            }
            else -> showLoadingDialog()
        }
    }


    private fun handleViewState(viewState: ViewState) {
        when (viewState) {
            is ViewState.LockInfo -> {
                val lock = viewState.lock
                setSupportActionBar(binding.toolbar)
                supportActionBar?.apply {
                    setDisplayHomeAsUpEnabled(true)
                    setHomeAsUpIndicator(R.drawable.ic_close)
                    title = lock.name
                }
                viewModel.updateAndConnectLock()
            }
            is ViewState.ConnectResult -> {
                logger.debug("connect result")
                // This is where the loading dialog shown by handleProcessing is dismissed.
                loadingDialog?.dismiss()
                bindConnectResult(viewState)
            }
            is ViewState.SwitchAudioEnabled -> {
                Lunabar.with(binding.coordinatorLayout)
                        .message(viewState.message)
                        .show()
            }
            is ViewState.ModifyNameSuccess -> {
                // Keeps the name row and the toolbar title in step with the saved name.
                binding.lockSettingsName.setValue(viewState.name)
                supportActionBar?.title = viewState.name
                updatingDialog?.dismiss()
            }
            is ViewState.SwitchNotifyWhenOffline -> {
                // Same detach-set-reattach pattern as the sounds switch, so the view model's value
                // is shown without calling switchNotifyWhenOffline again.
                binding.lockSettingsNotifyWhenOffline.setOnCheckedChangeListener(null)
                binding.lockSettingsNotifyWhenOffline.isChecked = viewState.enable
                binding.lockSettingsNotifyWhenOffline.setOnCheckedChangeListener(notifyWhenOfflineListener)
            }
        }
    }

    /**
     * Overrides the GONE defaults set in onCreate, one container per flag.
     */
    private fun bindWifiSetting(wifiStatus: ItemState.WIFISetting) {
        binding.lockSettingsConnectWifiContainer.visibility = if (wifiStatus.connectWifiIsVisible) VISIBLE else GONE
        binding.lockSettingsDisconnectWifiContainer.visibility = if (wifiStatus.disconnectWifiIsVisible) VISIBLE else GONE
        binding.lockSettingsSwitchWifiContainer.visibility = if (wifiStatus.switchWifiIsVisible) VISIBLE else GONE
        binding.lockSettingsNotifyWhenOffline.visibility = if (wifiStatus.notifyWifiIsVisible) VISIBLE else GONE
    }

    private fun bindZWaveSetting(deviceZWaveState: ItemState.ZWaveSetting) {
        binding.lockSettingsPlatformsGroup.visibility = if (deviceZWaveState.isVisible) VISIBLE else GONE
    }

    private fun showEditNameDialog() {
        if (editNameDialog == null) {
            // onPositive uses a method reference, so modifyLockNameFromDialog receives the dialog
            // and reads its custom entry field.
            editNameDialog = MaterialDialog
                    .Builder(this)
                    .title(R.string.lock_settings_edit_lock_name)
                    .customView(R.layout.luna_gray_entry_field, false)
                    .backgroundColor(Color.WHITE)
                    .positiveText(R.string.all_save)
                    .negativeText(R.string.all_cancel)
                    .onPositive(::modifyLockNameFromDialog)
                    .build()
        }
        editNameDialog?.show()
    }

    private fun showUpdatingDialog() {
        if (updatingDialog == null) {
            updatingDialog = MaterialDialog
                    .Builder(this)
                    .title(R.string.lock_settings_updating_text)
                    .progress(true, 100)
                    .progressIndeterminateStyle(true)
                    .build()
        }
        updatingDialog?.show()
    }

    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            // cancelable(false) means the user cannot dismiss it. Only a ConnectResult or
            // onDestroy removes it.
            loadingDialog = MaterialDialog
                    .Builder(this)
                    .title(R.string.refreshing_text)
                    .content(R.string.lock_setting_loading)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(false)
                    .build()
        }
        loadingDialog?.show()

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLockSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Without an id there is nothing to show, so the activity finishes. The return stops the
        // view model and listeners from being set up.
        val lockId = intent.getStringExtra(Lock.EXTRAS_KEY)
        if (lockId == null) {
            logger.error("lockId is null")
            finish()
            return
        }

        viewModel = ViewModelProvider(this,
                LockSettingViewModelFactory(application, lockId)).get(LockSettingViewModel::class.java)
        /**
         * Wi-Fi gone section
         */
        binding.lockSettingsDisconnectWifiContainer.visibility = GONE
        // These rows stay hidden until bindWifiSetting receives a ConnectResult.
        binding.lockSettingsSwitchWifiContainer.visibility = GONE
        binding.lockSettingsConnectWifiContainer.visibility = GONE
        binding.lockSettingsNotifyWhenOffline.visibility = GONE
        // Attached once here; later code swaps it out only briefly around programmatic state
        // changes.
        binding.lockSettingsNotifyWhenOffline.setOnCheckedChangeListener(notifyWhenOfflineListener)

        binding.lockSettingsDeviceInfo.setOnClickListener {
            openLockInfo()
        }

        binding.lockSettingsUnityDevice.setOnClickListener {
            openUnitySettings()
        }

        binding.lockSettingsResetTitle.setOnClickListener {
            openFactoryReset()
        }

        binding.lockSettingsActiveMonitoringContainer.setOnClickListener {
            // lockId comes from the intent, so Smart Alerts and relock open even while
            // viewModel.lock is null.
            openSmartAlerts(lockId)
        }

        binding.lockSettingsLowBatteryUnlockContainer.setOnClickListener {
            openLowBatteryUnlock()
        }

        binding.lockSettingsDoorAjarNotification.setOnClickListener {
            openDoorAjarNotifications()
        }

        binding.lockSettingsDoorsenseContainer.setOnClickListener {
            openDoorSenseManage()
        }

        binding.lockSettingsRelockContainer.setOnClickListener {
            openRelockSettings(lockId)
        }

        binding.lockSettingsPlatformsContainer.setOnClickListener {
            openZWaveSettings()
        }

        binding.lockSettingsSoundsSwitch.setOnCheckedChangeListener(soundsListener)

        binding.lockSettingsName.setOnClickListener {
            onEditNameClicked()
        }

        // repeatOnLifecycle(CREATED) keeps collecting from creation until destruction and cancels
        // the collector when the activity is destroyed. Each result is routed by its type.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.CREATED) {
                viewModel.viewState.collect {
                    when (it) {
                        is ViewModelResult.Processing -> handleProcessing(it.tag)
                        is ViewModelResult.Success -> handleViewState(it.value)
                        is ViewModelResult.Failure -> handleFailure(it)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Dismissing and clearing each dialog drops its window and its reference to this activity
        // before destruction.
        loadingDialog?.dismiss()
        loadingDialog = null

        updatingDialog?.dismiss()
        updatingDialog = null

        editNameDialog?.dismiss()
        editNameDialog = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's close icon (set in the LockInfo case) acts like back.
        return if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        viewModel.handleResume()
    }

    override fun onStart() {
        super.onStart()
        // Background sync stays off while the screen is started. onStop turns it back on before
        // calling super.
        BackgroundSyncTask.setEnabled(false)
    }

    override fun onStop() {
        BackgroundSyncTask.setEnabled(true)
        super.onStop()
    }

    /**
     * A null value leaves the row's previous value in place; visibility and enable state are
     * always applied.
     */
    private fun bindAutoLockDuration(autoLockAllowedState: ItemState.AutoLockDurationSetting) {
        binding.lockSettingsAutoLockContainer.visibility = if (autoLockAllowedState.isVisible) VISIBLE else GONE
        binding.lockSettingsAutoLockContainer.setEnable(
                autoLockAllowedState.isEnable,
                autoLockAllowedState.isShowBluetoothNote
        )
        autoLockAllowedState.value?.let {
            binding.lockSettingsAutoLockContainer.setValue(it)
        }
    }


    private fun bindAutoLockSetting(autoLockOptions: ItemState.AutoLockSetting) {
        // This binds the relock row, whose click opens ReLockSettingsActivity. Its visibility also
        // feeds the automation group check in bindConnectResult.
        binding.lockSettingsRelockContainer.visibility = if (autoLockOptions.isVisible) VISIBLE else GONE
        binding.lockSettingsRelockContainer.setEnable(
                autoLockOptions.isEnable,
                autoLockOptions.isShowBluetoothNote
        )

        autoLockOptions.value?.let {
            binding.lockSettingsRelockContainer.setValue(it)
        }
    }

    /**
     * The true branch hides five rows; the false branch only shows the install container and
     * leaves the other four as they were.
     */
    private fun bindChinaFlavor(isChinaFlavorBranch: Boolean) {
        if (isChinaFlavorBranch) {
            binding.lockSettingsUnityKeypad.visibility = GONE
            binding.lockSettingsInstallContainer.visibility = GONE
            binding.lockSettingsTroubleshoot.visibility = GONE
            binding.lockSettingsAutounlockContainer.visibility = GONE
            binding.lockSettingsUnlatchTimeContainer.visibility = GONE;
        } else {
            binding.lockSettingsInstallContainer.visibility = VISIBLE
        }
    }

    /**
     * The automation group check at the end reads the children's visibility, so it must run after
     * bindLowBatteryUnlock, bindAutoLockSetting and bindAutoLockDuration have set them.
     */
    private fun bindConnectResult(connectResult: ViewState.ConnectResult) {
        binding.lockSettingsName.setValue(connectResult.lockName)
        bindLowBatteryUnlock(connectResult.lowBatteryAutoUnlock)
        bindAutoLockSetting(connectResult.autoLockOptions)
        bindDoorSense(connectResult.doorSenseState)
        bindDeviceSetting(connectResult.deviceSetting)
        bindWifiSetting(connectResult.wifiStatus)
        bindAutoLockDuration(connectResult.autoLockAllowedState)
        bindZWaveSetting(connectResult.deviceZWaveState)
        bindSoundSetting(connectResult.deviceSoundState)
        bindNormalItem(
                connectResult.normalItemSetting
        )

        bindChinaFlavor(connectResult.isChinaFlavorBranch)

        binding.lockSettingsResetTitle.setEnable(
                connectResult.factoryResetSetting.isEnable,
                connectResult.factoryResetSetting.isShowBluetoothNote
        )

        bindOtaSetting(
                connectResult.otaSetting
        )

        // The group is shown if any of the three rows is visible. If all three are GONE, for
        // example, the group is GONE as well.
        val hasLowBatteryVisible = binding.lockSettingsLowBatteryUnlockContainer.visibility == VISIBLE
        val autoLockVisible = binding.lockSettingsAutoLockContainer.visibility == VISIBLE
        val relockVisible = binding.lockSettingsRelockContainer.visibility == VISIBLE
        binding.lockSettingsAutomationGroup.visibility = if (hasLowBatteryVisible || autoLockVisible || relockVisible) VISIBLE else GONE
    }

    /**
     * The frame and the device row follow the same isVisible flag; only the device row gets the
     * enable state.
     */
    private fun bindDeviceSetting(deviceSetting: ItemState.DeviceSetting) {
        binding.lockSettingsUnityFrame.visibility = if (deviceSetting.isVisible) VISIBLE else GONE;
        binding.lockSettingsUnityDevice.visibility = if (deviceSetting.isVisible) VISIBLE else GONE;
        binding.lockSettingsUnityDevice.setEnable(deviceSetting.isEnable, deviceSetting.isShowBluetoothNote)
    }

    private fun bindDoorSense(doorSenseState: ItemState.DoorSenseSetting) {
        // Door ajar visibility has its own flag, separate from the DoorSense group.
        binding.lockSettingsDoorAjarNotification.visibility = if (doorSenseState.doorAjarNotificationVisible) VISIBLE else GONE
        binding.lockSettingsDoorsenseGroup.visibility = if (doorSenseState.isVisible) VISIBLE else GONE
        binding.lockSettingsCalibrateContainer.visibility = if (doorSenseState.isVisible) VISIBLE else GONE
        binding.lockSettingsDoorsenseContainer.setEnable(doorSenseState.isEnable, doorSenseState.isShowBluetoothNote)
        binding.lockSettingsDoorsenseContainer.setValue(doorSenseState.value)
        // A null timing string leaves the door ajar row's previous value unchanged.
        doorSenseState.doorAjarTimingString?.let {
            binding.lockSettingsDoorAjarNotification.setValue(it)
        }
    }

    private fun bindLowBatteryUnlock(lowBatteryAutoUnlock: ItemState.LowBatteryAutoUnlock) {
        binding.lockSettingsLowBatteryUnlockContainer.visibility = if (lowBatteryAutoUnlock.isVisible) VISIBLE else GONE
        binding.lockSettingsLowBatteryUnlockContainer.setEnable(lowBatteryAutoUnlock.isEnable, lowBatteryAutoUnlock.isShowBluetoothNote)
        // As with the other bind methods, a null value keeps what the row already shows.
        lowBatteryAutoUnlock.value?.let {
            binding.lockSettingsLowBatteryUnlockContainer.setValue(it)
        }
    }

    private fun bindNormalItem(normalItemSetting: ItemState.NormalItemSetting) {
        // Only enable state and the Bluetooth note are applied here; the device info row's
        // visibility is not touched.
        binding.lockSettingsDeviceInfo.setEnable(normalItemSetting.isEnable,
                normalItemSetting.isShowBluetoothNote)
    }


}
