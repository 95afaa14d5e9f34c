/*
 * Runs every BLE connection and scan through one state machine held in `state`, guarded by this
 * object's monitor, so that at most one lock or keypad is scanned for or connected at a time.
 * getConnection either joins the current attempt, scans to learn a Bluetooth address, or connects
 * straight to a cached address. Once connected, a LockInitializationTask or
 * KeypadInitializationTask runs in the background, reads device info, subscribes and authorizes,
 * then moves to Connected_Authorized and calls back every registered GetConnectionCallback.
 * releaseConnection counts references down and arms a delayed disconnect; every disconnect path
 * converges on onDisconnected, which maps the state before disconnecting to an error and returns
 * to idle. Work queued behind a disconnect, a next peripheral or a next scan, is run by internal
 * Listeners that react when the state leaves Disconnecting.
 */
package com.tallevo.ble2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.BluetoothUUIDs;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.ble.AugustBleScanner;
import com.tallevo.ble.AugustBleScannerBase;
import com.tallevo.ble.AugustScanResult;
import com.tallevo.ble.OnScanResult;
import com.tallevo.ble.ScanFinishedCallback;
import com.tallevo.ble2.callbacks.ConnectCallback;
import com.tallevo.ble2.callbacks.DataCallback;
import com.tallevo.ble2.callbacks.MtuCallback;
import com.tallevo.ble2.callbacks.ReadCallback;
import com.tallevo.ble2.callbacks.WriteCallback;
import com.tallevo.ble2.exceptions.BluetoothConnectionException;
import com.tallevo.ble2.exceptions.GetConnectionException;
import com.tallevo.util.ThreadUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * AugustBluetoothManager is the entry point for the August BLE SDK.
 * It should be used as a singleton, and should be initialized with the createInstance method.
 */

public class AugustBluetoothManager {

    public static final Logger logger = LoggerFactory.getLogger(AugustBluetoothManager.class);

    /**
     * Static accessor so the anonymous Runnables and inner task classes below can log without
     * holding a reference to the manager.
     */
    public static Logger getLogger() {
        return logger;
    }

    /**
     * Reference count of callers waiting on or holding the connection to currentPeripheralId. Its
     * size decides whether a getConnection for another peripheral or a scanForDevices may tear the
     * connection down (only when it is empty), and releaseConnection arms disconnectTimeout when
     * it drops to zero.
     */
    public final ConnectionKeeper connectionCallbacks = new ConnectionKeeper();

    /**
     * Runnable used while waiting in {@link State#Connecting}
     */
    public Runnable connectTimeoutRunnable;


    /**
     * Pairs a timeout value with a peripheral type. Only peripheralType is read in this class: it
     * picks the initialization task in connectToDevice, which object getConnection hands back, and
     * how disconnect ends an authorized connection.
     */
    public enum GetConnectionOptions {
        LOCK(20000, PeripheralInfo.PeripheralType.Lock),
        KEYPAD(20000, PeripheralInfo.PeripheralType.Keypad);

        private final int connectAttemptMs;
        private final PeripheralInfo.PeripheralType peripheralType;

        GetConnectionOptions(int connectAttemptMs, PeripheralInfo.PeripheralType peripheralType) {
            this.connectAttemptMs = connectAttemptMs;
            this.peripheralType = peripheralType;
        }
    }

    /**
     * Options passed to {@link #getConnection(String, ConnectionOptions, GetConnectionCallback)}
     */
    public static class ConnectionOptions  {

        /**
         * Shared options for keypad connections; lockType stays null, which
         * KeypadInitializationTask never reads.
         */
        public static final ConnectionOptions KEYPAD = new ConnectionOptions(GetConnectionOptions.KEYPAD);

        public final GetConnectionOptions options;

        //This is required for locks.  it is null for keypads
        public final LockInfo.LockType lockType;

        /**
         * Keypad-style constructor; delegates with a null lockType, which a lock connection would
         * pass on to LockInitializationTask and AugustBluetoothAgent.
         */
        public ConnectionOptions(GetConnectionOptions options) {
            this(options, null);
        }

        public ConnectionOptions(GetConnectionOptions options, LockInfo.LockType lockType) {
            this.options = options;
            this.lockType = lockType;
            GetConnectionOptions defaultOptions = GetConnectionOptions.LOCK;
        }
    }

    /**
     * Used wherever the current attempt's peripheral type is needed. connectionOptions is set by
     * getConnection's Idle branch, so these reads assume an attempt has started; with a null
     * connectionOptions this dereference throws.
     */
    private static GetConnectionOptions getOptions(ConnectionOptions connectionOptions) {
        return connectionOptions.options;
    }

    /**
     * Lock type handed to LockInitializationTask and from there to the AugustBluetoothAgent it
     * creates.
     */
    private static LockInfo.LockType getLockType(ConnectionOptions connectionOptions) {
        return connectionOptions.lockType;
    }

    /**
     * States fall into groups: not ready (Uninitialized, BluetoothDisabled), idle, scanning (two
     * general and four targeted), connecting, the four connected sub-steps of initialization,
     * authorized, Disconnecting and ProhibitingConnections. Most methods below branch on these
     * groups, so a new constant must be added to each switch.
     */
    public enum State {
        /**
         * AugustBluetoothManager is not currently initialized.  You must call
         * {@link AugustBluetoothManager#createInstance} before using it
         */
        Uninitialized,

        /**
         * Bluetooth is turned off on the phone.
         * When in this state, you cannot call {@link AugustBluetoothManager#getConnection(String, ConnectionOptions, GetConnectionCallback)} or {@link AugustBluetoothManager#scanForDevices(ScanOptions)}
         */
        BluetoothDisabled,

        /**
         * Bluetooth is turned on on the phone, and the AugustBluetoothManager is in its default idle state.
         * The next logical step is to call {@link AugustBluetoothManager#getConnection(String, ConnectionOptions, GetConnectionCallback)} or {@link AugustBluetoothManager#scanForDevices(ScanOptions)}
         */
        Idle_BluetoothEnabled,

        /**
         * The AugustBluetoothManager is scanning for all locks or all keypads (see {@link AugustBluetoothManager#scanForDevices(ScanOptions)})
         */
        Scanning_AllLocks,
        /**
         * Entered from scanForDevices for ScanOptions.AllKeypads and treated like
         * Scanning_AllLocks wherever the two appear together; neither has a GetConnectionCallback
         * attached, so stopping it fails no getConnection.
         */
        Scanning_AllKeypads,

        /**
         * Scanning for the specific lockId provided to getConnection<br>
         * (because we don't have the Bluetooth address for the peripheral)
         */
        Scanning_ForLockId,

        /**
         * Scanning for the specific keypad serial provided to getConnection
         */
        Scanning_ForKeypadSerial,

        /**
         * Scanning for a specific Bluetooth address
         */
        Scanning_ForBluetoothAddress,

        /**
         * Bluetooth has found the lock, but it is not connectable (another phone is connected to the lock).
         * Another scan is started after a short delay.
         */
        Scanning_LockInUse,

        /**
         * Attempting to connect to the peripheral
         */
        Connecting,

        /**
         * The connection has been established.<br>
         * Now we're ready to execute an initialization task on a background thread.
         */
        Connected_StartingInitializationTask,

        /**
         * The initialization task is reading the device information, such as the firmware version
         */
        Connected_ReadingDeviceInfo,

        /**
         * The initialization task is creating the connection and subscribing to its characteristics.
         */
        Connected_Subscribing,

        /**
         * Now executing the August Security Handshake (or the keypad authorization).
         */
        Connected_Authorizing,

        /**
         * The connection is authorized and ready for use.<Br>
         * There are two levels of connections: strong and weak.<br>
         * Clients can get a strong connection by using {@link GetConnectionCallback}.
         * Clients can get the current weak connection by using {@link AugustBluetoothManager#getWeakConnection}
         * Clients can be notified when this state has been reached by using an {@link AugustBluetoothManager.Listener}
         * Clients can release the Bluetooth connection by using {@link AugustBluetoothManager#releaseConnection}
         */
        Connected_Authorized,

        /**
         * The connection is being dropped.
         */
        Disconnecting,

        /**
         * While in this state, all BLE actions are disabled.
         * To resume normal communication, call {@link AugustBluetoothManager#endProhibition}
         */
        ProhibitingConnections
    }

    /**
     * Written only through changeState, which notifies listeners; read under the manager's monitor
     * in nearly every method.
     */
    public State state = State.Uninitialized;

    /**
     * Recorded by dropConnection and disconnectBySendingCommand only when the state is not already
     * Disconnecting, so repeated drops keep the first value, and by onBleConnectionStateChanged on
     * an unexpected DISCONNECTED. onDisconnected uses it to pick both the error and the cleanup
     * branch; a CONNECTED callback while Connecting resets it to null.
     */
    public State stateBeforeDisconnecting;

    public interface GetConnectionCallback {
        /**
         * @param connection Interface you can use to communicate with a peripheral such as LockAgent or KeypadAgent
         * @param error      An exception describing why getConnection failed
         */
        void onGetConnectionFinished(GenericBluetoothConnection connection, GetConnectionError error);
    }

    /**
     * Errors delivered to GetConnectionCallbacks. Canceled comes from releases, prohibitions and
     * switches of peripheral; OutOfRange from scan timeouts and lost links; BluetoothGattService
     * from failures while reading device info or subscribing; AuthorizationFailed from the
     * authorizing step; AndroidSdk when a scan fails from idle or a DISCONNECTED arrives while
     * Connecting; ConnectedToOtherPeripheral when another peripheral still holds references.
     */
    public enum GetConnectionError {
        BluetoothManagerState,
        ConnectedToOtherPeripheral,
        LogicError,
        OutOfRange,
        BluetoothGattService,
        AuthorizationFailed,
        AndroidSdk,
        Canceled
    }


    /**
     * Besides client code, scheduleConnectAfterDisconnect and scheduleScanAfterDisconnect register
     * anonymous Listeners to resume queued work once the state leaves Disconnecting.
     */
    public interface Listener {
        /**
         * This interface only alerts you about changes to {@link State}.<br>
         * This callback is executed on the UiThread
         *
         * @param from The previous {@link State}
         * @param to   The new {@link State}
         */
        void onBluetoothManagerStateChanged(AugustBluetoothManager.State from, AugustBluetoothManager.State to);
    }

    /**
     * Insertion order is kept, so changeState posts notifications in registration order; adding
     * the same listener twice has no effect.
     */
    public Set<Listener> listeners = new LinkedHashSet<>();


    /**
     * Options of the attempt started from Idle in getConnection; they stay in place after the
     * connection is authorized and are read by the connect callback, disconnect,
     * onCharacteristicChanged and the join path of getConnection.
     */
    public ConnectionOptions connectionOptions;

    /**
     * The error reported to the {@link GetConnectionCallback}s if getConnection fails
     */
    public GetConnectionError getConnectionError;

    /**
     * The handle returned by {@link #prohibitConnections()}
     */
    public Object prohibitionHandle;


    /**
     * These are the upcoming getConnections while we are disconnecting from a different peripheralId.<Br>
     * When we finish disconnecting, {@link #connectAfterDisconnectListener} will call us
     */
    public String nextPeripheralId;
    /**
     * Options replayed with nextPeripheralId once the disconnect finishes.
     */
    public ConnectionOptions nextConnectionOptions;
    /**
     * Callbacks waiting for nextPeripheralId; each one gets its own getConnection call when the
     * disconnect finishes, and failConnectionAttempt or releaseConnection can empty it first.
     */
    public ConnectionKeeper nextConnectionCallbacks = new ConnectionKeeper();

    /**
     * Upper-cased id of the peripheral being scanned for, connected or held. getConnection and
     * releaseConnection upper-case their argument before comparing with equals, so "ab12" and
     * "AB12" match; it is null after failConnectionAttempt and after onDisconnected.
     */
    public String currentPeripheralId;

    /**
     * Last MTU reported by the peripheral, including the 3-byte ATT header; stays 0 until the
     * first answer arrives.
     */
    public AtomicInteger mtuSize = new AtomicInteger();

    /**
     * Every kind of incoming data (read, OTA data, security read, OTA comm) is forwarded unchanged
     * to onCharacteristicChanged, which routes it by peripheral type; this object is passed to
     * bleManager.connect.
     */
    public DataCallback dataCallback =
            new DataCallback() {

                @Override
                public void onReadDate(@Nullable ServiceUUID.ServicePair servicePair, @Nullable byte[] bytes) {
                    onCharacteristicChanged(servicePair, bytes);
                }

                @Override
                public void onOtaData(@Nullable ServiceUUID.ServicePair servicePair, @Nullable byte[] bytes) {
                    onCharacteristicChanged(servicePair, bytes);
                }

                @Override
                public void onSecurityReadDate(@Nullable ServiceUUID.ServicePair servicePair, @Nullable byte[] bytes) {
                    onCharacteristicChanged(servicePair, bytes);
                }

                @Override
                public void onOtaComm(@Nullable ServiceUUID.ServicePair servicePair, @Nullable byte[] bytes) {
                    onCharacteristicChanged(servicePair, bytes);
                }
            };

