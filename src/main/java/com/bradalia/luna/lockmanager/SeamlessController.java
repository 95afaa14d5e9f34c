/*
 * Runs lock, unlock and unlatch operations for one lock over Bluetooth, over a bridge, or both
 * together in Seamless mode, and reports what it sees to a listener that is also the owning
 * Fragment. fetchStatus starts connectBluetooth and/or subscribeRemoteStatus. Their updates arrive
 * in onBluetoothLockUpdate and onRemoteStatusUpdate, and both funnel into updateLockAndDoorState,
 * which filters changes before calling listener.onEvent. A user action goes through operateLock,
 * operateLockByState or unlatch to startOperation, which picks a transport from mode and the
 * lock's Bluetooth status and then calls sendBluetoothAction or sendRemoteAction. The methods
 * share mutable state: the displayed lockStatus and doorState, operationPending with
 * pendingAction, mode, and the subscription containers.
 */
package com.bradalia.luna.lockmanager;

import android.content.Intent;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.LockAction;
import com.bradalia.ble2.LockActionResult;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.autounlock.AuAux;
import com.bradalia.luna.bi.BIUtil;
import com.bradalia.luna.bi.data.BIDeviceInfo;
import com.bradalia.luna.bi.data.BILockOperationInfo;
import com.bradalia.luna.bi.data.BILockOperationType;
import com.bradalia.luna.database.dao.DeviceCapabilityDao;
import com.bradalia.luna.model.Bridge;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.LockUsageMetricViewModel;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.bridge.RemoteLockStatus;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.model.schedule.Rule;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.promt.UserPromptManager;
import com.bradalia.luna.system.authentication.AuthenticationError;
import com.bradalia.luna.system.authentication.AuthenticationOperation;
import com.bradalia.luna.system.authentication.Authenticator;
import com.bradalia.luna.system.authentication.PendingAuthenticationOperation;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.system.lock.LockUsageMetrics;
import com.bradalia.luna.ui.startup.StartAux;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustDateFormat;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.HostHardwareIDs;

import io.reactivex.Flowable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;
import org.joda.time.Duration;
import org.joda.time.Instant;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Public state is mutated without synchronization. Bridge feeds and the lock-state feed are
 * observed on the Android main thread. The Bluetooth connection and lock-action callbacks run on
 * whatever scheduler those streams use.
 */
public class SeamlessController {
    public final static Logger LOGGER = LoggerFactory.getLogger(SeamlessController.class);
    /**
     * Enum states of the possible operation modes determined on fetch
     */
    public enum OperationMode {
        /**
         * Seamless is set only when canUseHyperBridge() holds. updateConnectionMode otherwise only
         * fills a null mode, or the mode of a lock without a bridge, with OnlyBluetooth. OnlyBridge
         * comes only from setMode.
         */
        Seamless, OnlyBridge, OnlyBluetooth
    }

    /**
     * Statuses that are considered to be "connected" statuses
     */
    public static final EnumSet<Lock.LockStatus> connectedStatuses = EnumSet.of(
            Lock.LockStatus.PENDING_UNLOCKED,
            Lock.LockStatus.PENDING_LOCKED,
            Lock.LockStatus.PENDING_UNLATCHED,
            Lock.LockStatus.UNLOCKING,
            Lock.LockStatus.UNLOCKED,
            Lock.LockStatus.LOCKED,
            Lock.LockStatus.LOCKING,
            Lock.LockStatus.UNLATCHED,
            Lock.LockStatus.UNLATCHING,
            Lock.LockStatus.PENDING_SECURE,
            Lock.LockStatus.SECUREING,
            Lock.LockStatus.SECURE,
            Lock.LockStatus.PASSAGEING);

    /**
     * Bluetooth Error Statuses that make the UI show the failure state to the user
     */
    public static final EnumSet<Lock.LockStatus> bluetoothErrorStatuses = EnumSet.of(
            Lock.LockStatus.AMBIGUOUS_POSITION,
            Lock.LockStatus.FAILED_BLUETOOTH_OUT_OF_RANGE,
            Lock.LockStatus.FAILED_BLUETOOTH_ERROR,
            Lock.LockStatus.FAILED_BLUETOOTH_DISABLED,
            Lock.LockStatus.UNKNOWN,
            Lock.LockStatus.CANCELED
            );

    /**
     * Bridge statuses that make the UI show the failure state to the user
     */
    public static final EnumSet<Lock.LockStatus> bridgeErrorStatuses = EnumSet.of(
            Lock.LockStatus.CANCELED,
            Lock.LockStatus.UNKNOWN,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_BRIDGE_UNAVAILABLE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_COMMUNICATION_FAILURE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_DISCONNECTED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_FAILURE,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_JAMMED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_LOW_BATTERY,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_OVERHEATED,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_POSITION_AMBIGUOUS,
            Lock.LockStatus.FAILED_BRIDGE_ERROR_LOCK_UNAVAILABLE);

    /**
     * Acts as a first-update flag. While it is false, updateLockAndDoorState forwards any status
     * unconditionally and then sets it true. startOperation and unlatch also set it.
     * setupInitialUi, resetState and updateWithChosenLock clear it, and resetConnection clears it
     * outside Seamless mode.
     */
    public boolean hasOperated;
    /**
     * Must also be a Fragment, because the constructor casts it to get a view model and a
     * lifecycle owner; any other listener makes the cast throw ClassCastException.
     */
    public LockOperationListener listener;
    /**
     * Replaced by onLockUpdated when the repository refresh completes, and by
     * updateWithChosenLock. Several callbacks read this.lock rather than their lambda argument, so
     * they see the newest instance.
     */
    public Lock lock;
    /**
     * While true, operateLock, operateLockByState and unlatch do not operate the lock; they clear
     * the flag and start a fresh connection attempt instead.
     */
    public boolean connectionFailed = false;
    /**
     * Set true by onBluetoothConnected once it has recorded a connection. While it is true, later
     * connection callbacks skip the timing branch, and disconnect logs the seconds elapsed since
     * connectStartTime. resetConnection clears it.
     */
    public boolean connectionLost;

    /**
     * Status last shown to the listener. It is not the same as lock.getLockStatus(), which is the
     * Bluetooth-side status that startOperation reads. It is null after setupInitialUi or
     * resetState until the next accepted update.
     */
    public Lock.LockStatus lockStatus;
    public DoorState doorState;

    /**
     * Stamped by openBluetoothConnection and nulled by resetConnection; the durations in
     * onBluetoothConnected and disconnect are measured from it.
     */
    public Instant connectStartTime;
    /**
     * Milliseconds from connectStartTime to each recorded connection. onBluetoothConnected appends
     * to it and nothing here removes entries, so it grows for the controller's lifetime.
     */
    public ArrayList<Long> connectionDurations;
    /**
     * Counts tap-to-connect attempts, but only in OnlyBluetooth mode. Example: the first failure
     * with 0 retries only sets connectionFailed; the user taps and the count becomes 1; the next
     * failure shows the repair flow and resetConnection returns the count to 0.
     */
    public int connectionRetries;

