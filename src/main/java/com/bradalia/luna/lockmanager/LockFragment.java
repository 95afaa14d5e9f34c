/*
 * Drives the control screen for one lock. It finds the lock in the shared house data, creates a
 * SeamlessController for it, and turns the controller's callbacks (status events, failures,
 * authentication requests, transport changes) into redraws of the lock circle, its status text and
 * its indicator icons. Taps, the hold-to-secure gesture and the unlatch button are passed back to
 * the controller, which runs the operation over Bluetooth or the bridge. Around that loop it shows
 * dialogs for jams, low battery, firmware and keypad updates, expired access, connection repair
 * and a delayed force-unlock prompt, and it records usage metrics that are submitted on exit. Bus
 * events arrive only between onResume and onPause, and the controller is dropped on pause unless
 * an authentication is pending.
 */
package com.bradalia.luna.lockmanager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.util.Pair;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.StackingBehavior;
import com.bradalia.ble2.LockAction;
import com.bradalia.ble2.LockActionResult;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.R;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.constants.Urls;
import com.bradalia.luna.dagger.BrandedUrlCreator;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.House;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.LockUsageMetricViewModel;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.livedata.Resource;
import com.bradalia.luna.model.livedata.Status;
import com.bradalia.luna.model.repository.HouseRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.authentication.PendingAuthenticationOperation;
import com.bradalia.luna.system.lock.LockUsageMetrics;
import com.bradalia.luna.ui.BaseFragment;
import com.bradalia.luna.ui.animation.LottieLockView;
import com.bradalia.luna.ui.animation.animationFinders.EURO2LockAndDoorStateAnimationFinder;
import com.bradalia.luna.ui.animation.animationFinders.FINL1LockAndDoorStateAnimationFinder;
import com.bradalia.luna.ui.animation.animationFinders.FINL2LockAndDoorStateAnimationFinder;
import com.bradalia.luna.ui.animation.animationFinders.StandardLockAndDoorStateAnimationFinder;
import com.bradalia.luna.ui.main.house.HouseViewModel;
import com.bradalia.luna.ui.settings.KeypadFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.lock.RepairConnectionActivity;
import com.bradalia.luna.ui.settings.lock.unity.UnityLostKeyActivity;
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateActivity;
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType;
import com.bradalia.luna.ui.setup.lock.LockUpdateActivity;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.HostHardwareIDs;
import com.bradalia.luna.utils.LocationUtils;
import com.bradalia.luna.utils.RxLocationManager;
import com.bradalia.luna.utils.busEvents.AutoUnlockEvent;
import com.bradalia.luna.utils.busEvents.FirmwareUpdateEvent;
import com.bradalia.luna.utils.busEvents.FirmwareUpgradeEvent;
import com.bradalia.luna.utils.busEvents.HouseTabExitEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.bradalia.luna.utils.libextensions.Lunabar;
import com.bradalia.luna.utils.logging.battery.LowBatteryLog;
import com.bradalia.luna.utils.rx.Rx;
import com.bradalia.luna.utils.rx.rxmaterialdialog.RxMaterialDialogBuilder;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.bradalia.luna.viewmodel.LockPolicyViewModelFactory;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Notification;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LockFragment extends BaseFragment implements SeamlessController.LockOperationListener {
    public static final Logger LOGGER = LoggerFactory.getLogger(LockFragment.class);

    /**
     * Delay used by scheduleForceUnlockCheck: the prompt task fires 5 × 1000 = 5000 ms after a
     * CONNECTED status unless it is disposed first.
     */
    public static final long   LOCK_TIMEOUT_MS = TimeUnit.SECONDS.toMillis(5);
    public static final LunaBus LUNA_BUS       = LunaBus.getInstance();

    /**
     * Set when the low-battery dialog is dismissed. updateBatteryIcon then keeps the icon but
     * skips the popup. onPause resets it, so the popup can appear again after the next resume.
     */
    public        boolean               lowBatteryAcknowledged = false;
    // UI views
    @BindView(R.id.lockman_lock_name_textview)
    public TextView lockName;
    @BindView(R.id.lockman_lock_status_textview)
    public TextView lockViewText;
    @BindView(R.id.lockman_lock_button_lottie)
    public LottieLockView lockView;

    @BindView(R.id.lockman_battery)
    public ImageView batteryIcon;
    @BindView(R.id.lockman_wifi_indicator)
    public ImageView    wifiIndicator;
    @BindView(R.id.unlatch_button)
    public FrameLayout      unlatchButton;
    @BindView(R.id.lockman_firmware_progress_layout)
    public ViewGroup        firmwareProgressLayout;
    @BindView(R.id.lockman_firmware_progress_help_button)
    public ImageButton      firmwareProgressHelpButton;
    @BindView(R.id.lockman_firmware_progress_text)
    public TextView         firmwareProgressText;
    @BindView(R.id.lockman_firmware_progress_bar)
    public ProgressBar      firmwareProgressBar;
    @BindView(R.id.lockman_keypad_update_available_container)
    public ViewGroup        keypadUpdateAvailableButton;
    @BindView(R.id.coordinatorLayout_f)
    public CoordinatorLayout coordinatorLayout;

    public String          lockId;
    public String          houseId;
    public boolean         isSingleLock;
    public Lock             lock;
    public HouseViewModel   houseViewModel;
    public LockPolicyViewModel    lockPolicyViewModel;
    public LockUsageMetricViewModel usageMetricViewModel;

    // State
    public boolean             accessGranted = true;
    /**
     * While accessGranted is false, updateLockStatusUi shows this text in place of the state
     * string. updateUiWithLock writes both fields together.
     */
    public String              nextAccessText;
    /**
     * Set to true only for EURO2 hardware in updateUiWithLock. It gates the unlatch button and the
     * unlatch countdown in updateLockStatusUi.
     */
    public boolean             unlatchEnabled;
    /**
     * Raised by every updateUiWithLock call and lowered by the next onEvent that sees
     * unlatchEnabled. The latch pull time is therefore fetched once per UI refresh, not on every
     * status event.
     */
    public boolean             uiUpdatePending = true;
    /**
     * Non-null while the unlatch countdown runs. onFinish and updateLockStatusUi reset it, so at
     * most one countdown is live at a time.
     */
    public CountDownTimer      unlatchTimer    = null;
    /**
     * Used only outside Seamless mode. toggleVenus flips it to choose between OnlyBridge and
     * OnlyBluetooth, and onTransportTypeChange picks the on or off icon from it.
     */
    public boolean             bridgeMode;
    /**
     * One-shot guards that limit how often a prompt appears. onPause resets firmwareProgressShown
     * and nestPromptShown, while keypadDialogShown lasts for the whole fragment instance.
     */
    public boolean             firmwareProgressShown;
    public boolean             nestPromptShown;
    public boolean             keypadDialogShown;

    // For Long-press to secure
    public long                lastTouchDownTime;
    /**
     * Times from System.currentTimeMillis for the last ACTION_DOWN and ACTION_UP. Their difference
     * is compared against longPressThresholdMs.
     */
    public long                lastTouchUpTime;
    /**
     * A press must be held for more than 3000 ms before release to send SECURE. A release at
     * exactly 3000 ms does not qualify, because the test is strictly greater than.
     */
    public long                longPressThresholdMs = 3000;
    /**
     * Set by the long-click handler and cleared on every ACTION_UP and every circle click. Only a
     * press that started the secure preview can send SECURE.
     */
    public boolean             lockPressed;

    /**
     * Last status and door state drawn in the circle. updateLockStatusUi compares new values
     * against these to decide whether anything must be redrawn.
     */
    public DoorState           doorState;
    public Lock.LockStatus     lockStatus;
    // Wake lock for the duration of a firmware update
    public PowerManager.WakeLock wakeLock;
    /**
     * Supplied by the LockUsageMetricViewModel LiveData. It may be null until the LiveData emits,
     * so most uses check it first.
     */
    public LockUsageMetrics    usageMetrics;
    // Handle to the force unlock dialog
    public DialogInterface     forceUnlockDialog;
    /**
     * Kept so showLowBatteryDialog can skip building a second dialog while one is showing.
     */
    public MaterialDialog       lowBatteryDialog;
    /**
     * Non-null while the firmware announcement is up. Its dismiss listener sets it back to null,
     * which lets showFirmwareAnnounce show the announcement again later.
     */
    public MaterialDialog       announceDialog;
    /**
     * Built once and reused. onDestroyView dismisses and clears it, so a new view gets a fresh
     * dialog.
     */
    public MaterialDialog       firmwareUpgradeDialog;
    public MaterialDialog       accessExpiredDialog;

    // Injected
    @Inject public BrandedUrlCreator brandedUrlCreator;
    @Inject public HouseRepository   houseRepository;
    @Inject public UserPromptManager userPromptManager;
    @Inject public LockCapabilitiesRepository lockCapabilitiesRepository;

    // RX Subscriptions
    public Disposable tryConnectDisposable;
    /**
     * Handle of the scheduled ForceUnlockRunnable. Disposing it cancels a prompt that has not
     * fired yet.
     */
    public Disposable forceUnlockDisposable;

    // Action handling for lock state overrides due to pending operations and jammed locks
    public boolean flipupRetryPending = false;
    public boolean calibrationPending = false;
    public boolean skipUnlockReset = false;
    public LockAction pendingAction = null;

    /**
     * Created lazily by ensureSeamlessController once the lock and its capabilities are known.
     * seamlessInitialized blocks a second creation until onPause clears it.
     */
    public SeamlessController seamlessController;
    public boolean             seamlessInitialized;
    /**
     * Each listener is created on first request and then reused, so repeated setOnClickListener
     * calls receive the same instance.
     */
    public View.OnClickListener lockClickListener;
    public View.OnClickListener unlatchClickListener;

    /**
     * Starts the secure preview. When secure mode is possible, the circle shows PENDING_SECURE
     * with the closed-door text and lockPressed is set. Otherwise it returns false, which leaves
     * the press to the normal click handling.
     */
    public final View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            if (!isSecureModeAvailable()) {
                return false;
            }
            lockView.setLockStatus(Lock.LockStatus.PENDING_SECURE);
            lockStatus = Lock.LockStatus.PENDING_SECURE;
            lockViewText.setText(lockView.getLockAndDoorStateAnimationFinder().getStateString(lockStatus, DoorState.CLOSED, getContext()));
            lockPressed = true;
            return true;
        }
    };

    /**
     * Completes the secure gesture on release. It returns false in every case, so the view's own
     * click and long-click detection still see the same events. Example: down at t=0, the long
     * click sets lockPressed, and release at t=3500 gives 3500 > 3000, which sends SECURE. Release
     * at t=2000 restores the LOCKED display instead.
     */
    public final View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            if (!isSecureModeAvailable()) {
                return false;
            }

            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchDownTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    lastTouchUpTime = System.currentTimeMillis();
                    if (lockPressed) {
                        // Availability is checked again at release because the controller's status
                        // may have changed while the finger was down. If it has, the display falls
                        // back to LOCKED.
                        if (lastTouchUpTime - lastTouchDownTime > longPressThresholdMs && isSecureModeAvailable()) {
                            seamlessController.operateLockByState(LockAction.SECURE);
                        } else {
                            lockView.setLockStatus(Lock.LockStatus.LOCKED);
                            lockStatus = Lock.LockStatus.LOCKED;
                            lockViewText.setText(lockView.getLockAndDoorStateAnimationFinder().getStateString(lockStatus, DoorState.CLOSED, getContext()));
                        }
                    }

                    // Cleared on every release, so the next press starts without the preview flag.
                    lockPressed = false;
                    break;
            }
            return false;
        }
    };

    /**
     * The keys written here are the ones onCreate reads back. Bundle(3) sizes the bundle for its
     * three entries.
     */
    public static LockFragment newInstance(String lockId, boolean isSingleLock, String houseId) {
        Bundle args = new Bundle(3);
        args.putString("lockmanager.selected.lockid", lockId);
        args.putBoolean("lockmanager.selected.single", isSingleLock);
        args.putString("com.bradalia.house_extras_key", houseId);

        LockFragment fragment = new LockFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Synchronized and guarded by seamlessInitialized, so the house observer and onResume cannot
     * both create a controller. Nothing happens while capabilities are missing, and a later house
     * emission tries again. updateWithChosenLock feeds the lock to the new controller right after
     * construction.
     */
    public final synchronized void ensureSeamlessController() {
        if (lock != null && lock.getCapabilities() != null && !seamlessInitialized) {
            seamlessInitialized = true;
            seamlessController = new SeamlessController(lock, this);
            seamlessController.updateWithChosenLock(lock);
        }
    }

    /**
     * Runs on every house emission. It finds the lock whose ID equals lockId, attaches locally
     * cached capabilities, then creates the controller and the metrics view model if they do not
     * exist yet. If no lock matches, the lock from an earlier emission stays in place; only when
     * none was ever found does it log and stop.
     */
    public final Observer<Resource<House>> houseObserver = resource -> {
        if (resource.data != null) {
            // The loop variable shadows the field, so only a matching lock is copied into
            // this.lock.
            for (Lock lock : resource.data.houseLocks()) {
                if (lock.getID().equals(lockId)) {
                    this.lock = lock;
                    // Capabilities must be set before ensureSeamlessController, which does nothing
                    // while they are null.
                    this.lock.setCapabilities(lockCapabilitiesRepository.getLocal().getDeviceCapabilities(this.lock.getID()));
                    break;
                }
            }
            if (lock == null) {
                LOGGER.error("Error obtaining lock");
                return;
            }
            ensureSeamlessController();

            // Created once per fragment. The observer stores each emitted LockUsageMetrics into
            // usageMetrics and is tied to the fragment's lifecycle, not the view's.
            if (usageMetricViewModel == null) {
                usageMetricViewModel = ViewModelProviders.of(LockFragment.this).get(LockUsageMetricViewModel.class);
                usageMetricViewModel.init(lock);

                usageMetricViewModel.getUsageMetricsLiveData().observe(this, this::setUsageMetrics);
            }

            // The name label is shown only in single-lock mode. updateUiWithLock refreshes the
            // same text.
            if (isSingleLock) {
                lockName.setVisibility(View.VISIBLE);
                lockName.setText(lock.getName());
            }
        }

        // An error status is logged even when data is present, so data that is already loaded
        // keeps driving the UI.
        if (resource.status == Status.ERROR) {
            LOGGER.error(resource.message);
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before the argument checks, so the @Inject fields are set even when
        // arguments are missing.
        Injector.get().inject(this);
        Bundle args = getArguments();
        // With no arguments or no lock ID, onCreate returns early and leaves lockId, houseId and
        // isSingleLock at their defaults. A missing house ID is only logged.
        if (args == null) {
            LOGGER.error("Missing arguments for LockFragment");
            return;
        }

        lockId = args.getString("lockmanager.selected.lockid", null);
        if (lockId == null) {
            LOGGER.error("Missing lock ID for LockFragment");
            return;
        }
        houseId = args.getString("com.bradalia.house_extras_key", null);
        if (houseId == null) {
            LOGGER.error("Missing house ID for Activity Feed fragment");
        }
        isSingleLock = args.getBoolean("lockmanager.selected.single", false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        // ButterKnife then fills every @BindView field from this view.
        View rootView = inflater.inflate(R.layout.fragment_lock, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The house view model comes from the activity's provider, so other users of that provider
        // share the same instance. Its LiveData is observed with the view lifecycle, so the
        // observer goes away with the view. The policy view model below is scoped to this fragment
        // instead.
        houseViewModel = new ViewModelProvider(requireActivity(), new HouseViewModel.HouseFactory(houseId)).get(HouseViewModel.class);
        houseViewModel.getHouseLiveData().observe(getViewLifecycleOwner(), houseObserver);

        lockPolicyViewModel = new ViewModelProvider(this, new LockPolicyViewModelFactory(lockId)).get(LockPolicyViewModel.class);

        // Each new view starts in Bluetooth mode. The battery icon is drawn now in case the lock
        // is already loaded.
        bridgeMode = false;
        updateBatteryIcon();

        // The circle gets three listeners: the click operates the lock, and the long click and
        // touch listeners together implement hold-to-secure.
        lockView.setOnClickListener(getLockClickListener());
        lockView.setOnLongClickListener(longClickListener);
        lockView.setOnTouchListener(touchListener);
        firmwareProgressHelpButton.setOnClickListener(this::onFirmwareHelpClicked);
    }

    /**
     * Called with the policy's latch time. A Success sets the countdown length directly.
     * Otherwise, when a Bluetooth connection is open and the current user is an owner, the value
     * is read from the lock over BLE on the io scheduler and delivered on the main thread. That
     * request is disposed at ON_STOP.
     */
    private void onLatchPullTimeResult(AuResult result) {
        if (result instanceof AuResult.Success) {
            lockView.setLatchPullTime((Integer) ((AuResult.Success) result).getValue());
        } else if (lock.hasOpenBLConnection() && lock.getOwners().contains(User.currentUser())) {
            lock.getParameterOverBLE("LATCH_PULL_TIME")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(Rx.autoDispose(this, Lifecycle.Event.ON_STOP))
                .subscribe(this::onLatchPullTimeResponse,
                    e -> LOGGER.error("Error reading latch pull time", e));
        }
    }

    /**
     * Applies the BLE reply only when it contains a value key. A reply without one leaves the
     * previous latch pull time in place.
     */
    private void onLatchPullTimeResponse(JSONObject json) throws Exception {
        if (json.has("value")) {
            int newLatchPullTime = json.getInt("value");
            lockView.setLatchPullTime(newLatchPullTime);
        }
    }

    /**
     * Posted to the UI thread by onRemoteOperationFailed for a jam reported by the bridge. The OK
     * button only dismisses.
     */
    private void showLockJammedDialog() {
        new MaterialDialog.Builder(getActivity())
                .title(R.string.lock_jammed_title)
                .content(R.string.lock_jammed_message)
                .positiveText(R.string.all_ok)
                .onPositive(LockFragment::dismissDialog)
                .show();
    }

    /**
     * Tapping the battery icon shows the dialog regardless of any snooze or acknowledgement,
     * unlike updateBatteryIcon.
     */
    @OnClick(R.id.lockman_battery)
    public void onLowBatteryIconClicked() {
        float batteryLevel = lock.getBattery();
        showLowBatteryDialog(batteryLevel);
    }

    /**
     * Handles a tap on the connection indicator in one of three ways. In Seamless mode it explains
     * automatic connection. When the lock is eligible for the bridge promotion, it hands off to
     * the prompt manager. Otherwise it flips bridgeMode, switches the controller between
     * OnlyBridge and OnlyBluetooth, and redraws the icon.
     */
    @OnClick(R.id.lockman_wifi_indicator)
    public void toggleVenus() {
        if (seamlessController.getMode() == SeamlessController.OperationMode.Seamless) {
            new MaterialDialog.Builder(getContext())
                    .title(R.string.automatic_connection)
                    .content(R.string.seamless_education_message)
                    .positiveText(R.string.learn_more)
                    .negativeText(R.string.au_wizard_7_button)
                    .onPositive(LockFragment.this::openSeamlessInfo)
                    .show();
        } else if (isBridgeEligible()) {
            // The indicator is redrawn only when the prompt manager reports that it handled the
            // promotion.
            if(userPromptManager.noBridgeConnectPromo(getActivity(), this.lock)) {
                updateWifiIndicator();
            }
        } else {
            // Example: starting in Bluetooth mode, one tap sets bridgeMode to true, shows the on
            // icon and sets OnlyBridge. A second tap reverses all three.
            bridgeMode = !bridgeMode;
            if (bridgeMode) {
                wifiIndicator.setImageResource(R.drawable.ic_remote_connect_on);
            } else {
                wifiIndicator.setImageResource(R.drawable.ic_remote_connect_off);
            }
            wifiIndicator.setClickable(true);
            wifiIndicator.setVisibility(View.VISIBLE);

            LOGGER.debug("User toggled Bridge mode. Now " + (bridgeMode ? "using bridge" : "using bluetooth"));
            // Switching to the bridge records the exit method ToRemoteOperation and invalidates
            // the current metrics session.
            if (bridgeMode && lock != null) {
                seamlessController.setMode(SeamlessController.OperationMode.OnlyBridge);
                recordExitMethod("ToRemoteOperation", true);
            } else {
                // Going back to Bluetooth changes the mode and shows the searching text until
                // later status text replaces it.
                seamlessController.setMode(SeamlessController.OperationMode.OnlyBluetooth);

                LOGGER.debug("Opening bluetooth connection to {} because the user no longer wants to use the bridge", lock.getName());
                lockViewText.setText(getString(R.string.lockstatus_searching));
            }
        }
    }

    /**
     * The help button reopens the announcement. The guard in showFirmwareAnnounce keeps it to a
     * single copy.
     */
    private void onFirmwareHelpClicked(View v) {
        showFirmwareAnnounce();
    }

    /**
     * At most one announcement exists at a time. A non-null announceDialog means one is already
     * up, and the dismiss listener clears the field whichever way the dialog closes.
     */
    public final void showFirmwareAnnounce() {
        if (announceDialog != null) {
            return;
        }

        announceDialog = new MaterialDialog.Builder(getActivity())
            .title(R.string.FIRMWARE_UPDATE_announce_title)
                .content(R.string.FIRMWARE_UPDATE_announce_message)
                .positiveText(R.string.FIRMWARE_UPDATE_announce_accept)
                .neutralText(R.string.FIRMWARE_UPDATE_announce_help)
                .dismissListener(this::clearAnnounceDialog)
                .onPositive(LockFragment::onFirmwareAnnounceOk)
                .onNeutral(this::onFirmwareAnnounceLearnMore)
                .show();
    }

    private void clearAnnounceDialog(DialogInterface dialogInterface) {
        announceDialog = null;
    }

    private static void onFirmwareAnnounceOk(MaterialDialog dialog, DialogAction action) {
        LOGGER.debug("User clicked the OK button in the 'Announce Firmware Update' dialog");
        dialog.dismiss();
    }

    /**
     * Opens the branded firmware help page before dismissing. The dismissal also clears
     * announceDialog through the dismiss listener.
     */
    private void onFirmwareAnnounceLearnMore(MaterialDialog dialog, DialogAction action) {
        LOGGER.debug("User clicked the LEARN MORE button in the 'Announce Firmware Update' dialog");
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.LOCK_FIRMWARE_UPDATE));
        dialog.dismiss();
    }

    /**
     * 扫描到强制升级后，显示强制升级弹框
     */
    public final void showForcedFirmwareUpdate(FirmwareUpgradeType upgradeType) {
        // The dialog is built once and keeps the upgradeType from that first call; later calls
        // reuse it with the type it already captured. It is not cancelable, so back or an outside
        // touch cannot close it, which leaves the confirm button as the way out.
        if (firmwareUpgradeDialog == null) {
            firmwareUpgradeDialog = new MaterialDialog.Builder(requireActivity())
                    .title(R.string.firmware_update_dialog_title)
                    .content(R.string.firmware_update_dialog_content)
                    .positiveText(R.string.firmware_update_dialog_confirm)
                    .cancelable(false)
                    .onPositive((dialog, action) -> startFirmwareUpdate(upgradeType, dialog, action))
                    .build();
        }
        if (!firmwareUpgradeDialog.isShowing()) {
            firmwareUpgradeDialog.show();
        } else {
            LOGGER.debug("forcedFirmwareUpdateDialog is showing, not show twice!");
        }
    }

    /**
     * Only the upgrade type reaches the update screen. The dialog and action parameters exist to
     * match the button callback signature.
     */
    private void startFirmwareUpdate(FirmwareUpgradeType upgradeType, MaterialDialog dialog, DialogAction action) {
        startActivity(LockFirmwareUpdateActivity.createIntent(requireContext(), lockId, upgradeType));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Page analytics: the log and start mark here pair with the end mark in onPause.
        BIUtil.bi.logLockOperatePage();
        BIUtil.bi.startLockOperatePage();

        // With no pending authentication, the controller is created if it is missing. With one
        // pending, the controller kept through onPause stays and its pending authentication is
        // cleared. Android delivers onActivityResult before onResume, so a returning
        // authentication result still finds its pending operation.
        if (isControllerNullOrIdle()) {
            ensureSeamlessController();
        } else {
            seamlessController.clearPendingAuthentication();
        }
        // Registered last, so bus events arrive only after the controller has been set up.
        LUNA_BUS.register(this);
    }

    @Override
    public void onPause() {
        BIUtil.bi.endLockOperatePage();
        super.onPause();
        LUNA_BUS.unregister(this);
        // The metrics record that the user navigated away before the controller is torn down.
        if (usageMetrics != null && usageMetrics.isValid()) {
            usageMetrics.userNavigatedAway();
        }

        // An idle controller is disconnected and dropped. A controller waiting on authentication
        // is kept, so the operation can still be sent when the result comes back.
        if (isControllerIdle()) {
            seamlessController.forcefulDisconnect();
            seamlessController = null;
        }
        // Cleared in every case, so the next ensureSeamlessController call may create a controller
        // again.
        seamlessInitialized = false;

        // Resetting these lets the firmware announcement, the home/away prompt and the low-battery
        // popup appear once more after the next resume.
        firmwareProgressShown = false;
        nestPromptShown = false;
        lowBatteryAcknowledged = false;

        // Any force-unlock prompt or scheduled check is cancelled while the screen is not in
        // front.
        dismissForceUnlock();
    }

    /**
     * Idle means a controller exists and has no pending authentication; isControllerNullOrIdle
     * also accepts a missing controller. onPause uses the first to decide on teardown, and
     * onResume uses the second to decide on creation.
     */
    public final boolean isControllerIdle() {
        return seamlessController != null && seamlessController.getPendingAuthentication() == null;
    }

    public final boolean isControllerNullOrIdle() {
        return seamlessController == null || seamlessController.getPendingAuthentication() == null;
    }

    @Override
    public void onStop() {
        super.onStop();

        // Released here so the wake lock does not outlive the visible screen when an update has
        // not finished.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }

        JsonObject metrics = null;
        // The exit method follows the screen state: KeychainOrLeftApp when the screen is on,
        // PhoneSlept when it is off. This overwrites any method set earlier, such as one from a
        // tab change.
        if (usageMetrics != null && usageMetrics.isValid() && getActivity() != null) {
            usageMetrics.setExitMethod(AugustUtils.isScreenOn(getActivity()) ? "KeychainOrLeftApp" : "PhoneSlept");
            metrics = usageMetrics.getJson();
        }

        // The JSON is submitted as background work. The metrics are then invalidated even when
        // nothing was submitted.
        if (metrics != null) {
            WorkRequestSubmitter.submit(metrics);
        }

        if (usageMetrics != null) {
            usageMetrics.invalidate();
        }
    }

    @Override
    public void onDestroyView() {
        // Kill any dialogs or callbacks
        AugustUtils.safeUnsubscribe(tryConnectDisposable, forceUnlockDisposable);
        // The forced-upgrade dialog is dismissed and dropped together with the view, so
        // showForcedFirmwareUpdate builds a new one next time.
        if (firmwareUpgradeDialog != null) {
            firmwareUpgradeDialog.dismiss();
            firmwareUpgradeDialog = null;
        }
        super.onDestroyView();
    }

    public final void showLowBatteryDialog(float batteryLevel) {
        // Returns without logging while a low-battery dialog is on screen, so repeated calls show
        // and log a single dialog.
        if (lowBatteryDialog != null && lowBatteryDialog.isShowing()) return;

        // The dismiss listener runs on any dismissal and marks the alert as acknowledged. The
        // changed-batteries button also snoozes the alert for 72 hours. Both paths submit a log
        // entry carrying the battery level.
        lowBatteryDialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.low_battery_alert)
                .iconRes(R.drawable.ic_battery_25)
                .content(R.string.battery_low_message_content)
                .positiveText(R.string.all_ok)
                .stackingBehavior(StackingBehavior.ALWAYS)
                .btnStackedGravity(GravityEnum.START)
                .negativeText(R.string.user_changed_batteries)
                .onNegative((d, a) -> snoozeBatteryAlert(batteryLevel, d, a))
                .dismissListener(l -> dismissBatteryAlert(batteryLevel, l))
                .show();

        // The shown event is logged each time a new dialog is built.
        WorkRequestSubmitter.submit(LowBatteryLog.lowBatteryShown(batteryLevel));
    }

    /**
     * Redraws the circle and status text for a reported status and door state. Apart from the
     * unlatch button and the denied-access branch, nothing is redrawn unless the status or the
     * door state differs from what was last shown. For unlatched states, a countdown replaces the
     * status text.
     */
    public final void updateLockStatusUi(Lock.LockStatus status, DoorState doorState) {
        if (AugustUtils.isActivityFinishing(getActivity())) {
            return;
        }

        // The unlatch button is visible only for unlatch-capable locks that are UNLOCKED. This
        // runs before the access check, so it applies even when access is denied.
        if (unlatchEnabled && status == Lock.LockStatus.UNLOCKED) {
            unlatchButton.setVisibility(View.VISIBLE);
        } else {
            unlatchButton.setVisibility(View.GONE);
        }

        // show out of schedule text if denied access
        if (!accessGranted) {
            // With access denied, the circle shows UNKNOWN and the next-access text, and the
            // stored status is left unchanged. The first status after access returns is therefore
            // compared against the old value.
            lockView.setLockStatus(Lock.LockStatus.UNKNOWN);
            lockViewText.setText(nextAccessText);
            return;
        }

        // The fields are nulled during the redraw and restored at the end. The comparisons use the
        // previous values captured here.
        Lock.LockStatus previous = this.lockStatus;
        DoorState previousDoor = this.doorState;
        this.lockStatus = null;
        this.doorState = null;

        LOGGER.info("Displaying lock status {} in the circle for lock {}", status, lock);
        boolean update = false;

        if (lockView == null) {
            LOGGER.debug("Cannot display lock status because lockImageView has been de-allocated");
            return;
        }

        // The door is redrawn only when its state changed. Example: previous CLOSED and new OPEN
        // sets the door and marks an update even when the lock status is the same.
        if (doorState != previousDoor) {
            lockView.setDoorState(doorState);
            update = true;
        }

        if(usageMetrics != null) {
            usageMetrics.gotStatus(status);
        }

        // A changed status, e.g. LOCKED to UNLOCKED, redraws the circle. The same status twice,
        // with the door unchanged, skips both the redraw and the text update below.
        if (status != previous) {
            lockView.setLockStatus(status);
            update = true;
        }

        if (update) {
            // An UNLATCHED status on an unlatch-capable lock with the door not OPEN starts a
            // countdown in place of the state text. A countdown that is already running keeps
            // going.
            if (canShowUnlatch(status, doorState)) {
                if (unlatchTimer == null) {
                    // The length comes from the latch pull time in seconds. With a value of 5, the
                    // timer runs 5000 ms and ticks every 1000 ms. Each tick shows the whole
                    // seconds left using integer division, so 3999 ms left shows 3.
                    unlatchTimer = new CountDownTimer(lockView.getLatchPullTime() * 1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            lockViewText.setText(
                                lockView.getLockAndDoorStateAnimationFinder().getStateStringUnlatched(
                                (int) (millisUntilFinished / 1000), getContext()));
                        }

                        @Override
                        public void onFinish() {
                            unlatchTimer = null;
                            LOGGER.debug("Unlatch Timer Finished");
                        }
                    }.start();
                }
            } else {
                // Any other status stops a running countdown before writing the plain state
                // string.
                if (unlatchTimer != null) {
                    unlatchTimer.cancel();
                    unlatchTimer = null;
                }

                lockViewText.setText(lockView.getLockAndDoorStateAnimationFinder().getStateString(status, doorState, getContext()));
            }
        }

        // And restore the lock status
        this.lockStatus = status;
        // The new values become the baseline for the next comparison.
        this.doorState = doorState;
    }

    /**
     * Clears the jam-handling state once the lock reports the result the pending action was aiming
     * for. Example: a pending LOCK is cleared by LOCKED, while a LOCKED status during a pending
     * UNLOCK leaves it. Actions without a case fall to default and are not cleared here.
     */
    public final void handlePendingAction(Lock.LockStatus status) {
        if (pendingAction != null) {
            switch (pendingAction) {
                case LOCK:
                    if (status == Lock.LockStatus.LOCKED) {
                        resetPendingState();
                    }
                    break;
                case UNLOCK:
                    if (status == Lock.LockStatus.UNLOCKED) {
                        // After a recalibration, skipUnlockReset lets the first UNLOCKED pass and
                        // only clears itself. The next UNLOCKED resets the pending state.
                        if (skipUnlockReset) {
                            skipUnlockReset = false;
                        } else {
                            resetPendingState();
                        }
                    }
                    break;
                case UNLATCH:
                    if (status == Lock.LockStatus.UNLATCHED) {
                        resetPendingState();
                    }
                    break;
                case SECURE:
                    if (status == Lock.LockStatus.SECURE) {
                        resetPendingState();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Drops both retry flags and the pending action, so the next jam starts again from the first
     * dialog for its hardware.
     */
    public final void resetPendingState() {
        flipupRetryPending = false;
        calibrationPending = false;
        pendingAction = null;
    }

    private void snoozeBatteryAlert(float batteryLevel, MaterialDialog dialog, DialogAction which) {
        // The snooze ends 72 hours from now: now + 72 × 3,600,000 ms = now + 259,200,000 ms.
        // updateBatteryIcon compares the clock against this value.
        Prefs.setBatteryAlertSnoozedForLock(lock, System.currentTimeMillis() + TimeUnit.HOURS.toMillis(72));
        WorkRequestSubmitter.submit(LowBatteryLog.lowBatterySnooze(batteryLevel));
    }

    private void dismissBatteryAlert(float batteryLevel, DialogInterface dialogInterface) {
        // Submit a 'low battery ok' log entry
        lowBatteryAcknowledged = true;
        WorkRequestSubmitter.submit(LowBatteryLog.lowBatteryOk(batteryLevel));
    }

    /**
     * Secure mode needs four things: a loaded lock whose capabilities allow secure mode from the
     * phone, a controller, a controller status of LOCKED, and a CLOSED door. Any other
     * combination, including an open or unknown door, makes both gesture listeners step aside.
     */
    public final boolean isSecureModeAvailable() {
        return lock != null && lock.getCapabilities() != null && seamlessController != null &&
            lock.getCapabilities().isSupportsSecureModeMobileControl() &&
            seamlessController.getCurrentStatus().first == Lock.LockStatus.LOCKED &&
            seamlessController.getCurrentStatus().second == DoorState.CLOSED;
    }

    /**
     * The door test excludes only OPEN, so CLOSED or UNKNOWN door states still show the countdown.
     */
    public final boolean canShowUnlatch(Lock.LockStatus lockStatus, DoorState doorState) {
        return unlatchEnabled
            && lockStatus == Lock.LockStatus.UNLATCHED
            && doorState != DoorState.OPEN;
    }

    /**
     * Runs a chain of up to three dialogs. The first asks whether the user is trying to connect,
     * the second whether they are standing next to the lock, and nextStepOfConnect picks the last
     * step. Each dialog shown and each answer is written to usage metrics, and the chain is
     * disposed at ON_DESTROY.
     */
    public final void showRepairFlowPrompt() {
        LOGGER.debug("Showing repair flow prompt.");
        String lockName = lock.getName();
        // The metrics object is captured once, so every step writes to the same session even if
        // the field is replaced meanwhile.
        LockUsageMetrics usageMetrics = this.usageMetrics;

        new RxMaterialDialogBuilder((getActivity()))
            .title(getString(R.string.connecting_to, lockName))
            .content(getString(R.string.are_you_trying_to_connect_to, lockName))
            .positiveText(R.string.yes)
            .negativeText(R.string.no)
            .observeButtonAction(action -> isPositiveAction(action))
            .doOnSubscribe(disposable -> {
                // Keeping the disposable lets dismissTryingDialog end the chain when
                // showRepairFlow is called with false.
                tryConnectDisposable = disposable;
                usageMetrics.setShownBleDialog("ShowedTryingToConnectPopup");
            })
            .flatMap(pair -> tryConnectFlow(usageMetrics, lockName, pair))
            .flatMap(pair -> nextStepOfConnect(usageMetrics, pair))
            .as(Rx.autoDispose(LockFragment.this, Lifecycle.Event.ON_DESTROY))
            .subscribe(Functions.emptyConsumer(),
                e -> logHelpError(e),
                () -> logFlowExit());
    }

    /**
     * Predicate handed to observeButtonAction. It is true only for the positive button.
     */
    private static boolean isPositiveAction(DialogAction action) throws Exception {
        return action == DialogAction.POSITIVE;
    }

    /**
     * Records the answer to the first dialog, then returns the second dialog. Its shown event is
     * logged when it is subscribed.
     */
    private ObservableSource<Pair<MaterialDialog, DialogAction>> tryConnectFlow(LockUsageMetrics usageMetrics, String name,
            Pair result) throws Exception {
        usageMetrics.setBLEDialogResponse("TryingToConnectResponse", (DialogAction) result.second);

        return new RxMaterialDialogBuilder((getActivity()))
                .title(getString(R.string.standing_next_to_lock, name))
                .content(getString(R.string.are_you_standing_next_to_lock, name))
                .positiveText(R.string.yes)
                .negativeText(R.string.no)
                .observeButtonAction()
                .doOnSubscribe((disposable) -> logNextToLock(usageMetrics, disposable));
    }

    /**
     * Chooses the last step from the answer about standing next to the lock. Yes: the prompt
     * manager may take over with a promotion and end the chain, or a repair dialog is shown whose
     * confirm opens RepairConnectionActivity. No: a bridged lock gets the remote-connect tooltip,
     * an owner gets nothing, and anyone else sees the out-of-range dialog.
     */
    private ObservableSource<Pair<MaterialDialog, DialogAction>> nextStepOfConnect(LockUsageMetrics usageMetrics,
            Pair result) throws Exception {

        usageMetrics.setBLEDialogResponse("NextToLockResponse", (DialogAction) result.second);
        RxMaterialDialogBuilder promptBuilder = new RxMaterialDialogBuilder((getActivity()))
                .negativeText(R.string.all_cancel);

        if (result.second == DialogAction.POSITIVE) {
            if(userPromptManager.notNearLockconnectPromo(getActivity(), this.lock)) {
                LOGGER.debug("connect promo");
                return Observable.empty();
            }
            return promptBuilder.title(R.string.lockfragment_repair_your_connection)
                    .content(R.string.lockfragment_repair_connection_content)
                    .positiveText(R.string.lockfragment_repair_connection_postext)
                    .observeButtonAction(action -> logConnectionHelpResponse(usageMetrics, action))
                    .doOnSubscribe(disposable -> logGetConnectionHelp(usageMetrics, disposable))
                    .doOnNext(pair -> launchRepairFlow(usageMetrics, pair));
        } else {
            // Returning empty completes the chain without another dialog. The tooltip is posted to
            // the UI thread.
            if (lock != null && lock.hasBridge()) {
                AugustUtils.runOnUiThread(getActivity(), () -> showRemoteConnectTooltip(usageMetrics));
                return Observable.empty();
            }

            if (lock != null && lock.hasOwner(User.currentUser())) {
                return Observable.empty();
            }

            return promptBuilder.title(R.string.out_of_bleutooth_range)
                    .content(R.string.need_to_be_30feet_to_access_lock)
                    .positiveText(R.string.all_ok)
                    .observeButtonAction(action -> isPositiveAction(action))
                    .doOnSubscribe(disposable -> logBluetoothRange(usageMetrics, disposable));
        }
    }

    /**
     * Marks the repair flow as used in metrics before starting it. The button pair itself is not
     * needed.
     */
    private void launchRepairFlow(LockUsageMetrics usageMetrics, Pair ignoredResult) throws Exception {
        usageMetrics.setHasUsedRepairFlow();
        LOGGER.debug("Launching repair flow.");
        startActivity(RepairConnectionActivity.createIntent(getActivity(), lock));
    }

    /**
     * toggleVenus runs before the snackbar points the user at the indicator. Outside Seamless mode
     * and without bridge eligibility, that call flips bridgeMode and switches the controller mode.
     */
    private void showRemoteConnectTooltip(LockUsageMetrics usageMetrics) {
        usageMetrics.setShownBleDialog("ShowedRemoteConnectTooltip");
        toggleVenus();
        Lunabar.with(coordinatorLayout)
                .message(R.string.lockfragment_tap_right_corner_to_access_lock_over_wifi)
                .duration(0)
                .show();
    }

    /**
     * Turns a Bluetooth failure report into a snackbar or the jam flow. For FAILED with an open
     * connection: no error code gives the calibration reminder, MECH_POSITION copies the
     * controller's pending action and runs handleLockJammed, VBAT_LOW gives the low-battery
     * message, and any other code gives the calibration reminder. SUCCESS_NO_ISSUES shows the
     * success reminder, and other statuses are ignored.
     */
    @Override
    public void onBluetoothConnectionFailure(String status, String lockError) {
        switch (status) {
            case "FAILED":
                // A FAILED status without an open connection shows nothing.
                if (lock.hasOpenBLConnection()) {
                    int resource = R.string.lock_action_failed_calibration_reminder;
                    if (lockError == null) {
                        Lunabar.with(coordinatorLayout)
                                .message(getString(R.string.lock_action_failed_calibration_reminder, lock.getName()))
                                .duration(0)
                                .show();

                    } else if (lockError.equals("MECH_POSITION")) {
                        // The action is copied before handleLockJammed because the choice of
                        // dialog depends on whether it was LOCK.
                        pendingAction = seamlessController.getPendingAction();
                        handleLockJammed();
                        return;
                    } else if (lockError.equals("VBAT_LOW")) {
                        resource = R.string.lock_action_failed_low_battery;
                        Lunabar.with(coordinatorLayout)
                                .message(getString(resource, lock.getName()))
                                .duration(0)
                                .show();
                        return;
                    } else {
                        resource = R.string.lock_action_failed_calibration_reminder;
                        Lunabar.with(coordinatorLayout)
                                .message(getString(resource, lock.getName()))
                                .duration(0)
                                .show();
                    }
                }
                break;
            case "SUCCESS_NO_ISSUES":
                Lunabar.with(coordinatorLayout)
                        .message(R.string.lock_action_success_calibration_reminder)
                        .duration(0)
                        .show();
                break;
        }
    }

    // Picks the jammed dialog that fits the lock's hardware and the pending action
    public final void handleLockJammed() {
        // Decision table, with retries escalating. Flip-up handle plus decoupled cylinder on a
        // pending LOCK shows the flip-up dialog first and the decoupled path after a retry. A
        // flip-up handle alone on LOCK uses handleFlipupJam. A decoupled cylinder uses
        // handleDecoupledJam. Anything else, or missing hardware info, gets the generic dialog.
        LockCapabilities capabilities = lock.getCapabilities();
        if (capabilities != null && capabilities.getHostHardwareLockInfo() != null) {
            HostHardwareLockInfo hostHardwareLockInfo = capabilities.getHostHardwareLockInfo();
            boolean decoupledCylinder = hostHardwareLockInfo.getDecoupledCylinder();
            boolean flipupHandle = hostHardwareLockInfo.getFlipupHandle();
            // Example: a lock with both features jams on LOCK. The first report shows the flip-up
            // dialog. Try again sets flipupRetryPending, so a second jam shows the decoupled
            // dialog. Recalibrate sets calibrationPending, so a third jam shows the generic
            // dialog.
            if (flipupHandle && decoupledCylinder) {
                if (pendingAction == LockAction.LOCK) {
                    if (flipupRetryPending) {
                        handleDecoupledJam();
                    } else {
                        showFlipupJammedDialog();
                    }
                } else {
                    handleDecoupledJam();
                }
            } else if (flipupHandle && pendingAction == LockAction.LOCK) {
                handleFlipupJam();
            } else if (decoupledCylinder) {
                handleDecoupledJam();
            } else {
                showJammedDialog();
            }
        } else {
            showJammedDialog();
        }
    }

    /**
     * Second stage for decoupled cylinders: the recalibration offer until one has been started,
     * then the generic dialog.
     */
    public final void handleDecoupledJam() {
        if (calibrationPending) {
            showJammedDialog();
        } else {
            showDecoupledJammedDialog();
        }
    }

    /**
     * Same pattern for flip-up handles: one retry offer, then the generic dialog.
     */
    public final void handleFlipupJam() {
        if (flipupRetryPending) {
            showJammedDialog();
        } else {
            showFlipupJammedDialog();
        }
    }

    /**
     * Both jam dialogs are skipped without a message when the fragment has no context. Cancel on
     * either one resets the pending state.
     */
    public final void showDecoupledJammedDialog() {
        if (getContext() != null) {
            new RxMaterialDialogBuilder(getContext())
                .title(R.string.lock_jammed_decoupled_title)
                .content(R.string.lock_jammed_decoupled_message)
                .positiveText(R.string.lock_jammed_decoupled_recalibrate)
                .neutralText(R.string.lock_jammed_decoupled_cancel)
                .onPositive(this::onRecalibrateClicked)
                .onNeutral(this::onJammedCancelClicked)
                .show();
        }
    }

    public final void showFlipupJammedDialog() {
        if (getContext() != null) {
            new RxMaterialDialogBuilder(getContext())
                .title(R.string.lock_jammed_flipup_title)
                .content(R.string.lock_jammed_flipup_message)
                .positiveText(R.string.lock_jammed_flipup_try_again)
                .neutralText(R.string.lock_jammed_flipup_cancel)
                .onPositive(this::onFlipupTryAgainClicked)
                .onNeutral(this::onJammedCancelClicked)
                .show();
        }
    }

    /**
     * Marks calibration as pending, arms skipUnlockReset for one UNLOCKED status, and sends
     * CALIBRATE through the controller's pending-action path.
     */
    private void onRecalibrateClicked(MaterialDialog dialog, DialogAction which) {
        calibrationPending = true;
        skipUnlockReset = true;
        seamlessController.setPendingAction(LockAction.CALIBRATE);
        seamlessController.sendPendingAction();
    }

    /**
     * The retry re-runs the normal operate path with flipupRetryPending set, so a repeat jam
     * escalates.
     */
    private void onFlipupTryAgainClicked(MaterialDialog dialog, DialogAction which) {
        flipupRetryPending = true;
        seamlessController.operateLock();
    }

    private void onJammedCancelClicked(MaterialDialog dialog, DialogAction which) {
        resetPendingState();
    }

    /**
     * The end of every jam path. It has only an OK button and leaves the pending state as it is.
     */
    public final void showJammedDialog() {
        if (getContext() == null) {
            return;
        }

        new RxMaterialDialogBuilder((getContext()))
            .title(R.string.lock_jammed_title)
            .content(R.string.lock_jammed_message)
            .positiveText(R.string.all_ok)
            .show();
    }

    /**
     * Receives firmware progress for any lock on the bus but acts only on this lock. While an
     * update runs, it shows the progress bar and keeps the screen on. On completion it hides the
     * bar, releases the wake lock and shows a result dialog.
     */
    @Subscribe
    public void onFirmwareUpdateEvent(final FirmwareUpdateEvent event) {
        if (lock == null) {
            return;
        }

        // The force-unlock prompt is dismissed for every update event, including events for other
        // locks, because the ID check comes after it.
        dismissForceUnlock();

        if (!event.lockId.equalsIgnoreCase(lock.getID())) {
            return;
        }

        // A detached fragment ignores the event.
        if (AugustUtils.isFragmentDetached(this)) {
            return;
        }

        if (!event.progressEvent.isDone()) {
            // When the update is mandatory, the dedicated update screen takes over and nothing
            // else here runs for this event.
            if (Prefs.isFirmwareUpdateMandatory(lock.getID())) {
                startActivity(LockUpdateActivity.createIntent(getActivity(), lock.getID()));
                return;
            }

            // The announcement pops up once per resume. Later progress events only move the bar.
            if (!firmwareProgressShown) {
                showFirmwareAnnounce();
                firmwareProgressShown = true;
            }

            firmwareProgressLayout.setVisibility(View.VISIBLE);
            // Progress is a fraction: 0.456 × 100 = 45.6, floored to 45 on a 0–100 bar. The text
            // counts updates from one, so index 0 of 2 reads as update 1 of 2.
            int percent = (int)Math.floor(event.progressEvent.getProgress() * 100.0F);
            LOGGER.info("Setting firmware update progress bar to {}%", percent);
            firmwareProgressBar.setMax(100);
            firmwareProgressBar.setProgress(percent);
            firmwareProgressText.setText(getString(R.string.FIRMWARE_UPDATE_progress_message, event.curUpdateIndex + 1, event.numUpdates));

            // Keep the screen on while the update runs
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);
            // FULL_WAKE_LOCK keeps the screen on. It is acquired once and held without a timeout
            // until the update completes or onStop runs.
            if (wakeLock == null) {
                LOGGER.debug("Acquiring wake lock for firmware update");
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "August Firmware Update");
                wakeLock.acquire();
            }

        } else {
            // On completion, the announcement and the progress bar go away, and then the wake lock
            // is released.
            if (announceDialog != null) {
                announceDialog.dismiss();
            }
            if (firmwareProgressLayout == null) {
                return;
            }
            firmwareProgressLayout.setVisibility(View.GONE);

            if (wakeLock != null) {
                LOGGER.debug("Releasing wake lock for firmware update");
                wakeLock.release();
                wakeLock = null;
            }
            // Only Success and Failed produce a dialog. NotFinished is logged, and NoUpdateNeeded
            // shows nothing.
            switch (event.result) {
                case Success:
                    LOGGER.info("Showing the firmware update success dialog");
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.FIRMWARE_UPDATE_success_title)
                            .content(getString(R.string.FIRMWARE_UPDATE_success_message_zwave))
                            .positiveText(R.string.FIRMWARE_UPDATE_success_accept)
                            .show();
                    break;
                case Failed:
                    LOGGER.info("Showing the firmware update failed dialog");
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.FIRMWARE_UPDATE_failed_title)
                            .content(R.string.FIRMWARE_UPDATE_failed_message)
                            .positiveText(R.string.FIRMWARE_UPDATE_failed_accept)
                            .show();
                    break;
                case NotFinished:
                    LOGGER.warn("Inside onFirmwareUpdateEvent, FirmwareUpdateEvent.isDone() = true BUT result = NotFinished. Something is fishy. Perhaps we forgot to set the result? Or maybe the progress.Calculator is malfunctioning");
                    break;
                case NoUpdateNeeded:
                    // This result is intentionally ignored
                    break;
                default:
                    LOGGER.error("LockManagerFragment doesn't know how to handle firmware update result '{}'", event.result);
                    break;
            }
        }
    }

    @Subscribe
    public void onFirmwareUpgradeEvent(FirmwareUpgradeEvent event) {
        FirmwareUpgradeType upgradeType = event.getUpgradeType();
        // Only a ForceUpgrade type opens the blocking dialog. Other types are only logged.
        if (upgradeType instanceof FirmwareUpgradeType.ForceUpgrade) {
            LOGGER.debug("show forced firmware upgrade dialog");
            showForcedFirmwareUpdate(upgradeType);
        } else {
            LOGGER.debug("check firmware upgrade success, but no force upgrade");
        }
    }

    /**
     * Shows the keypad update button when the current user's pending updates contain this lock's
     * keypad ID. Once per fragment it also offers a dialog, unless Later was chosen for that
     * keypad before. Without an update the button is hidden, and with no button view the method
     * returns.
     */
    public final void checkKeypadUpdate(final Lock lock) {
        if (keypadUpdateAvailableButton == null) {
            return;
        }

        if (User.currentUser().getPendingUpdates().containsKey(lock.getKeypad().getID())) {    // There is an update
            LOGGER.debug("There is an update available for {}'s keypad, {}. Displaying button", lock, lock.getKeypad());
            keypadUpdateAvailableButton.setVisibility(View.VISIBLE);
            keypadUpdateAvailableButton.setOnClickListener(v -> openKeypadUpdate(lock, v));

            if (!keypadDialogShown) {
                keypadDialogShown = true;
                // Later stores a per-keypad flag, so the dialog is not offered again. Update
                // disconnects from the lock first, then opens the keypad update screen.
                if (!Prefs.getShownUpdateDialogFor(lock.getKeypad())) {
                    LOGGER.debug("Have not shown dialog for this update, showing dialog");
                    new MaterialDialog.Builder(getActivity())
                            .title(R.string.important_keypad_update)
                            .content(R.string.install_keypad_update)
                            .positiveText(R.string.all_update_button)
                            .negativeText(R.string.all_later_button)
                            .onPositive((d, a) -> forcefulUpdateKeypad(lock, d, a))
                            .onNegative((d, a) -> markKeypadUpdateShown(lock, d, a))
                            .build()
                            .show();
                }
            }
        } else {
            LOGGER.debug("There is no update available for {}", lock.getKeypad());
            keypadUpdateAvailableButton.setVisibility(View.GONE);
        }
    }

    private void openKeypadUpdate(final Lock lock, View v) {
        startActivity(KeypadFirmwareUpdateActivity.createIntent(getActivity(), lock.getKeypad()));
    }

    private void forcefulUpdateKeypad(final Lock lock, MaterialDialog d, DialogAction a) {
        // Disconnect from the lock
        seamlessController.forcefulDisconnect();
        // Kick off the keypad update
        startActivity(KeypadFirmwareUpdateActivity.createIntent(getActivity(), lock.getKeypad()));
    }

    private static void markKeypadUpdateShown(final Lock lock, MaterialDialog d, DialogAction a) {
        Prefs.setShownUpdateDialogFor(lock.getKeypad(), true);
    }

    /**
     * Updates the lock controls for the current access state and the lock's hardware.
     *
     * @param beginAction - if the user may operate the lock
     */
    public final void updateUiWithLock(boolean beginAction, String text) {
        LOGGER.debug("Updating the UI for lock {}", lock);
        // uiUpdatePending is raised before the early return, so on an unlatch-capable lock the
        // next onEvent fetches the latch time again even if this call did nothing else.
        uiUpdatePending = true;
        if (getActivity() == null || lock == null) {
            return;
        }

        // These two fields drive updateLockStatusUi. While access is denied, every later status
        // draws UNKNOWN and this text.
        accessGranted = beginAction;
        nextAccessText = text;

        // Granted access restores the circle click. Denied access removes it and records
        // NotAuthorized without invalidating the metrics. It then shows the access-expired dialog
        // when there is no next-access text, or shows the text itself.
        if (beginAction) {
            lockView.setOnClickListener(getLockClickListener());
        } else {
            lockView.setOnClickListener(null);
            // send metrics if we failed
            if (usageMetrics != null) {
                recordExitMethod("NotAuthorized", false);
            }
            if (text == null) {
                if (accessExpiredDialog == null || !accessExpiredDialog.isShowing()) {
                    accessExpiredDialog = new MaterialDialog.Builder(getActivity())
                            .title(R.string.lockfragment_access_expired)
                            .content(R.string.lockfragment_access_expired_description)
                            .positiveText(R.string.lockfragment_ok)
                            .build();
                    accessExpiredDialog.show();
                }
            } else {
                LOGGER.debug("NextAccessTIme text : {}", text);
                lockView.setLockStatus(Lock.LockStatus.UNKNOWN);
                lockViewText.setText(text);
            }
        }

        // sets lock icon and properties upon board type
        if(lock.getHostHardwareID() != null && lock.getHostHardwareID().equals(HostHardwareIDs.EURO2)) {
            // The hardware ID decides the animations and unlatch support. EURO2 enables unlatch
            // here and on the controller and wires the unlatch button. FINL1 enables latching on
            // the controller only and leaves unlatchEnabled as it was. FINL2 only changes the
            // animations. Any other or missing ID gets the standard animations, with unlatch off
            // and the button hidden.
            unlatchEnabled = true;
            lockView.setLockAndDoorStateAnimationFinder(new EURO2LockAndDoorStateAnimationFinder());
            seamlessController.latchEnabled = unlatchEnabled;
            // unlatchEnabled is set just above, so getUnlatchClickListener returns a real listener
            // here.
            unlatchButton.setOnClickListener(getUnlatchClickListener());

        } else if (lock.getHostHardwareID() != null && lock.getHostHardwareID().equals(HostHardwareIDs.FINL1)) {
            lockView.setLockAndDoorStateAnimationFinder(new FINL1LockAndDoorStateAnimationFinder());
            seamlessController.latchEnabled = true;
        } else if(lock.getHostHardwareID() != null && lock.getHostHardwareID().equals(HostHardwareIDs.FINL2)){
            lockView.setLockAndDoorStateAnimationFinder(new FINL2LockAndDoorStateAnimationFinder());
        } else {
            lockView.setLockAndDoorStateAnimationFinder(new StandardLockAndDoorStateAnimationFinder());
            unlatchButton.setVisibility(View.GONE);
            unlatchEnabled = false;
        }

        if (isSingleLock) {
            lockName.setText(lock.getName());
        }

        // If the lock doesn't have a keypad, don't show anything keypad related.
        if (!lock.hasKeypad()) {
            // A lock without a keypad hides the button. For a lock with one, visibility is left to
            // checkKeypadUpdate.
            keypadUpdateAvailableButton.setVisibility(View.GONE);
        }
    }

    public final View.OnClickListener getLockClickListener() {
        if (lockClickListener == null) {
            lockClickListener = this::onLockCircleClicked;
        }

        return lockClickListener;
    }

    /**
     * With unlatch disabled, it hides the button and returns whatever listener already exists,
     * which is null if none was ever made.
     */
    public final View.OnClickListener getUnlatchClickListener() {
        if (unlatchEnabled) {
            if (unlatchClickListener == null) {
                unlatchClickListener = this::onUnlatchClicked;
            }
        } else {
            unlatchButton.setVisibility(View.GONE);
        }

        return unlatchClickListener;
    }

    /**
     * Ignored when detached or before the controller exists. Clearing lockPressed means a release
     * after this click cannot send SECURE.
     */
    private void onLockCircleClicked(View v) {
        if (isDetached() || seamlessController == null) {
            return;
        }

        lockPressed = false;

        LOGGER.info("User clicked on the Lock circle.  Current displayed status = {}", lockStatus);
        seamlessController.operateLock();

        // The status check after operateLock only logs. It does not stop the request already
        // handed to the controller.
        Lock.LockStatus currentStatus = seamlessController.getCurrentStatus().first;
        if (currentStatus != Lock.LockStatus.LOCKED
                && currentStatus != Lock.LockStatus.UNLOCKED
                && currentStatus != Lock.LockStatus.UNLATCHED
                && currentStatus != Lock.LockStatus.SECURE) {
            LOGGER.warn("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
        }

        // Save off the current lock ID every time they push the lock.
        if (getActivity() != null) {
            StartAux.setFavoriteLockId(getActivity(), lock.getID());
        }
    }

    /**
     * Same flow as the circle click, but it sends unlatch instead of operate, and the status check
     * again only logs.
     */
    private void onUnlatchClicked(View v) {
        if (isDetached()) {
            return;
        }

        LOGGER.info("User clicked the unlatch button. Current displayed status = {}", lockStatus);
        seamlessController.unlatch();

        Lock.LockStatus currentStatus = seamlessController.getCurrentStatus().first;
        if (currentStatus != Lock.LockStatus.LOCKED
            && currentStatus != Lock.LockStatus.UNLOCKED
            && currentStatus != Lock.LockStatus.UNLATCHED
            && currentStatus != Lock.LockStatus.SECURE) {
            LOGGER.warn("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
        }
    }

    private void openSeamlessInfo(MaterialDialog materialDialog, DialogAction dialogAction) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.SEAMLESS_INFO));
    }

    @Override
    public void startAuthenticationIntent(Intent intent) {
        // Request code 2001 links the authentication screen to onActivityResult.
        startActivityForResult(intent, 2001);
    }

    @Override
    public void showAuthenticationRequiredPrompt(final AuthenticationOperation op) {
        if (getActivity() != null) {
            AugustUtils.showAuthenticationUnavailablePrompt(getActivity(), op, null);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // After a successful authentication, the pending operation is read from the controller
        // again and must pass verifyLockAndTimeStamp for this lock. If it does, its lock action is
        // converted to a bridge operation and sent remotely. Other request codes and result codes
        // do nothing.
        if (requestCode == 2001 && resultCode == Activity.RESULT_OK) {
            // User finished authentication. Send the pending operation if it still exists
            PendingAuthenticationOperation pendingAuthentication = seamlessController.getPendingAuthentication();
            if (pendingAuthentication == null || !pendingAuthentication.verifyLockAndTimeStamp(lock)) {
                LOGGER.error("Authentication successful, but there is no pending remote operation");
                return;
            }

            AuthenticationOperation authOp = pendingAuthentication.getAuthenticationOperation();
            LOGGER.debug("Authentication successful. Sending: {}", pendingAuthentication);
            // The cast expects the pending operation to be a remote operation.
            AuthenticationOperation.RemoteOperation remoteOp = (AuthenticationOperation.RemoteOperation)authOp;
            seamlessController.sendRemoteCommand(Bridge.BridgeOperation.toBridgeOperation(remoteOp.getLockAction()));
        }
    }


    @Subscribe
    public void onAutoUnlockEvent(AutoUnlockEvent event) {
        seamlessController.forcefulDisconnect();
    }

    @Subscribe
    public void onTabExitEvent(HouseTabExitEvent event) {
        // Maps the destination fragment name to an exit label, e.g. ActivityFeedFragment becomes
        // ActivityFeedTab. Unknown names are logged and stored as given. Without metrics nothing
        // is recorded.
        if (usageMetrics == null) {
            LOGGER.error("Error - metrics are null!");
            return;
        }
        switch (event.getDestination()) {
            case "SettingsTabFragment" :
                usageMetrics.setExitMethod("SettingsTab");
                break;
            case "ActivityFeedFragment" :
                usageMetrics.setExitMethod("ActivityFeedTab");
                break;
            case "AccessControlFragment" :
                usageMetrics.setExitMethod("MyAccessTab");
                break;
            case "GuestListFragment" :
                usageMetrics.setExitMethod("GuestListTab");
                break;
            case "DoorbellTabFragment" :
                usageMetrics.setExitMethod("DoorbellTab");
                break;
            default :
                LOGGER.warn("We don't know about a mapping for {}", event.getDestination());
                usageMetrics.setExitMethod(event.getDestination());
        }
    }

    /**
     * Sets the exit method and submits the JSON while the metrics are still valid. Passing true
     * for invalidate ends the session. Example: switching to the bridge uses ToRemoteOperation
     * with true, while denied access uses NotAuthorized with false, so the session continues.
     */
    public final void recordExitMethod(final String method, boolean invalidate) {
        if (usageMetrics != null) {
            usageMetrics.setExitMethod(method);

            if (usageMetrics.isValid()) {
                WorkRequestSubmitter.submit(usageMetrics.getJson());
            }

            if (invalidate) {
                usageMetrics.invalidate();
            }
        }
    }

    /**
     * A timeout-driven call passes the status on to scheduleForceUnlockCheck. Any other call
     * cancels the prompt and any pending check.
     */
    @Override
    public void scheduleForceUnlockPopup(boolean dueToTimeout, Lock.LockStatus status) {
        if (dueToTimeout) {
            scheduleForceUnlockCheck(status);
        } else {
            dismissForceUnlock();
        }
    }

    @Override
    public void showRepairFlow(boolean status) {
        // Ignored unless the fragment is resumed, so these prompts never start over a paused
        // screen. True starts the repair chain, and false ends it.
        if (!isResumed()) return;
        if (status) {
            showRepairFlowPrompt();
        } else {
            dismissTryingDialog();
        }
    }

    @Override
    public void showKeyExchangeDialog() {
        // While a key exchange is needed, tapping the circle reopens this dialog instead of
        // operating the lock. This lasts until updateUiWithLock restores the click listener.
        lockView.setOnClickListener(this::onKeyExchangeClicked);

        // Owners get a fix-now button that opens the lost-key flow, a more-info link and a
        // do-nothing option. Others get OK and a more-info link. Neither dialog can be cancelled.
        if (User.currentUser().isOwnerForLock(lock)) {
            new MaterialDialog.Builder(getActivity())
                .title(R.string.module_communication_error)
                .content(R.string.module_needs_key_exchange_owner)
                .positiveText(R.string.fix_this_now)
                .negativeText(R.string.more_info)
                .neutralText(R.string.do_nothing)
                .cancelable(false)
                .onPositive(this::openUnityLostKey)
                .onNegative(this::openBrandedModuleHelp)
                .show();
        } else {
            new MaterialDialog.Builder(getActivity())
                .title(R.string.module_communication_error)
                .content(R.string.module_needs_key_exchange_guest)
                .cancelable(false)
                .positiveText(R.string.all_ok)
                .negativeText(R.string.more_info)
                .onNegative(this::openModuleNeedsKey)
                .show();
        }
    }

    /*
     * Show the force unlock dialog
     */
    public class ForceUnlockRunnable implements Runnable {
        public ForceUnlockRunnable() {
        }

        /**
         * Runs on the io scheduler after LOCK_TIMEOUT_MS, so the dialog is posted to the UI
         * thread.
         */
        @Override
        public void run() {
            AugustUtils.runOnUiThread(getActivity(), () -> showForceUnlockDialog());
        }

        private void showForceUnlockDialog() {
            // Checked again on the UI thread because the fragment may have detached during the
            // delay.
            if (AugustUtils.isFragmentDetached(LockFragment.this)) return;

            LOGGER.debug("showing the Force Operation UX");
            // Three choices: unlock this lock, contact support, or do nothing. The chosen button
            // goes through onForceUnlockRequest, and every resulting notification goes through
            // onForceUnlockResult.
            new RxMaterialDialogBuilder(getActivity())
                .title(R.string.ulock_your_door_title)
                .content(R.string.issue_in_knowing_state_of_lock)
                .positiveText(getString(R.string.unlock_lock, lock.getName()))
                .neutralText(R.string.contact_support)
                .negativeText(R.string.dont_do_anything)
                .showListener(this::onForceDialogShown)
                .observeButtonAction()
                .flatMapMaybe(pair -> onForceUnlockRequest(pair))
                .doOnEach(notification -> onForceUnlockResult(notification))
                .subscribe(AugustAPIClient.getDefaultObserver());
        }

        /**
         * Keeps the dialog handle for dismissForceUnlock and marks in metrics that the prompt was
         * shown.
         */
        private void onForceDialogShown(DialogInterface dialogInterface) {
            forceUnlockDialog = dialogInterface;
            if (usageMetrics != null) {
                usageMetrics.setShownForceUnlockPopup();
            }
        }

        /**
         * Neutral opens the support page and then falls through to an empty result. Negative, and
         * positive without an open BLE connection, also return empty. Only positive with a
         * connection sends UNLOCK over BLE and returns its result.
         */
        private MaybeSource<LockActionResult> onForceUnlockRequest(Pair pair) throws Exception {
            if (pair.second == DialogAction.NEUTRAL) {
                // User wants to talk to customer service
                startActivity(brandedUrlCreator.getBrandedIntent(Urls.SUPPORT_CONTACT));
            } else if (pair.second == DialogAction.POSITIVE && lock != null && lock.hasOpenBLConnection()) {
                if (usageMetrics != null) {
                    //Only record metrics for Force Unlock attempts
                    usageMetrics.setForceUnlockPopupUserAction(LockAction.UNLOCK, false);
                }
                // User wants to force unlock. Execute it and report the result
                return lock.sendLockActionRx(LockAction.UNLOCK).toMaybe();
            }

            LOGGER.warn("No BLE connection");
            return Maybe.empty();
        }

        /**
         * doOnEach runs for every notification, including completion and error, so the BLE
         * connection is closed after any outcome. Success is recorded only from an onNext whose
         * result is SUCCESS_NO_ISSUES.
         */
        private void onForceUnlockResult(Notification result) throws Exception {
            // No matter the result, disconnect from the lock.
            lock.closeBLConnection(0);
            if (usageMetrics != null && result.isOnNext()) {
                usageMetrics.setForceUnlockSuccess("SUCCESS_NO_ISSUES".equals(((LockActionResult) result.getValue()).result));
            }
        }
    }

    @Override
    public void onBluetoothOperationSuccess(Lock lock) {
        userPromptManager.onLockOperationSuccess(getActivity(), lock);
    }

    @Override
    public void onBridgeOperationSuccess() {
        userPromptManager.onBridgeOperationSuccess(getActivity());
    }

    /**
     * Records a dismissal in metrics only when a prompt was on screen, then disposes any scheduled
     * check. With nothing outstanding, the calls below have no effect.
     */
    public final void dismissForceUnlock() {
        if (forceUnlockDialog != null) {
            if (usageMetrics != null) {
                usageMetrics.setForceUnlockPopupUserAction(null, true);
            }

            forceUnlockDialog.dismiss();
            forceUnlockDialog = null;
        }

        AugustUtils.safeUnsubscribe(forceUnlockDisposable);
        forceUnlockDisposable = null;
    }

    /**
     * Example: a CONNECTED status with no check queued and no firmware update starts a 5000 ms
     * timer. Any status that arrives while that timer is queued, including a second CONNECTED,
     * cancels it along with any dialog. A CONNECTED status while a wake lock is held starts
     * nothing.
     */
    public final void scheduleForceUnlockCheck(Lock.LockStatus status) {
        boolean isOutstanding = forceUnlockDisposable != null && !forceUnlockDisposable.isDisposed();

        if (status == Lock.LockStatus.CONNECTED && !isOutstanding && wakeLock == null) {
            // On lock connect (not disconnect), schedule a check
            forceUnlockDisposable = Schedulers.io().scheduleDirect(new ForceUnlockRunnable(), LOCK_TIMEOUT_MS, TimeUnit.MILLISECONDS);
        } else if (isOutstanding) {
            // On lock disconnect, or firmware update in progress, abort any outstanding timeout requests
            dismissForceUnlock();
        }
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    @Override
    public void onCheckNestStatus(final LockAction action) {
        // The home/away prompt is considered once per resume. It applies only when the user owns
        // the lock and the house has the feature enabled with this user as its defined owner.
        if (!nestPromptShown && User.currentUser().owns(lock)) {
            final House house = User.currentUser().getHouse(lock.getHouseID());
            if (house != null && house.hasNestEnabled() && User.currentUser().isDefinedOwnerOf(house)) { // ensure it's set up and owner is set
                houseRepository.homeAwayStatus(house)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                nest -> handleNestPrompt(action, house, nest),
                                LockFragment::logNestStatusError
                        );
            }
        }
    }

    /**
     * Only two combinations prompt: status home with a LOCK action offers away, and status away or
     * auto away with an UNLOCK action offers home. Anything else, e.g. home with UNLOCK, shows
     * nothing.
     */
    private void handleNestPrompt(final LockAction action, final House house, final String nest) throws Exception {
        String prompt = null;
        String newStatus = null;
        if (nest.equals("home") && action == LockAction.LOCK) {
            // They locked the door and Nest is "home"
            LOGGER.info(getString(R.string.prompt_to_setaway_status));
            prompt = getString(R.string.query_to_set_nest_away);
            newStatus = getString(R.string.away);
        } else if ((nest.equals("away") || nest.equals("auto away")) && action == LockAction.UNLOCK) {
            // They unlocked the door and Nest is "away"
            LOGGER.info(getString(R.string.prompt_tp_sethome_status));
            prompt = getString(R.string.query_to_set_nest_home);
            newStatus = getString(R.string.home);
        }

        if (prompt != null) {
            // Marked as shown before the activity check, so a prompt that could not be displayed
            // is not retried until the next resume.
            nestPromptShown = true;
            final String status = newStatus;
            FragmentActivity activity = getActivity();
            if (activity != null && isAdded()) {
                new MaterialDialog.Builder(activity)
                        .title(R.string.update_nest)
                        .content(prompt)
                        .positiveText(R.string.yes)
                        .negativeText(R.string.do_nothing)
                        .onPositive((dialog, action1) -> setNestStatusAfterConfirm(status, house, dialog, action1))
                        .show();
            }
        }
    }

    private static void logNestStatusError(Throwable throwable) throws Exception {
        LOGGER.error("Error fetching Nest status", throwable);
    }

    /**
     * Sends the new status only while attached. The reply is checked for attachment again before
     * the confirmation snackbar, because it arrives asynchronously.
     */
    private void setNestStatusAfterConfirm(final String status, final House house, MaterialDialog dialog, DialogAction action) {
        if (isAdded()) {
            LOGGER.debug("User decided to update their Nest Status. Setting status to {}", status);
            houseRepository.setHomeAwayStatus(house, status)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            nest2 -> onNestStatusUpdated(status, nest2),
                            throwable2 -> onNestStatusError(throwable2)
                    );
        }
    }

    private void onNestStatusUpdated(String status, Boolean response) throws Exception {
        if(isAdded()){
            LOGGER.debug("Updated Nest Status");
            Lunabar.with(coordinatorLayout)
                    .message(getString(R.string.update_nest_status_to, status))
                    .show();
        }
    }

    private static void onNestStatusError(Throwable throwable) throws Exception {
        LOGGER.debug("Failed to set Nest Status", throwable);
    }

    private void onKeyExchangeClicked(View view) {
        showKeyExchangeDialog();
    }

    private void openUnityLostKey(MaterialDialog dialog, DialogAction which) {
        startActivity(UnityLostKeyActivity.createIntent(getActivity(), lock));
    }

    private void openBrandedModuleHelp(MaterialDialog dialog, DialogAction which) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.MODULE_NEEDS_KEY));
    }

    private void openModuleNeedsKey(MaterialDialog dialog, DialogAction which) {
        startActivity(brandedUrlCreator.getBrandedIntent(Urls.MODULE_NEEDS_KEY));
    }

    private static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    /**
     * Opens the system location settings. Request code 0 is not handled in onActivityResult.
     */
    private void openLocationSettings(MaterialDialog dialog, DialogAction which) {
        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
    }

    @Override
    public void onRemoteOperationFailed(Lock.LockStatus status, Lock lock) {
        // Ignored once the activity is finishing. Both outcomes reset the display to UNKNOWN, and
        // a jam reported by the bridge also shows the jammed dialog.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        if (status == Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED) {
            getActivity().runOnUiThread(this::showLockJammedDialog);

            Lock.LockStatus status2 = Lock.LockStatus.UNKNOWN;
            DoorState doorState2 = DoorState.UNKNOWN;
            updateLockStatusUi(status2, doorState2);
            // The text is set explicitly because updateLockStatusUi skips the text when the status
            // and door were already UNKNOWN.
            lockViewText.setText(lockView.getLockAndDoorStateAnimationFinder().getStateString(status2, doorState2, getActivity()));
        } else {
            Lock.LockStatus status2 = Lock.LockStatus.UNKNOWN;
            DoorState doorState2 = DoorState.UNKNOWN;
            updateLockStatusUi(status2, doorState2);
            lockViewText.setText(lockView.getLockAndDoorStateAnimationFinder().getStateString(status2, doorState2, getActivity()));
        }
    }

    @Override
    public void onManageBatteryNotification() {
        updateBatteryIcon();
    }

    /**
     * Shows the battery icon for levels at or below 0.2, except -1, and hides it otherwise.
     * Example: 0.15 shows it, while 0.25 or -1 hides it. The popup additionally needs no
     * acknowledgement since the last pause and a snooze time that has already passed.
     */
    public final void updateBatteryIcon() {
        if (lock == null || batteryIcon == null) {
            return;
        }

        float batteryLevel = lock.getBattery();
        boolean shouldShowBatteryWarning = (batteryLevel != -1) && (batteryLevel <= 0.2f);
        if (!shouldShowBatteryWarning) {
            batteryIcon.setVisibility(View.INVISIBLE);
            return;
        }

        batteryIcon.setVisibility(View.VISIBLE);

        if (lowBatteryAcknowledged) {
            return;
        }

        // If snoozed, don't show the popup
        if (System.currentTimeMillis() < Prefs.getBatteryAlertSnoozeForLock(lock)) {
            return;
        }

        showLowBatteryDialog(batteryLevel);
    }

    public final boolean isBridgeEligible() {
        return userPromptManager.isEligibleForConnect(lock);
    }

    /**
     * Eligible locks show the indicator in its off state. Other locks hide it.
     */
    public final void updateWifiIndicator() {
        if (!isBridgeEligible()) {
            wifiIndicator.setVisibility(View.GONE);
        } else {
            wifiIndicator.setVisibility(View.VISIBLE);
            wifiIndicator.setImageResource(R.drawable.ic_remote_connect_off);
        }
    }

    @Override
    public void onTransportTypeChange(final boolean isConnectedToBridge) {
        // For a bridged lock owned by the user, the indicator shows the connection. In Seamless
        // mode a CONNECTING display means disconnected, and otherwise the flag picks the bridge or
        // Bluetooth icon. In the manual modes the icon mirrors bridgeMode. Other locks fall back
        // to updateWifiIndicator.
        if (lock.hasBridge() && User.currentUser().owns(lock)) {
            wifiIndicator.setVisibility(View.VISIBLE);

            if (seamlessController.getMode() == SeamlessController.OperationMode.Seamless) {
                if (lockStatus == Lock.LockStatus.CONNECTING) {
                    // not connected
                    wifiIndicator.setImageResource(R.drawable.icon_seamless_disconnected);
                } else if (isConnectedToBridge) {
                    wifiIndicator.setImageResource(R.drawable.icon_seamless_bridge_connected);
                } else {
                    // bluetooth connected
                    wifiIndicator.setImageResource(R.drawable.icon_seamless_bluetooth_connected);
                }
            } else {
                if (bridgeMode) {
                    wifiIndicator.setImageResource(R.drawable.ic_remote_connect_on);
                } else {
                    wifiIndicator.setImageResource(R.drawable.ic_remote_connect_off);
                }
            }
        } else {
            updateWifiIndicator();
        }
    }

    @Override
    public void onEvent(Lock.LockStatus status, DoorState doorState) {
        // On an unlatch-capable lock, the first event after a UI refresh starts observing the
        // policy's latch time for the view's lifecycle. The pending jam state is resolved before
        // the redraw.
        if (uiUpdatePending && unlatchEnabled) {
            uiUpdatePending = false;
            lockPolicyViewModel.getLatchTime().observe(getViewLifecycleOwner(),
                (result) -> onLatchPullTimeResult(result));
        }

        handlePendingAction(status);
        updateLockStatusUi(status, doorState);
        // A CANCELED status on a visible fragment clicks the circle programmatically. That runs
        // onLockCircleClicked, which operates the lock again.
        if (!isHidden() && status == Lock.LockStatus.CANCELED) {
            lockView.performClick();
        }
    }

    @Override
    public void onDisplayText(String text) {
        lockViewText.setText(text);
    }

    @Override
    public void onCheckPendingKeypad() {
        checkKeypadUpdate(lock);
    }

    @Override
    public void onUpdateUIWithLock(boolean beginAction, String text) {
        updateUiWithLock(beginAction, text);
    }

    /**
     * Receives each emission of the metrics LiveData.
     */
    private void setUsageMetrics(LockUsageMetrics usageMetrics) {
        this.usageMetrics = usageMetrics;
    }

    private static void logBluetoothRange(LockUsageMetrics usageMetrics, Disposable ignoredResult) throws Exception {
        usageMetrics.setShownBleDialog("ShowedBluetoothRangePopup");
    }

    /**
     * Records the answer, then returns true only for the positive button, so it also serves as the
     * button predicate.
     */
    private static boolean logConnectionHelpResponse(LockUsageMetrics usageMetrics, DialogAction ignoredResult)
            throws Exception {
        usageMetrics.setBLEDialogResponse("GetConnectionHelpResponse", ignoredResult);
        return ignoredResult == DialogAction.POSITIVE;
    }

    private static void logGetConnectionHelp(LockUsageMetrics usageMetrics, Disposable ignoredResult)
            throws Exception {
        usageMetrics.setShownBleDialog("ShowedGetConnectionHelpPopup");
    }

    private static void logHelpError(Throwable ignoredResult) throws Exception {
        LOGGER.error("There was an error helping the user - ", ignoredResult);
    }

    private static void logNextToLock(LockUsageMetrics usageMetrics, Disposable ignoredResult)
            throws Exception {
        usageMetrics.setShownBleDialog("ShowedNextToLockPopup");
    }

    private static void logFlowExit() throws Exception {
        LOGGER.debug("User exited flow");
    }

    /**
     * Acts only when a repair chain was started. It disposes the chain and records the dismissal
     * label in metrics.
     */
    public final void dismissTryingDialog() {
        if (tryConnectDisposable != null) {
            AugustUtils.safeUnsubscribe(tryConnectDisposable);
            LockUsageMetrics usageMetrics = this.usageMetrics;
            if (usageMetrics != null) {
                usageMetrics.setShownBleDialog("longLockPopUpDismissedByStatusSuccess");
            }
        }
    }

    /**
     * update() is called before the coordinates are set, and then the record is saved.
     */
    private static void saveLocation(final Lock lock, DeviceLocation deviceLocation, Location bestLocation)
            throws Exception {
        LOGGER.debug("Saving location of {}", lock);
        deviceLocation.update();
        deviceLocation.setLocation(bestLocation.getLatitude(), bestLocation.getLongitude());
        deviceLocation.save();
    }

    private static void logLocationError(Lock lock, Throwable ignoredResult) throws Exception {
        LOGGER.error("Error determining the location of {}.", lock, ignoredResult);
    }

    @SuppressLint({"CheckResult", "AutoDispose"})
    @Override
    public void onSaveDeviceLocation(final Lock lock, Boolean cameHome) {
        // Loads the stored location record for this lock, or creates a new one on first use.
        DeviceLocation deviceLocation = DeviceLocation.ofDevice(lock.getID());
        if (deviceLocation == null) {
            LOGGER.debug("Saving location of {} for the first time.", lock);
            deviceLocation = new DeviceLocation(lock);
        }
        // When the user came home with auto-unlock on, the previous action is set and a cancel
        // broadcast is sent before saving.
        if (cameHome && deviceLocation.hasAutoUnlockEnabled()) {
            deviceLocation.setPreviousAction("cameHome");

            // Try to stop already scheduled auto operations
            if (getActivity() != null) {
                getActivity().sendBroadcast(new Intent("com.bradalia.luna.LockOperation.Cancel"));
            }
        }
        // Saved before the warning, so the changes above persist whether or not the dialog
        // appears.
        deviceLocation.save();

        maybeShowAutoUnlockWarning(deviceLocation);

        // With auto-unlock on, the stored location is left as it is. Otherwise the current
        // location is requested and its latitude and longitude are saved; errors are only logged.
        if (deviceLocation.hasAutoUnlockEnabled()) {
            return;
        }

        final DeviceLocation deviceLocation2 = deviceLocation;
        RxLocationManager.getInstance()
            .getCurrentLocation(getContext(), 101)
            .subscribe(
                bestLocation -> saveLocation(lock, deviceLocation2, bestLocation),
                error -> logLocationError(lock, error)
            );
    }

    public final void maybeShowAutoUnlockWarning(DeviceLocation deviceLocation) {
        // Show a warning dialog if the user has Auto Unlock enabled but Location is disabled
        if (deviceLocation.hasAutoUnlockEnabled() && getActivity() != null && LocationUtils.isLocationDisabled(getActivity())) {
            // The dialog cannot be cancelled. The settings button opens the location settings, and
            // Cancel closes it.
            MaterialDialog.Builder b = new MaterialDialog.Builder(getActivity())
                    .content(R.string.au_location_services_disabled_warning)
                    .title(R.string.location_services_disabled)
                    .positiveText(R.string.location_settings)
                    .negativeText(R.string.all_cancel)
                    .stackingBehavior(StackingBehavior.ALWAYS)
                    .cancelable(false)
                    .onPositive(this::openLocationSettings);

            b.build().show();
        }
    }

}