    /**
     * Size of the ATT header (one opcode byte plus a two-byte handle) that the BLE MTU includes
     * but the usable payload does not.
     */
    public static final int ATT_MTU_SIZE = 3;


    /**
     * Requests the given MTU size and blocks until the peripheral answers
     *
     * @param size
     * @throws InterruptedException
     */
    public synchronized int setMTUAndWait(@IntRange(from = 20, to = 256) int size) throws InterruptedException {
        // add 3 bytes for ATT_MTU_SIZE
        size += ATT_MTU_SIZE;
        // Example: a request for 20 becomes 23 on the wire; if the peripheral answers 23 the
        // method returns 20, and if it answers 185 it returns 182.
        logger.debug("Requesting an MTU size of {}", size - ATT_MTU_SIZE);
        AtomicBoolean[] reached = {new AtomicBoolean()};
        final int finalSize = size;

        //we want this to be async but we also need it to block
        logger.error("gatt setMTUAndWait before");
        // Runs requestMtu on the BLE executor and blocks this caller until it returns; requestMtu
        // itself waits on a latch for the MtuCallback, so the result is read only after the
        // peripheral answered. The callback touches only atomics, so it needs no monitor while
        // this synchronized method waits.
        ThreadUtil.runNowOnBleExecutorBlocking(
                () ->
                        requestMtu(finalSize, reached[0]),
                "refreshAndroidBluetoothCache");
        logger.error("gatt setMTUAndWait after");

        logger.debug("Requesting an MTU size of {} with response {}, {}", size - ATT_MTU_SIZE, mtuSize.get(), this.toString());

        // Converts the stored MTU back to payload size by removing the header counted in when
        // sending.
        return mtuSize.get() - ATT_MTU_SIZE;
    }

    /**
     * One latch per request, counted down by onMtu after mtuSize is stored, so the read in
     * setMTUAndWait sees the new value. An interrupt while waiting is printed and swallowed, and
     * the method returns without an answer.
     */
    private void requestMtu(int size, AtomicBoolean reached) {
        CountDownLatch latch = new CountDownLatch(1);
        bleManager.setMtu(size, new MtuCallback() {
            @Override
            public void onMtu(int mtu) {
                mtuSize.set(mtu);
                reached.set(true);
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns the asynchronous getConnection into a blocking call. Results arrive through the
     * main-thread helpers, so connectBlocking has to run off the main thread or the latch would
     * never be counted down.
     */
    public static class BlockingGetConnectionCallback implements GetConnectionCallback {

        public CountDownLatch latch;
        public GenericBluetoothConnection con;
        public GetConnectionError error;

        /**
         * @param options       - Options for changing default scanning behavior
         * @throws GetConnectionException If getting the connection failed
         */
        public GenericBluetoothConnection connectBlocking(String peripheralId, ConnectionOptions options) throws GetConnectionException {
            try {
                // A new latch per call lets the same instance be reused for consecutive
                // connections.
                latch = new CountDownLatch(1);
                getInstance().getConnection(peripheralId, options, this);
                latch.await();
                // A null connection means failure; the reference is released before throwing so
                // this callback no longer keeps an attempt or a queued reconnect alive.
                if (con != null) {
                    return con;
                } else {
                    getInstance().releaseConnection(peripheralId, this);
                    throw new GetConnectionException(error);
                }
            } catch (InterruptedException ignored) {
                // On interruption the reference is released and the code falls through to throw
                // Canceled.
                getInstance().releaseConnection(peripheralId, this);
            }

            throw new GetConnectionException(GetConnectionError.Canceled);
        }

        @Override
        public void onGetConnectionFinished(GenericBluetoothConnection connection, GetConnectionError err) {
            // Both fields are written before countDown, so connectBlocking sees them once await
            // returns.
            this.con = connection;
            this.error = err;
            latch.countDown();
        }
    }

    /**
     * Marker type for what a GetConnectionCallback receives; getConnection hands out either the
     * KeypadConnection or the AugustBluetoothAgent through it.
     */
    public interface GenericBluetoothConnection {

    }

    // Results of scanning for devices

    /**
     * Scan results that were found, while scanning for all devices
     */
    public Set<AugustScanResult> scanResults;
    /**
     * Delayed rescan armed while a lock is in use by another phone. Its presence also tells
     * onScanFoundDevice that a result for a Bluetooth address scan arrived late and must be
     * ignored; cancelPendingScan, onDisconnected and the runnable itself clear it.
     */
    public Runnable scanLaterRunnable;
    /**
     * Exposes the scanner owned by bleManager; every scan in this class goes through this
     * accessor.
     */
    @VisibleForTesting
    public AugustBleScanner getAugustBleScanner() {
        return bleManager.getAugustBleScanner();
    }

    /**
     * Built by LockInitializationTask from the discovered services; receives lock notifications
     * through onCharacteristicChanged and write completions from writeCharacteristic.
     */
    public AugustBluetoothConnection augustConnection;
    /**
     * Created only when a lock reaches Connected_Authorized; it is what getWeakConnection returns
     * and what lock callers receive.
     */
    public AugustBluetoothAgent augustAgent;
    /**
     * Built by KeypadInitializationTask; connectToDevice does not clear it, but onDisconnected
     * does.
     */
    public KeypadConnection keypadConnection;

    /**
     * This object keeps track of which service UUIDs to search for when scanning.
     */
    public ScanOptions scanOptions;

    /**
     * The handle is only valid while we're scheduled to connect to {@link #nextPeripheralId} after a disconnect
     */
    public AugustBluetoothManager.Listener connectAfterDisconnectListener;

    /**
     * The handle is only valid while in State.Disconnecting and scheduled to proceed with a scan after the disconnect finishes
     */
    public AugustBluetoothManager.Listener nextScanListener;

    /**
     * Written under the class monitor in createInstance and read without locking in getInstance.
     */
    public static AugustBluetoothManager instance;

    @VisibleForTesting
    public AugustBleManager bleManager;
    public Context context;


    /**
     * Use {@link #createInstance} to get the singleton
     */
    public AugustBluetoothManager(Context context, boolean scannerEnabled) {
        // Checked before getApplicationContext so a null argument yields a clear message rather
        // than a NullPointerException.
        if( context == null ) {
            throw new IllegalArgumentException("Can't initialize AugustBluetoothManager because application is null.");
        }

        // Keeps only the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        // init must run before getInstance so the next line receives the configured BLE manager.
        AugustBleManagerV2.Companion.init(context, scannerEnabled);
        bleManager = AugustBleManagerV2.Companion.getInstance();
        // With state still Uninitialized this picks Idle_BluetoothEnabled or BluetoothDisabled
        // from whether Bluetooth is on; no listeners exist yet, so nobody is notified.
        this.resetToIdleState();

        // Loads cached peripheral info so getConnection can connect straight to a known Bluetooth
        // address instead of scanning.
        PeripheralInfoCache.createInstance().load();
    }

    /**
     * Every app needs one AugustBluetoothManager instance<br>
     * Returns the singleton if it has been created, otherwise creates a new one
     */
    public static AugustBluetoothManager createInstance(Context context) {
        // Defaults to an enabled scanner.
        return createInstance(context, true);
    }

    public static AugustBluetoothManager createInstance(Context context, boolean scannerEnabled) {
        // Class-level lock ensures only one instance is built even when called from several
        // threads; later calls ignore their context and scannerEnabled and return the existing
        // instance.
        synchronized (AugustBluetoothManager.class) {
            if (instance == null) {
                instance = new AugustBluetoothManager(context.getApplicationContext(), scannerEnabled);
            } else {
                logger.warn("Duplicate call to AugustBluetoothManager.createInstance().  You only need to call this function once.  Afterwards, use getInstance()");
            }
            return instance;
        }
    }

    /**
     * @return The singleton created by createInstance().<Br>
     * If you get an IllegalStateException, you need to call {@link #createInstance(Context)}
     */
    public static AugustBluetoothManager getInstance() {
        // Reads the static once so the null check and the return use the same value.
        AugustBluetoothManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("Can't getInstance for AugustBluetoothManager because singleton has not yet been created." +
                    "You need to call createInstance first");
        }

        return manager;
    }

    public void disable() {
        // The state changes before the BLE layer is told, so listeners hear about
        // BluetoothDisabled at once; no scan or connection is torn down here.
        changeState(State.BluetoothDisabled);
        bleManager.disable();
    }

    public void enable() {
        // Moves straight to Idle_BluetoothEnabled from any state, then enables the BLE layer.
        changeState(State.Idle_BluetoothEnabled);
        bleManager.enable();
    }


    /**
     * The returned handle should be passed to {@link #endProhibition} to resume normal Bluetooth operation
     *
     * @return The handle or null if AugustBluetoothManager is already prohibiting connections
     */
    public synchronized Object prohibitConnections() {
        logger.warn("prohibitConnections - This will prevent any Bluetooth operations until endProhibition is called");

        // Tears down whatever is running so nothing is left active while prohibited; the state is
        // forced to ProhibitingConnections afterwards regardless of the teardown's progress.
        switch (state) {

            case ProhibitingConnections:
                logger.warn("Can't prohibitConnections because we're already in state {}", state);
                return null;

            // General scans carry no GetConnectionCallbacks, so stopping the scanner is enough.
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                cancelScan();
                break;

            // Targeted scans belong to a getConnection, so after stopping the scan its callers get
            // Canceled.
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                cancelScan();
                failCurrentConnection(GetConnectionError.Canceled);
                break;

            // Up to subscribing, disconnect drops the link or interrupts the task, and its
            // callbacks will see Canceled.
            case Connecting:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
                disconnect(GetConnectionError.Canceled);
                break;

            // The task is cancelled and nulled first, so disconnect in Connected_Authorizing finds
            // no task and drops the link itself instead of waiting for the task to do it.
            case Connected_Authorizing:
            case Connected_Authorized:
                /**
                 * Kill all the background tasks that might still be running from the initialization process
                 */
                if (initializationTask != null) {
                    ThreadUtil.cancel(initializationTask);
                    initializationTask = null;
                }
                // For an authorized lock this ends in disconnectBySendingCommand, for a keypad in
                // dropConnection.
                disconnect(GetConnectionError.BluetoothManagerState);
                break;

            // Nothing is running in these states, so only the state change below happens.
            case Disconnecting:
            case Idle_BluetoothEnabled:
            case BluetoothDisabled:
            case Uninitialized:
                break;

            // Every State constant is listed above, so this branch is reached only if the enum
            // gains a value.
            default:
                logger.error("Unhandled state %s inside prohibitConnections", state);
                return null;
        }

        // Later callbacks from the teardown, such as the delayed disconnect runnable or a
        // DISCONNECTED event, now find ProhibitingConnections and take their prohibition branches.
        changeState(State.ProhibitingConnections);

        // A new handle per prohibition, so a handle from an earlier prohibition cannot end this
        // one.
        this.prohibitionHandle = new Object();

        return prohibitionHandle;
    }


    /**
     * Used with {@link #prohibitConnections}<br>
     * All Bluetooth operations will once again be allowed.
     *
     * @param prohibitConnectionsHandle
     */
    public synchronized void endProhibition(Object prohibitConnectionsHandle) {
        switch (state) {
            case ProhibitingConnections:
                // A mismatched handle throws rather than being ignored, so the prohibition is
                // ended only by its owner.
                if (!this.prohibitionHandle.equals(prohibitConnectionsHandle)) {
                    throw new IllegalArgumentException("endProhibition called with the wrong prohibitConnectionsHandle.  You need to use the same handle that was returned by prohibitConnections()");
                }
                logger.info("endProhibition - Resuming normal Bluetooth operation");
                // The prior state is not restored; the manager returns to idle or disabled
                // depending only on whether Bluetooth is currently on.
                if (bleManager.getOn()) {
                    changeState(State.Idle_BluetoothEnabled);
                } else {
                    changeState(State.BluetoothDisabled);
                }
                break;
            // Covers a second endProhibition after the first succeeded as well as calls when no
            // prohibition is active.
            default:
                logger.warn("endProhibition called when in state {}.  This call will be ignored", state);
                return;
        }
    }

    /**
     * @return One of the {@link State}s such as {@link State#Connected_Authorized}
     */
    public synchronized State getState() {
        return state;
    }

    public State getStateBeforeDisconnecting() {
        return stateBeforeDisconnecting;
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * @return null if {@link #getState()} != {@link State#Connected_Authorized}
     */
    public synchronized AugustBluetoothAgent getWeakConnection() {
        // Only the authorized state exposes the agent; during connection or initialization callers
        // get null. For a keypad connection augustAgent stays null, so this returns null as well.
        switch (state) {
            case Connected_Authorized:
                return augustAgent;
            default:
                return null;
        }
    }

    public synchronized AugustBluetoothAgent getWeakConnection(String lockId) {
        // lockId must be non-null because it is dereferenced below.
        AugustBluetoothAgent connection = getWeakConnection();

        if (connection == null) {
            return null;
        }
        String lockIdOfWeakConnection = connection.getLockInfo().getLockId();

        // Case-insensitive match, so "ab12" matches a lock stored as "AB12".
        if (!lockId.equalsIgnoreCase(lockIdOfWeakConnection)) {
            getLogger().debug("GetWeakConnection for lockId '{}' failed because we're connected to lockId '{}'", lockId, lockIdOfWeakConnection);
            return null;
        }

        return connection;
    }

    /**
     * @param peripheralId             Key
     * @param options                  Options for changing default scanning behavior
     * @param getConnectionCallback Your GetConnectionCallback is called from the UiThread
     */
    public synchronized void getConnection(String peripheralId, ConnectionOptions options, final GetConnectionCallback getConnectionCallback) {
        // The callback is needed both to report results and as the reference key later passed to
        // releaseConnection.
        if (getConnectionCallback == null) {
            throw new IllegalArgumentException("getConnection requires that getConnectionCallback != null");
        }

        if (peripheralId == null) {
            throw new IllegalArgumentException("getConnection requires a peripheralId.  If you don't know what lock you're looking for, then use scanForDevices instead");
        }

        // Ids are upper-cased so equality checks against currentPeripheralId and nextPeripheralId,
        // which are stored upper-cased, ignore case.
        peripheralId = peripheralId.toUpperCase();

        logger.info("Starting GetConnection to peripheralId {} with options = {}", peripheralId, options);

        logger.info("getConnection in state:{}", state);
        // Every rejection below posts the error to the main thread and registers nothing, so a
        // rejected caller has no reference to release.
        switch (state) {
            // While prohibited no BLE work may start.
            case ProhibitingConnections:
                logger.warn("Can't getConnection because prohibitConnections is currently blocking all Bluetooth activity.");
                ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState));
                break;

            case BluetoothDisabled:
                logger.warn("Can't getConnection because Bluetooth is Disabled.");
                ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState));
                break;

            // A general scan would be disturbed by a connection; the caller has to wait or call
            // cancelScan.
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                logger.warn("Can't getConnection because scanForDevices is already in progress. Wait for the previous scan to finish or call cancelScan");
                ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState));
                break;

            // An attempt or connection is already underway; what happens depends on whether it is
            // for this same peripheral.
            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // Same peripheral: the callback joins the reference count and is served by the
                // running attempt.
                if (peripheralId.equals(currentPeripheralId)) {
                    connectionCallbacks.add(getConnectionCallback);
                    logger.info("getConnection to peripheralId {} called while we're already in state {} for peripheralId {}. Adding callback to list (There are now {} references to this connection)", peripheralId, state, this.currentPeripheralId, connectionCallbacks.size());

                    // when disconnect timeout runs and then getConnection is called again, we want to cancel the thread
                    ThreadUtil.cancel(disconnectTimeout);

                    // Only an authorized connection can answer at once; in earlier states the
                    // callback is answered when the initialization task loops over
                    // connectionCallbacks. The object type follows the running attempt's options,
                    // not the options passed in this call.
                    if (state.equals(State.Connected_Authorized)) {
                        final GenericBluetoothConnection finalCon = getOptions(connectionOptions).peripheralType == PeripheralInfo.PeripheralType.Keypad
                                ? keypadConnection : augustAgent;
                        ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(finalCon, null));
                    }
                } else {

                    // Another peripheral still has holders, so it cannot be broken for this
                    // request.
                    if (connectionCallbacks.size() > 0) {
                        ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral));
                        logger.error("getConnection to peripheralId {} called while we're already in state {} for peripheralId {} with {} references. Can't break the existing connection.  Maybe you forgot to call releaseConnection?", peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                        break;
                    }