    /**
     * Null only until the constructor's first updateConnectionMode call; see that method for how
     * the value is chosen.
     */
    public OperationMode mode;
    /**
     * Feed of Bluetooth-side lock state started by connectBluetooth. onRemoteStatusUpdate treats
     * null or disposed as meaning no Bluetooth attempt is under way.
     */
    public Disposable lockStateSubscription;
    /**
     * A disposed CompositeDisposable disposes anything later added to it, so sendRemoteCommand
     * swaps in a new one. In Seamless mode, onBluetoothLockUpdate reads isDisposed to tell whether
     * the bridge is still being followed.
     */
    public CompositeDisposable bridgeSubscriptions = new CompositeDisposable();
    /**
     * Replaced in sendBluetoothAction once disposed, for the same reason as bridgeSubscriptions.
     */
    public CompositeDisposable bluetoothSubscriptions = new CompositeDisposable();
    /**
     * Subscription to openBLConnection; disposed in disconnect and before each reconnect in
     * connectBluetooth.
     */
    public Disposable bluetoothConnectionSubscription;

    public LockUsageMetricViewModel usageMetricViewModel;
    /**
     * Delivered asynchronously through LiveData, so it may be null at any point; every use in this
     * class checks for null first.
     */
    public LockUsageMetrics usageMetrics;
    public Authenticator authenticator;
    // Operation State Variable
    public boolean operationPending;

    /**
     * Blocks re-sending the same bridge command while one is in flight. It is cleared on result or
     * error, or when the bridge subscriptions have been disposed.
     */
    public Bridge.BridgeOperation pendingRemoteOperation;

    /**
     * The action that operationPending refers to. operateLock reuses it in Seamless mode, and
     * onRemoteStatusUpdate retries it over Bluetooth after a bridge error. It is cleared when a
     * final LOCKED, UNLOCKED, SECURE or UNLATCHED state arrives.
     */
    public LockAction pendingAction;
    /**
     * Remote action waiting on user authentication, stored with the lock ID and a creation time in
     * epoch milliseconds.
     */
    public PendingAuthenticationOperation pendingAuthentication;
    /**
     * Copied from the lock at the end of every connection callback; disconnect logs an error-ended
     * attempt when it is non-null.
     */
    public AugustBluetoothManager.GetConnectionError bluetoothConnectionError;

    /**
     * Read only by operateLock: when it is true, a displayed LOCKED state leads to UNLATCH instead
     * of UNLOCK.
     */
    public boolean latchEnabled;
    public Instant lastOperationTime;

    /**
     * These injected fields are filled by Injector at the top of the constructor and are null
     * before that call returns.
     */
    @Inject
    public UserPromptManager userPromptManager;

    @Inject
    public AugustDateFormat dateFormat;

    @Inject
    public DeviceCapabilityDao deviceCapabilityDao;

    @Inject
    public LockRepository lockRepository;

    @Inject
    public LockCapabilitiesRepository lockCapabilitiesRepository;

    /**
     * Injection must come first so that lockRepository and dateFormat exist. Mode is chosen before
     * resetConnection because resetConnection reads mode to decide whether to clear hasOperated.
     * The initial CONNECTING status is internal only; hasOperated is false, so the first real
     * update replaces it.
     */
    public SeamlessController(Lock lock, LockOperationListener listener) {
        Injector.get().inject(this);
        this.lock = lock;
        this.listener = listener;

        // use listener to create a LockUsageMetricViewModel and initialize the LockUsageMetrics
        usageMetricViewModel = ViewModelProviders.of((Fragment) listener).get(LockUsageMetricViewModel.class);
        // Observed with the fragment as lifecycle owner, so LiveData stops delivering once that
        // fragment is destroyed.
        usageMetricViewModel.getUsageMetricsLiveData().observe((Fragment) listener, usageMetric -> {
            setUsageMetrics(usageMetric);
        });
        // usageMetrics is set here only if observe delivered a value synchronously; otherwise the
        // view model is initialised for this lock and the value arrives later.
        if(usageMetrics == null) {
            usageMetricViewModel.init(lock);
        }

        updateConnectionMode();
        hasOperated = false;
        lockStatus = Lock.LockStatus.CONNECTING;
        doorState = DoorState.UNKNOWN;
        resetConnection();
        connectionDurations = new ArrayList<>();
        authenticator = new Authenticator(lock);
    }

    private void writeLockToDb(Lock lock) {
        lockRepository.writeToDBAsync(lock);
    }

    /**
     * Runs in doOnSuccess of the repository refresh in connectBluetooth. It therefore swaps in the
     * refreshed lock before lockStateUpdates of that lock is subscribed, and the database write is
     * moved to the io scheduler.
     */
    private void onLockUpdated(Lock lock) throws Exception {
        this.lock = lock;
        Schedulers.io().scheduleDirect(() -> writeLockToDb(lock));
    }

    /**
     * The status and door state come from this.lock, not from the argument. In Seamless mode with
     * a live bridge feed, a connected Bluetooth status hands control to Bluetooth by disposing the
     * bridge feed. With the bridge feed already disposed, a Bluetooth error subscribes it again.
     * Outside Seamless mode, handleLockStatus applies the status.
     */
    private void onBluetoothLockUpdate(Lock lock) throws Exception {
        LOGGER.info("Got an update for {}", lock);
        listener.onManageBatteryNotification();
        Lock.LockStatus bluetoothStatus = this.lock.getLockStatus();
        DoorState bluetoothDoorState = this.lock.getDoorState();
        LOGGER.debug("I have bluetoothStatus {} for lock {}", bluetoothStatus, lock.getName());

        if (mode == OperationMode.Seamless) {
            if (!bridgeSubscriptions.isDisposed()) {
                LOGGER.debug("BluetoothSubscription mode is seamless and bridgeObserver not disposed");
                // Bluetooth thinks we are connected, dispose of our bridgeObserver for now
                if (isConnectedStatus(bluetoothStatus)) {
                    LOGGER.debug("Disposing bridgeObservers lock status is connected from bluetooth");
                    // stop the bridge operation and attempt bluetooth operation
                    AugustUtils.safeUnsubscribe(bridgeSubscriptions);

                    updateConnectionMode();
                    listener.onTransportTypeChange(false);
                    // We may have come in here from the user tapping, do not update state if it is in motion
                    if (operationPending) {
                        LOGGER.debug("Got a bluetooth connection while remote operation was in flight, attempting using remote");
                        // operateLock reuses pendingAction in Seamless mode, and because the
                        // lock's status is now connected, startOperation sends it over Bluetooth.
                        operateLock();
                    } else {
                        // Records the Bluetooth-observed state in the bridge controller before
                        // showing it, with useBridge false.
                        LunaBridgeController.getInstance().setKnownState(this.lock, bluetoothStatus, bluetoothDoorState);
                        updateLockAndDoorState(bluetoothStatus, bluetoothDoorState, false);
                    }

                } else if (bluetoothStatus == Lock.LockStatus.CONNECTED || bluetoothStatus == Lock.LockStatus.AUTHORIZING) {
                    // CONNECTED and AUTHORIZING are not in connectedStatuses. They move the
                    // controller to Bluetooth only when nothing is in flight, so a bridge command
                    // already sent keeps its result feed.
                    if(!operationPending) {
                        // if no bl operation is pending then dispose rbs if rbs is on
                        LOGGER.debug("Disposing bridgeObserver because lock status from bluetooth is either CONNECTED or AUTHORIZED");
                        AugustUtils.safeUnsubscribe(bridgeSubscriptions);
                        updateConnectionMode();
                        listener.onTransportTypeChange(false);
                    }

                }
            } else {
                // A bluetooth error has occurred and so we should use bridge
                if (isBluetoothErrorStatus(bluetoothStatus)) {
                    LOGGER.debug("Encountered a bluetooth error, lets subscribe remote operation again current status :{}", lockStatus);
                    // The bridge container is disposed on this branch, so sendRemoteCommand first
                    // creates a new one and then subscribes the status feed.
                    subscribeRemoteStatus();

                    if (operationPending) {
                        LOGGER.warn("Experience a bluetooth error when lock operation is pending : INVESTIGATE");
                        // The lock's status is now an error status, so startOperation routes the
                        // retried action over the bridge.
                        operateLock();
                    }
                } else {
                    LunaBridgeController.getInstance().setKnownState(this.lock, bluetoothStatus, bluetoothDoorState);
                    updateLockAndDoorState(bluetoothStatus, bluetoothDoorState, false);
                }
            }
            if(bluetoothStatus != Lock.LockStatus.FAILED_BLUETOOTH_DISABLED) {
                if(bluetoothStatus == Lock.LockStatus.CANCELED || isBluetoothErrorStatus(bluetoothStatus)) {
                    LOGGER.warn("Bluetooth status is cancelled or failed, calling bluetooth connect : INVESTIGATE if CANCELLED");
                }
            }
        } else {
            LOGGER.debug("Inside subscription for bluetooth, mode is not seamless");
            // Outside Seamless mode, Bluetooth is the only source, so every update goes through
            // handleLockStatus bookkeeping.
            handleLockStatus(bluetoothStatus, bluetoothDoorState);
        }

        if(usageMetrics != null) {
            usageMetrics.connectionStateUpdate();
        }
    }

