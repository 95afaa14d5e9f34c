/*
 * Shows and edits the settings of one lock, which is loaded from the database by the ID in the
 * launching intent, and hides or fills each row from the lock's capabilities. onCreate binds
 * views, injects dependencies, greys out the lock-dependent rows and wires the security switches.
 * onStart refreshes lock info and opens a Bluetooth connection; each open-connection emission runs
 * refreshLockSettings, which reads live values from the lock and re-enables those rows, and onStop
 * closes the connection again. updateLockViews sets the rows that need only stored lock data and
 * capabilities, and runs after each lock info refresh. Many row taps start another activity or
 * dialog, and several of them first require an open Bluetooth connection and otherwise show a
 * prompt.
 */
package com.bradalia.luna.ui.settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.ViewCollections;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.proto.UnitySettings;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.ui.AutoUnlockSettingsActivity;
import com.bradalia.luna.autounlock.ui.AutoUnlockWizardActivity;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.commons.widgets.TitledViewGroup;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.framework.BaseActivity;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.authentication.Authenticator;
import com.bradalia.luna.system.authentication.PendingAuthenticationOperation;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.bradalia.luna.ui.settings.calibration.LockCalibrationActivity;
import com.bradalia.luna.ui.settings.lock.AutoLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.DoorAjarNotificationsActivity;
import com.bradalia.luna.ui.settings.lock.LockInformationDialogFragment;
import com.bradalia.luna.ui.settings.lock.LowBatteryUnlockActivity;
import com.bradalia.luna.ui.settings.lock.ManageDoorSenseDialogFragment;
import com.bradalia.luna.ui.settings.lock.ReLockSettingsActivity;
import com.bradalia.luna.ui.settings.lock.ZWaveSettingsActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnitySettingsActivity;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper;
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.rx.RetryWithDelay;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.google.gson.JsonObject;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import javax.inject.Inject;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import rx_activity_result2.Result;
import rx_activity_result2.RxActivityResult;

/**
 * Lets admin users view and manage the settings of a lock.  Each setting is shown or hidden according to the
 * capabilities of the lock and is handled mostly independently of the others.
 */
public class LockSettingsActivity extends BaseActivity {

    public static final Logger LOG = LoggerFactory.getLogger(LockSettingsActivity.class);

    /**
     * The injected fields stay null until Injector.get().inject(this) runs in onCreate, so no code
     * path that runs before that call may use them.
     */
    @Inject
    public LockRepository lockRepository;

    @Inject
    public LockCapabilitiesRepository capabilitiesRepository;

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    /**
     * Anchor for every Lunabar message this screen shows.
     */
    @SuppressWarnings("FieldCanBeLocal")
    @BindView(R.id.coordinatorLayout_a)
    public CoordinatorLayout coordinatorLayout;

    @Inject
    public BrandedUrlCreator brandedUrlCreator;

    @Inject
    public LockFirmwareUpdateHelper firmwareUpdateHelper;
    /**
     * Loaded from the database in onCreate and replaced by onLockRefreshed each time lock info is
     * fetched again.
     */
    public Lock lock;
    /**
     * Read from the lock once in onCreate; onLockRefreshed replaces lock but not this field, and
     * onCapabilitiesUpdated ignores its argument, so later code keeps the onCreate value.
     */
    public LockCapabilities capabilities;
    /**
     * Holds the subscriptions that are not tied to autoDispose: the low-battery unlock fetch, the
     * automation visibility checks and the lock name save. It is disposed only in onDestroy.
     */
    public CompositeDisposable disposables;
    /**
     * Last result of the firmware check; null before the check finishes and after it fails. Passed
     * unchanged to LockFirmwareUpdateActivity when the firmware row is tapped.
     */
    public FirmwareUpgradeType firmwareUpgradeType;

    /**
     * Puts only the lock ID in the intent, under the same key onCreate reads, so the screen always
     * reloads the lock from the database.
     */
    public static Intent createIntent(Context context, Lock lock) {
        return new Intent(context, LockSettingsActivity.class).putExtra("com.bradalia.lock_extras_key", lock.getID());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_settings);
        // Views must be bound before lockDependentViews is used below and before any listener is
        // attached to a bound switch.
        ButterKnife.bind(this);
        Injector.get().inject(this);
        disposables = new CompositeDisposable();
        // Every lock-dependent row starts greyed and disabled; refreshLockSettings enables them
        // again only after a Bluetooth connection is open.
        ViewCollections.run(lockDependentViews, (view, i) -> disableSettingRow(view, i));
        String lockID = getIntent().getStringExtra("com.bradalia.lock_extras_key");
        LOG.debug("Showing lock settings for LockId {}", lockID);
        // If the database has no lock for this ID the activity finishes here, before the toolbar,
        // authenticator or view model are set up.
        lock = lockRepository.lockFromDB(lockID);
        if (lock == null) {
            finish();
            return;
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setTitle(lock.getName());
        }
        // This is the only place the capabilities field is assigned.
        capabilities = lock.getCapabilities();
        // The authenticator and the policy view model are both built for this lock; the security
        // switches and onActivityResult use them.
        authenticator = new Authenticator(lock);
        policyViewModel = ViewModelProviders.of(this, new LockPolicyViewModelFactory(lock.getID()))
                .get(LockPolicyViewModel.class);

        // Runs before the offline listener is attached; when the security feature flag is off it
        // only hides the security group.
        setupSecuritySettings();
        // This listener object is also the one setOfflineSwitchChecked removes and puts back, so
        // changes made by code don't reach the server.
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(offlineNotificationListener);