                    // No holders remain, for instance all callers released and a disconnect timer
                    // is pending, so switching peripherals is allowed unless a switch is already
                    // queued.
                    if (this.nextPeripheralId == null) {
                        // It's okay to disconnect and then connect to a different peripheral
                        // make sure the timeout does not run at the same time
                        logger.warn("getConnection for peripheralId {}, but we're in state {} for peripheralId {} with {} references. Disconnecting from old peripheral and connecting to new one", peripheralId, state, this.currentPeripheralId, connectionCallbacks.size());
                        ThreadUtil.cancel(disconnectTimeout);
                        // A scan ends in Idle without passing through Disconnecting, so the new
                        // connection starts at once.
                        if (state == State.Scanning_ForLockId || state == State.Scanning_ForKeypadSerial
                                || state == State.Scanning_ForBluetoothAddress || state == State.Scanning_LockInUse) {
                            // Disconnecting a targeted scan cancels it and resets to idle
                            // synchronously, so the recursive call lands in the Idle branch and
                            // starts the new connection at once.
                            disconnect(GetConnectionError.Canceled);
                            getConnection(peripheralId, options, getConnectionCallback);
                            break;
                        }
                        logger.info("We'll try to connect to peripheralId {} once the disconnect is complete", peripheralId);
                        // The listener is registered before disconnect so it is already in the set
                        // when the state moves into and then out of Disconnecting; it then replays
                        // getConnection.
                        scheduleConnectAfterDisconnect(peripheralId, options, getConnectionCallback);
                        disconnect(GetConnectionError.Canceled);
                    } else { // already scheduled connection
                        logger.warn("getConnection for peripheralId {} while we're in state {} for peripheralId {} and nextPeripheralId = {}. It's unclear how we ended up in this state, but it's not supported");
                        ThreadUtil.runLaterOnMainThread(() -> getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral));
                    }
                }
                break;

            // Fresh attempt: previous references and error are discarded, and the callback becomes
            // the first reference.
            case Idle_BluetoothEnabled:
                connectionCallbacks.clear();
                String bluetoothAddress = null;
                getConnectionError = null;
                connectionOptions = options;
                connectionCallbacks.add(getConnectionCallback);
                currentPeripheralId = peripheralId;
                // The cache decides between scanning for the id and connecting straight to a known
                // address.
                PeripheralInfo peripheralInfo = PeripheralInfoCache.getInstance().getPeripheralInfo(peripheralId);
                if (peripheralInfo != null) {
                    bluetoothAddress = peripheralInfo.getBluetoothAddress();
                }

                // A missing, empty or literal "null" address all count as unknown, which sends a
                // lock through Scanning_ForLockId and a keypad through Scanning_ForKeypadSerial.
                if (bluetoothAddress == null || bluetoothAddress.isEmpty() || "null".equalsIgnoreCase(bluetoothAddress)) {
                    logger.warn("This phone does not know the Bluetooth address for peripheral {}.  We'll need to scan for it.", peripheralId);
                    connectToPeripheral(getOptions(options).peripheralType, peripheralId);
                } else {
                    logger.info("Found cached Bluetooth address {} for peripheralId {}", bluetoothAddress, peripheralId);

                    // Locks connect with ConnectToBluetoothAddress options; keypads use
                    // ConnectToKeypadSerial even when the address is known. connectToDevice turns
                    // these options into the service UUIDs passed to bleManager.connect.
                    connectToDevice(bluetoothAddress, getOptions(connectionOptions).peripheralType == PeripheralInfo.PeripheralType.Lock
                            ? new ScanOptions.ConnectToBluetoothAddress(bluetoothAddress)
                            : new ScanOptions.ConnectToKeypadSerial(currentPeripheralId));
                }
                break;

            // While disconnecting, requests are queued rather than started, and only one next
            // peripheral can be queued.
            case Disconnecting:
                logger.info("getConnection for peripheralId {} while disconnect is in progress from peripheralId {}.", peripheralId, currentPeripheralId);
                if (nextPeripheralId == null) {
                    logger.info("We'll try to connect to peripheralId {} once the disconnect is complete", peripheralId);
                    scheduleConnectAfterDisconnect(peripheralId, options, getConnectionCallback);
                } else {
                    logger.info("We are already planning to connect to {} once the disconnect is complete", nextPeripheralId);

                    // Same queued peripheral: the callback joins nextConnectionCallbacks and will
                    // get its own getConnection once the disconnect ends.
                    if (peripheralId.equals(nextPeripheralId)) {
                        logger.info("getConnection is for the same nextPeripheralId. Adding it to the list of callbacks");
                        nextConnectionCallbacks.add(getConnectionCallback);
                    } else {
                        // A different peripheral than the one queued is refused; the queued one
                        // must be released first.
                        logger.error(String.format("Can't getConnection to %1$s because we're already disconnecting from %2$s and scheduled to getConnection to %3$s. " +
                                        "In order to getConnection to %1$s, you first need to cancel the getConnection to %3$s",
                                peripheralId, currentPeripheralId, nextPeripheralId));
                        ThreadUtil.runLaterOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral);
                            }
                        });
                    }
                }
                break;

            // Only Uninitialized reaches here, as every other state has its own case above.
            default:
                logger.error("Unhandled state {} inside getConnection", state);
                ThreadUtil.runLaterOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState);
                    }
                });
                break;
        }
    }

    /**
     * @param errorFromGetConnectionAttempt Saved in {@link #getConnectionError}.  You can pass null if you just want to reuse the old error
     */
    public final synchronized void failConnectionAttempt(String peripheralId, GetConnectionError errorFromGetConnectionAttempt) {
        // A null argument keeps the error already stored, which lets callers report the reason
        // that disconnect saved earlier.
        if (errorFromGetConnectionAttempt != null) {
            getConnectionError = errorFromGetConnectionAttempt;
        }
        // Copied into a final local so the posted runnables report this value even if the field
        // changes later.
        final GetConnectionError error = getConnectionError; // make sure it's final for posting to handler

        ConnectionKeeper callbacksForPeripheral;

        // The id is matched against the current attempt first, then the queued one; each owns a
        // separate callback set.
        if (peripheralId != null && peripheralId.equals(currentPeripheralId)) {
            currentPeripheralId = null;
            logger.info("onGetConnectionFailed, assign connectionCallbacks to something else which also might be cleared");
            callbacksForPeripheral = connectionCallbacks;
        } else if (peripheralId != null && peripheralId.equals(nextPeripheralId)) {
            nextPeripheralId = null;
            nextConnectionOptions = null;
            removeListener(connectAfterDisconnectListener);
            connectAfterDisconnectListener = null;
            callbacksForPeripheral = nextConnectionCallbacks;
        } else {
            logger.warn("GetConnection finished with error {} for peripheral {}. But we have no callbacks for this lockId.", errorFromGetConnectionAttempt, peripheralId);
            return;
        }

        currentPeripheralId = null;

        logger.warn("GetConnection finished with error {} for peripheral {}.  The {} GetConnectionCallbacks will be called", error, peripheralId, callbacksForPeripheral.size());

        // Callbacks are copied before clearing so they are called from a snapshot; after the
        // clear, a releaseConnection from these callers finds nothing registered. HashSet does not
        // keep registration order.
        Set<GetConnectionCallback> callbacksCopy = new HashSet<>(callbacksForPeripheral.getConnection());

        callbacksForPeripheral.clear();

        for (final GetConnectionCallback callback : callbacksCopy) {
            // Failure callbacks go through runNowOnMainThread, whereas success and rejection
            // callbacks elsewhere use runLaterOnMainThread.
            ThreadUtil.runNowOnMainThread(new Runnable() {
                @Override
                public void run() {
                    AugustBluetoothManager.getLogger().debug("Calling back {}.onGetConnectionFinished(null, {})", callback, error);
                    callback.onGetConnectionFinished(null, error);
                }
            });
        }
    }


    public final synchronized void failCurrentConnection(GetConnectionError error)  {
        // With currentPeripheralId already null this takes the no-callbacks branch of
        // failConnectionAttempt.
        failConnectionAttempt(currentPeripheralId, error);
    }

    /**
     * Connects to the given Bluetooth address and enters the {@link State#Connecting} state.
     */

    public final synchronized void connectToDevice(String bluetoothAddress, final ScanOptions scanOptions) {
        logger.info("Connecting to Bluetooth device address = {}", bluetoothAddress);

        // Connecting is entered before bleManager.connect so a CONNECTED event finds the expected
        // state and disconnect knows to cancel an attempt.
        changeState(State.Connecting);

        // Clears lock objects from any earlier connection so notifications are not routed to them
        // during the new connection.
        augustConnection = null;
        augustAgent = null;

        // The callbacks drive the rest: connected() starts initialization, disconnected() goes
        // through onBleConnectionStateChanged with status -1, and fail() treats the peer as out of
        // range.
        bleManager.connect(bluetoothAddress, scanOptions.toServiceUuids(), new ConnectCallback() {
            @Override
            public void connected() {
                // The task's first step requires this state through changeStateIfIn, so if a
                // disconnect or prohibition moved the state before it runs, the task throws and
                // goes through onInitializationFailed.
                changeState(State.Connected_StartingInitializationTask);
                switch (getOptions(connectionOptions).peripheralType) {

                    case Lock:
                        // Inner-class instance, so the task reads and writes this manager's fields
                        // and calls its synchronized methods.
                        initializationTask = AugustBluetoothManager.this.new LockInitializationTask(getLockType(connectionOptions));
                        break;
                    case Keypad:
                        initializationTask = AugustBluetoothManager.this.new KeypadInitializationTask();
                        break;
                    default:
                        logger.error("Unrecognized peripheralType {} inside onServicesDiscovered", getOptions(connectionOptions).peripheralType);
                        // Type is neither lock nor keypad; the callers are failed with LogicError
                        // and no task is started.
                        failCurrentConnection(GetConnectionError.LogicError);
                        return;
                }
                // The task blocks on latches for reads and authorization, so it runs in the
                // background.
                ThreadUtil.runNowInBackground(initializationTask);
            }

            @Override
            public void disconnected() {
                onBleConnectionStateChanged(-1, AugustBleManager.State.DISCONNECTED);
            }

            @Override
            public void fail() {
                disconnect(GetConnectionError.OutOfRange);
            }
        }, dataCallback);
    }


    /**
     * Scans for the peripheral, because its Bluetooth address is unknown
     *
     * @param peripheralType
     * @param peripheralId
     */
    public final synchronized void connectToPeripheral(PeripheralInfo.PeripheralType peripheralType, String peripheralId) {
        // The scanning state must be set first because startScan2 throws IllegalStateException
        // unless the state is one of the scan states.
        switch (peripheralType) {
            case Lock:
                changeState(State.Scanning_ForLockId);
                startScan2(new ScanOptions.ConnectToLockId(peripheralId));
                break;
            case Keypad:
                changeState(State.Scanning_ForKeypadSerial);
                startScan2(new ScanOptions.ConnectToKeypadSerial(peripheralId));
                break;

            // Unknown types fail the attempt with LogicError without scanning.
            default:
                logger.error("Unrecognized peripheralType {} inside connectToPeripheral", peripheralType);
                failCurrentConnection(GetConnectionError.LogicError);
        }
    }

    /**
     * Cancels the current scan or connection attempt, or drops the current connection
     *
     * @param reason Saved in {@link #getConnectionError}
     */
    public synchronized void disconnect(GetConnectionError reason) {
        logger.info("inside disconnect, state is {}", state);
        // States with nothing to disconnect return before any field changes, so a repeated
        // disconnect does not overwrite getConnectionError.
        switch (state) {
            case ProhibitingConnections:
            case BluetoothDisabled:
            case Disconnecting:
            case Idle_BluetoothEnabled:
            case Uninitialized:
                logger.warn("Disconnect called while AugustBluetoothManager is already in state {}. This duplicate call will be ignored", state);
                return;
        }

        // Saved before dispatch so failCurrentConnection and onDisconnected report this reason
        // instead of deriving their own.
        this.getConnectionError = reason;

        logger.info("Disconnect called while in state {} with reason = {}", state, reason);

        logger.info("inside disconnect, cancel disconnectTimeout fror object: {}", disconnectTimeout);
        // A pending release timer would otherwise call disconnect again after this one has
        // finished.
        ThreadUtil.cancel(disconnectTimeout);
        disconnectTimeout = null;

        switch (state) {

            // Connect timers are stopped, then the link is dropped; onDisconnected will later fail
            // the callbacks.
            case Connecting:
                logger.debug("The connection attempt to lockId '{}' will be cancelled", currentPeripheralId);
                ThreadUtil.cancel(connectTimeoutRunnable);
                ThreadUtil.cancel(connectRetryRunnable);
                dropConnection();
                break;

            // Targeted scans never connected, so there is no Disconnecting phase: cancelScan
            // resets to idle at once and the callers get the reason directly.
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                cancelScan();
                failCurrentConnection(reason);
                break;

            // The task has not moved the state yet; cancelling it is enough, and if it does start,
            // changeStateIfIn fails because the state is now Disconnecting.
            case Connected_StartingInitializationTask:
                dropConnection();
                logger.debug("The initializationTask for lockId '{}' will be cancelled before it starts", currentPeripheralId);
                ThreadUtil.cancel(initializationTask);
                break;

            // The interrupted task ends in its catch block, where onInitializationFailed drops the
            // link for reading or subscribing, and for authorizing calls disconnect, which with
            // the task now null reaches dropConnection below.
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                if (initializationTask != null) {
                    logger.debug("The initializationTask for lockId '{}' will be interrupted", currentPeripheralId);
                    ThreadUtil.cancel(initializationTask);
                    // It will attempt to drop the connection within one of its threads
                    // We don't need to call dropConnection here
                } else {
                    dropConnection();
                }
                break;

            // Authorized locks take the command path, keypads are dropped directly.
            case Connected_Authorized:
                logger.info("inside disconnect, getConnectionOptions.peripheralType: {}", getOptions(connectionOptions).peripheralType);
                switch (getOptions(connectionOptions).peripheralType) {
                    case Lock:
                        disconnectBySendingCommand();
                        break;
                    case Keypad:
                        dropConnection();
                        break;
                    default:
                        logger.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", getOptions(connectionOptions).peripheralType);
                        dropConnection();
                }
                break;

            // Only the two general scan states reach this branch; they are ended with cancelScan.
            default:
                logger.error("Unhandled state {} inside disconnect", state);
        }
    }


    public final synchronized void dropConnection() {
        // Only the first drop records the prior state, so a second drop while Disconnecting keeps
        // the original for onDisconnected.
        if (state != State.Disconnecting) {
            stateBeforeDisconnecting = state;
        }
        changeState(State.Disconnecting);

        logger.info("Dropping the connection to lockId '{}'", currentPeripheralId);

        // Grace period before the cleanup is forced. Example: drop at t; if the DISCONNECTED event
        // arrives at t+120ms, onDisconnected cancels this runnable; if it never arrives, the
        // runnable calls onDisconnected at t+500ms.
        final int dropConnectionDelay = 500;

        // The BLE layer is told to disconnect before the fallback timer is armed.
        disconnectDevice();

        disconnectingRunnable = new Runnable() {

            @Override
            public void run() {
                // Takes the monitor and re-checks the state; if the DISCONNECTED event already
                // completed cleanup or a prohibition took over, the runnable does nothing.
                synchronized (AugustBluetoothManager.this) {
                    switch (getState()) {
                        case Disconnecting:
                            getLogger().info("It's been {}ms since we tried to disconnect using BluetoothGatt. Now completing the disconnect", dropConnectionDelay);
                            onDisconnected();
                            break;

                        default:
                            getLogger().warn("Unexpected state {} inside disconnectingRunnable. This call will be ignored", getState());
                            break;
                    }
                }
            }
        };

        ThreadUtil.runLaterOnMainThread(disconnectingRunnable, dropConnectionDelay);
    }

    public final synchronized void disconnectBySendingCommand()  {
        // Same bookkeeping as dropConnection, so onDisconnected sees the authorized state as the
        // prior state.
        if (state != State.Disconnecting) {
            stateBeforeDisconnecting = state;
        }
        changeState(State.Disconnecting);

        logger.debug("Sending disconnect command to peripheral '{}'", currentPeripheralId);

        try {
            switch (getOptions(connectionOptions).peripheralType) {
                case Lock:
                    logger.info("disconnectBySendingCommand, sendDisconnect");
                    break;
                default:
                    break;
            }
            logger.warn("Unrecognized peripheralType {} inside disconnectBySendingCommand. Falling back to dropping the connection", getOptions(connectionOptions).peripheralType);
            dropConnection();
        } catch (Exception e) {
            logger.warn("Failed to send disconnect command.  Falling back to BluetoothGatt.disconnect()", e);
            // Any exception cancels the gatt runnable and drops the link, so the disconnect still
            // completes through the grace timer.
            ThreadUtil.cancel(gattDisconnectRunnable);
            dropConnection();
        }
    }

    /**
     * Cleans up after the connection is gone: cancels pending runnables, disconnects the device,
     * clears the connection objects and notifies any callbacks that the connection and/or scan has failed
     */
    public final synchronized void onDisconnected() {
        logger.debug("onDisconnected - cleaning up member variables with state={}, stateBeforeDisconnecting={}", state, stateBeforeDisconnecting);

        // Timers belonging to the current state are cancelled first so none of them fires after
        // cleanup and acts on a new connection.
        switch (state) {
            case Scanning_ForLockId:
                //$FALL_THROUGH$
            case Scanning_ForKeypadSerial:
                //$FALL_THROUGH$
            case Scanning_ForBluetoothAddress:
                //$FALL_THROUGH$

            case Scanning_LockInUse:
                //$FALL_THROUGH$

            case Scanning_AllLocks:
                //$FALL_THROUGH$
            case Scanning_AllKeypads:
                ThreadUtil.cancel(this.scanLaterRunnable);
                scanLaterRunnable = null;
                break;
            case Connecting:
                ThreadUtil.cancel(connectTimeoutRunnable);
                ThreadUtil.cancel(connectRetryRunnable);
                break;
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                ThreadUtil.cancel(initializationTask);
                break;
            case Connected_Authorized:
                ThreadUtil.cancel(disconnectTimeout);
                break;
            // Cancelling the grace runnable here prevents a second onDisconnected when the
            // DISCONNECTED event arrived first.
            case Disconnecting:
                ThreadUtil.cancel(gattDisconnectRunnable);
                ThreadUtil.cancel(disconnectingRunnable);
                break;
        }

        // Asking the BLE layer to disconnect again makes sure the link is down even when this was
        // reached from a callback rather than from dropConnection.
        disconnectDevice();

        augustConnection = null;
        augustAgent = null;
        keypadConnection = null;

        // Paths that did not record a prior state, such as a direct call, fall back to the current
        // state.
        if (stateBeforeDisconnecting == null) {
            stateBeforeDisconnecting = state;
        }

        // Derives an error only when none was recorded. Example: a drop while reading device info
        // with no prior error yields BluetoothGattService; a link lost while authorized yields
        // OutOfRange.
        if (getConnectionError == null) {
            switch (stateBeforeDisconnecting) {
                case Connected_Authorized:
                    getConnectionError = GetConnectionError.OutOfRange;
                    break;
                case Connecting:
                case Scanning_ForLockId:
                case Scanning_ForBluetoothAddress:
                case Scanning_ForKeypadSerial:
                case Scanning_LockInUse:
                case Connected_StartingInitializationTask:
                    getConnectionError = GetConnectionError.OutOfRange;
                    break;
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    getConnectionError = GetConnectionError.BluetoothGattService;
                    break;
                case Connected_Authorizing:
                    getConnectionError = GetConnectionError.AuthorizationFailed;
                    break;

                default:
                    getConnectionError = GetConnectionError.OutOfRange;
                    break;
            }
        }

        // Cleanup is chosen by what was happening before the disconnect, not by the current state.
        switch (stateBeforeDisconnecting) {

            // A prohibition forgets the current peripheral and its references without calling
            // them.
            case ProhibitingConnections:
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            // The disconnect interrupted a getConnection in progress: state goes back to idle
            // first, then every waiting callback gets the error, and the code falls through to
            // clear the bookkeeping.
            case Connected_Authorizing:
                //$FALL_THROUGH$
            case Connecting:
                //$FALL_THROUGH$
            case Connected_ReadingDeviceInfo:
                //$FALL_THROUGH$
            case Connected_Subscribing:
                //$FALL_THROUGH$
            case Connected_StartingInitializationTask:
                logger.info("State {} is part of the getConnection process.  getConnection has failed", stateBeforeDisconnecting);
                resetToIdleState();
                failCurrentConnection(getConnectionError);
                //$FALL_THROUGH$

            case Connected_Authorized:
                resetToIdleState();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            case Scanning_ForLockId:
                //$FALL_THROUGH$
            case Scanning_ForKeypadSerial:
                //$FALL_THROUGH$
            case Scanning_ForBluetoothAddress:
                //$FALL_THROUGH$
            case Scanning_LockInUse:
                //$FALL_THROUGH$
            case Scanning_AllLocks:
                //$FALL_THROUGH$
            case Scanning_AllKeypads:
                // onScanFailed2 resets to idle and reports according to scanOptions; for a
                // targeted scan the state is then idle, so its callers receive AndroidSdk.
                onScanFailed2();
                break;

            case Disconnecting:
                resetToIdleState();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;

            // Reached from idle, disabled or uninitialized prior states; it cleans up the same way
            // as an authorized connection.
            default:
                logger.warn("Unexpected stateBeforeDisconnecting {} inside onDisconnected", stateBeforeDisconnecting);
                resetToIdleState();
                currentPeripheralId = null;
                logger.info("onDisconnected, default but it is {}, connectionCallbacks size is {}", stateBeforeDisconnecting, connectionCallbacks.size());
                connectionCallbacks.clear();
                break;
        }
    }

    /**
     * Thin unsynchronized delegate; dropConnection and onDisconnected both call it, so the BLE
     * layer can be asked to disconnect twice during one disconnect.
     */
    public final void disconnectDevice() {
        bleManager.disconnect();
    }


    /**
     * Cleanup tasks after an exception has occurred during an initialization task
     */
    public final synchronized void onInitializationFailed(Exception e) {

        // The state is read once so logging and the switch agree even if another thread changes it
        // afterwards.
        State state = getState();

        // An interruption is the expected result of disconnect or prohibitConnections cancelling
        // the task.
        if (e instanceof InterruptedException) {
            logger.warn("InitializationTask was interrupted. This typically occurs when canceling a getConnection attempt or if we had to stop initialization and re-run discovery");
        } else {
            logger.error("Failed to initialize/secure AugustBluetoothConnection.  state = {}", state, e);
        }

        switch (state) {
            // Already back at rest, for instance after a DISCONNECTED event already ran
            // onDisconnected; nothing more to do.
            case BluetoothDisabled:
                //$FALL_THROUGH$
            case Idle_BluetoothEnabled:
                break;

            // No error is set here; onDisconnected fills in OutOfRange for this prior state if
            // none was recorded.
            case Connected_StartingInitializationTask:
                dropConnection();
                break;

            case Connected_ReadingDeviceInfo:
                //$FALL_THROUGH$
            case Connected_Subscribing:
                // Keeps an earlier reason such as Canceled from disconnect; otherwise the failure
                // is blamed on the GATT services.
                if (getConnectionError == null) {
                    getConnectionError = GetConnectionError.BluetoothGattService;
                }
                dropConnection();
                break;

            case Connected_Authorizing:
                if (getConnectionError == null) {
                    // A BluetoothConnectionException during the handshake counts as out of range;
                    // any other exception, including the authorization checks in the tasks, counts
                    // as failed authorization.
                    if (e instanceof BluetoothConnectionException) {
                        getConnectionError = GetConnectionError.OutOfRange;
                    }
                    else {
                        getConnectionError = GetConnectionError.AuthorizationFailed;
                    }
                }
                // The task field was nulled in the catch block before this call, so disconnect
                // drops the link itself.
                disconnect(getConnectionError);
                break;

            // Covers states such as Disconnecting, where disconnect returns at once, and
            // Connected_Authorized.
            default:
                logger.warn("Unhandled state {} inside InitializationTask exception handler", state);
                disconnect(getConnectionError);
                break;
        }
    }

    /**
     * This method must be called for each successful call to {@link #getConnection}<br>
     * Once all callbacks are gone, AugustBluetoothManager will disconnect after the delay, unless you call getConnection again
     *
     * @param delay The amount of time to wait to give the caller a chance to call getConnection again (ms)
     */
    public synchronized void releaseConnection(String peripheralId, final GetConnectionCallback callback, @IntRange(from = 0, to = 60000) final int delay) {
        // Both arguments are required because the pair identifies exactly one reference taken by
        // getConnection.
        if (peripheralId == null) {
            throw new IllegalArgumentException("releaseConnection requires that peripheralId != null");
        }

        if (callback == null) {
            throw new IllegalArgumentException("releaseConnection requires that getConnectionCallback != null. Perhaps you forgot to save your GetConnectionCallback?");
        }

        // Upper-cased to match how getConnection stored the id.
        peripheralId = peripheralId.toUpperCase();

        logger.info("releaseConnection called for peripheral {}", peripheralId);
        logger.info("state:{}", state);

        switch (state) {

            // While disconnecting, only a queued next connection can be released; the current one
            // is already going away.
            case Disconnecting:
                /**
                 * If getConnection has been called while disconnecting,
                 * make sure that the caller realizes that we're no longer planning on making their
                 * connection on their behalf
                 */

                if (peripheralId.equals(nextPeripheralId)) {
                    // remove returns false for a callback that was never added or was already
                    // released or failed, so duplicate releases change nothing.
                    if (!nextConnectionCallbacks.remove(callback)) {
                        logger.warn("releaseConnection for peripheral {} called with a GetConnectionCallback is not currently registered. " +
                                "This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.", peripheralId);
                        return;
                    }

                    // The last queued reference cancels the planned reconnect altogether.
                    if (nextConnectionCallbacks.size() == 0) {
                        logger.info("This was the last reference to this connection. We no longer need to connect to {} when the disconnect from {} finishes.", nextPeripheralId, currentPeripheralId);
                        nextPeripheralId = null;
                        nextConnectionOptions = null;
                        removeListener(connectAfterDisconnectListener);
                        connectAfterDisconnectListener = null;
                    }
                } else {
                    logger.warn("releaseConnection for peripheral {} called when there is no connection in progress for this peripheral. " +
                            "This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.", peripheralId);
                }

                break;

            // In an active state the id must match the current peripheral and the callback must
            // still be registered.
            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                if (!peripheralId.equals(currentPeripheralId)) {
                    logger.warn("releaseConnection for peripheral {} called while we're in state {} for peripheral {}. This call will be ignored because it's not the right peripheralId", peripheralId, state, currentPeripheralId);
                    return;
                }

                if (!connectionCallbacks.remove(callback)) {
                    logger.warn("releaseConnection called with a GetConnectionCallback is not currently registered. This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.");
                    return;
                }

                // The last reference does not disconnect immediately; a timer gives the caller the
                // delay to call getConnection again.
                if (connectionCallbacks.size() == 0) {
                    logger.info("This was the last reference to this connection. Disconnect will occur in {}ms if getConnection is not called before then.", delay);
                    logger.info("create disconnectTimeout, current value is {}", disconnectTimeout);
                    // The runnable takes the monitor and re-checks the count, because
                    // getConnection can add a reference before it runs. Example: release with
                    // delay 5000 and getConnection at 3000 cancels the timer; even a timer already
                    // running sees a non-empty count and keeps the link.
                    disconnectTimeout = new Runnable() {

                        @Override
                        public void run() {
                            synchronized (AugustBluetoothManager.this) {
                                logger.info("inside disconnectTimeout, the object is {} an delay was {}", this, delay);
                                disconnectTimeout = null;
                                logger.info("inside disconnectTimeout, connectionCallbacks size is " + connectionCallbacks.size());
                                boolean connectionIsStillInUse = !connectionCallbacks.isEmpty();
                                if (connectionIsStillInUse) {
                                    logger.debug("Connection reference count = {} inside disconnectTimeout.  No need to disconnect anymore", connectionCallbacks.size());
                                } else {
                                    getLogger().info("It's been {} ms since the last connection was released. Disconnecting the BluetoothDevice", delay);
                                    logger.info("inside disconnectTimeout, state is {}", state);
                                    // With no references left, failCurrentConnection inside
                                    // disconnect has nobody to notify; a pending attempt or scan
                                    // is simply cancelled.
                                    disconnect(GetConnectionError.Canceled);
                                }
                            }
                        }
                    };
                    logger.info("runLaterOnMainThread  disconnectTimeout({}) with {} delay", disconnectTimeout, delay);

                    ThreadUtil.runLaterOnMainThread(disconnectTimeout, delay);
                }

                break;

            // Idle, disabled, prohibited and scan-all states have no references to release.
            default:
                logger.warn("releaseConnection called when AugustBluetoothManager is in state {}.  This call is ignored", state);
                break;
        }
    }

    public synchronized void releaseConnection(String peripheralId, GetConnectionCallback callback) {
        // No grace period: the disconnect is scheduled as soon as the last reference is released.
        releaseConnection(peripheralId, callback, 0);
    }

    /**
     * Grace timer armed by dropConnection; cancelled in onDisconnected when the DISCONNECTED event
     * arrives first.
     */
    public Runnable disconnectingRunnable;
    /**
     * Cancelled whenever an attempt leaves Connecting, in disconnect, onDisconnected and the
     * CONNECTED handler.
     */
    public Runnable connectRetryRunnable;


    /**
     * Release timer from releaseConnection; cancelled by getConnection, scanForDevices, disconnect
     * and onDisconnected so a stale timer cannot break a newer connection.
     */
    public Runnable disconnectTimeout;
    /**
     * Cancelled in onDisconnected and when the disconnect command fails.
     */
    public Runnable gattDisconnectRunnable;

    /**
     * This initialization task reads the device information, runs the August Security Handshake and switches the state to
     * Connected_Authorized
     */
    public class LockInitializationTask implements Runnable {

        /**
         * Passed on to the AugustBluetoothAgent built after authorization; null when the options
         * gave none.
         */
        public LockInfo.LockType lockType;

        public LockInitializationTask(LockInfo.LockType lockType) {
            this.lockType = lockType;
        }

        /**
         * Builds the lock connection from the services the BLE layer discovered; it must exist
         * before the handshake, which runs on it.
         */
        public final void createConnection() throws BluetoothException, InterruptedException {
            augustConnection = new AugustBluetoothConnection(bleManager.getServices());
        }

        @Override
        public void run() {
            try {
                getLogger().debug("The LockInitializationTask is running");

                // Each step advances with changeStateIfIn, so if disconnect or prohibition moved
                // the state meanwhile, a BluetoothException aborts the task into its catch block.
                changeStateIfIn(State.Connected_ReadingDeviceInfo, State.Connected_StartingInitializationTask);

                // One-element arrays let the read callbacks hand values back to this thread.
                final String[] firmwareVersion = new String[1];

                CountDownLatch firmwareVersionLatch = new CountDownLatch(1);

                bleManager.read(new ServiceUUID.ServicePair(
                        BluetoothUUIDs.DEVICE_INFORMATION_SERVICE,
                        BluetoothUUIDs.FIRMWARE_VERSION_CHARACTERISTIC,
                        ServiceUUID.ServiceType.READ), new ReadCallback() {
                    @Override
                    public void onData(@Nullable String value) {
                        firmwareVersion[0] = value;
                        firmwareVersionLatch.countDown();
                    }
                });

                // Blocks until the read answers; cancelling the task interrupts this wait and ends
                // in onInitializationFailed.
                firmwareVersionLatch.await();

                // A failed read does not fail the connection; the placeholder "unknown" is stored
                // instead.
                if (firmwareVersion[0] == null) {
                    getLogger().warn("Could not determine the firmware version for peripheral {}", currentPeripheralId);
                    firmwareVersion[0] = "unknown";
                }

                LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(currentPeripheralId);
                lockInfo.setBluetoothFirmwareVersion(firmwareVersion[0]);

                //read Serial Number

                final String[] serialNumber = new String[1];

                CountDownLatch serialNumberLatch = new CountDownLatch(1);

                bleManager.read(new ServiceUUID.ServicePair(
                        BluetoothUUIDs.DEVICE_INFORMATION_SERVICE,
                        BluetoothUUIDs.SERIAL_NUMBER_CHARACTERISTIC,
                        ServiceUUID.ServiceType.READ), new ReadCallback() {
                    @Override
                    public void onData(@Nullable String value) {
                        serialNumber[0] = value;
                        serialNumberLatch.countDown();
                    }
                });

                serialNumberLatch.await();

                if (serialNumber[0] == null) {
                    getLogger().warn("Could not determine the serial number for peripheral {}", currentPeripheralId);
                    serialNumber[0] = "unknown";
                } else {
                    // Non-alphanumeric characters are stripped, for example "AB-12 34\n" becomes
                    // "AB1234"; an already clean value is kept unchanged.
                    String scrubbedSerialNumber = serialNumber[0].replaceAll("[^a-zA-Z0-9]", "");
                    if (scrubbedSerialNumber.length() != serialNumber[0].length()) {
                        getLogger().debug("Serial number '{}' was scrubbed to '{}'", serialNumber, scrubbedSerialNumber);
                        serialNumber[0] = scrubbedSerialNumber;
                    }
                }

                lockInfo.setSerialNumber(serialNumber[0]);

                changeStateIfIn(State.Connected_Subscribing, State.Connected_ReadingDeviceInfo);

                // The lock connection is created only after device info is read and the state has
                // moved to subscribing.
                createConnection();

                changeStateIfIn(State.Connected_Authorizing, State.Connected_Subscribing);

                // Blocks on the handshake; an exception here is mapped by onInitializationFailed
                // to OutOfRange or AuthorizationFailed.
                augustConnection.encryption.securityHandshake(augustConnection, currentPeripheralId);

                // Re-checked under the monitor because a disconnect may have moved the state
                // during the handshake; only a state still authorizing completes.
                synchronized (AugustBluetoothManager.this) {
                    switch (getState()) {

                        case Connected_Authorizing:
                            getLogger().info("GetConnection finished successfully for lockId {}. The connection is authorized. " +
                                    "Clients can now use the BluetoothAgent to operate the peripheral. " +
                                    "Other tasks like LockInfo.RefreshTask will continue to run in the background", currentPeripheralId);
                            // State change, cache update and agent creation happen under one lock,
                            // so getWeakConnection never sees Connected_Authorized with a null
                            // agent.
                            changeState(State.Connected_Authorized);
                            PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
                            augustAgent = new AugustBluetoothAgent(lockInfo, augustConnection, lockType);
                            // Every waiting callback receives the same agent; connectionCallbacks
                            // is not cleared, since each caller now holds a reference to release.
                            for (final GetConnectionCallback callback : connectionCallbacks.getConnection()) {
                                final AugustBluetoothAgent agent = augustAgent;
                                ThreadUtil.runLaterOnMainThread(() -> callback.onGetConnectionFinished(agent, null));
                            }
                            break;

                        default:
                            // Sends the task into its catch block, which hands the failure to
                            // onInitializationFailed.
                            throw new BluetoothConnectionException("Bluetooth state is %s after the August Security Handshake", getState());
                    }
                }
            } catch (Exception e) {
                // Nulled before failure handling so disconnect, called from
                // onInitializationFailed, drops the link itself rather than waiting for this
                // already finished task.
                initializationTask = null;
                onInitializationFailed(e);
            }
        }
    }

    /**
     * The running initialization task; disconnect, prohibitConnections and onDisconnected cancel
     * it through ThreadUtil.cancel.
     */
    public Runnable initializationTask;

    @UiThread
    public synchronized void scanForAuLock(String bluetoothAddress, @Nullable OnScanResult callback) {
        // With the scanner disabled the state is reset and the callback is not called.
        if( !getAugustBleScanner().isScannerEnabled() ) {
            this.resetToIdleState();
            return;
        }

        // A scan already running for this callback is cancelled before a new one starts.
        if( getAugustBleScanner().isScanning(callback) ) {
            this.cancelPendingScan();
        }

        // Only an idle manager may scan; otherwise the callback receives -1 as its error code.
        final boolean readyToScan = state == State.Idle_BluetoothEnabled;

        if( !readyToScan ) {
            if( callback != null ) {
                callback.onScanFailed(-1);
            }
            return;
        }

        // Unlike startScan2, scanOptions and scanResults are not touched here, and results go
        // straight to the caller's callback rather than through onScanFoundDevice.
        changeState(State.Scanning_ForBluetoothAddress);
        getAugustBleScanner().startScan(bluetoothAddress, callback);
    }

    /**
     * @param scanOptions Must be a {@link ScanOptions.AllDevices}
     */

    public synchronized void scanForDevices(ScanOptions scanOptions) {

        // Only general scans are accepted here; targeted scans are started internally by
        // getConnection.
        if (scanOptions == null) {
            throw new IllegalArgumentException("scanForDevices requires that scanOptions != null");
        }

        if (!(scanOptions instanceof ScanOptions.AllDevices)) {
            throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed", scanOptions.getClass()));
        }

        // The cast is valid after the instanceof check above; this callback receives every
        // rejection below.
        ScanFinishedCallback scanFinishedCallback = ((ScanOptions.AllDevices) scanOptions).scanFinishedCallback;

        logger.info("scanForDevices:state is {}", state);

        switch (state) {

            case Idle_BluetoothEnabled:

                // Within AllDevices only the AllLocks and AllKeypads subclasses map to a scan
                // state; anything else throws.
                if (scanOptions instanceof ScanOptions.AllLocks) {
                    changeState(State.Scanning_AllLocks);
                } else if (scanOptions instanceof ScanOptions.AllKeypads) {
                    changeState(State.Scanning_AllKeypads);
                } else {
                    throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed", scanOptions.getClass()));
                }

                // The state was set first because startScan2 requires a scan state.
                startScan2(scanOptions);

                break;

            // Every rejection reports null results, which marks the scan as failed.
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                logger.error("Can't scan because Bluetooth is already in state {}. You need to call cancelScan() first. Or just wait for the previous scan to finish", state);
                ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
                break;

            // Only one scan can be queued behind a disconnect.
            case Disconnecting:
                if (nextScanListener == null) {
                    logger.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {}. We'll start the scan once the disconnect is complete", state, currentPeripheralId);
                    scheduleScanAfterDisconnect(scanOptions);
                } else {
                    logger.error("Can't start another scan because there's already a scan scheduled to start after we finish Disconnecting from peripheralId {}. ", currentPeripheralId);
                    ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
                }

                break;

            case Connecting:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // A connection in use blocks the scan; one without references is disconnected and
                // the scan is queued to start once idle.
                if (connectionCallbacks.size() > 0) {
                    logger.error("Can't scan because Bluetooth is in state {} for peripheralId {} with {} references. You need to call releaseConnection() first.", state, currentPeripheralId, connectionCallbacks.size());
                    ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
                } else {
                    logger.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {} with {} references. We'll disconnect and then start the scan", state, currentPeripheralId, connectionCallbacks.size());
                    // The pending release timer would otherwise trigger a second disconnect later.
                    ThreadUtil.cancel(disconnectTimeout);
                    scheduleScanAfterDisconnect(scanOptions);
                    disconnect(GetConnectionError.Canceled);
                }
                break;

            case ProhibitingConnections:
                logger.error("Can't scan because prohibitConnections is currently blocking all Bluetooth connections.");
                ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
                break;

            case BluetoothDisabled:
                logger.error("Can't scan because Bluetooth is Disabled.");
                ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
                break;

            // Only Uninitialized reaches here, as every other state has its own case above.
            default:
                logger.error("Unhandled state {} inside scanForDevices", state);
                ThreadUtil.runLaterOnMainThread(createScanFinishedRunnable(scanFinishedCallback, null));
        }
    }

    /**
     * The returned Runnable calls the callback with the given results, where null means the scan
     * failed or was refused.
     */
    public final Runnable createScanFinishedRunnable(final ScanFinishedCallback scanFinishedCallback, final SortedSet<AugustScanResult> results) {
        return new Runnable() {
            @Override
            public void run() {
                scanFinishedCallback.onScanFinished(results);
            }
        };
    }

    /**
     * Stops an active scan, such as one scanning for all locks
     * <p>
     * If there is no scan in progress, this has no effect
     */

    public synchronized void cancelScan() {
        // The scanner and any delayed rescan are stopped first, even when the state shows no scan.
        cancelPendingScan();
        switch (state) {

            // Scan states simply return to idle; the getConnection callbacks of a targeted scan
            // are not failed here, so disconnect and prohibitConnections call
            // failCurrentConnection themselves.
            case Scanning_AllLocks:
                //$FALL_THROUGH$
            case Scanning_AllKeypads:
                //$FALL_THROUGH$

            case Scanning_ForLockId:
                //$FALL_THROUGH$
            case Scanning_ForKeypadSerial:
                //$FALL_THROUGH$
            case Scanning_ForBluetoothAddress:

                //$FALL_THROUGH$
            case Scanning_LockInUse:
                resetToIdleState();
                break;

            // A scan queued behind a disconnect is cancelled by removing its listener; that
            // listener also checks the nulled field and removes itself if it still fires.
            case Disconnecting:
                if (nextScanListener != null) {
                    logger.info("cancelScan called before we even started scanning. The nextScanListener will be removed");
                    removeListener(nextScanListener);
                    nextScanListener = null;
                } else {
                    logger.warn("cancelScan called when AugustBluetoothManager is in state {} and no scan is pending. This call is ignored", state);
                }
                break;

            default:
                logger.warn("cancelScan called when AugustBluetoothManager is in state {}.  This call is ignored", state);
        }
    }

    @SuppressLint("NewApi")
    public final synchronized void cancelPendingScan() {
        // Stops the scanner regardless of state; onScanFoundDevice and connectToPeripheral rely on
        // this before connecting.
        getAugustBleScanner().cancelScanUnchecked();
        ThreadUtil.cancel(scanLaterRunnable);
        scanLaterRunnable = null;
    }

    @VisibleForTesting
    public synchronized void resetToIdleState() {
        // A prohibition survives the reset; only endProhibition leaves it. Since changeState
        // ignores a transition to the current state, resetting while already idle notifies nobody.
        switch (state) {
            case ProhibitingConnections:
                return;
            default:
                if (bleManager.getOn()) {
                    changeState(State.Idle_BluetoothEnabled);
                } else {
                    changeState(State.BluetoothDisabled);
                }
        }
    }

    /**
     * This initialization task runs the keypad authorization and switches the state to
     * Connected_Authorized
     */
    public class KeypadInitializationTask implements Runnable, KeypadConnection.Listener {

        /**
         * Released by the keypad listener on a terminal state, or by a failure to start
         * authorization, so run never waits forever on a failed start.
         */
        public CountDownLatch authorizationLatch = new CountDownLatch(1);

        /**
         * @throws BluetoothException
         * @throws InterruptedException
         */
        public final void subscribeToKeypad(KeypadInfo keypadInfo) throws BluetoothException, InterruptedException {
            getLogger().debug("Subscribing to the characteristics of the August Keypad Service");

            // Builds the keypad connection from discovered services and the cached keypad info.
            keypadConnection = new KeypadConnection(bleManager.getServices(), keypadInfo);
        }

        @Override
        public void run() {
            try {
                getLogger().debug("The KeypadInitializationTask is running");

                // Same guarded steps as the lock task: a state moved by disconnect makes
                // changeStateIfIn throw into the catch block.
                changeStateIfIn(State.Connected_ReadingDeviceInfo,
                        State.Connected_StartingInitializationTask);

                final String[] firmwareVersion = new String[1];

                CountDownLatch firmwareVersionLatch = new CountDownLatch(1);

                bleManager.read(new ServiceUUID.ServicePair(
                        BluetoothUUIDs.DEVICE_INFORMATION_SERVICE,
                        BluetoothUUIDs.FIRMWARE_VERSION_CHARACTERISTIC,
                        ServiceUUID.ServiceType.READ), new ReadCallback() {
                    @Override
                    public void onData(@Nullable String value) {
                        firmwareVersion[0] = value;
                        firmwareVersionLatch.countDown();
                    }
                });

                // Unlike the lock task, a null firmware version is stored as is.
                firmwareVersionLatch.await();

                KeypadInfo keypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(currentPeripheralId);
                keypadInfo.setFirmwareVersion(firmwareVersion[0]);


                changeStateIfIn(State.Connected_Subscribing,
                        State.Connected_ReadingDeviceInfo);

                subscribeToKeypad(keypadInfo);

                // The listener is added before authorization starts so no state change from the
                // keypad is missed.
                keypadConnection.addListener(this);

                changeStateIfIn(State.Connected_Authorizing, State.Connected_Subscribing);

                // Authorization is started on the main thread while this thread waits on the latch
                // below.
                ThreadUtil.runNowOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            keypadConnection.startAuthorization();
                        } catch (BluetoothMessagingException e) {
                            getLogger().error("Failed to start keypad authorization", e);
                            authorizationLatch.countDown();
                        }
                    }
                });

                // The wait ends when the keypad reports an authenticated, error or init state, or
                // when starting failed.
                authorizationLatch.await();

                keypadConnection.removeListener(this);

                {
                    // Only AK_STATE_AUTHENTICATED counts as success; any other state, including
                    // after a failed start, throws and goes through onInitializationFailed.
                    KeypadConstants.AkState state = keypadConnection.getState();
                    if (state != KeypadConstants.AkState.AK_STATE_AUTHENTICATED) {
                        throw new BluetoothMessagingException("AkState %s after authorization means that authorization failed", keypadConnection.getState());
                    }
                }

                // Re-checked under the monitor, as in the lock task, before announcing the
                // connection.
                synchronized (AugustBluetoothManager.this) {
                    switch (getState()) {
                        case Connected_Authorizing:
                            getLogger().info("GetConnection finished successfully for keypad {}. The connection is authorized. Clients can now use the KeypadConnection to operate the peripheral. ", currentPeripheralId);
                            changeState(State.Connected_Authorized);
                            PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);

                            // Every waiting callback gets the same keypad connection and keeps its
                            // reference until it releases.
                            for (final GetConnectionCallback callback : connectionCallbacks.getConnection()) {
                                final GenericBluetoothConnection connection = keypadConnection;
                                ThreadUtil.runLaterOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onGetConnectionFinished(connection, null);
                                    }
                                });
                            }

                            break;

                        default:
                            throw new BluetoothConnectionException("Bluetooth state is %s after authorization", getState());
                    }
                }

            } catch (Exception e) {
                // Nulled first so disconnect drops the link itself during failure handling.
                initializationTask = null;
                onInitializationFailed(e);
            }
        }

        @Override
        public void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState newState) {
            // Authenticated, error and init all release the wait; run then decides success from
            // the keypad's state. Other states keep waiting.
            switch (newState) {
                case AK_STATE_AUTHENTICATED:
                    authorizationLatch.countDown();
                    break;
                case AK_STATE_ERROR:
                case AK_STATE_INIT:
                    authorizationLatch.countDown();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState newState) {

        }

        @Override
        public void onKeypadOtaProgress(float progress) {

        }
    }

    public final synchronized void onScanTimeout2() {

        // Every scan state, general or targeted, is handled together on timeout.
        switch (getState()) {

            case Scanning_AllLocks:
                //$FALL_THROUGH$
            case Scanning_AllKeypads:

            case Scanning_ForBluetoothAddress:
                //$FALL_THROUGH$
            case Scanning_LockInUse:
                //$FALL_THROUGH$
            case Scanning_ForLockId:
            //$FALL_THROUGH$
            case Scanning_ForKeypadSerial:

                logger.info("Finished Bluetooth scan after timeout = {}ms", 10000);

                // Reset to idle before reporting, so callbacks observe an idle manager and may
                // start again.
                resetToIdleState();
                ScanOptions scanOptions = this.scanOptions;

                // General scans report a sorted copy of the collected results, so later changes to
                // scanResults do not reach the callback.
                if (scanOptions instanceof ScanOptions.AllDevices) {
                    ScanOptions.AllDevices allLocksOptions = (ScanOptions.AllDevices) scanOptions;
                    SortedSet<AugustScanResult> resultsCopy = new TreeSet<>(scanResults);
                    ThreadUtil.runNowOnMainThread(createScanFinishedRunnable(allLocksOptions.scanFinishedCallback, resultsCopy));
                } else if (scanOptions instanceof ScanOptions.ConnectToLockId) {
                    ScanOptions.ConnectToLockId scanOptionsForLockId = (ScanOptions.ConnectToLockId) scanOptions;
                    logger.info("Could not find lockId {} when scanning.  It may be out of range, or it might be in use.", scanOptionsForLockId.lockId);
                    failCurrentConnection(GetConnectionError.OutOfRange);
                } else if (scanOptions instanceof ScanOptions.ConnectToBluetoothAddress) {
                    ScanOptions.ConnectToBluetoothAddress scanOptionsForBluetoothAddress = (ScanOptions.ConnectToBluetoothAddress) scanOptions;
                    logger.info("Could not find bluetoothAddress {} when scanning. LockId {} is out of range", scanOptionsForBluetoothAddress.bluetoothAddress, currentPeripheralId);
                    failCurrentConnection(GetConnectionError.OutOfRange);
                } else if (scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
                    ScanOptions.ConnectToKeypadSerial scanOptionsForKeypad = (ScanOptions.ConnectToKeypadSerial) scanOptions;
                    logger.info("Could not find keypad with serial {} when scanning. Keypad is out of range", scanOptionsForKeypad.serialNumber);
                    failCurrentConnection(GetConnectionError.OutOfRange);
                } else {
                    logger.warn("Unrecognized scanOptions {} inside onScanTimeout", scanOptions);
                }
                break;

            default:
                logger.warn("Ignoring Bluetooth scan timeout because state = {}", getState());

        }
    }



    public final synchronized void startScan2(ScanOptions scanOptions) {
        // Precondition: callers set a scan state first; anything else throws.
        switch (state) {

            case Scanning_AllLocks:
                //$FALL_THROUGH$
            case Scanning_AllKeypads:
                //$FALL_THROUGH$

            case Scanning_ForBluetoothAddress:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
                //$FALL_THROUGH$
            case Scanning_LockInUse:
                break;

            default:
                throw new IllegalStateException(String.format("scanUnchecked can't be called in state = %s", state));
        }

        logger.info("Starting scan with options {}", scanOptions);
        // Remembered so the callbacks know how to treat results, timeouts and failures; results
        // start empty for each scan.
        this.scanOptions = scanOptions;
        scanResults = new HashSet<>();
        logger.info("Android SDK version = {}.  Scanning with BluetoothLeScanner", Build.VERSION.SDK_INT);


        // A disabled scanner fails the scan right away: general callers get null results, and
        // targeted callers get AndroidSdk because the state is idle by then.
        if( !getAugustBleScanner().isScannerEnabled() ) {
            logger.warn("scan failed to get BluetoothLeScanner");
            onScanFailed2();
            return;
        }

        // The scanner is stopped from inside each scanner callback once the scan has ended.
        OnScanResult callback = new OnScanResult() {
            @Override
            public void onScanResult(AugustScanResult result) {
                synchronized (AugustBluetoothManager.this) {
                    onScanFoundDevice(result);
                    if (getState() != State.Scanning_AllLocks && getState() != State.Scanning_AllKeypads
                            && getState() != State.Scanning_ForLockId && getState() != State.Scanning_ForKeypadSerial
                            && getState() != State.Scanning_ForBluetoothAddress) {
                        getAugustBleScanner().stopScan(this);
                    }
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                synchronized (AugustBluetoothManager.this) {
                    getLogger().warn("Scan failed with errorCode = {}", AugustBleScannerBase.getStringScanErrorCode(errorCode));
                    getAugustBleScanner().stopScan(this);
                    onScanFailed2();
                }
            }

            @Override
            public void onScanTimeout() {
                // Not synchronized itself, but onScanTimeout2 takes the monitor.
                getAugustBleScanner().stopScan(this);
                onScanTimeout2();
            }
        };
        // Service UUIDs from the options narrow what the scanner reports.
        getAugustBleScanner().startScan(scanOptions.toUuids(), callback);
    }

    public final synchronized void onScanFailed2() {
        logger.warn("Scan failed with option {}", scanOptions);
        // Reset first; for targeted scans the state after reset, disabled or idle, picks the
        // error.
        resetToIdleState();
        ScanOptions scanOptions = this.scanOptions;

        if (scanOptions instanceof ScanOptions.AllDevices) {
            ScanOptions.AllDevices allLocksOptions = (ScanOptions.AllDevices) scanOptions;
            ThreadUtil.runNowOnMainThread(createScanFinishedRunnable(allLocksOptions.scanFinishedCallback, null));
        } else if (scanOptions instanceof ScanOptions.ConnectToBluetoothAddress ||
                scanOptions instanceof ScanOptions.ConnectToLockId ||
                scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
            switch (state) {

                case BluetoothDisabled:
                    failCurrentConnection(GetConnectionError.BluetoothManagerState);
                    break;

                // Idle here means Bluetooth was on but scanning still failed, which is reported as
                // AndroidSdk.
                case Idle_BluetoothEnabled:
                    failCurrentConnection(GetConnectionError.AndroidSdk);
                    break;

                default:
                    logger.warn("Unexpected state {} inside onScanFailed", state);
                    failCurrentConnection(GetConnectionError.BluetoothManagerState);
                    break;
            }
        } else {
            logger.error("Unrecognized scanOptions {} inside onScanFailed", scanOptions);
        }
    }

    public final synchronized void onScanFoundDevice(AugustScanResult result) {
        logger.debug(result.toString());

        // Results arriving after the scan ended, such as queued ones, are dropped.
        switch (state) {
            case Scanning_AllLocks:
                //$FALL_THROUGH$

            case Scanning_AllKeypads:

            case Scanning_ForLockId:
                //$FALL_THROUGH$
            case Scanning_ForKeypadSerial:
                //$FALL_THROUGH$
            case Scanning_ForBluetoothAddress:
                //$FALL_THROUGH$
            case Scanning_LockInUse:

                break;
            default:
                logger.debug("onScanFoundAugustDevice called in state {}. This typically occurs when we have a bunch of scan " +
                        "results queued up to be processed or if Android fails to honor our request to cancel the scan. " +
                        "The scan result will be ignored", getState());
                return;
        }

        ScanOptions scanOptions = this.scanOptions;

        // General scans only collect; HashSet drops duplicates according to AugustScanResult's
        // equals.
        if (scanOptions instanceof ScanOptions.AllDevices) {
            scanResults.add(result);
        } else if (scanOptions instanceof ScanOptions.ConnectToLockId) {
            ScanOptions.ConnectToLockId connectToLockId = (ScanOptions.ConnectToLockId) this.scanOptions;
            // Exact match against the upper-cased lockId from getConnection.
            if (connectToLockId.lockId.equals(result.getLockId())) {
                String bluetoothAddress = result.device.getAddress().toUpperCase();
                logger.info("Scanning found the desired lockId {} at address {}", connectToLockId.lockId, bluetoothAddress);
                // The found address is written into the cache, creating an entry if none exists,
                // so the next getConnection can connect directly.
                LockInfo oldLockInfo = PeripheralInfoCache.getInstance().getLockInfo(connectToLockId.lockId);

                if (oldLockInfo == null) {
                    oldLockInfo = new LockInfo(connectToLockId.lockId);
                }

                LockInfo newLockInfo = oldLockInfo;
                newLockInfo.setBluetoothAddress(bluetoothAddress);
                PeripheralInfoCache.getInstance().putPeripheralInfo(newLockInfo);

                // The scan is stopped before connecting so later results are not handled while
                // connecting.
                cancelPendingScan();
                connectToDevice(result.device.getAddress().toUpperCase(), this.scanOptions);
            }
        } else if (scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
            ScanOptions.ConnectToKeypadSerial connectToKeypadSerial = (ScanOptions.ConnectToKeypadSerial) this.scanOptions;
            if (connectToKeypadSerial.serialNumber.equals(result.getKeypadSerialNumber())) {
                String bluetoothAddress = result.device.getAddress().toUpperCase();
                logger.info("Scanning found the desired keypad {} at address {}", connectToKeypadSerial.serialNumber, bluetoothAddress);
                KeypadInfo oldKeypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(connectToKeypadSerial.serialNumber);

                if (oldKeypadInfo == null) {
                    oldKeypadInfo = new KeypadInfo(connectToKeypadSerial.serialNumber);
                }

                KeypadInfo newKeypadInfo = oldKeypadInfo;
                newKeypadInfo.setBluetoothAddress(bluetoothAddress);
                PeripheralInfoCache.getInstance().putPeripheralInfo(newKeypadInfo);

                cancelPendingScan();
                connectToDevice(result.device.getAddress().toUpperCase(), this.scanOptions);
            }
        } else if (scanOptions instanceof ScanOptions.ConnectToBluetoothAddress) {

            // A pending rescan means this scan already matched and found the lock busy; late
            // results from it are ignored.
            if (this.scanLaterRunnable != null) {
                logger.debug("Since we already have a scanLaterRunnable, it appears that this was just a late scan result. Ignoring it");
                return;
            }

            final ScanOptions.ConnectToBluetoothAddress scanOptionsForBluetoothAddress = (ScanOptions.ConnectToBluetoothAddress) scanOptions;

            String bluetoothAddress = result.device.getAddress().toUpperCase();
            // Results from other peripherals are ignored while scanning for a specific address.
            if (!scanOptionsForBluetoothAddress.bluetoothAddress.equals(bluetoothAddress)) {
                return; //this isn't the lock we're looking for
            }

            logger.info("Scanning found the desired bluetooth address {}", scanOptionsForBluetoothAddress.bluetoothAddress);
            cancelPendingScan();

            /**
             * The lock is in use by another phone, so we can't initiate the Bluetooth connection yet
             */
            if (!result.isConnectable()) {
                logger.info("The scan record shows that Bluetooth address {} is not connectable (in use by another phone). " +
                        "Waiting a little and then starting another scan.", bluetoothAddress);
                changeState(State.Scanning_LockInUse);
                final int scanDelay = 500;

                scanLaterRunnable = new Runnable() {

                    @Override
                    public void run() {
                        synchronized (AugustBluetoothManager.this) {
                            scanLaterRunnable = null;
                            switch (getState()) {

                                case Scanning_LockInUse:
                                    getLogger().info("Starting scan after short delay");
                                    startScan2(scanOptionsForBluetoothAddress);
                                    break;

                                default:
                                    getLogger().warn("ScanLaterRunnable was executed in state {}. This has no effect. It appears that the runnable was not cancelled correctly", getState());
                            }
                        }
                    }
                };

                ThreadUtil.runLaterOnMainThread(scanLaterRunnable, scanDelay);

                return;
            }

            {
                final String currentLockId = result.getLockId();
                // The address belongs to a different lock than expected, so the cache entry is
                // dropped and the attempt fails with OutOfRange instead of rescanning.
                if (!currentPeripheralId.equals(currentLockId)) {
                    logger.error("The scan shows that Bluetooth address {} corresponds to lockId = {}, but currentPeripheralId = {}. This means that PeripheralInfoCache was incorrect when kicking off the scan", scanOptionsForBluetoothAddress.bluetoothAddress, currentLockId, currentPeripheralId);

                    //there's no point retrying, since the cache's information is wrong
                    PeripheralInfoCache.getInstance().removePeripheralId(currentPeripheralId);
                    resetToIdleState();
                    failCurrentConnection(GetConnectionError.OutOfRange);
                } else {
                    logger.info("Peripheral with lockId = {} address = {} is now connectable.", currentLockId, bluetoothAddress);
                    connectToDevice(result.device.getAddress().toUpperCase(), this.scanOptions);
                }
            }
        } else {
            logger.warn("Unrecognized scanOptions {} inside onScanFoundAugustDevice", scanOptions);
        }
    }

    public final synchronized void onBleConnectionStateChanged(int status, AugustBleManager.State newState) {
        // Only CONNECTED and DISCONNECTED are handled; other BLE states are ignored.
        switch (newState) {
            case CONNECTED:
                switch (state) {

                    // The expected case: connect timers stop and the prior state is cleared so a
                    // later drop records a fresh one.
                    case Connecting:
                        ThreadUtil.cancel(connectRetryRunnable);
                        stateBeforeDisconnecting = null;
                        break;

                    /**
                     * If Android fails to honor our request to cancel the scan within a short
                     * time period, then we might finish the scan after we tried to connect to
                     * the peripheral
                     */
                    case Scanning_AllLocks:
                    case Scanning_AllKeypads:
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:

                        //$FALL_THROUGH$
                    case Connected_StartingInitializationTask:
                        //$FALL_THROUGH$
                    case Connected_ReadingDeviceInfo:
                        //$FALL_THROUGH$
                    case Connected_Subscribing:
                        //$FALL_THROUGH$
                    case Connected_Authorizing:
                        //$FALL_THROUGH$
                    case Connected_Authorized:
                        //$FALL_THROUGH$
                    case Idle_BluetoothEnabled:
                        logger.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}. " +
                                "Assuming that this is a spurious announcement from " +
                                "Android.  Ignoring it.", this.state);
                        break;
                    default:
                        logger.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}.  Something is wrong with state machine.  Disconnecting", this.state);
                        disconnect(null);
                        break;
                }
                break;


            case DISCONNECTED:
                switch (state) {

                    // Already at rest; nothing to clean up.
                    case Idle_BluetoothEnabled:
                    case BluetoothDisabled:
                        break;

                    // A disconnect while still connecting is blamed on Android with AndroidSdk;
                    // onDisconnected then fails the attempt and resets to idle.
                    case Connecting:

                        // A call to onConnectionStateChange(STATE_DISCONNECTED) while in STATE_CONNECTING means that we tried to connect, but no Bluetooth connection is actually present
                        getConnectionError = GetConnectionError.AndroidSdk;
                        stateBeforeDisconnecting = state;
                        onDisconnected();
                        break;

                    // The normal end of a drop; onDisconnected cancels the grace runnable.
                    case Disconnecting:
                        onDisconnected();
                        break;

                    // An unexpected loss: the current state becomes the prior state, so, for
                    // example, a lost authorized link yields OutOfRange when no error was set.
                    default:
                        stateBeforeDisconnecting = state;

                        onDisconnected();
                        break;

                }
                break;

            default:
                break;
        }
    }

    /**
     * The {@link State} may or may not change.<br>
     * If the state does change, the listeners will be notified.
     *
     * @param newState The requested {@link State} to transition to
     */
    public final synchronized void changeState(State newState) {
        // A transition to the same state is a no-op and notifies nobody.
        if (state.equals(newState)) {
            return;
        }

        final State oldState = state;
        logger.info("Changing Bluetooth state from {} to {}", oldState, newState);
        state = newState;

        // Each listener gets its own posted runnable with the old and new state captured. They run
        // after this lock is released, so the live state may already have moved on; the internal
        // listeners take the monitor and act on the captured values.
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onBluetoothManagerStateChanged(oldState, newState);
                }
            });
        }
    }

    /**
     * Moves only from one of the given states. Example: changeStateIfIn(Connected_Subscribing,
     * Connected_ReadingDeviceInfo) while Disconnecting throws BluetoothException, which is how the
     * initialization tasks notice a cancel.
     */
    public final synchronized void changeStateIfIn(State newState, State... possibleOldStates) throws BluetoothException {
        for (State possibleOldState : possibleOldStates) {
            if (state.equals(possibleOldState)) {
                changeState(newState);
                return;
            }
        }
        throw new BluetoothException("Can't enter state %s when in state %s", newState, state);
    }

    /**
     * Not synchronized; routes by the current attempt's type, and drops data that arrives before
     * the matching connection object exists.
     */
    public final void onCharacteristicChanged(ServiceUUID.ServicePair pair, byte[] value) {
        logger.trace("onCharacteristicChanged - main thread");
        switch (getOptions(connectionOptions).peripheralType) {
            case Lock:
                if (augustConnection != null) {
                    augustConnection.onCharacteristicChanged(pair, value);
                } else {
                    logger.warn("Got onCharacteristicChanged for characteristic {} while in state {} (augustConnection = null). This event will be ignored", pair, getState());
                }
                break;
            case Keypad:
                if (keypadConnection != null) {
                    keypadConnection.onCharacteristicChanged(pair, value);
                } else {
                    logger.warn("Got onCharacteristicChanged for characteristic {} while in state {} (keypadConnection = null). This event will be ignored", pair, getState());
                }
                break;
            default:
                logger.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", getOptions(connectionOptions).peripheralType);
        }
    }

    public synchronized void writeCharacteristic(ServiceUUID.ServicePair characteristicUuid, byte[] value) throws BluetoothConnectionException {

        // Writes are allowed while authorizing and authorized, and also while prohibiting or
        // disconnecting; other states throw.
        switch (state) {

            case ProhibitingConnections:
            case Connected_Authorizing:
            case Connected_Authorized:
            case Disconnecting:
                // The write-completion notice is forwarded to augustConnection.
                bleManager.write(characteristicUuid, value, new WriteCallback() {
                    @Override
                    public void onSent() {
                        augustConnection.onCharacteristicWrite();
                    }
                });
                break;

            default:
                throw new BluetoothConnectionException("Can't writeCharacteristic while in state %s", state);
        }
    }

    /**
     * Remembers the peripheral and callback and adds a Listener that calls getConnection
     * once the current disconnect has finished
     */
    public final void scheduleConnectAfterDisconnect(String peripheralId, ConnectionOptions connectOptions, GetConnectionCallback getConnectionCallback) {
        // Called only from getConnection, under the manager's monitor; a second schedule replaces
        // the previous target.
        if (nextPeripheralId != null) {
            logger.warn("Changing nextPeripheralId from {} to {}. There's probably a logic error in getConnection.", nextPeripheralId, peripheralId);
        }

        nextPeripheralId = peripheralId;
        nextConnectionOptions = connectOptions;

        // The queued list restarts with only this caller; later callers for the same peripheral
        // are added by getConnection.
        nextConnectionCallbacks.clear();
        nextConnectionCallbacks.add(getConnectionCallback);

        connectAfterDisconnectListener = new Listener() {
            
            @Override
            public void onBluetoothManagerStateChanged(AugustBluetoothManager.State from, State to) {
                synchronized (AugustBluetoothManager.this) {

                    // Only a transition out of Disconnecting triggers the reconnect; other
                    // transitions are checked for states that make it impossible.
                    switch (from) {

                        case Disconnecting:
                            removeListener(this);

                            switch (to) {

                                case Idle_BluetoothEnabled:
                                    // Still the scheduled peripheral: the first getConnection call
                                    // starts from idle and the others join it through the
                                    // same-peripheral branch, since currentPeripheralId now
                                    // matches.
                                    if (peripheralId.equals(nextPeripheralId)) {
                                        getLogger().info("Disconnect is complete. Now attempting to connect to peripheral {}. There are {} callbacks; we'll call getConnection for each of them", nextPeripheralId, nextConnectionCallbacks.size());

                                        for (GetConnectionCallback getConnectionCallback : nextConnectionCallbacks.getConnection()) {
                                            getConnection(nextPeripheralId, nextConnectionOptions, getConnectionCallback);
                                        }

                                        // The next fields are cleared after the loop;
                                        // getConnection does not touch them in the idle or join
                                        // branches.
                                        nextPeripheralId = null;
                                        nextConnectionOptions = null;
                                        connectAfterDisconnectListener = null;

                                        nextConnectionCallbacks.clear();
                                        break;
                                    } else {
                                        // The queued target changed or was released meanwhile, so
                                        // no connection is started.
                                        getLogger().warn("There's no longer a need to connect to peripheral {} because nextPeripheralId = {} with {} references", peripheralId, nextPeripheralId, nextConnectionCallbacks.size());
                                    }
                                    break;

                                // The disconnect ended somewhere other than idle, such as disabled
                                // or prohibited, so the queued callers fail with
                                // ConnectedToOtherPeripheral.
                                default:
                                    getLogger().warn("Unexpected state change from {} to {} inside addListenerToConnectAfterDisconnect when switching from one peripheral to another. getConnection has failed", from, to);
                                    failConnectionAttempt(peripheralId, GetConnectionError.ConnectedToOtherPeripheral);
                                    break;
                            }
                            break;

                        default:
                            // Before the disconnect finishes, only a move into a state that rules
                            // out connecting cancels the plan; ordinary steps such as entering
                            // Disconnecting are ignored.
                            switch (to) {
                                case ProhibitingConnections:
                                case BluetoothDisabled:
                                case Scanning_AllLocks:
                                case Scanning_AllKeypads:
                                case Uninitialized:
                                    logger.warn("Unexpected state change from {} to {} inside addListenerToConnectAfterDisconnect when switching from one peripheral to another. getConnection has failed", from, to);
                                    removeListener(this);
                                    failConnectionAttempt(peripheralId, GetConnectionError.ConnectedToOtherPeripheral);
                                    break;

                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
        };

        addListener(connectAfterDisconnectListener);
    }

    public final void scheduleScanAfterDisconnect(ScanOptions scanOptions) {
        // Called from scanForDevices under the manager's monitor; one pending scan is expected.
        if (nextScanListener != null) {
            logger.warn("nextScanListener should be null at start of addListenerToScanAfterDisconnect. This will likely result in one or both of the scans failing");
        }

        // scanForDevices has already checked the options are AllDevices, so this cast holds on
        // that path.
        final ScanFinishedCallback scanFinishedCallback = ((ScanOptions.AllDevices) scanOptions).scanFinishedCallback;

        nextScanListener = new Listener() {

            @Override
            public void onBluetoothManagerStateChanged(State from, State to) {
                synchronized (AugustBluetoothManager.this) {

                    // cancelScan nulls the field while the listener stays registered; the next
                    // notification then only removes it.
                    if (nextScanListener == null) {
                        getLogger().warn("nextScanListener = null, which means that the scan was cancelled before we could start it");
                        removeListener(this);
                        return;
                    }

                    switch (from) {

                        case Disconnecting:
                            removeListener(this);
                            nextScanListener = null;

                            switch (to) {

                                // The disconnect ended idle, so the scan is re-entered through
                                // scanForDevices, which starts it from Idle.
                                case Idle_BluetoothEnabled:
                                    scanForDevices(scanOptions);
                                    break;
                                default:
                                    getLogger().warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", from, to);
                                    scanFinishedCallback.onScanFinished(null);
                            }
                            break;

                        default:
                            // Before the disconnect finishes, a move into a state that rules out
                            // scanning fails the queued scan with null results.
                            switch (to) {
                                case ProhibitingConnections:
                                case BluetoothDisabled:
                                case Scanning_AllLocks:
                                case Scanning_AllKeypads:
                                case Uninitialized:
                                    getLogger().warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", from, to);
                                    removeListener(this);
                                    nextScanListener = null;
                                    scanFinishedCallback.onScanFinished(null);
                                    break;

                                default:
                                    break;
                            }
                            break;
                    }
                }
            }
        };

        addListener(nextScanListener);
    }
}