    public static void onBluetoothConnectionError(Throwable throwable) throws Exception {
        LOGGER.error("Error initializing bluetooth connection in SeamlessController", throwable);
    }

    /**
     * Records a connection only once after resetConnection, while connectionLost is false, and
     * only if the lock reports an open connection. Example: an attempt started at t=0 and reported
     * at t=1.2 s adds 1200 to connectionDurations. resetConnection then clears the counters and
     * connectionLost becomes true, so a repeated callback records nothing.
     */
    private void onBluetoothConnected(boolean hashHandshakeKeyForUser, Lock lock) throws Exception {
        if(!connectionLost && this.lock.hasOpenBLConnection()) {
            if(usageMetrics != null) {
                usageMetrics.connectionMade(hashHandshakeKeyForUser);
            }
            Instant connectionEndTime = Instant.now();
            Duration timeToConnect = new Duration(connectStartTime, connectionEndTime);
            connectionDurations.add(timeToConnect.getMillis());
            LOGGER.warn("User Bluetooth Event Lost");
            long connectMax = 0;
            long connectMin = Long.MAX_VALUE;

            for (long n : connectionDurations) {
                if (n > connectMax) {
                    connectMax = n;
                }
                if (n < connectMin) {
                    connectMin = n;
                }
            }
            // resetConnection nulls lastOperationTime and clears connectionLost, so those two are
            // assigned after it; the reverse order would wipe them.
            resetConnection();
            connectionLost = true;
            lastOperationTime = Instant.now();
            listener.onSaveDeviceLocation(lock, false);
        } else if (!this.lock.hasOpenBLConnection() && this.lock.getBluetoothConnectionError() == AugustBluetoothManager.GetConnectionError.AuthorizationFailed) {
            if (hashHandshakeKeyForUser) {
                LOGGER.info("Lock failed to connect via bluetooth");
            }
        }
        bluetoothConnectionError = this.lock.getBluetoothConnectionError();
    }

    private void setUsageMetrics(LockUsageMetrics lockUsageMetrics) {
        usageMetrics = lockUsageMetrics;
    }

    /**
     * Dispatches on the result string. SUCCESS_NEEDS_CALIBRATION falls through into
     * SUCCESS_NO_ISSUES, so the listener gets the failure callback with the calibration result and
     * then the success callbacks. FAILED is reported only while the Bluetooth connection is still
     * open. Unknown strings are only logged. None of these paths clears operationPending; that
     * happens when a final state reaches updateLockAndDoorState.
     */
    private void onLockActionResult(LockAction variable, LockActionResult lockActionResult) throws Exception {
        LOGGER.debug("Command {} finished with result {}", variable, lockActionResult);

        if(usageMetrics != null) {
            usageMetrics.operationResult(lockActionResult.getStringForLogging());
            LOGGER.debug("usFage metrics :{}"  , usageMetrics.getJson());
        }

        String result;
        switch (result = lockActionResult.result) {
            default:
                LOGGER.error("Unhandled result {} inside sendLockActionRx.onNext", lockActionResult);
                break;
            case "SUCCESS_NEEDS_CALIBRATION":
                listener.onBluetoothConnectionFailure(lockActionResult.result, lockActionResult.errorString);
            case "SUCCESS_NO_ISSUES":
                if (variable == LockAction.UNLOCK) {
                    // Only a successful UNLOCK saves the device location with true; LOCK and other
                    // actions skip it.
                    listener.onSaveDeviceLocation(lock, true);
                }
                listener.onBluetoothOperationSuccess(lock);
                break;

            case "FAILED":
                // disconnect, UI failure case, lock can read battery but it failed to operate
                if(lock.hasOpenBLConnection()) {
                    listener.onBluetoothConnectionFailure(lockActionResult.result, lockActionResult.errorString);
                }
        }
    }

    public static void onLockActionError(LockAction lockAction, Throwable throwable) throws Exception {
        LOGGER.warn("Could not send the command {} and throwable {}", lockAction, throwable);
    }

    public static void onBridgeOperationError(Bridge.BridgeOperation bridgeOperation, Throwable throwable)
            throws Exception {
        LOGGER.error("Error performing operation {}", bridgeOperation, throwable);
    }

    /**
     * A status is terminal when it is complete or carries an error. takeUntil still emits that
     * terminal item, so lastElement in sendRemoteCommand receives it.
     */
    public static boolean isRemoteStatusComplete(RemoteLockStatus status) throws Exception {
        return status.isComplete() || status.getError() != null;
    }

    /**
     * Success requires a VENUS or LOCK bridge model and a final status that is complete with a
     * known state. Every other case reports failure with the reported lock state and then requests
     * a STATUS feed to refresh the display. pendingRemoteOperation is cleared first so the same
     * command can be sent again.
     */
    private void onRemoteOperationResult(RemoteLockStatus status) throws Exception {
        pendingRemoteOperation = null;
        if ((lock.getBridge().getModel() == Bridge.Model.VENUS || lock.getBridge().getModel() == Bridge.Model.LOCK) && status.isComplete() && status.hasKnownState()) {
            listener.onBridgeOperationSuccess();
        } else {
            listener.onRemoteOperationFailed(status.getLockState(), lock);
            sendRemoteCommand(Bridge.BridgeOperation.STATUS);
        }
    }

    private void onRemoteOperationError(Bridge.BridgeOperation bridgeOperation, Throwable throwable) throws Exception {
        pendingRemoteOperation = null;
        LOGGER.error("Error performing operation {}", bridgeOperation, throwable);
    }