        // With OTA v2 off the firmware row is hidden, and refreshLockSettings also skips the
        // firmware check.
        if (!AppFeaturesModel.enableOTAV2()) {
            lockSettingFirmwareInfo.setVisibility(View.GONE);
        }
    }


    @Override
    public void onDestroy() {
        // Only disposables is disposed here; autoDispose subscriptions end on their own lifecycle
        // events.
        disposables.dispose();
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Background sync is turned off while the screen is started and back on in onStop.
        BackgroundSyncTask.setEnabled(false);
        // The WiFi rows start hidden on every start and are shown again by refreshLockSettings or
        // updateLockViews once the bridge state is known.
        hideWifiControls();
        
        // Without a host hardware ID the lock info is refreshed at once; otherwise the
        // capabilities are updated first, and onCapabilitiesUpdated then refreshes the lock info.
        if (lock.getHostHardwareID() == null) {
            refreshLockInfo();
        } else {
            capabilitiesRepository.updateDeviceCapabilities(new CapabilitiesInput(
                    AugDeviceType.LOCK.toQueryString(),
                    lock.getID(),
                    lock.getSerial(),
                    lock.getHostHardwareID())
            )
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(this::onCapabilitiesUpdated);
        }
        
        // timeout fails the stream when no item arrives within 10 seconds of subscribing or of the
        // previous item. doOnError sits before retryWhen, so onBleTimeout runs on every failure,
        // including ones that are retried. RetryWithDelay(3, 1, SECONDS) decides whether to
        // subscribe again, and any error it passes on reaches onLockLoadError. The filter lets
        // only emissions with an open connection through, so each of them runs
        // refreshLockSettings. The subscription ends at ON_STOP.
        Flowable<Lock> openConnectWatcherRx = lock.openBLConnection(null);
        openConnectWatcherRx
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(10, TimeUnit.SECONDS)
                .doOnError(this::onBleTimeout)
                .retryWhen(new RetryWithDelay(3, 1, TimeUnit.SECONDS))
                .filter(Lock::hasOpenBLConnection)
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onBleConnected, this::onLockLoadError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // Only the authentication request started by launchAuthentication is handled here.
        if (requestCode == Authenticator.AUTHENTICATION_REQUEST) {
            // Authentication only starts when a switch is turned off. On success the current
            // states of both switches are sent together, so the switch that was turned off is
            // saved along with the other switch's state. verifyLockAndTimeStamp must also accept
            // the pending operation for this lock.
            if (resultCode == Activity.RESULT_OK && pendingAuthOperation.verifyLockAndTimeStamp(lock)) {
                policyViewModel.updateHindEntryCodeAndSecureRemoteAccess(
                        secureRemoteAccessSwitch.isChecked(),
                        hideEntryCodeSwitch.isChecked());
            } else {
                // On cancel or failed verification, the switch that was turned off is set back on.
                // setChecked(true) fires its toggle listener again, which sends true to the view
                // model.
                AuthenticationOperation mOperation = pendingAuthOperation.getAuthenticationOperation();
                switch (((AuthenticationOperation.ChangeAuthenticationSetting) mOperation).getAuthenticationSetting()) {
                    case REMOTE_OPERATION:
                        secureRemoteAccessSwitch.setChecked(true);
                        break;
                    case VIEW_PINS:
                        hideEntryCodeSwitch.setChecked(true);
                        break;
                }
            }
        }
        // Cleared for every request code, after both branches above have read it.
        pendingAuthOperation = null;
    }

    /**
     * Sends the new state for the lock's bridge to the server and maps the reply to true when the
     * JSON object has any entry. onBridgeSettingSaved reloads the real state from the server
     * whatever that Boolean is. On failure the switch is flipped back.
     */
    public final void setOfflineNotifications(CompoundButton buttonView, boolean isChecked) {
        AugustAPIClient.setOfflineNotificationsForBridge(lock.getBridge().getID(), isChecked)
                .map(LockSettingsActivity::isResponseNonEmpty)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onBridgeSettingSaved, e -> onBridgeSettingError(isChecked, e));
    }

    /**
     * All three WiFi actions start the same setup activity with the lock ID, serial and a command
     * string. Without an open Bluetooth connection they only show the connect prompt.
     */
    @OnClick(R.id.lock_settings_connect_wifi_container)
    public void connectToWifiNetwork() {

        if (lock.hasOpenBLConnection()) {
            Intent titanWifiIntent = new Intent(this, TitanWiFiSetupActivity.class);
            titanWifiIntent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            titanWifiIntent.putExtra("com.bradalia.lock.extras_command_key", "CONNECT_COMMAND");
            titanWifiIntent.putExtra(serialIdExtraKey, lock.getSerial());
            startActivity(titanWifiIntent);
        } else {
            showConnectToLockPrompt();
        }
    }

    /**
     * Same flow as connectToWifiNetwork, with the DISCONNECT_COMMAND string.
     */
    @OnClick(R.id.lock_settings_disconnect_wifi_container)
    public void disconnectFromCurrentWifiNetwork() {
        if (lock.hasOpenBLConnection()) {
            Intent titanWifiIntent = new Intent(this, TitanWiFiSetupActivity.class);
            titanWifiIntent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            titanWifiIntent.putExtra(serialIdExtraKey, lock.getSerial());
            titanWifiIntent.putExtra("com.bradalia.lock.extras_command_key", "DISCONNECT_COMMAND");
            titanWifiIntent.putExtra(serialIdExtraKey, lock.getSerial());
            startActivity(titanWifiIntent);
        } else {
            showConnectToLockPrompt();
        }
    }

    /**
     * Same flow as connectToWifiNetwork, with the SWITCH_NETWORK command string.
     */
    @OnClick(R.id.lock_settings_switch_wifi_container)
    public void switchWifiNetworks() {
        if (lock.hasOpenBLConnection()) {
            Intent titanWifiIntent = new Intent(this, TitanWiFiSetupActivity.class);
            titanWifiIntent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            titanWifiIntent.putExtra("com.bradalia.lock.extras_command_key", "SWITCH_NETWORK");
            titanWifiIntent.putExtra(serialIdExtraKey, lock.getSerial());
            startActivity(titanWifiIntent);
        } else {
            showConnectToLockPrompt();
        }
    }

    /**
     * Shared by every action that needs Bluetooth. The flowable returned by openBLConnection is
     * not subscribed here, and its result is dropped.
     */
    public void showConnectToLockPrompt() {
        Lunabar.with(coordinatorLayout)
                .message(R.string.connect_to_lock_to_change_settings)
                .show();
        //anyway, try BLE connect in background
        lock.openBLConnection(null);
    }

    /**
     * Runs on each open-connection emission and on every retry from an error message. It starts
     * separate fetches for firmware, sounds, low-battery unlock, relock, auto-lock and latch time,
     * and sets WiFi rows from the bridge model. It then enables the lock-dependent rows and closes
     * the progress dialog at once, without waiting for those fetches.
     */
    public void refreshLockSettings() {
        // Same object as the capabilities field; both names are used below.
        LockCapabilities localCapabilities = capabilities;

        if (AppFeaturesModel.enableOTAV2()) {
            // The firmware check runs off the main thread and sets the badge when it finishes.
            firmwareUpdateHelper.checkFirmwareUpgradeRx(lock.getID())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(this::onFirmwareUpgradeChecked, this::onFirmwareCheckError);
        }

        // Same condition updateLockViews uses to show the sound group, so the switch is only
        // filled when it is visible.
        if (localCapabilities.speaker() && !lock.isSupportsGnp()) {
            lock.getAudioEnabled().observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(this::onSoundsLoaded);
        }

        // Three cases. The bridge model is LOCK: disconnect, switch network and the offline switch
        // are shown. Any other bridge: all four are hidden. No bridge: only connect is shown.
        if (localCapabilities.hasWiFi()) {
            if (hasLockBridge()) {
                disconnectWifiContainer.setVisibility(View.VISIBLE);
                connectWifiContainer.setVisibility(View.GONE);
                switchWifiNetworks.setVisibility(View.VISIBLE);
                notifyWhenOfflineSwitch.setVisibility(View.VISIBLE);
            } else if (hasOtherBridge()) {
                switchWifiNetworks.setVisibility(View.GONE);
                disconnectWifiContainer.setVisibility(View.GONE);
                connectWifiContainer.setVisibility(View.GONE);
                notifyWhenOfflineSwitch.setVisibility(View.GONE);
            } else {
                switchWifiNetworks.setVisibility(View.GONE);
                disconnectWifiContainer.setVisibility(View.GONE);
                connectWifiContainer.setVisibility(View.VISIBLE);
                notifyWhenOfflineSwitch.setVisibility(View.GONE);
            }
        }

        if (capabilities.isSupportsLowBatteryAutoUnlock()) {
            lowBatteryUnlockContainer.setVisibility(View.VISIBLE);
            // This fetch is kept in disposables rather than autoDispose, so it is not cancelled at
            // ON_STOP and lasts until onDestroy.
            disposables.add(lock.getUnitySettings(EnumSet.of(UnityParameterIndex.LOW_BATTERY_UNLOCK))
                    .map(LockSettingsActivity::extractLowBatteryUnlock)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::setLowBatteryUnlockValue, this::onLowBatteryFetchError));
        } else {
            lowBatteryUnlockContainer.setVisibility(View.GONE);
        }

        // Relock shows only for GNP locks whose auto-lock options have exactly one entry, TIMED or
        // ENABLED. For example {TIMED} shows it, and {TIMED, ENABLED} hides it.
        if (capabilities.isSupportsGNP() &&
                capabilities.autoLockOptions().size() == 1 &&
                (capabilities.autoLockOptions().contains(AutoLockCapability.TIMED) ||
                        capabilities.autoLockOptions().contains(AutoLockCapability.ENABLED))) {

            relockContainer.setVisibility(View.VISIBLE);
            //Get Settings
            lock.getUnitySettings(EnumSet.of(UnityParameterIndex.RELOCK))
                    .map(LockSettingsActivity::extractReLockEnabled)
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this))
                    .subscribe(this::setRelockValue, this::onRelockFetchError);
        } else {
            relockContainer.setVisibility(View.GONE);
        }

        // doOnSuccess writes the row text from the full pair before map reduces it to seconds.
        // onAutoLockDurationFetched then only closes the progress dialog, and an error closes it
        // and offers a retry.
        if (isTimedAutoLockOnly()) {
            lock.getAutoLockDurationRx()
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::showAutoLockValue)
                    .map(LockSettingsActivity::extractAutoLockSeconds)
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(this::onAutoLockDurationFetched, this::onFetchSettingsError);
        }

        // DoorSense shows On only when the lock reports a door state other than INIT or UNKNOWN.
        // In that case the door-ajar row is shown only if the lock has a bridge; otherwise it is
        // hidden.
        if (localCapabilities.isDoorCalibrationWithMagnet() &&
                localCapabilities.doorSense()) {
            DoorState doorState = lock.getDoorState();
            if (doorState != DoorState.INIT && doorState != DoorState.UNKNOWN) {
                doorsenseContainer.setValue(getString(R.string.on));
                LOG.debug("lock supports doorstate and has connect: {}", lock.hasBridge());
                doorAjarContainer.setVisibility(!lock.hasBridge() ? View.GONE : View.VISIBLE);
            } else {
                doorsenseContainer.setValue(getString(R.string.off));
                doorAjarContainer.setVisibility(View.GONE);
            }
        }

        // Rows are enabled here even while the fetches above are still running, and even if they
        // later fail.
        ViewCollections.run(lockDependentViews, (view, index) -> enableSettingRow(view, index));

        if (isLatchTimeSupported()) {
            policyViewModel.getLatchTime().observe(this, this::onLatchTimeResult);
        }

        // Runs after the row visibility changes above so the automation group matches them.
        subscribeAutomationVisibility();

        // Closes a dialog opened by a retry; nothing happens when none is showing.
        dismissProgressDialog();
    }

    private void onFirmwareUpgradeChecked(FirmwareUpgradeType type) {
        // Stored for the firmware row's click handler, which passes it to the update screen.
        firmwareUpgradeType = type;
        // Show the upgrade badge unless no upgrade is available
        lockSettingFirmwareInfo.setUpgradeBadge(!(firmwareUpgradeType instanceof FirmwareUpgradeType.NoUpgrade));
    }

    private void onFirmwareCheckError(Throwable e) {
        // On failure the type is null, and null is not a NoUpgrade, so the upgrade badge is shown.
        LOG.error("Error while checking for firmware upgrade", e);
        onFirmwareUpgradeChecked(null);
    }

    /**
     * Emits true as soon as a direct child of the automation group is a VISIBLE
     * RippleTitleValueView. Other child types never count, and a group with no such child gives
     * false. It reads view state on the computation scheduler chosen by
     * subscribeAutomationVisibility.
     */
    private void checkAutomationVisible(final SingleEmitter<Boolean> emitter) throws Exception {
        boolean isVisible = false;
        for (int i = 0; i < lockSettingsAutomationGroup.getChildCount(); i++) {
            View child = lockSettingsAutomationGroup.getChildAt(i);
            if (child instanceof RippleTitleValueView && child.getVisibility() == View.VISIBLE) {
                isVisible = true;
                break;
            }
        }
        emitter.onSuccess(isVisible);
    }

    private void setAutomationGroupVisible(Boolean show) throws Exception {
        lockSettingsAutomationGroup.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Each call starts its own check and adds it to disposables. When several are running, the one
     * that finishes last sets the group's visibility.
     */
    public final void subscribeAutomationVisibility() {
        Disposable disposable = Single.create(this::checkAutomationVisible)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::setAutomationGroupVisible);
        disposables.add(disposable);
    }

    private void onLowBatteryFetchError(Throwable throwable) throws Exception {
        LOG.error("Error fetching low battery unlock settings", throwable);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_fetching_settings)
                .action(getString(R.string.all_retry), this::disableLowBatteryRow)
                .show();
    }

    /**
     * The retry action reruns all of refreshLockSettings, not only the relock fetch.
     */
    private void onRelockFetchError(Throwable throwable) throws Exception {
        LOG.error("Error fetching relock settings", throwable);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_fetching_settings)
                .action(getString(R.string.all_retry), this::retryRelockFetch)
                .show();
    }


    /**
     * Shows the dialog and disables the relock row. refreshLockSettings then enables the row again
     * through lockDependentViews and dismisses the dialog at its end.
     */
    private void retryRelockFetch(View view) {
        showProgressDialog();
        relockContainer.setEnabled(false);
        refreshLockSettings();
    }

    private void disableLowBatteryRow(View view) {
        lowBatteryUnlockContainer.setEnabled(false);
    }

    /**
     * The dialog is closed before the message so a failed retry doesn't leave it on screen.
     */
    private void onFetchSettingsError(Throwable throwable) throws Exception {
        dismissProgressDialog();
        LOG.error("Error fetching lock settings", throwable);
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_fetching_settings)
                .action(getString(R.string.all_retry), this::retryFetchSettings)
                .show();
    }

    /**
     * The retry reruns every fetch in refreshLockSettings behind a progress dialog.
     */
    private void retryFetchSettings(View view) {
        showProgressDialog();
        refreshLockSettings();
    }

    /**
     * Runs when the lock replies to a latch time write. latchTime and the view model take the
     * value from the lock's reply, and the row text uses the requested duration; the message uses
     * the reply value again. For example, a request of 10 with a reply value of 10 shows the
     * plural string for 10 in both places.
     */
    private void onLatchTimeSet(int duration, JSONObject response) throws Exception {

        // Set the latch time and update the value string
        latchTime = response.getInt("value");

        policyViewModel.updateLatchTime(latchTime);

        String valueFull = getResources().getQuantityString(R.plurals.settings_latch_duration, duration, duration);
        latchTimeContainer.setValue(valueFull);

        //Show Message with Duration
        int value = response.getInt("value");
        String message = getResources().getString(R.string.settings_latch_time) + ": "
                + getResources().getQuantityString(R.plurals.settings_latch_duration, value, value);
        Lunabar.with(coordinatorLayout).message(message).show();
    }

    /**
     * Zero or negative seconds show Off; otherwise instant wins over a duration. For example
     * (false, 95) gives minutes = 1 and seconds = 95 - 60 = 35 for the duration format, and (true,
     * 95) shows the instant text.
     */
    public void showAutoLockValue(Pair<Boolean, Integer> autoLockPair) {
        boolean isInstant = autoLockPair.first;
        int autoLockSeconds = autoLockPair.second;
        if (autoLockSeconds > 0) {
            if (isInstant) {
                autolockContainer.setValue(R.string.auto_lock_instant);
            } else {
                int minutes = autoLockSeconds / 60;
                int seconds = autoLockSeconds - minutes * 60;
                autolockContainer.setValue(String.format(getString(R.string.auto_lock_duration), minutes, seconds));
            }
        } else {
            autolockContainer.setValue(R.string.off);
        }
    }

    /**
     * Reached when the connection stream's error passes the retry step.
     */
    private void onLockLoadError(Throwable throwable) throws Exception {
        LOG.error("Error loading lock settings", throwable);
        Lunabar.with(coordinatorLayout)
                .message(R.string.lock_settings_lock_not_found_settings_unavailable)
                .duration(0)
                .show();
    }

    @Override
    public void onStop() {

        // Reverses onStart: background sync is turned back on and the Bluetooth connection is
        // closed. The ON_STOP autoDispose subscriptions end at this point too.
        LOG.info("onStop LockSettingsActivity, mLock is {}", lock);
        BackgroundSyncTask.setEnabled(true);
        lock.closeBLConnection(0);

        super.onStop();
    }

    @OnClick(R.id.lock_settings_door_ajar_notification)
    public void onDoorAjarNotificationClick() {
        startActivity(DoorAjarNotificationsActivity.createIntent(this, lock));
    }

    /**
     * Host hardware info, when present, decides alone; only without it does the lock's own
     * auto-lock capability decide.
     */
    public boolean isAutoLockAllowed() {
        HostHardwareLockInfo hostHardwareLockInfo = capabilities.getHostHardwareLockInfo();

        if (hostHardwareLockInfo == null) {
            return capabilities.isAutoLockEnabled();
        }
        return hostHardwareLockInfo.getAutoLockAllowed();
    }

    /**
     * True when auto-lock is allowed and the options have exactly two entries, one of them TIMED.
     * For example {TIMED, ENABLED} qualifies and {TIMED} alone does not. This result gates both
     * the live auto-lock fetch and the row's visibility.
     */
    public boolean isTimedAutoLockOnly() {
        return isAutoLockAllowed() &&
                capabilities.autoLockOptions().size() == 2 &&
                capabilities.autoLockOptions().contains(AutoLockCapability.TIMED);
    }

    /**
     * Sets rows from stored lock data and capabilities only, without Bluetooth, after every lock
     * info refresh. The DoorSense group and door-ajar row are set near the top and again in a
     * later block, and the later block's values are the ones that remain.
     */
    public final void updateLockViews() {

        lockNameContainer.setValue(lock.getName());

        // The badge is cleared on every refresh; a firmware check that finishes later sets it
        // again.
        lockSettingFirmwareInfo.setUpgradeBadge(false);

        if (capabilities.isDoorCalibrationWithMagnet()) {
            lockCalibrationContainer.setVisibility(View.VISIBLE);
        } else {
            lockCalibrationContainer.setVisibility(View.GONE);
        }


        if (capabilities.isDoorCalibrationWithMagnet()) {
            doorsenseGroup.setVisibility(View.VISIBLE);
            doorAjarContainer.setVisibility(View.VISIBLE);
            int doorAjarTiming = lock.getDoorAjarTiming();
            // The stored timing is shown after integer division by 60, so 150 becomes 2 and 59
            // becomes 0.
            doorAjarContainer.setValue(getString(R.string.door_ajar_time, doorAjarTiming / 60));
        } else {
            doorsenseGroup.setVisibility(View.GONE);
        }
        // When isChinaFlavorBranch is true, auto-unlock, troubleshooting and latch time are
        // hidden. Otherwise auto-unlock shows On or Off from the stored device location for this
        // lock.
        if (AugustUtils.isChinaFlavorBranch()) {
            autoUnlockContainer.setVisibility(View.GONE);
            troubleShootContainer.setVisibility(View.GONE);
            latchTimeContainer.setVisibility(View.GONE);
        } else {
            LOG.debug("Auto Unlock Enabled");
            autoUnlockContainer.setColor(darkGray);
            DeviceLocation location = DeviceLocation.ofDevice(lock.getID());
            if (location != null && location.hasAutoUnlockEnabled()) {
                autoUnlockContainer.setValue(R.string.on);
            } else {
                autoUnlockContainer.setValue(R.string.off);
            }

            // Latch time is only hidden here; onLatchTimeResult shows it once the policy view
            // model reports success.
            if (!isLatchTimeSupported()) {
                latchTimeContainer.setVisibility(View.GONE);
            }
        }
        // The stored auto-lock setting is shown if present; the live value fetched in
        // refreshLockSettings overwrites it later.
        if (lock.getAutoLockSetting() != null) {
            showAutoLockValue(lock.getAutoLockSetting());
        }

        if (!isTimedAutoLockOnly()) {
            autolockContainer.setVisibility(View.GONE);
        }

        if (!AugustUtils.isChinaFlavorBranch()) {
            LOG.debug("Showing install guide");
            installGuideContainer.setVisibility(View.VISIBLE);
        } else {
            LOG.debug("hiding install guide");
            installGuideContainer.setVisibility(View.GONE);
        }

        if (capabilities.speaker() && !lock.isSupportsGnp()) {
            soundGroup.setVisibility(View.VISIBLE);
        } else {
            soundGroup.setVisibility(View.GONE);
        }


        boolean showZwave = false;
        if (capabilities.zwave()) {
            showZwave = true;
            LOG.debug("lock supports z-wave");
        } else {
            LOG.debug("lock doesn't support z-wave");
        }

        zwaveGroup.setVisibility(showZwave ? View.VISIBLE : View.GONE);

        // Keypad settings need one-touch or any operating mode. Device settings need at least two
        // lock languages or a non-empty volume list. For example, one language, an empty volume
        // list, no one-touch and no modes hide the whole Unity group.
        boolean isSupportedUnityKeypad = (capabilities.isOneTouch() || !capabilities.getOperatingModes().isEmpty());
        boolean isSupportedUnityDevice = (capabilities.getSupportedLockLanguages() != null &&
                capabilities.getSupportedLockLanguages().size() >= 2) ||
                !capabilities.getVolume().isEmpty();

        if (!isSupportedUnityKeypad && !isSupportedUnityDevice) {
            unitySettingsContainer.setVisibility(View.GONE);

        } else {
            unitySettingsContainer.setVisibility(View.VISIBLE);

            // When isChinaFlavorBranch is true, the keypad row stays hidden even when the keypad
            // is supported.
            if (AugustUtils.isChinaFlavorBranch()) {
                unityKeypadSettings.setVisibility(View.GONE);
            } else {
                unityKeypadSettings.setVisibility(isSupportedUnityKeypad ? View.VISIBLE : View.GONE);
            }
            unityDeviceSettings.setVisibility(isSupportedUnityDevice ? View.VISIBLE : View.GONE);
        }

        if (capabilities.isDoorCalibrationWithMagnet()) {
            doorsenseGroup.setVisibility(View.VISIBLE);
            doorAjarContainer.setVisibility(View.VISIBLE);
        } else {
            doorsenseGroup.setVisibility(View.GONE);
            doorAjarContainer.setVisibility(View.GONE);
        }

        // Signal strength and offline notifications apply only when the bridge model is LOCK, and
        // only then is the offline state loaded from the server.
        if (capabilities.hasWiFi() && hasLockBridge()) {
            wifiSignalContainer.setVisibility(View.VISIBLE);
            notifyWhenOfflineSwitch.setVisibility(View.VISIBLE);
            loadOfflineNotifications(lock.getBridge().getID());
        } else {
            wifiSignalContainer.setVisibility(View.GONE);
            notifyWhenOfflineSwitch.setVisibility(View.GONE);
        }
        // The automation rows' visibilities above may be set after the lock answered.
        subscribeAutomationVisibility();
    }


    /**
     * The capabilities passed in are not stored; this only starts a fresh lock info fetch.
     */
    private void onCapabilitiesUpdated(LockCapabilities capabilities) throws Exception {
        refreshLockInfo();
    }

    /**
     * Closes the BLE connection when opening it timed out.
     */
    private void onBleTimeout(Throwable throwable) throws Exception {
        // Only a timeout closes the connection; other errors pass through unchanged to the retry
        // step.
        if (throwable instanceof TimeoutException) {
            lock.closeBLConnection(0);
        }
    }

    /**
     * The emitted lock is not used; refreshLockSettings reads the lock field.
     */
    private void onBleConnected(Lock lock) throws Exception {
        refreshLockSettings();
    }

    /**
     * Fetches lock info; onLockRefreshed stores the result in the lock field and redraws the rows
     * from it.
     */
    public final void refreshLockInfo() {

        lockRepository.updateLockInfo(lock)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onLockRefreshed);
    }

    private void onLockRefreshed(Lock lock) throws Exception {
        this.lock = lock;
        updateLockViews();
    }

    /**
     * True when a bridge exists and its model is not LOCK. With no bridge both this and
     * hasLockBridge are false.
     */
    public final boolean hasOtherBridge() {
        if (lock.hasBridge() && lock.getBridge().getModel() != Bridge.Model.LOCK) {
            return true;
        } else {
            return false;
        }
    }

    @OnClick(R.id.lock_settings_name)
    public void onLockNameClicked() {
        // The progress dialog opens first and stays behind the name dialog. An empty name, the
        // cancel button and the end of the save each dismiss it.
        final MaterialDialog updatingDialog = new MaterialDialog.Builder(this)
                .title(R.string.lock_settings_updating_text)
                .progress(true, 100) // show the progress bar
                .progressIndeterminateStyle(true).show();

        new MaterialDialog.Builder(this)
                .title(R.string.lock_settings_edit_lock_name)
                .customView(R.layout.luna_gray_entry_field, false)
                .backgroundColor(Color.WHITE)
                .positiveText(R.string.all_save)
                .negativeText(R.string.all_cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        EditText editTextField = dialog.getCustomView().findViewById(R.id.entry_field);
                        String newName = editTextField.getText().toString();
                        LOG.debug("User wants to change name from {} to {}", lock.getName(), newName);

                        // Whitespace-only names count as empty, so "  " is rejected. A valid name
                        // is sent as typed, without trimming.
                        if (TextUtils.isEmpty(newName) || TextUtils.isEmpty(newName.trim())) {
                            Lunabar.with(coordinatorLayout)
                                    .message(getString(R.string.error_lock_name_empty))
                                    .duration(0)
                                    .show();
                            updatingDialog.dismiss();
                        } else {
                            saveLockNameRequest(lock, newName, updatingDialog);
                        }
                    }
                })
                .onNegative((dialog, which) -> dismissDialog(updatingDialog, dialog, which))
                .show();
    }

    /**
     * Sets the name on the server, then fetches lock info again whatever Boolean the first call
     * returned. Both run on io and the result returns on main. Only the name row is updated; the
     * lock field is left as it was.
     */
    public final void saveLockNameRequest(Lock lock, String name, MaterialDialog dialog) {

        Disposable disposable = lockRepository.setLockName(lock, name)
                .flatMap((Boolean b) -> updateLockAfterName(lock, b))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(value -> onLockNameSaved(dialog, value), e -> onLockNameSaveError(dialog, e));
        disposables.add(disposable);
    }

    /**
     * Only the progress dialog is dismissed here; the name dialog and button arguments are unused.
     */
    @SuppressWarnings("unused")
    public static void dismissDialog(MaterialDialog progressDialog, MaterialDialog dialog, DialogAction which) {
        progressDialog.dismiss();
    }

    /**
     * For example {} maps to false and {"a":1} to true.
     */
    public static Boolean isResponseNonEmpty(JsonObject response) throws Exception {
        return !response.entrySet().isEmpty();
    }

    /**
     * isSuccess is ignored; lock info is fetched in either case.
     */
    private SingleSource<Lock> updateLockAfterName(Lock lock, Boolean isSuccess) throws Exception {
        return lockRepository.updateLockInfo(lock);
    }

    private void onLockNameSaved(MaterialDialog dialog, Lock updatedLock) throws Exception {
        lockNameContainer.setValue(updatedLock.getName());
        dialog.dismiss();
    }

    private void onLockNameSaveError(MaterialDialog dialog, Throwable t) throws Exception {
        dialog.dismiss();
        LOG.error("Error updating lock name, ", t);

        // The message is posted with runOnUiThread after the dialog is closed.
        runOnUiThread(this::showLockNameError);
    }



    private void showLockNameError() {
        Lunabar.with(coordinatorLayout)
                .message(R.string.error_updating_lock_name)
                .duration(0)
                .show();
    }

    /**
     * The Boolean is ignored; the state shown always comes from a fresh server read.
     */
    private void onBridgeSettingSaved(Boolean saved) throws Exception {
        LOG.debug("Lock bridge setting changed successfully");
        loadOfflineNotifications(lock.getBridge().getID());
    }

    /**
     * setOfflineSwitchChecked removes the listener while it flips the switch, so the revert does
     * not send another request.
     */
    private void onBridgeSettingError(boolean isChecked, Throwable t) throws Exception {
        LOG.error("Error changing bridge setting for lock", t);
        //Revert the switch to its previous state
        setOfflineSwitchChecked(!isChecked);
    }

    @OnClick(R.id.lock_settings_platforms_group)
    public void onZwaveContainerClicked() {
        // Z-Wave settings need an open Bluetooth connection.
        if (lock.hasOpenBLConnection()) {
            startActivity(ZWaveSettingsActivity.createIntent(this, lock));
        } else {
            showConnectToLockPrompt();
        }
    }

    /**
     * The five labels are added in the order 3, 5, 10, 20, 30, and onLatchTimeSelected maps the
     * tapped index back in the same order. Nothing opens until onLatchTimeResult has set
     * latchTimeAvailable.
     */
    @OnClick(R.id.lock_settings_unlatch_time_container)
    public void onLatchTimeClick() {
        String threeLatch = getResources().getQuantityString(R.plurals.settings_latch_duration, 3, 3);
        String fiveLatch = getResources().getQuantityString(R.plurals.settings_latch_duration, 5, 5);
        String tenLatch = getResources().getQuantityString(R.plurals.settings_latch_duration, 10, 10);
        String twentyLatch = getResources().getQuantityString(R.plurals.settings_latch_duration, 20, 20);
        String thirtyLatch = getResources().getQuantityString(R.plurals.settings_latch_duration, 30, 30);
        if (latchTimeAvailable) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.settings_latch_timing));

            List<String> str = new ArrayList<>();
            str.add(threeLatch);
            str.add(fiveLatch);
            str.add(tenLatch);
            str.add(twentyLatch);
            str.add(thirtyLatch);

            builder.setItems(str.toArray(new CharSequence[0]), (dialog, which) -> onLatchTimeSelected(dialog, which));
            builder.show();
        }
    }
    /**
     * Index 0 to 4 gives 3, 5, 10, 20 or 30; any other index keeps the default of 5. The value is
     * written to the lock over Bluetooth, and onLatchTimeSet runs on the reply.
     */
    private void onLatchTimeSelected(DialogInterface dialog, int which) {
        int duration = 5;
        switch(which){
            case 0: duration = 3;
            break;
            case 1: duration = 5;
            break;
            case 2: duration = 10;
            break;
            case 3: duration = 20;
            break;
            case 4: duration = 30;
            break;
        }
        if (lock.hasOpenBLConnection()) {
            // Copied into an effectively final local so the lambda can use it.
            int finalDuration = duration;
            lock.setParameterOverBLE("LATCH_PULL_TIME", duration)
                    .as(Rx.autoDispose(this))
                    .subscribe(response -> onLatchTimeSet(finalDuration, response));
        } else {
            showConnectToLockPrompt();
        }
    }

    @OnClick(R.id.lock_settings_autounlock_container)
    public void onAutoUnlockClick() {
        // The stored device location chooses the screen: auto-unlock already on opens its
        // settings, and anything else, including no stored location, opens the setup wizard.
        DeviceLocation location = DeviceLocation.ofDevice(lock.getID());
        if (location != null && location.hasAutoUnlockEnabled()) {
            Intent intent = new Intent(this, AutoUnlockSettingsActivity.class);
            intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, AutoUnlockWizardActivity.class);
            intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            startActivity(intent);
        }
    }

    @OnCheckedChanged(R.id.lock_settings_sounds_switch)
    public void onLockSoundsChecked(boolean isChecked) {
        // Skips changes made by code, which set soundsSwitchUpdating around setChecked.
        if (soundsSwitchUpdating) {
            return;
        }

        // The Boolean emitted by the save chooses the enabled or disabled message.
        if (lock.hasOpenBLConnection()) {
            lock.setAudioEnabled(isChecked)
                    .as(Rx.autoDispose(this))
                    .subscribe(this::onAudioPreferenceSaved, LockSettingsActivity::onAudioPreferenceError);
        } else {
            // Without a connection the switch goes back to its old state, and the flag makes this
            // method ignore that change.
            soundsSwitchUpdating = true;
            soundsSwitch.setChecked(!isChecked);
            soundsSwitchUpdating = false;
            showConnectToLockPrompt();
        }
    }

    @OnClick(R.id.lock_settings_calibrate_container)
    @SuppressLint("AutoDispose")
    public void onCalibrateClick() {
        if (!lock.hasOpenBLConnection()) {
            showConnectToLockPrompt();
            return;
        }

        // The calibration Maybe is subscribed without disposal. The request code -1 is only passed
        // on again if calibration asks for a restart.
        startCalibration(this, -1, lock.getID()).subscribe();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home is the close icon set in onCreate and runs the back behaviour.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.lock_settings_firmware_info)
    public void onLockSettingFirmwareInfoClicked() {
        // firmwareUpgradeType may still be null here if the check has not finished or has failed.
        startActivity(LockFirmwareUpdateActivity.createIntent(this, lock.getID(), firmwareUpgradeType));
    }

    @OnClick(R.id.lock_settings_auto_lock_container)
    public void onAutoLockClick() {
        if (lock.hasOpenBLConnection()) {
            Intent intent = new Intent(this, AutoLockSettingsActivity.class);
            intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            startActivity(intent);
        } else {
            showConnectToLockPrompt();
        }
    }

    @OnClick(R.id.lock_settings_doorsense_container)
    public void onDoorSenseClick() {
        // The calibration flow also calls this method when calibration reports a magnet failure,
        // so the same connection check applies there.
        if (!lock.hasOpenBLConnection()) {
            showConnectToLockPrompt();
            return;
        }
        //noinspection SpellCheckingInspection
        ManageDoorSenseDialogFragment.getInstance(lock).show(getSupportFragmentManager(), "Manage Doorsense");
    }

    @OnClick(R.id.lock_settings_low_battery_unlock_container)
    public void onLowBatteryUnlockClick() {

        if (lock.hasOpenBLConnection()) {
            startActivity(LowBatteryUnlockActivity.Companion.createIntent(this, lock));
        } else {
            showConnectToLockPrompt();
        }
    }

    /**
     * The tapped view picks the navigation action passed to UnitySettingsActivity; any other ID
     * does nothing.
     */
    @OnClick({R.id.lock_settings_unity_keypad, R.id.lock_settings_unity_device})
    public void onHostLockSettingsClick(View view) {

        int action;
        switch (view.getId()) {
            case R.id.lock_settings_unity_keypad:
                action = R.id.action__start_to_keypad;
                break;
            case R.id.lock_settings_unity_device:
                action = R.id.action__start_to_device;
                break;
            default:
                return;
        }

        startActivity(UnitySettingsActivity.getIntent(this, action, lock));
    }

    @OnClick(R.id.lock_settings_relock_container)
    public void onReLockClick() {
        if (lock.hasOpenBLConnection()) {
            Intent intent = new Intent(this, ReLockSettingsActivity.class);
            intent.putExtra("com.bradalia.lock_extras_key", lock.getID());
            startActivity(intent);
        } else {
            showConnectToLockPrompt();
        }
    }

    @OnClick(R.id.lock_settings_install_container)
    public void onLockSettingsInstallContainerClicked() {
        // Reads capabilities from the lock again rather than the capabilities field.
        LockCapabilities lockCapabilities = lock.getCapabilities();
        startActivity(DeviceInstallationWebviewActivity.createIntent(this,
                null,
                lock.getSerial(),
                null,
                lockCapabilities.isStandalone(),
                230,
                false));
    }

    @OnClick(R.id.lock_settings_device_info)
    public void onDeviceInfoClicked() {
        LockInformationDialogFragment.getInstance(lock).show(getSupportFragmentManager(), "Lock Info");
    }

    @OnClick(R.id.lock_settings_troubleshoot)
    public void onTroubleshootClick() {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.LOCK_TROUBLESHOOTING));
    }

    @OnClick(R.id.lock_settings_wifi_signal_container)
    public void wifiSignalStrengthInLock() {
        // The bridge model is checked again on tap; otherwise only an error is logged and nothing
        // opens.
        if (lock.hasBridge() && lock.getBridge().getModel() == Bridge.Model.LOCK) {
            Intent intent = WifiSignalStrengthActivity.createIntent(this, lock.getID());
            startActivity(intent);
        } else {
            LOG.error("This setting items should be shown for lock:- ", lock.getID());
        }
    }

    /**
     * False when there is no host hardware info; otherwise its unlatch flag decides.
     */
    public boolean isLatchTimeSupported() {
        return capabilities.getHostHardwareLockInfo() != null && capabilities.getHostHardwareLockInfo().getUnlatchEnabled();
    }

    /**
     * Only a success shows the row, checks the automation group again, allows the latch dialog and
     * reads the current latch time over Bluetooth. A failure changes nothing.
     */
    private void onLatchTimeResult(AuResult<Integer> latchTimeResult) {
        if (latchTimeResult instanceof AuResult.Success) {
            latchTimeContainer.setVisibility(View.VISIBLE);
            subscribeAutomationVisibility();
            latchTimeAvailable = true;
            lock.getParameterOverBLE("LATCH_PULL_TIME")
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                    .subscribe(this::onLatchTimeResponse,
                            e -> LOG.error("Error reading latch pull time", e));
        }
    }

    /**
     * A reply without a value key is ignored. Otherwise the value is kept in latchTime and
     * formatted with the plural string, so 1 and 3 may pick different plural forms.
     */
    private void onLatchTimeResponse(JSONObject response) throws Exception {
        if (response.has("value")) {
            latchTime = response.getInt("value");
            Resources res = getResources();
            String valueFull = res.getQuantityString(R.plurals.settings_latch_duration, latchTime, latchTime);
            latchTimeContainer.setValue(valueFull);
        }
    }

    /**
     * One shared instance, so setOfflineSwitchChecked can put back exactly this listener after a
     * change made by code.
     */
    public final CompoundButton.OnCheckedChangeListener offlineNotificationListener =
            (buttonView, isChecked) -> setOfflineNotifications(buttonView, isChecked);


    /**
     * Hides all four WiFi-dependent rows until bridge state is known.
     */
    public final void hideWifiControls() {
        disconnectWifiContainer.setVisibility(View.GONE);
        switchWifiNetworks.setVisibility(View.GONE);
        connectWifiContainer.setVisibility(View.GONE);
        notifyWhenOfflineSwitch.setVisibility(View.GONE);
    }


    /**
     * Built once and reused until dismissProgressDialog clears the field. It cannot be cancelled,
     * so it stays until dismissed. show is skipped while the activity is finishing.
     */
    public final void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.refreshing_text)
                    .content(R.string.wait_a_moment)
                    .progress(true, 0)
                    .progressIndeterminateStyle(true)
                    .cancelable(false)
                    .build();
        }

        if (!AugustUtils.isActivityFinishing(this)) {
            progressDialog.show();
        }
    }

    /**
     * A lock with a keypad is not reset; the dialog sends the user to keypad settings instead.
     */
    @OnClick({R.id.lock_settings_reset_container, R.id.lock_settings_reset_title})
    public void resetLock() {
        //Reset will not work if there is a keypad with this lock
        if (lock.hasKeypad()) {
            new MaterialDialog.Builder(this)
                    .title(R.string.keypad_connected)
                    .content(R.string.disconenct_keypad_before_factory_reset_lock)
                    .positiveText(R.string.keypad_settings)
                    .negativeText(R.string.all_cancel)
                    .onPositive(this::onResetKeypadConfirmed)
                    .show();
        } else {
            startActivity(LockFactoryResetActivity.createIntent(this, lock));
        }
    }


    @OnClick(R.id.lock_settings_active_monitoring_container)
    public void onActiveMonitoringClicked() {
        startActivity(SmartAlertsActivity.createIntent(this, lock.getID()));
    }


    /**
     * With the feature flag off the group is hidden and nothing is observed. Otherwise both policy
     * values are observed, and the switches are wired only if authentication is set up; without it
     * they are disabled with a message.
     */
    public final void setupSecuritySettings() {
        if (!AppFeaturesModel.isSecuritySettings()) {
            securitySettingsContainer.setVisibility(View.GONE);
            return;
        }
        policyViewModel.getHideEntryCodeEnabled().observe(this, this::onHideEntryCodeResult);
        policyViewModel.getSecureModeEnabled().observe(this, this::onSecureRemoteAccessResult);
        if (!isAuthenticationConfigured()) {
            disableSecurityControls();
        } else {
            bindSecurityControls();
        }
    }

    /**
     * Starts lock calibration and handles its result; a reset result restarts the calibration.
     *
     * @param requestCode passed on when the calibration is restarted
     * @param lockId      id of the lock to calibrate
     */
    public Maybe<Pair<Activity, String>> startCalibration(Activity activity, int requestCode, @NonNull String lockId) {
        // firstElement takes the first activity result only, and onCalibrationResult turns it into
        // the emitted pair or an empty completion.
        return RxActivityResult.on(activity)
                .startIntent(LockCalibrationActivity.createIntent(activity, lockId, null, lock.getHostHardwareID(), lock.getSerial()))
                .firstElement()
                .flatMap(result -> onCalibrationResult(lockId, requestCode, result));
    }

    /**
     * targetUI() is the activity that received the result; it is paired with the lock ID in the
     * emitted value.
     */
    private MaybeSource<Pair<Activity, String>> onCalibrationResult(String lockId, int requestCode, Result<Activity> result) throws Exception {
        int resultCode = result.resultCode();

        switch (resultCode) {
            // RESULT_MAG_FAIL opens DoorSense management and then emits. RESULT_RESTART restarts
            // calibration. OK emits. Anything else completes empty.
            case LockCalibrationActivity.RESULT_MAG_FAIL:
                //special case for complete - start manage doorsense
                onDoorSenseClick();
                return Maybe.just(new Pair<>(result.targetUI(), lockId));
            case LockCalibrationActivity.RESULT_RESTART:
                //restart calibration with the original request code
                return startCalibration(result.targetUI(), requestCode, lockId);
            case Activity.RESULT_OK:
                return Maybe.just(new Pair<>(result.targetUI(), lockId));
            default:
                //if intent was cancelled; don't do anything
                return Maybe.empty();
        }
    }

    /**
     * Turning the switch off needs authentication first, and onActivityResult saves or restores
     * it. Turning it on is saved at once.
     */
    private void onSecureRemoteAccessToggled(CompoundButton button, boolean checked) {
        if (!checked) {
            launchAuthentication(AuthenticationOperation.ChangeAuthenticationSetting.AuthenticationSetting.REMOTE_OPERATION);
        } else {
            policyViewModel.updateSecureRemoteAccess(checked);
        }
    }

    /**
     * Same rule as secure remote access: off needs authentication, on is saved at once.
     */
    private void onHideEntryCodeToggled(CompoundButton button, boolean checked) {
        if (!checked) {
            launchAuthentication(AuthenticationOperation.ChangeAuthenticationSetting.AuthenticationSetting.VIEW_PINS);
        } else {
            policyViewModel.updateHideEntryCode(checked);
        }
    }

    /**
     * Reset All Security Messages
     */
    public final void bindSecurityControls() {
        // Restores the normal colour and texts and attaches the toggle listeners.
        // setupSecuritySettings calls it only when authentication is configured.
        setSecurityMessageColor(darkGray);
        secureRemoteAccessMessage.setText(getString(R.string.loc_settings_secure_remote_access_description));
        hideEntryCodeMessage.setText(getString(R.string.loc_settings_hide_entry_codes_description));
        secureRemoteAccessSwitch.setOnCheckedChangeListener((button, checked) -> onSecureRemoteAccessToggled(button, checked));
        hideEntryCodeSwitch.setOnCheckedChangeListener((button, checked) -> onHideEntryCodeToggled(button, checked));
    }

    /**
     * Used instead of bindSecurityControls, so in this state the toggle listeners are not attached
     * by this screen.
     */
    public final void disableSecurityControls() {
        setSecurityMessageColor(lightishGray);
        secureRemoteAccessSwitch.setEnabled(false);
        hideEntryCodeSwitch.setEnabled(false);
        secureRemoteAccessMessage.setText(R.string.loc_settings_enable_biometric_to_toggle_message);
        hideEntryCodeMessage.setText(R.string.loc_settings_enable_biometric_to_toggle_message);
        secureRemoteAccessSwitch.setOnClickListener(null);
        hideEntryCodeSwitch.setOnClickListener(null);
    }

    /**
     * setChecked runs any listener attached by bindSecurityControls, so a value that turns the
     * switch off goes through onHideEntryCodeToggled and starts authentication. A failure hides
     * the switch and logs the error message.
     */
    @SuppressWarnings("CheckResult")
    private void onHideEntryCodeResult(AuResult<Boolean> isHideEntryCode) {
        if (isHideEntryCode instanceof AuResult.Success) {
            hideEntryCodeSwitch.setChecked((Boolean) ((AuResult.Success) isHideEntryCode).getValue());
        } else {
            hideEntryCodeSwitch.setVisibility(View.GONE);
            LOG.error("Error Fetching Lock Policy Response " + ((AuResult.Failure) isHideEntryCode).getError().getMessage());
        }
    }

    /**
     * Same handling as hide entry codes: a value that turns the switch off starts authentication
     * through the attached listener, and a failure hides the switch.
     */
    private void onSecureRemoteAccessResult(AuResult<Boolean> isSecureRemoteAccess) {
        if (isSecureRemoteAccess instanceof AuResult.Success) {
            secureRemoteAccessSwitch.setChecked((Boolean) ((AuResult.Success) isSecureRemoteAccess).getValue());
        } else {
            secureRemoteAccessSwitch.setVisibility(View.GONE);
            LOG.error("Error Fetching Lock Policy Response " + ((AuResult.Failure) isSecureRemoteAccess).getError().getMessage());
        }
    }

    /**
     * The field is set to null so the next showProgressDialog builds a new dialog. A dialog that
     * exists but is not showing is kept.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void setSecurityMessageColor(int color) {
        secureRemoteAccessMessage.setTextColor(color);
        hideEntryCodeMessage.setTextColor(color);
    }


    /**
     * true shows the enabled text and false the disabled one.
     */
    private void onAudioPreferenceSaved(Boolean success) throws Exception {
        int opStringRes = success
                ? R.string.lock_audio_enabled
                : R.string.lock_audio_disabled;
        Lunabar.with(coordinatorLayout)
                .message(getString(opStringRes))
                .show();
    }


    public static void onAudioPreferenceError(Throwable t) throws Exception {
        LOG.error("Error saving the audio preference.", t);
    }

    /**
     * Records which switch is pending, with the lock ID and the current time, so onActivityResult
     * can verify it and knows which switch to restore. If no intent can be built, only an error is
     * logged and the switch stays off.
     */
    public final void launchAuthentication(AuthenticationOperation.ChangeAuthenticationSetting.AuthenticationSetting
                                              authenticationSetting) {
        AuthenticationOperation.ChangeAuthenticationSetting mOperation = new AuthenticationOperation
                .ChangeAuthenticationSetting(authenticationSetting);
        pendingAuthOperation = new PendingAuthenticationOperation(lock.getID(), mOperation,
                System.currentTimeMillis());
        AuResult<Intent> result = authenticator.authenticationIntent(Objects.requireNonNull(pendingAuthOperation.getAuthenticationOperation()));
        if (result instanceof AuResult.Success) {
            // The request code must match the value checked in onActivityResult, or the result is
            // never applied.
            startActivityForResult((Intent) ((AuResult.Success) result).getValue(), Authenticator.AUTHENTICATION_REQUEST);
        } else if (result instanceof AuResult.Failure) {
            LOG.error("Invalid Authentication Type, Cannot Launch Authentication ");
        }
    }

    /**
     * Decides every WiFi-related row: true only when a bridge exists and its model is LOCK.
     */
    public final boolean hasLockBridge() {
        return lock.hasBridge() && lock.getBridge().getModel() == Bridge.Model.LOCK;
    }

    /**
     * Reads the current state from the server; the switch is then set without calling
     * setOfflineNotifications.
     */
    public final void loadOfflineNotifications(@NotNull String bridgeId) {
        AugustAPIClient.areOfflineNotificationsEnabled(bridgeId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this))
                .subscribe(this::onOfflineNotifyLoaded, LockSettingsActivity::onOfflineNotifyError);
    }

    private void onOfflineNotifyLoaded(Boolean isChecked) throws Exception {
        LOG.debug("Lock bridge is {}set to notify when offline", isChecked ? "" : "not ");
        setOfflineSwitchChecked(isChecked);
    }

    /**
     * Remove, set, put back: without this, setChecked would run setOfflineNotifications and send
     * the same state to the server.
     */
    public final void setOfflineSwitchChecked(boolean isChecked) {
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(null);
        notifyWhenOfflineSwitch.setChecked(isChecked);
        notifyWhenOfflineSwitch.setOnCheckedChangeListener(offlineNotificationListener);
    }

    @SuppressWarnings("CheckResult")
    public static void onOfflineNotifyError(Throwable e) throws Exception {
        LOG.error("Failed to update the 'notify when offline' setting status");
    }

    /**
     * Only Success counts as configured. Failure is logged, and any other result also returns
     * false.
     */
    public final boolean isAuthenticationConfigured() {
        AuResult<Boolean> result = authenticator.hasAuthenticationConfigured();
        if (result instanceof AuResult.Success) {
            return true;
        } else if (result instanceof AuResult.Failure) {
            LOG.error("Authentication not established");
        }
        return false;
    }

    /**
     * Runs from the positive button of the keypad-connected dialog shown by resetLock.
     */
    private void onResetKeypadConfirmed(MaterialDialog dialog, DialogAction which) {
        startActivity(KeypadSettingsActivity.createIntent(this, lock.getID()));
    }


    /**
     * Views that are not RippleTitleValueView are cast to TextView, so every entry in
     * lockDependentViews must be one of the two; the sounds switch is a TextView subclass.
     */
    private void disableSettingRow(View settingContainer, int index) {
        if (settingContainer instanceof RippleTitleValueView) {
            ((RippleTitleValueView) settingContainer).setColor(lightishGray);
        } else {
            ((TextView) settingContainer).setTextColor(lightishGray);
        }
        settingContainer.setEnabled(false);
    }

    /**
     * Mirror of disableSettingRow with the dark colour and enabled state.
     */
    private void enableSettingRow(View settingContainer, int index) {
        if (settingContainer instanceof RippleTitleValueView) {
            ((RippleTitleValueView) settingContainer).setColor(darkGray);
        } else {
            ((TextView) settingContainer).setTextColor(darkGray);
        }
        settingContainer.setEnabled(true);
    }


    /**
     * Colours for enabled and disabled rows and for the security messages.
     */
    @BindColor(R.color.aug_dark_gray)
    public int darkGray;

    @BindColor(R.color.aug_lightish_gray)
    public int lightishGray;

    /**
     * Rows that need live lock data: greyed in onCreate and enabled at the end of each
     * refreshLockSettings.
     */
    @BindViews({R.id.lock_settings_sounds_switch,
            R.id.lock_settings_auto_lock_container,
            R.id.lock_settings_autounlock_container,
            R.id.lock_settings_doorsense_container,
            R.id.lock_settings_calibrate_title,
            R.id.lock_settings_zwave_settings,
            R.id.lock_settings_connect_wifi_title,
            R.id.lock_settings_disconnect_wifi_title,
            R.id.lock_settings_switch_wifi_title,
            R.id.lock_settings_unlatch_time_container,
            R.id.lock_settings_relock_container,
            R.id.lock_settings_low_battery_unlock_container})
    public List<View> lockDependentViews;

    @BindView(R.id.lock_settings_name)
    public RippleTitleValueView lockNameContainer;

    @BindView(R.id.lock_settings_autounlock_container)
    public RippleTitleValueView autoUnlockContainer;

    @BindView(R.id.lock_settings_firmware_info)
    public RippleTitleValueView lockSettingFirmwareInfo;

    @BindView(R.id.lock_settings_auto_lock_container)
    public RippleTitleValueView autolockContainer;

    @BindView(R.id.lock_settings_low_battery_unlock_container)
    public RippleTitleValueView lowBatteryUnlockContainer;

    @BindView(R.id.lock_settings_relock_container)
    public RippleTitleValueView relockContainer;

    @BindView(R.id.lock_settings_install_container)
    public FrameLayout installGuideContainer;

    @BindView(R.id.lock_settings_calibrate_container)
    public FrameLayout lockCalibrationContainer;

    @BindView(R.id.lock_settings_troubleshoot)
    public FrameLayout troubleShootContainer;

    @BindView(R.id.lock_settings_doorsense_container)
    public RippleTitleValueView doorsenseContainer;

    @BindView(R.id.lock_settings_door_ajar_notification)
    public RippleTitleValueView doorAjarContainer;

    @BindView(R.id.lock_settings_doorsense_group)
    public TitledViewGroup doorsenseGroup;

    @BindView(R.id.lock_settings_platforms_group)
    public TitledViewGroup zwaveGroup;

    @BindView(R.id.lock_settings_sounds_group)
    public TitledViewGroup soundGroup;

    @BindView(R.id.lock_settings_security_group)
    public TitledViewGroup securitySettingsContainer;

    @BindView(R.id.lock_settings_automation_group)
    public TitledViewGroup lockSettingsAutomationGroup;

    @BindView(R.id.lock_settings_connect_wifi_container)
    public FrameLayout connectWifiContainer;

    @BindView(R.id.lock_settings_wifi_signal_container)
    public FrameLayout wifiSignalContainer;

    @BindView(R.id.lock_settings_disconnect_wifi_container)
    public FrameLayout disconnectWifiContainer;

    @BindView(R.id.lock_settings_switch_wifi_container)
    public FrameLayout switchWifiNetworks;

    @BindView(R.id.lock_settings_unlatch_time_container)
    public RippleTitleValueView latchTimeContainer;

    @BindView(R.id.lock_settings_sounds_switch)
    public Switch soundsSwitch;

    @BindView(R.id.lock_settings_secure_remote_access_switch)
    public Switch secureRemoteAccessSwitch;

    @BindView(R.id.lock_settings_hide_enty_codes_switch)
    public Switch hideEntryCodeSwitch;

    @BindView(R.id.lock_settings_notify_when_offline)
    public Switch notifyWhenOfflineSwitch;

    @BindView(R.id.lock_setting_secure_remote_access_message)
    public TextView secureRemoteAccessMessage;

    @BindView(R.id.lock_settings_hide_enty_codes_message)
    public TextView hideEntryCodeMessage;

    @BindView(R.id.lock_settings_unity_frame)
    public TitledViewGroup unitySettingsContainer;

    @BindView(R.id.lock_settings_unity_keypad)
    public TextView unityKeypadSettings;

    @BindView(R.id.lock_settings_unity_device)
    public RippleTitleValueView unityDeviceSettings;

    @BindView(R.id.current_wifi_status_title)
    public TextView wifiStatusText;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * Set while the sounds switch is changed from code, so the change listener ignores it
     */
    public boolean soundsSwitchUpdating = false;

    /**
     * Flag to hide Latch Time until confirmed this ability works on the lock they are logged into.
     * "Verified" by lock response
     */
    public boolean latchTimeAvailable = false;

    /**
     * This is the Latch Time for the lock
     */
    public int latchTime;
    /**
     * Created in onCreate for this lock's ID; it serves the policy switches and the latch time
     * check.
     */
    public LockPolicyViewModel policyViewModel;
    public Authenticator authenticator;
    /**
     * Set by launchAuthentication and cleared in onActivityResult; null when no authentication is
     * pending.
     */
    public PendingAuthenticationOperation pendingAuthOperation;
    /**
     * Extra key for the serial number passed to the WiFi setup activity.
     */
    public final String serialIdExtraKey = "luna:SerialID";
    /**
     * Null when no dialog has been built or after dismissProgressDialog; see showProgressDialog.
     */
    public MaterialDialog progressDialog;


    /**
     * The value is not used; this only closes the progress dialog once the auto-lock fetch
     * succeeds.
     */
    private void onAutoLockDurationFetched(Integer value) throws Exception {
        dismissProgressDialog();
    }

    /**
     * Shows the relock state read from the lock as On or Off.
     */
    private void setRelockValue(Boolean relockEnabled) throws Exception {
        if (relockEnabled) {
            relockContainer.setValue(getString(R.string.on));
        } else {
            relockContainer.setValue(getString(R.string.off));
        }
    }

    /**
     * Mapping step for the relock fetch in refreshLockSettings.
     */
    public static Boolean extractReLockEnabled(UnitySettings unitySettings) throws Exception {
        return unitySettings.isReLockEnabled();
    }

    /**
     * Shows the low-battery unlock state read from the lock as On or Off.
     */
    private void setLowBatteryUnlockValue(Boolean enabled) throws Exception {
        if (enabled) {
            lowBatteryUnlockContainer.setValue(getString(R.string.on));
        } else {
            lowBatteryUnlockContainer.setValue(getString(R.string.off));
        }
    }

    /**
     * Mapping step for the low-battery unlock fetch in refreshLockSettings.
     */
    public static Boolean extractLowBatteryUnlock(UnitySettings unitySettings) throws Exception {
        return unitySettings.isLowBatteryUnlockEnabled();
    }

    private void onSoundsLoaded(Boolean areSoundsEnabled) throws Exception {
        //Prevent procedural calls from triggering the change listener
        soundsSwitchUpdating = true;
        soundsSwitch.setChecked(areSoundsEnabled);
        soundsSwitchUpdating = false;
    }

    /**
     * Takes the seconds from the auto-lock pair whose first item is the instant flag; the raw Pair
     * type needs the cast.
     */
    public static Integer extractAutoLockSeconds(Pair p) throws Exception {
        //noinspection unchecked
        return (Integer) p.second;
    }
}