    /**
     * Maps each bridge emission to the controller's current lock; onRemoteStatusUpdate then
     * rereads the status from the bridge controller.
     */
    private Lock currentLock(RemoteLockStatus st) throws Exception {
        return lock;
    };

    public boolean isConnectedStatus(Lock.LockStatus status) {
        return connectedStatuses.contains(status);
    };

    /**
     * CANCELED and UNKNOWN belong to both the Bluetooth and the bridge error sets.
     */
    public boolean isBluetoothErrorStatus(Lock.LockStatus status) {
        return bluetoothErrorStatuses.contains(status);
    };

    public boolean isBridgeErrorStatus(Lock.LockStatus status) {
        return bridgeErrorStatuses.contains(status);
    };

    /**
     * All three conditions must hold: the lock has a bridge, the current user owns the lock, and
     * the bridge controller enables hyper bridge for it.
     */
    public boolean canUseHyperBridge() {
        return this.lock.hasBridge() && User.currentUser().owns(this.lock) && LunaBridgeController.getInstance().isHyperBridgeEnabled(lock);
    }

    /**
     * Called before updateLockAndDoorState assigns the new values, so it compares against the old
     * ones; an unchanged pair logs nothing. A lock with a bridge gets a second record carrying the
     * bridge's online flag.
     */
    public void logOperatePageInfo(Lock.LockStatus newStatus, DoorState newState) {
        if (this.lockStatus == newStatus && this.doorState == newState) {
            return;
        }
        BIUtil.bi.lockOperatePageLockInfo(new BIDeviceInfo(isConnectedStatus(newStatus), newState, false));
        if (this.lock.hasBridge()) {
            BIUtil.bi.lockOperatePageLockInfo(new BIDeviceInfo(this.lock.getBridge().isOnline(), newState, true));
        }
    }

    // Clears the stored pending authentication so it is not performed later
    public void clearPendingAuthentication() {
        this.pendingAuthentication = null;
    }

    /**
     * The action comes from the displayed lockStatus, not from the lock's Bluetooth status.
     * Example: displayed LOCKED with latchEnabled false gives UNLOCK, and SECURE gives UNLOCK.
     * UNLATCHED gives LOCK only for the FINL1 hardware ID. Any other displayed status, such as
     * CONNECTING or a pending state, is logged and ignored.
     */
    public void operateLock() {
        LockAction variable = null;
        if (connectionFailed) {
            handleTapToConnect();
            return;
        }
        // In Seamless mode a tap during an in-flight operation resends pendingAction instead of
        // deriving a new action.
        if (operationPending && mode == OperationMode.Seamless) {
            variable = pendingAction;
        } else {
            Pair<Lock.LockStatus, DoorState> status = getCurrentStatus();
            switch (status.first) {
                case UNLOCKED:
                    variable = LockAction.LOCK;
                    break;
                case SECURE:
                    variable = LockAction.UNLOCK;
                    break;
                case LOCKED:
                    if (latchEnabled) {
                        variable = LockAction.UNLATCH;
                    } else {
                        variable = LockAction.UNLOCK;
                    }
                    break;
                case UNLATCHED:
                    if (this.lock.getHostHardwareID().equals(HostHardwareIDs.FINL1))
                        variable = LockAction.LOCK;
                    else {
                        LOGGER.warn("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
                        return;
                    }
                    break;
                default:
                    LOGGER.warn("User attempted to operate lock in state {}. Ignoring this request", lock.getLockStatus());
                    return;
            }
        }

        startOperation(variable);
    }

    /**
     * The action is marked pending before it is sent, so updates that arrive during the send
     * already see it. Seamless mode uses Bluetooth when the lock's own status is connected and the
     * bridge otherwise. OnlyBridge always uses the bridge. The remaining mode uses Bluetooth.
     */
    public void startOperation(LockAction variable) {
        operationPending = true;
        pendingAction = variable;

        // The first operation since hasOperated was cleared also stores the lock's house as the
        // favorite house.
        if (!hasOperated) {
            Instant operationAppearTime = Instant.now();
            Duration operationPresentTime = new Duration(lastOperationTime, operationAppearTime);
            hasOperated = true;
            StartAux.setFavoriteHouseId(Luna.getApp(), this.lock.getHouseID());
        }

        if (mode == OperationMode.Seamless) {
            LOGGER.debug("lockStatus is :{}", lock.getLockStatus());
            // if we are connected we should use bluetooth

            if (isConnectedStatus(this.lock.getLockStatus())) {
                LOGGER.debug("sending bluetooth command to :{}", variable);
                sendBluetoothAction(variable);
            } else {

                LOGGER.debug("sending remote command to : {}", variable);
                sendRemoteAction(variable);
            }
        } else if (mode == OperationMode.OnlyBridge) {
            LOGGER.info("Sending action {} using bridge", variable);
            sendRemoteAction(variable);

        } else {
            // operate using bluetooth
            LOGGER.info("Sending action {} using bluetooth", variable);
            sendBluetoothAction(variable);
        }
    }

    /**
     * Records analytics and metrics before sending. The result goes to onLockActionResult. A
     * stream error is only logged, so operationPending stays set until some final state arrives.
     */
    public void sendBluetoothAction(LockAction lockAction) {
        BIUtil.bi.clickLockUnlock(new BILockOperationInfo(lockAction, BILockOperationType.BLE));
        LOGGER.info("Sending action {} using Bluetooth", lockAction);
        if(usageMetrics != null) {
            usageMetrics.operationAttempted(lockAction);
            LOGGER.debug("usage metrics :{}" , usageMetrics.getJson());
        }
        // A disposed container would immediately dispose the new subscription, so it is replaced
        // first.
        if (bluetoothSubscriptions.isDisposed()) {
            bluetoothSubscriptions = new CompositeDisposable();
        }
        bluetoothSubscriptions.add(lock.sendLockActionRx(lockAction).subscribe((lockActionResult) ->{
            onLockActionResult(lockAction, lockActionResult);
        }, throwable -> onLockActionError(lockAction, throwable)));

    }

    /**
     * Wraps the action as a remote operation, matching what sendRemoteAction asked the
     * authenticator about.
     */
    public void storePendingAuthentication(LockAction lockAction) {
        AuthenticationOperation.RemoteOperation operation = new AuthenticationOperation.RemoteOperation(lockAction);
        pendingAuthentication = new PendingAuthenticationOperation(lock.getID(), operation, System.currentTimeMillis());
    }

    public void setPendingAction(LockAction lockAction) {
        pendingAction = lockAction;
    }

    /**
     * startOperation routes the stored action by the current mode, as it would a fresh tap.
     */
    public void sendPendingAction() {
        startOperation(pendingAction);
    }

    /**
     * Shows the matching pending status for a bridge command and keeps the current door state.
     * STATUS and any other operation map to nothing and are only logged.
     */
    public void updateStatusForBridgeOperation(@NonNull Bridge.BridgeOperation remoteOperation) {
        Lock.LockStatus newStatus = null;

        switch (remoteOperation) {
            case LOCK:
                newStatus = Lock.LockStatus.PENDING_LOCKED;
                break;
            case UNLOCK:
                newStatus = Lock.LockStatus.PENDING_UNLOCKED;
                break;
            case UNLATCH:
                newStatus = Lock.LockStatus.PENDING_UNLATCHED;
                break;
            default:
                LOGGER.error("unknown bridge command");
                break;
        }
        if (newStatus != null) {
            updateLockAndDoorState(newStatus, doorState, true);
        }
    }

    /**
     * Clears the displayed state and hasOperated so the following updateLockAndDoorState call is
     * accepted unconditionally. OnlyBridge starts at FETCHING_STATUS and the other modes at
     * CONNECTING; only Seamless marks the transport as bridge.
     */
    public void setupInitialUi() {
        LOGGER.debug("In setupInitialUI mode :{}", mode);
        lockStatus = null;
        doorState = null;
        hasOperated = false;
        if (mode == OperationMode.Seamless) {
            LOGGER.debug("Calling updateLockAndDoor state from setupInitialUI");
            updateLockAndDoorState(Lock.LockStatus.CONNECTING, DoorState.UNKNOWN, true);
        } else if (mode == OperationMode.OnlyBridge) {
            LOGGER.debug("Calling updateLockAndDoor state from setupInitialUI");
            updateLockAndDoorState(Lock.LockStatus.FETCHING_STATUS, DoorState.UNKNOWN, true);
        } else {
            // initial state
            LOGGER.debug("Calling updateLockAndDoor state from setupInitialUI");
            updateLockAndDoorState(Lock.LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        }
    }

    /**
     * Reached only outside Seamless mode, from onBluetoothLockUpdate. In every case the per-status
     * bookkeeping runs first, then the status is applied and the force-unlock popup is scheduled
     * with it.
     */
    public void handleLockStatus(Lock.LockStatus lockStatus, DoorState doorState) {
        switch (lockStatus) {
            // For each of these we clear any error banners and hide any dialogs
            case UNLOCKED:
            case LOCKED:
            case SECURE:
                connectionFailed = false;
                listener.showRepairFlow(false);
                listener.scheduleForceUnlockPopup(false, null);
                break;
            case NEEDS_KEY_EXCHANGE:
                listener.showKeyExchangeDialog();
                break;
            case CANCELED:
            case FAILED_GENERIC:
            case FAILED_BLUETOOTH_OUT_OF_RANGE:
            case FAILED_BLUETOOTH_ERROR:
                // If this is the first failure, present the repair flow;
                // otherwise this will be treated as a Tap To Connect
                if (connectionRetries == 1) {
                    listener.showRepairFlow(true);
                    resetConnection();
                }
                connectionFailed = true;
                break;
            case FAILED_NOT_AUTHORIZED:
                // An offline-key failure leaves connectionFailed as it was rather than setting it.
                if(!this.lock.hadOfflineKeyFailure()) {
                    connectionFailed = true;
                }
                break;
            default:
                // Every status not listed, including CONNECTING and pending states, clears the
                // failure flag.
                connectionFailed = false;
        }

        updateLockAndDoorState(lockStatus, doorState, false);
        listener.scheduleForceUnlockPopup(true, lockStatus);
    }

    /**
     * The flag is cleared before fetchStatus so the new attempt is not short-circuited. Only
     * OnlyBluetooth mode counts retries, and handleLockStatus reads that count.
     */
    public void handleTapToConnect() {
        listener.onDisplayText(null);
        connectionFailed = false;
        updateLockAndDoorState(Lock.LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        fetchStatus();
        if (mode == OperationMode.OnlyBluetooth) {
            connectionRetries++;
            if(usageMetrics != null) {
                usageMetrics.tapToConnect();
                LOGGER.debug("usage metrics :{}" , usageMetrics.getJson());
            }
        }
    }

    // We should only update if it is different from our old status
    public void updateLockAndDoorState(Lock.LockStatus activityStatus, DoorState doorState, boolean useBridge) {
        // A final state (LOCKED, UNLOCKED, SECURE, UNLATCHED) always ends the pending operation,
        // and when it came over Bluetooth the listener is first told the action. The first update
        // after hasOperated is cleared is forwarded as is. After that, in Seamless mode a change
        // to a status outside connectedStatuses is dropped. Example: while UNLOCKING is shown, a
        // CONNECTING update is ignored. Otherwise the listener is called only when status or door
        // state changed.
        logOperatePageInfo(activityStatus, doorState);
        LOGGER.debug("Old lock Status {} and new status {} with hasOperated once value :{} and mode :{}", lockStatus, activityStatus, hasOperated, mode);

        if (activityStatus == Lock.LockStatus.LOCKED || activityStatus == Lock.LockStatus.UNLOCKED || activityStatus == Lock.LockStatus.SECURE || activityStatus == Lock.LockStatus.UNLATCHED) {
            if (operationPending && !useBridge) {
                // Call nest listener
                listener.onCheckNestStatus(pendingAction);
            }
            operationPending = false;
            pendingAction = null;
        }
        // This branch also recomputes the mode and reports the transport, so the very first update
        // sets the transport indicator in every mode.
        if (!hasOperated) {
            // if we have never operated then we just want to load the initial state always
            lockStatus = activityStatus;
            this.doorState = doorState;
            listener.onEvent(activityStatus, doorState);
            updateConnectionMode();
            listener.onTransportTypeChange(useBridge);
            hasOperated = true;
        } else {
            // Only Seamless mode refreshes the mode and transport on later updates; other modes
            // keep what the first update set.
            if (mode == OperationMode.Seamless) {
                if (lockStatus != activityStatus) {
                    if (!isConnectedStatus(activityStatus)) {
                        // if our status isn't connected and is different from our previous, let's not update state
                        return;
                    }
                }
                updateConnectionMode();
                listener.onTransportTypeChange(useBridge);
            }

            if (lockStatus != activityStatus || this.doorState != doorState) {
                lockStatus = activityStatus;
                this.doorState = doorState;
                listener.onEvent(activityStatus, doorState);
            }
        }
    }

    /**
     * A user without access gets text built from the next rule. RECURRING shows the next access
     * date and the end time; TEMPORARY shows both as date and time. The long format is used when
     * the device and lock time zones differ. rule stays null with unrestricted access, with no
     * next rule, or with another rule type.
     */
    public void updateAccessState() {
        String rule = null;
        boolean isInAccess = this.lock.hasAccess(User.currentUser());
        if (isInAccess) {
            LOGGER.debug("User can access the lock whenever");
        } else {
            Rule nextRule = this.lock.getNextRuleForUser(User.currentUser());
            if (nextRule != null) {
                Resources resources = listener.getResources();
                boolean useLongDateFormat = !DateTimeZone.getDefault().equals(lock.getLockTimezone());
                switch (nextRule.getType()) {
                    case RECURRING:
                        String nextAccessDate = dateFormat.getShortDateShortTime(nextRule.getNextAccessDate(), lock.getLockTimezone(), useLongDateFormat);
                        String endTime = dateFormat.getShortTime(nextRule.getEndTime(), lock.getLockTimezone(), useLongDateFormat);
                        rule = resources.getString(R.string.guest_user_next_access, nextAccessDate, endTime);
                        break;
                    case TEMPORARY:
                        String startDateTime = dateFormat.getShortDateShortTime(nextRule.getNextAccessDate(), lock.getLockTimezone(), useLongDateFormat);
                        String endDateTime = dateFormat.getShortDateShortTime(nextRule.getEndTime(), lock.getLockTimezone(), useLongDateFormat);
                        rule = resources.getString(R.string.guest_user_next_access, startDateTime, endDateTime);
                        break;
                }
            }
        }
        listener.onUpdateUIWithLock(isInAccess, rule);
    }

    /**
     * Sets CANCELED directly and notifies the listener, bypassing the filtering in
     * updateLockAndDoorState. Setting connectionFailed makes the next tap reconnect instead of
     * operating.
     */
    public void forcefulDisconnect() {
        this.lockStatus = Lock.LockStatus.CANCELED;
        this.doorState = DoorState.UNKNOWN;
        disconnect();
        AugustUtils.safeUnsubscribe(bridgeSubscriptions, bluetoothSubscriptions);
        listener.onEvent(lockStatus, doorState);
        connectionFailed = true;
    }

    public Pair<Lock.LockStatus, DoorState> getCurrentStatus() {
        LOGGER.debug("Current status lockStatus:{} and doorState:{}", lockStatus, doorState);
        return Pair.create(lockStatus, doorState);
    }

    public OperationMode getMode() {
        return mode;
    }

    /**
     * Without the security-settings feature, the command goes straight to the bridge. With it, the
     * authenticator decides. If authentication is required, the pending authentication is stored
     * and the returned intent is launched, or a DeviceNotSecure failure asks the listener for a
     * prompt. If it is not required, the command is sent. A failure to decide is logged only for
     * NoInternetConnection. operationPending stays set on every path that sends nothing.
     */
    public void sendRemoteAction(LockAction lockAction) {
        BIUtil.bi.clickLockUnlock(new BILockOperationInfo(lockAction, BILockOperationType.WIFI));

        AuthenticationOperation.RemoteOperation operation = new AuthenticationOperation.RemoteOperation(lockAction);
        if (AppFeaturesModel.isSecuritySettings()) {
            AuResult authenticationRequired = authenticator.authenticationRequired(operation);
            if (authenticationRequired instanceof AuResult.Success) {
                boolean required = (Boolean) ((AuResult.Success) authenticationRequired).getValue();
                if (required) {
                    storePendingAuthentication(lockAction);
                    AuResult authenticationIntent = authenticator.authenticationIntent(operation);
                    if (authenticationIntent instanceof AuResult.Success) {
                        Intent intent = (Intent) ((AuResult.Success) authenticationIntent).getValue();
                        listener.startAuthenticationIntent(intent);
                    } else if (authenticationIntent instanceof AuResult.Failure
                            && ((AuResult.Failure) authenticationIntent).getError() instanceof AuthenticationError.DeviceNotSecure) {
                        listener.showAuthenticationRequiredPrompt(operation);
                    }
                } else {
                    sendRemoteCommand(Bridge.BridgeOperation.toBridgeOperation(operation.getLockAction()));
                }
            } else if (authenticationRequired instanceof AuResult.Failure
                    && ((AuResult.Failure) authenticationRequired).getError() instanceof AuthenticationError.NoInternetConnection) {
                LOGGER.error("No internet connection");
            }
        }
        else {
            sendRemoteCommand(Bridge.BridgeOperation.toBridgeOperation(operation.getLockAction()));
        }
    }

    /**
     * Same as operateLock but the caller picks the action. In Seamless mode an in-flight
     * pendingAction still overrides it.
     */
    public void operateLockByState(LockAction variable) {
        if (connectionFailed) {
            handleTapToConnect();
            return;
        }
        if (operationPending && mode == OperationMode.Seamless) {
            variable = pendingAction;
        }
        startOperation(variable);
    }

    /**
     * Checks access first; a user without access gets neither a connection nor a state feed. An
     * open connection is kept; otherwise the old connection and feeds are dropped before a new
     * connection opens. In every case that passes the access check, the lock-state feed is
     * subscribed again.
     */
    public void connectBluetooth() {

        // Do not connect if we're not allowed to do anything with the lock
        if (this.lock != null && !this.lock.hasAccess(User.currentUser())) {
            LOGGER.warn("Skipping connection because we don't have access to the lock according to the rules");
            return;
        }

        LOGGER.debug("Connecting to {}...", this.lock);

        // Make the connection, then subscribe to lock updates.
        if (this.lock != null && !this.lock.hasOpenBLConnection()) {
            LOGGER.debug("Dispose lockBluetoothUpdate in bluetoothConnect");
            AugustUtils.safeUnsubscribe(bluetoothConnectionSubscription);
            disconnect();
            LOGGER.debug("InitializingBluetooth in bluetoothConnect");
            openBluetoothConnection();
            LOGGER.debug("UpdateLockState in bluetoothConnect");
            updateLockAndDoorState(Lock.LockStatus.CONNECTING, DoorState.UNKNOWN, false);
        } else if (this.lock == null) {
            LOGGER.warn("Connect() called, but this fragment has no lock to connect to.");
        } else if (this.lock.hasOpenBLConnection()) {
            LOGGER.warn("Connect() called, but there is already an open connection to {}", this.lock);
        }

        // Update the internal state of the lock
        LOGGER.debug("UpdateLock in bluetoothConnect");

        // The refreshed lock replaces this.lock in doOnSuccess, before concatMap reaches it.
        Single<Lock> lockSingle = lockRepository.updateLockInfo(this.lock).doOnSuccess(lock -> onLockUpdated(lock));

        LOGGER.debug("Subscribing to lockStateUpdateSubscription in bluetoothConnect");
        // Single.just emits synchronously, so merge delivers the current lock first and the
        // refreshed one second. concatMap streams lockStateUpdates of the current lock and
        // subscribes the refreshed lock's stream only after that one completes.
        lockStateSubscription = Single.merge(Single.just(this.lock), lockSingle).concatMap(Lock::lockStateUpdates)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(lock -> {
                    onBluetoothLockUpdate(lock);
                }, AugustAPIClient.DEFAULT_SUBSCRIBE_ERROR);
    }

    /**
     * Always disposes the connection and lock-state feeds and resets the connection counters. The
     * Bluetooth link itself is closed only while auto-unlock is inactive and is otherwise left
     * open.
     */
    public void disconnect() {
        AugustUtils.safeUnsubscribe(bluetoothConnectionSubscription, lockStateSubscription);

        if (lock != null && !AuAux.isAutoUnlockActive()) {
            LOGGER.debug("Disconnecting from {}", this.lock);
            LOGGER.debug("disconnecting {}", "now", "in 10 seconds");
            lock.closeBLConnection(0);
            if (connectionLost) {
                Instant instantDisconnected = Instant.now();
                Duration durationDisconnect = new Duration(connectStartTime, instantDisconnected);
                long timeDisconnected = durationDisconnect.getStandardSeconds();
                LOGGER.info("DISCONNECTED", "Disconnecting from " + this.lock.getName() + " before connection succeeded. Connection attempt lasted " + timeDisconnected + "seconds.");
            } else if (bluetoothConnectionError != null) {
                LOGGER.info("Disconnecting from " + this.lock.getName() + ". The connection attempt was thwarted by an error.");
            }
        }


        resetConnection();
    }

    /**
     * Always sends over Bluetooth whatever the mode, and does not set operationPending or
     * pendingAction.
     */
    public void calibrateLock() {
        sendBluetoothAction(LockAction.CALIBRATE);
    }

    /**
     * In Seamless mode hasOperated is kept, so later updates still pass through the Seamless
     * filter in updateLockAndDoorState. In the other modes the next update is accepted
     * unconditionally.
     */
    public void resetConnection() {
        if (mode != OperationMode.Seamless) {
            hasOperated = false;
        }
        LOGGER.debug("Resetting connection retries to 0");
        connectionRetries = 0;
        connectStartTime = null;
        lastOperationTime = null;
        connectionLost = false;
    }


    /**
     * A lock without a bridge always gets OnlyBluetooth. Otherwise it never downgrades: if hyper
     * bridge is unavailable, an existing Seamless or OnlyBridge mode stays as it is.
     */
    public void updateConnectionMode() {
        // Example: a bridge lock whose hyper bridge check turns false stays Seamless. A lock whose
        // bridge is gone drops to OnlyBluetooth.
        if (canUseHyperBridge()) {
            mode = OperationMode.Seamless;
        } else if (mode == null || !this.lock.hasBridge()) {
            mode = OperationMode.OnlyBluetooth;
        }
    }

    /**
     * STATUS subscribes a status feed. If the bridge controller already knows a state, the feed is
     * its update stream prefixed with that state; otherwise it is a STATUS command stream. Any
     * other operation is sent once, shown as pending, reduced to its terminal status and handed to
     * onRemoteOperationResult. A disposed container is replaced first, and for a non-STATUS
     * operation a status feed is also started.
     */
    public void sendRemoteCommand(@NonNull Bridge.BridgeOperation remoteOperation) {

        if (bridgeSubscriptions.isDisposed()) {
            bridgeSubscriptions = new CompositeDisposable();
            pendingRemoteOperation = null;
            if(remoteOperation != Bridge.BridgeOperation.STATUS) {
                // The nested call finds the new container not disposed, so the recursion stops
                // after one level.
                sendRemoteCommand(Bridge.BridgeOperation.STATUS);
            }
        }

        LOGGER.debug("Bridge observer size : {}", bridgeSubscriptions.size());
        if (remoteOperation == Bridge.BridgeOperation.STATUS) {
            LOGGER.debug("sending remote connect for status");

            // Only OnlyBridge shows FETCHING_STATUS; Seamless keeps whatever Bluetooth is showing.
            if(mode == OperationMode.OnlyBridge) {
                // only in only bridge updating UI
                updateLockAndDoorState(Lock.LockStatus.FETCHING_STATUS, DoorState.UNKNOWN, true);
            }

            // Get state updates from Bridge as long as they come
            Flowable<RemoteLockStatus> remoteLockStatusUpdatesFeed;

            if(LunaBridgeController.getInstance().getCurrentStatus(lock).hasKnownState()) {
                remoteLockStatusUpdatesFeed = LunaBridgeController.getInstance().observeRemoteLockState(lock).startWith(LunaBridgeController.getInstance().getCurrentStatus(lock));
            } else {
                remoteLockStatusUpdatesFeed = LunaBridgeController.getInstance().sendRemoteCommand(lock, remoteOperation);
            }

            // Within each 1-second window, repeated statuses with the same lock and door state are
            // dropped. Example: LOCKED at 0.1 s and 0.4 s and UNLOCKED at 0.9 s lead to two
            // onRemoteStatusUpdate calls.
            bridgeSubscriptions.add(
                    remoteLockStatusUpdatesFeed
                            .observeOn(AndroidSchedulers.mainThread())
                            .window(1, TimeUnit.SECONDS).switchMap(w -> w.distinctUntilChanged(st -> Pair.create(st.getLockState(), st.getDoorState())))
                            .map(st -> currentLock(st))
                            .subscribe((lock) -> {
                            onRemoteStatusUpdate(lock);
                        }, (throwable) ->
                                onBridgeOperationError(remoteOperation, throwable))
            );
        } else {
            // A repeat of the command already in flight is dropped. A different operation
            // overwrites pendingRemoteOperation, and both result feeds then run in the container.
            if (pendingRemoteOperation != null && pendingRemoteOperation == remoteOperation) {
                return;
            }
            pendingRemoteOperation = remoteOperation;

            LOGGER.debug("sending remote command :-" + remoteOperation.toString());
            // The pending status is shown before the command is sent.
            updateStatusForBridgeOperation(remoteOperation);
            bridgeSubscriptions.add(
                    LunaBridgeController.getInstance().sendRemoteCommand(lock, remoteOperation)
                            .takeUntil(SeamlessController::isRemoteStatusComplete)
                            .lastElement()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe((status) -> onRemoteOperationResult(status),
                                    (throwable) ->
                                            onRemoteOperationError(remoteOperation, throwable))
            );

        }

    }

    /**
     * The status is read from LunaBridgeController, not from the emission. In OnlyBridge mode an
     * unknown state marks the connection failed. In Seamless mode a connected remote status also
     * starts Bluetooth unless an attempt is already under way, and a bridge error retries the
     * pending action over Bluetooth.
     */
    private void onRemoteStatusUpdate(Lock lock) throws Exception {
        // The emitted lock is this.lock, via currentLock, so both reads refer to the same lock.
        RemoteLockStatus status = LunaBridgeController.getInstance().getCurrentStatus(this.lock);
        LOGGER.debug("I have remote status {}", status);
        // Outside OnlyBridge this is false on every update, which clears a failure set earlier by
        // Bluetooth handling.
        connectionFailed = mode == OperationMode.OnlyBridge && !status.hasKnownState();

        Lock.LockStatus remoteStatus = status.getLockState();
        DoorState doorState = status.getDoorState();

        if (mode == OperationMode.Seamless) {
            if (isConnectedStatus(remoteStatus)) {
                // Bluetooth is started only when no lock-state feed is live or the lock's
                // Bluetooth status is an error, so repeated remote updates do not restart a
                // connection attempt in progress.
                if (lockStateSubscription == null || lockStateSubscription.isDisposed()
                        || isBluetoothErrorStatus(this.lock.getLockStatus())) {
                    connectBluetooth();
                }
                updateLockAndDoorState(remoteStatus, doorState, true);
            } else {
                if (isBridgeErrorStatus(remoteStatus)) {
                    //failed state for remote client
                    if (operationPending) {
                        // The pending action is retried over Bluetooth even if the lock's
                        // Bluetooth status is not connected.
                        sendBluetoothAction(pendingAction);
                    } else {
                        listener.onRemoteOperationFailed(remoteStatus, lock);
                    }
                }
            }
        } else {
            // RBS is the only state possible
            updateLockAndDoorState(remoteStatus, doorState, true);
        }
    }

    /**
     * Order matters. The unused side's subscriptions are dropped first. setupInitialUi then sends
     * the initial state to the listener. resetState clears lockStatus and hasOperated again,
     * disconnects and disposes the bridge feeds. Last, fetchStatus starts the feeds for the new
     * mode, and because of resetState its first update is shown unconditionally.
     */
    public void setMode(OperationMode mode) {
        this.mode = mode;
        switch (mode) {
            case OnlyBluetooth:
                // Before bluetooth operation, unsubscribe everything from bridge
                AugustUtils.safeUnsubscribe(bridgeSubscriptions);
                break;
            case OnlyBridge:
                listener.scheduleForceUnlockPopup(false, null);
                // before bridge operation make sure to disconnect BL
                AugustUtils.safeUnsubscribe(lockStateSubscription, bluetoothConnectionSubscription);
                break;
            default:
                break;
        }

        setupInitialUi();
        resetState();
        fetchStatus();
    }

    public void fetchStatus() {

        // updateAccessState runs before the access check, so the listener gets the restriction
        // text even when nothing connects.
        updateAccessState();
        if(!lock.hasAccess(User.currentUser())) {
            return;
        }

        // Seamless mode starts Bluetooth first and then the bridge status feed.
        if (mode == OperationMode.Seamless) {
            LOGGER.info("Fetching status from Bluetooth");
            connectBluetooth();
            LOGGER.info("Fetching status from RBS");
            subscribeRemoteStatus();
        } else if (mode == OperationMode.OnlyBridge) {
            LOGGER.debug("Fetching status from RBS");
            subscribeRemoteStatus();
        } else {
            LOGGER.info("Fetching status from Bluetooth");
            connectBluetooth();
        }
    }

    /**
     * Disposes the bridge container as well, so the next sendRemoteCommand replaces it.
     */
    public void resetState() {
        lockStatus = null;
        doorState = null;
        hasOperated = false;
        disconnect();
        AugustUtils.safeUnsubscribe(bridgeSubscriptions);
    }

    /**
     * Behaves like handleTapToConnect when connectionFailed is set, and otherwise like
     * startOperation(UNLATCH), written out inline. It ignores the displayed state and
     * latchEnabled.
     */
    public void unlatch() {
        LockAction variable;
        if (connectionFailed) {
            listener.onDisplayText(null);
            connectionFailed = false;
            updateLockAndDoorState(Lock.LockStatus.CONNECTING, DoorState.UNKNOWN, false);
            fetchStatus();
            if (mode == OperationMode.OnlyBluetooth) {
                connectionRetries++;
                if(usageMetrics != null) {
                    usageMetrics.tapToConnect();
                    LOGGER.debug("usage metrics :{}" , usageMetrics.getJson());
                }
            }
            return;
        }
        operationPending = true;
        variable = LockAction.UNLATCH;
        pendingAction = variable;

        if (!hasOperated) {
            Instant operationAppearTime = Instant.now();
            Duration operationPresentTime = new Duration(lastOperationTime, operationAppearTime);
            hasOperated = true;
            StartAux.setFavoriteHouseId(Luna.getApp(), this.lock.getHouseID());
        }

        if (mode == OperationMode.Seamless) {
            LOGGER.debug("lockStatus is :{}", lock.getLockStatus());
            // if we are connected we should use bluetooth

            if (isConnectedStatus(this.lock.getLockStatus())) {
                LOGGER.debug("sending bluetooth command to :{}", variable);
                sendBluetoothAction(variable);
            } else {

                LOGGER.debug("sending remote command to : {}", variable);
                sendRemoteAction(variable);
            }
        } else if (mode == OperationMode.OnlyBridge) {
            LOGGER.info("Sending action {} using bridge", variable);
            sendRemoteAction(variable);

        } else {
            // operate using bluetooth
            LOGGER.info("Sending action {} using bluetooth", variable);
            sendBluetoothAction(variable);
        }
    }

    /**
     * An equal lock only fetches status again. A different lock has all subscriptions torn down
     * before the swap, so the old lock's feeds no longer deliver into the new state. Mode and
     * access are then recomputed for the new lock before the initial state is shown.
     */
    public void updateWithChosenLock(Lock lock) {
        LOGGER.debug("In updateWithChosenLock");

        if (!this.lock.equals(lock)) {
            LOGGER.debug("mLock not equal to chosen lock, cleaning all connections");
            LOGGER.debug("Dispose all subscriptions");
            this.resetState();
            hasOperated = false;
            this.lock = lock;
            listener.scheduleForceUnlockPopup(false, null);
            listener.onManageBatteryNotification();
            updateConnectionMode();
            updateAccessState();
            LOGGER.debug("User has selected {}, initializing UI", this.lock);
            setupInitialUi();
            LOGGER.debug("Initializing Lock in updateChosenLock");
        }
        fetchStatus();
        // The keypad check runs for the same lock and for a new lock alike.
        if (this.lock.hasKeypad()) {
            listener.onCheckPendingKeypad();
        }
    }

    public void subscribeRemoteStatus() {
        // Outside Seamless mode, a lock allowing fewer than two concurrent BLE connections has its
        // Bluetooth link closed before the bridge feed starts. Example: concurrentBLEs of 1 in
        // OnlyBridge closes the link; 2 keeps it open.
        if (mode != OperationMode.Seamless && lock.getCapabilities().concurrentBLEs() < 2) {
            LOGGER.debug("Closing BLE connection to {} because bridge is used, and lock supports single BLE connection only", lock);
            lock.closeBLConnection(0);
        }
        sendRemoteCommand(Bridge.BridgeOperation.STATUS);
    }

    public PendingAuthenticationOperation getPendingAuthentication() {
        return pendingAuthentication;
    }

    public LockAction getPendingAction() {
        return pendingAction;
    }


    /**
     * Opens the bluetooth connection and records the connection result
     */
    public void openBluetoothConnection() {
        // resetConnection nulls connectStartTime, so it must run before the new start time is
        // stamped. The handshake-key check is taken now and passed to onBluetoothConnected.
        resetConnection();
        connectStartTime = Instant.now();
        boolean hasHandshakeKeyForUser = this.lock.hasHandshakeKeyFor(User.currentUser());
        bluetoothConnectionSubscription = lock.openBLConnection(null)
                .subscribe(lock1 -> onBluetoothConnected(hasHandshakeKeyForUser, lock1), SeamlessController::onBluetoothConnectionError);
    }

    /**
     * Implemented by the Fragment that owns this controller, since the constructor casts the
     * listener to Fragment.
     */
    public interface LockOperationListener {

        /**
         * Receives the displayed status changes that pass updateLockAndDoorState, plus the
         * CANCELED state sent directly by forcefulDisconnect.
         */
        void onEvent(Lock.LockStatus lockStatus, DoorState doorState);

        void onBluetoothOperationSuccess(Lock lock);

        void onBridgeOperationSuccess();

        void onCheckPendingKeypad();

        void onUpdateUIWithLock(boolean canUnlock, String accessRestriction);

        /**
         * True when the update came from the bridge feed, false when it came from Bluetooth.
         */
        void onTransportTypeChange(boolean isUsingRemote);

        /**
         * Called with false after a Bluetooth connection is recorded and with true after a
         * successful unlock.
         */
        void onSaveDeviceLocation(Lock lock, Boolean operation);

        void showRepairFlow(boolean setVisible);

        Resources getResources();

        /**
         * Called with false and null to cancel, and with true and the status after
         * handleLockStatus.
         */
        void scheduleForceUnlockPopup(boolean schedule, Lock.LockStatus lockStatus);

        void onBluetoothConnectionFailure(String result, String errorString);

        void onManageBatteryNotification();

        /**
         * Receives the bridge-reported status, from a failed command result or from a bridge error
         * with nothing pending.
         */
        void onRemoteOperationFailed(Lock.LockStatus status, Lock lock);

        /**
         * Called with null by tap-to-connect paths before a new attempt.
         */
        void onDisplayText(String lockStatus);

        void onCheckNestStatus(LockAction variable);

        void showKeyExchangeDialog();

        void startAuthenticationIntent(Intent intent);

        void showAuthenticationRequiredPrompt(AuthenticationOperation operation);
    }
}
