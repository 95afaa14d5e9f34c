/*
 * Runs one Bluetooth LE link at a time to a lock or keypad as a state machine kept in the state
 * field, serving clients through reference-counted getConnection and releaseConnection calls and
 * through scanForDevices. A getConnection in Idle_BluetoothEnabled connects straight to a
 * Bluetooth address found in PeripheralInfoCache, or scans for the peripheral first and stores the
 * address it finds. It then opens a BluetoothGatt, discovers services and starts a background
 * initialization task that reads device information, subscribes to notifications and authorizes
 * before the waiting callbacks receive the connection. GATT callbacks either move their work to
 * the main thread or release CountDownLatch fields that the initialization task is blocked on.
 * Disconnects pass through Disconnecting and end in onDisconnected, which uses
 * stateBeforeDisconnecting to pick the error and the callbacks to answer, while temporary Listener
 * objects start a queued scan or connection once that disconnect is over.
 */
package com.bradalia.ble2;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;
import androidx.annotation.UiThread;
import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.exceptions.BluetoothConnectionException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.exceptions.GetConnectionException;
import com.bradalia.ble2.proto.AugustLockCommConstants;
import com.bradalia.ble2.proto.BluetoothUUIDs;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.proto.JovianOtaProtocol;
import com.bradalia.util.Data;
import com.bradalia.util.ThreadUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import static com.bradalia.util.ThreadUtil.runLaterOnMainThread;
import static com.bradalia.util.ThreadUtil.runNowInBackground;
import static com.bradalia.util.ThreadUtil.runNowOnBleExecutorBlocking;
import static com.bradalia.util.ThreadUtil.runNowOnMainThread;

public class AugustBluetoothManager extends BluetoothGattCallback {
    public static final Logger logger = LoggerFactory.getLogger(AugustBluetoothManager.class);
    /**
     * Bytes of ATT header between the MTU and the usable payload. setMTUAndWait adds it to the
     * payload size it is asked for and subtracts it from the MTU Android reports, so a request for
     * 20 asks Android for 23, and a negotiated 23 comes back to the caller as 20.
     */
    public static final int ATT_MTU_SIZE = 3;
    // Status reported for some failed connection attempts; such attempts are retried
    public static final int GATT_ERROR = 133;
    /**
     * Singleton written once by createInstance while holding the class lock; getInstance reads it
     * without locking and throws IllegalStateException for as long as it is still null, so
     * createInstance has to run before any other use.
     */
    public static AugustBluetoothManager instance;
    /**
     * Outcome of the latest client configuration descriptor write. subscribeToCharacteristic sets
     * it to false before each write, and onDescriptorWrite sets it only while the state is
     * Connected_Subscribing, so a write whose callback never arrives, or arrives in another state,
     * still reads as failed once the 4000ms wait ends.
     */
    public boolean descriptorWriteSucceeded;

    /**
     * Interface for AugustBluetoothManager to notify a client of state change events
     */
    public interface Listener {
        /**
         * Invoked from a runnable that changeState posts to the main thread, so when it runs the
         * manager may already have moved past newState; the pair it receives is the one captured
         * at the moment of that change, not the current state.
         */
        void onBluetoothManagerStateChanged(State previousState, State newState);
    }
    public BluetoothAdapter bluetoothAdapter;
    public BluetoothManager bluetoothManager;
    /**
     * Replaced by subscribeToCharacteristic before each descriptor write and counted down by
     * onDescriptorWrite, so only one subscription can be waited on at a time; a second concurrent
     * subscribe would replace the latch the first one is waiting on.
     */
    public CountDownLatch descriptorWriteLatch;
    /**
     * Registration-ordered set, so listeners are notified in the order they were added and adding
     * the same listener twice keeps a single entry; the temporary scan-after-disconnect and
     * connect-after-disconnect listeners add and remove themselves here.
     */
    public Set<Listener> listeners = new LinkedHashSet<Listener>();
    public Context context;
    public AugustBleScanner bleScanner;
    /**
     * Non-null only while a scanForDevices request waits for a disconnect to end. cancelScan sets
     * it to null, and the listener, when it next fires, sees null, removes itself and never starts
     * the scan.
     */
    public Listener nextScanListener;
    /**
     * Listener installed by addListenerToConnectAfterDisconnect. releaseConnection and
     * finishGetConnectionWithError remove it once nothing is waiting for nextPeripheralId any
     * longer, which keeps a cancelled connection from starting after the disconnect.
     */
    public Listener connectAfterDisconnectListener;
    /**
     * Resolved from an address string in connectToAddress and read by createGatt when the
     * connection is opened; onDisconnected sets it back to null.
     */
    public BluetoothDevice bluetoothDevice;
    /**
     * Options of the most recent startScan. The scan handlers test its runtime subclass to decide
     * whether a result is collected for the caller or starts a connection to the matching
     * peripheral.
     */
    public ScanOptions scanOptions;
    /**
     * Lock connection created at the end of subscribeToLockCharacteristics. Characteristic change
     * and write events are routed to it, so before it exists those events are logged and dropped;
     * connectToAddress and onDisconnected set it back to null.
     */
    public AugustBluetoothConnection augustConnection;
    /**
     * Keypad connection created by subscribeToKeypadCharacteristics and handed to clients once
     * authorized; characteristic changes for a keypad go here, and onDisconnected sets it back to
     * null.
     */
    public KeypadConnection keypadConnection;
    /**
     * connectRunnable runs beginConnect on the main thread. It is kept in a field so that
     * disconnect, onDisconnected and the connect timeout can cancel it if the attempt is abandoned
     * before it runs.
     */
    public Runnable connectRunnable;
    /**
     * Runs handleConnectTimeout after connectAttemptMs; handleConnectionStateChange cancels it
     * once the link reports STATE_CONNECTED, and disconnect or onDisconnected cancel it when the
     * attempt ends another way.
     */
    public Runnable connectTimeoutRunnable;
    /**
     * Pending delayed rescan while the target reports itself as not connectable. Its presence is
     * also how handleScanResult recognizes late results for that address as stale and ignores
     * them.
     */
    public Runnable scanLaterRunnable;
    /**
     * Set by dropConnection to finish the disconnect through onDisconnected after 500ms, as long
     * as the state is still Disconnecting by then; onDisconnected cancels it when it runs first.
     */
    public Runnable disconnectingRunnable;
    /**
     * Watchdog armed by disconnectBySendingCommand; if the lock has not dropped the link 1000ms
     * after the disconnect command, it drops the link from this side.
     */
    public Runnable disconnectCommandFailedRunnable;
    /**
     * The LockInitializationTask or KeypadInitializationTask started in the background by
     * onServicesDiscovered. disconnect, prohibitConnections and onDisconnected cancel it through
     * ThreadUtil.cancel, and the task sets the field to null itself when it fails, which changes
     * how disconnect reacts.
     */
    public Runnable initializationTask;
    /**
     * Delayed disconnect armed when the last reference to the connection is released. A
     * getConnection for the same peripheral cancels it, which lets a quickly re-acquired
     * connection reuse the existing link instead of reconnecting.
     */
    public Runnable disconnectTimeoutRunnable;
    /**
     * Written on the BLE executor by openGatt and closeGatt but read from the main thread and the
     * initialization task, hence volatile; it is null whenever no GATT client is open.
     */
    public volatile BluetoothGatt gatt;
    /**
     * Options of the current getConnection. Its peripheralType decides which connection object
     * receives characteristic events, how disconnect proceeds and which initialization task runs,
     * so it is set in the Idle branch of getConnection before any of these run.
     */
    public ConnectionOptions connectionOptions;
    public AugustBluetoothAgent agent;
    /**
     * Reference count of the current connection: each getConnection for currentPeripheralId adds
     * its callback and each releaseConnection removes one. When it reaches zero a delayed
     * disconnect is armed, and getConnection refuses other peripherals while it is non-empty.
     */
    public final ConnectionKeeper connectionCallbacks = new ConnectionKeeper();
    /**
     * Upper-cased lock id or keypad serial currently being scanned for, connected or connected to;
     * finishGetConnectionWithError compares against it to decide which callback set to fail, and
     * it is set to null once that set has been answered.
     */
    public String currentPeripheralId;
    /**
     * Token returned by prohibitConnections; endProhibition leaves ProhibitingConnections only
     * when handed an object equal to this one.
     */
    public Object prohibitionHandle;
    /**
     * Results gathered by an AllDevices scan. Being a HashSet, repeated advertisements collapse
     * according to AugustScanResult's own equality, and startScan replaces it with a new set for
     * each scan.
     */
    public Set<AugustScanResult> scanResults;
    public State state = State.Uninitialized;
    /**
     * Error reported when the current getConnection fails. disconnect and the failure handlers
     * store it, onDisconnected fills it from stateBeforeDisconnecting only if it is still null,
     * and the Idle branch of getConnection resets it to null for each new attempt.
     */
    public GetConnectionError getConnectionError;
    /**
     * Counts malformed firmware-version reads across rediscoveries. The first three bad reads each
     * try a cache refresh and a new discovery; the fourth finds the count at 3, resets it to 0 and
     * keeps the odd value.
     */
    public int firmwareRetryCount;
    /**
     * Released by onCharacteristicRead when the serial number read completes, whatever its status;
     * readSerialNumber waits at most 4000ms on it.
     */
    public CountDownLatch serialNumberLatch;
    /**
     * Released by onCharacteristicRead when the firmware version read completes, whatever its
     * status; readFirmwareVersion waits at most 4000ms on it.
     */
    public CountDownLatch firmwareVersionLatch;

    // Set while a getConnection waits for the current disconnect to finish
    public String nextPeripheralId;
    /**
     * Options to use for the queued connection to nextPeripheralId; set and cleared together with
     * it.
     */
    public ConnectionOptions nextConnectionOptions;

    /**
     * Callbacks waiting for nextPeripheralId. When Disconnecting ends in Idle_BluetoothEnabled
     * each is replayed into getConnection; if the queue is cancelled they are failed through
     * finishGetConnectionWithError.
     */
    public ConnectionKeeper nextConnectionCallbacks = new ConnectionKeeper();

    /**
     * Last MTU reported by onMtuChanged, which may run on a different thread than setMTUAndWait,
     * hence atomic; setMTUAndWait zeroes it only when a previous request is still registered.
     */
    public AtomicInteger negotiatedMtu = new AtomicInteger();

    /**
     * Set by setMTUAndWait for the request in flight and released and cleared by onMtuChanged; a
     * non-null value at the start of a new request means the previous one never got its callback.
     */
    public CountDownLatch mtuLatch;

    /** The state before we entered the Disconnect state.  Helpful for figuring out what to do
     *  after the disconnect is complete.
     */
    public State stateBeforeDisconnecting;

    /**
     * Reconnects tried after GATT_ERROR in the current attempt. reconnectWithAddress increments
     * it, STATE_CONNECTED and onDisconnected reset it to 0, and reconnect gives up once it has
     * reached 3.
     */
    public int reconnectAttempts=0;

    /**
     * Registers the adapter broadcast receiver and loads the peripheral cache once for the process
     * lifetime. Without an adapter the state is set straight to BluetoothDisabled; otherwise
     * resetIdleState picks Idle_BluetoothEnabled or BluetoothDisabled from the adapter's current
     * state.
     */
    public AugustBluetoothManager(Context context, boolean autoConnect) {
        if (context == null) {
            throw new IllegalArgumentException("Can't initialize AugustBluetoothManager because application is null.");
        }
        // The application context is kept instead of the caller's, so the long-lived singleton and
        // its registered receiver are not tied to an Activity.
        this.context = context.getApplicationContext();
        bluetoothManager = (BluetoothManager) this.context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            // This phone doesn't have a BluetoothAdapter.
            logger.error("BluetoothAdapter is null. This phone does not have a Bluetooth chip (or the existing chip is malfunctioning). AugustBluetoothManager has been created, but will be unable to operate");
            changeState(State.BluetoothDisabled);
        } else {
            logger.info("Creating AugustBluetoothManager with BluetoothAdapter.state = {}",adapterStateName(bluetoothAdapter.getState()));
            resetIdleState();
        }

        // The scanner is shared, and autoConnect is only forwarded to it here; later
        // createInstance calls do not reach it.
        bleScanner = AugustBleScanner.getInstance(this.context, autoConnect);

        // ACTION_UUID is registered as well, but bluetoothStateReceiver only acts on
        // ACTION_STATE_CHANGED, which drives onAdapterStateChanged whenever the adapter turns on
        // or off.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_UUID);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        this.context.registerReceiver(bluetoothStateReceiver,intentFilter);

        // Loads stored peripheral info so that getConnection can find a saved Bluetooth address
        // and connect without scanning first.
        PeripheralInfoCache cache = PeripheralInfoCache.createInstance(this.context);
        cache.load();
    }

    public static AugustBluetoothManager createInstance(Context context) {
        return createInstance(context, true);
    }

    /**
     * Locking on the class means concurrent first calls still create one instance; later calls
     * only log, return the existing instance and ignore their autoConnect value.
     */
    public static AugustBluetoothManager createInstance(Context context, boolean autoConnect) {
        synchronized (AugustBluetoothManager.class) {
            if (instance == null) {
                instance = new AugustBluetoothManager(context.getApplicationContext(), autoConnect);
            } else {
                logger.warn("Duplicate call to AugustBluetoothManager.createInstance().  You only need to call this function once.  Afterwards, use getInstance()");
            }
            return instance;
        }
    }

    public static AugustBluetoothManager getInstance() {
        AugustBluetoothManager manager = instance;
        if (manager == null) {
            throw new IllegalStateException("Can't getInstance for AugustBluetoothManager because singleton has not yet been created.You need to call createInstance first");
        }
        return manager;
    }

    /**
     * Forces the LE transport in both branches, so a dual-mode device is not reached over classic
     * Bluetooth; from API 26 the connection is also limited to the LE 1M PHY. Discovery is stopped
     * first because a running discovery competes with connection setup for the radio.
     */
    public static BluetoothGatt connectGatt(Context context, BluetoothAdapter adapter, BluetoothDevice device,
            BluetoothGattCallback callback, boolean autoConnect) {
        adapter.cancelDiscovery();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_1M_MASK);
        }
        return device.connectGatt(context, autoConnect, callback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Names adapter and GATT connection state constants for log lines; any other value, for
     * example 99, is printed as its decimal number "99".
     */
    public static String adapterStateName(int adapterState)
    {
        switch (adapterState) {
            case BluetoothAdapter.STATE_DISCONNECTED: return "STATE_DISCONNECTED";
            case BluetoothAdapter.STATE_CONNECTING: return  "STATE_CONNECTING";
            case BluetoothAdapter.STATE_CONNECTED: return "STATE_CONNECTED";
            case BluetoothAdapter.STATE_DISCONNECTING: return  "STATE_DISCONNECTING";
            case BluetoothAdapter.STATE_OFF: return  "STATE_OFF";
            case BluetoothAdapter.STATE_TURNING_ON: return  "STATE_TURNING_ON";
            case BluetoothAdapter.STATE_ON: return "STATE_ON";
            case BluetoothAdapter.STATE_TURNING_OFF: return  "STATE_TURNING_OFF";
        }
        return Integer.toString(adapterState);
    }


    /**
     * Names GATT status codes for logs only; no decision in this class depends on the strings. A
     * code without an entry is shown in hex, so 18 is logged as "0x12".
     */
    public static String gattStatusName(int gattStatus) {
        switch (gattStatus) {
            case 0: return "GATT_SUCCESS";
            case 1: return "GATT_INVALID_HANDLE";
            case 2: return "GATT_READ_NOT_PERMITTED";
            case 3: return "GATT_WRITE_NOT_PERMITTED";
            case 4: return "GATT_INVALID_PDU/GATT_CONN_NO_RESOURCES(0x04)";
            case 5: return "GATT_INSUFFICIENT_AUTHENTICATION";
            case 6: return "GATT_REQUEST_NOT_SUPPORTED";
            case 7: return "GATT_INVALID_OFFSET";
            case 8: return "GATT_CONN_TIMEOUT/GATT_INSUF_AUTHORIZATION(0x08)";
            case 9: return "GATT_PREPARE_Q_FULL";
            case 10: return "GATT_NOT_FOUND";
            case 11: return "GATT_NOT_LONG";
            case 12: return "GATT_INSUF_KEY_SIZE";
            case 13: return "GATT_INVALID_ATTRIBUTE_LENGTH";
            case 14: return "GATT_ERR_UNLIKELY";
            case 15: return "GATT_INSUFFICIENT_ENCRYPTION";
            case 16: return "GATT_UNSUPPORT_GRP_TYPE";
            case 17: return "GATT_INSUF_RESOURCE";
            case 19: return "GATT_CONN_TERMINATE_PEER_USER";
            case 22: return "GATT_CONN_TERMINATE_LOCAL_HOST";
            case 34: return "GATT_CONN_LMP_TIMEOUT";
            case 62: return "GATT_CONN_FAIL_ESTABLISH";
            case 128: return "GATT_NO_RESOURCES";
            case 129: return "GATT_INTERNAL_ERROR";
            case 130: return "GATT_WRONG_STATE";
            case 131: return "GATT_DB_FULL";
            case 132: return "GATT_BUSY";
            case AugustBluetoothManager.GATT_ERROR: return "GATT_ERROR";
            case 134: return "GATT_CMD_STARTED";
            case 135: return "GATT_ILLEGAL_PARAMETER";
            case 136: return "GATT_PENDING";
            case 137: return "GATT_AUTH_FAIL";
            case 138: return "GATT_MORE";
            case 139: return "GATT_INVALID_CFG";
            case 140: return "GATT_SERVICE_STARTED";
            case 141: return "GATT_ENCRYPED_NO_MITM";
            case 142: return "GATT_NOT_ENCRYPTED";
            case 143: return "GATT_CONNECTION_CONGESTED";
            case 256: return "GATT_CONN_CANCEL";
            case 257: return "GATT_FAILURE";
        }
        // Status codes without a name are shown as hex
        return "0x"+Integer.toHexString(gattStatus);
    }

    public static String connectionStateName(int connectionState) {
        switch(connectionState) {
            case BluetoothGatt.STATE_CONNECTED: return "STATE_CONNECTED";
            case BluetoothGatt.STATE_CONNECTING: return "STATE_CONNECTING";
            case BluetoothGatt.STATE_DISCONNECTED: return "STATE_DISCONNECTED";
            case BluetoothGatt.STATE_DISCONNECTING: return "STATE_DISCONNECTING";
        }
        return Integer.toString(connectionState);
    }

    /**
     * Broadcasts are delivered on the main thread; the receiver pulls the previous and new adapter
     * states from the extras and forwards both, because onAdapterStateChanged acts on the new one
     * but logs the transition.
     */
    public BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:

                    int oldState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_PREVIOUS_STATE);
                    int newState = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);

                    onAdapterStateChanged(oldState, newState);
            }
        }
    };

    /**
     * Disconnects and closes the client, and sets the field to null in finally so that a close
     * that throws, as can happen during shutdown, still leaves no stale handle behind.
     * closeGattIfOpen runs it on the BLE executor.
     */
    private void closeGatt() {
        if(gatt == null)
            return;

        try {
            gatt.disconnect();
            gatt.close();
        } catch (Throwable e) {
            logger.warn("BluetoothGatt.close threw an exception. This happens sometimes when the app is shutting down.", e);
        } finally {
            gatt = null;
        }

    }

    /**
     * The check here only avoids queueing work when nothing is open; closeGatt checks again on the
     * executor because the field may have been cleared between this check and the task running.
     */
    public final void closeGattIfOpen() {
        if(gatt == null)
            return;

        logger.debug("gatt close before");
        runNowOnBleExecutorBlocking(this::closeGatt, "close");
        logger.debug("gatt close after");
    }


    /**
     * Posted by connectToAddress and given the Bluetooth address. It acts only while the state is
     * still Connecting, so a cancel that moved the state before it ran makes it a no-op. Any
     * client left from an earlier attempt is closed first so that only one client for the device
     * exists when openGatt creates a new one.
     */
    private void beginConnect(String peripheralId) {
        synchronized (this) {
            switch (getState()) {
                case Connecting:
                    logger.debug("Calling BluetoothGatt.connectGatt (on main UI thread) with autoConnect = {}", false);
                    BluetoothGatt existingGatt = gatt;
                    if (existingGatt != null) {
                        BluetoothDevice device = existingGatt.getDevice();
                        if (device != null) {
                            logger.debug("While connecting to {}, GATT object exists with mac {} and current internal state {}", peripheralId, device.getAddress(), getState());
                        } else {
                            logger.debug("While connecting to {}, GATT object exists without BluetoothDevice", peripheralId);
                        }
                        closeGattIfOpen();
                    }

                    // openGatt runs on the BLE executor with autoConnect false, so the platform
                    // tries a direct connection and the outcome comes back through
                    // onConnectionStateChange, while handleConnectTimeout bounds how long that may
                    // take.
                    runNowOnBleExecutorBlocking(() -> this.openGatt(false),"connectGatt");

                    break;
                default:
                    logger.debug("Connect runnable was executed in state {}.  This has no effect.  This could occur if the connection attempt was cancelled immediately after it was requested", getState());
            }
        }
    }

    /**
     * Fires connectAttemptMs after connectToAddress, which is 20000ms for both option presets.
     * Only while still Connecting does it cancel the pending connect, close the client, return to
     * idle and fail all waiting callbacks with OutOfRange; locks and keypads are treated alike.
     */
    private void handleConnectTimeout() {
        synchronized (this) {
            switch (state) {
                case Connecting:
                    logger.info("Timeout after {}ms while attempting to connect.  Usually means that the peripheral is out of range or in use by another phone", 20000);
                    ThreadUtil.cancel(connectRunnable);
                    closeGattIfOpen();
                    switch(connectionOptions.options.peripheralType) {
                        case Lock:
                            resetIdleState();
                            finishGetConnection(GetConnectionError.OutOfRange);
                            break;
                        case Keypad:
                            resetIdleState();
                            finishGetConnection(GetConnectionError.OutOfRange);
                            break;
                        default:
                            logger.warn("Unrecognized getConnectionOptions {} inside connectTimeout", connectionOptions);
                    }
                    break;
                default:
                    logger.warn("ConnectTimeout runnable was executed in state {}. This has no effect. It appears that the runnable was not cancelled correctly", getState());
            }
        }
    }

    /**
     * Called by the bleScanner for each August peripheral found while scanning.
     * @param augustScanResult peripheral that was found
     */
    public final synchronized void handleScanResult(AugustScanResult augustScanResult) {
        // Runs for each result while one of the scanning states holds; results arriving after the
        // scan left those states, such as those queued before a cancel took effect, fall to the
        // default branch and are dropped.
        logger.debug(augustScanResult.toString());

        switch (state) {
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForKeypadSerial:
                // AllDevices scans only collect here; the results are handed to the caller by
                // handleScanTimeout when the scan time runs out.
                if (scanOptions instanceof ScanOptions.AllDevices) {
                    scanResults.add(augustScanResult);
                }
                else if (scanOptions instanceof  ScanOptions.ConnectToLockId) {
                    ScanOptions.ConnectToLockId options = (ScanOptions.ConnectToLockId) scanOptions;
                    // A result without a lock id, for example a keypad advertisement, makes equals
                    // return false, so only the lock with the requested id triggers a connection.
                    if (options.lockId.equals(augustScanResult.getLockId())) {
                        // The address is upper-cased because the cache and
                        // ConnectToBluetoothAddress compare addresses as upper-case strings.
                        String address = augustScanResult.device.getAddress().toUpperCase();
                        logger.info("Scanning found the desired lockId {} at address {}", options.lockId, address);
                        LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(options.lockId);
                        if (lockInfo == null) {
                            lockInfo = new LockInfo(options.lockId);
                        }
                        lockInfo.setBluetoothAddress(address);
                        // The address is stored before connecting, so a later getConnection for
                        // this lock finds it and takes the direct connectToAddress path without
                        // scanning.
                        PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
                        // The scan is stopped before the connection starts; results still queued
                        // then find the state Connecting and are ignored.
                        cancelScanInternal();
                        connectToAddress(augustScanResult.device.getAddress().toUpperCase());
                    }
                }
                else if (scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
                    ScanOptions.ConnectToKeypadSerial options = (ScanOptions.ConnectToKeypadSerial) scanOptions;
                    if (options.serialNumber.equals(augustScanResult.getKeypadSerialNumber())) {
                        String address = augustScanResult.device.getAddress().toUpperCase();

                        logger.info("Scanning found the desired keypad {} at address {}", options.serialNumber, address);
                        KeypadInfo keypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(options.serialNumber);
                        if (keypadInfo == null) {
                            keypadInfo = new KeypadInfo(options.serialNumber);
                        }
                        keypadInfo.setBluetoothAddress(address);
                        PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);
                        cancelScanInternal();
                        connectToAddress(augustScanResult.device.getAddress().toUpperCase());
                    }
                }
                else if (scanOptions instanceof ScanOptions.ConnectToBluetoothAddress) {
                    if (scanLaterRunnable != null) {
                        // Since we were already waiting for a scanLaterRunnable, this must have been a late scan result,
                        // which can occur when Android isn't able to immediately honor our request to cancel the scan
                        logger.debug("Since we already have a scanLaterRunnable, it appears that this was just a late scan result. Ignoring it");
                        break;
                    }

                    ScanOptions.ConnectToBluetoothAddress options = (ScanOptions.ConnectToBluetoothAddress) scanOptions;
                    // options.bluetoothAddress is compared with the upper-cased address as it
                    // stands, so it has to be stored in upper case to ever match.
                    String address = augustScanResult.device.getAddress().toUpperCase();
                    if (options.bluetoothAddress.equals(address)) {
                        logger.info("Scanning found the desired bluetooth address {}", options.bluetoothAddress);
                        cancelScanInternal();

                        // A connectable result at the expected address must also carry the
                        // expected lock id. A different id means the cached address now belongs to
                        // another lock, so that cache entry is removed and the attempt fails with
                        // OutOfRange, and the next getConnection scans by lock id instead.
                        if (augustScanResult.isConnectable()) {
                            String lockId = augustScanResult.getLockId();
                            if (!currentPeripheralId.equals(lockId)) {
                                logger.error("The scan shows that Bluetooth address {} corresponds to lockId = {}, but currentPeripheralId = {}. This means that PeripheralInfoCache was incorrect when kicking off the scan", options.bluetoothAddress, lockId, currentPeripheralId);
                                PeripheralInfoCache.getInstance().removePeripheralId(currentPeripheralId);
                                resetIdleState();
                                finishGetConnection(GetConnectionError.OutOfRange);
                            }
                            else {
                                logger.info("Peripheral with lockId = {} address = {} is now connectable.",lockId, address);
                                connectToAddress(augustScanResult.device.getAddress().toUpperCase());
                            }
                        }
                        else {
                            logger.info("The scan record shows that Bluetooth address {} is not connectable (in use by another phone). Waiting a little and then starting another scan.", address);
                            // The peripheral is in use by another phone: scan again after a short delay

                            changeState(State.Scanning_LockInUse);
                            // The rescan runs after 500ms only if the state is still
                            // Scanning_LockInUse, a state startScan accepts; cancelScanInternal
                            // and onDisconnected cancel the runnable sooner, and it clears its own
                            // field first so a late result is not mistaken for stale afterwards.
                            scanLaterRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    synchronized (AugustBluetoothManager.this) {
                                        scanLaterRunnable = null;
                                        switch (getState()) {
                                            case Scanning_LockInUse:
                                                logger.info("Starting scan after short delay");
                                                startScan(options);
                                                break;
                                            default:
                                                logger.warn("ScanLaterRunnable was executed in state {}. This has no effect. It appears that the runnable was not cancelled correctly", getState());
                                                break;
                                        }
                                    }
                                }
                            };
                            runLaterOnMainThread(scanLaterRunnable, 500);
                        }
                    }
                }
                else {
                    logger.warn("Unrecognized scanOptions {} inside onScanFoundAugustDevice", scanOptions);
                }
                break;
            default:
                logger.debug("onScanFoundAugustDevice called in state {}. This typically occurs when we have a bunch of scan results queued up to be processed or if Android fails to honor our request to cancel the scan. The scan result will be ignored",state);
        }

    }


    /**
     * Returns to the resting state first, so the state tested below is what resetIdleState chose:
     * Idle_BluetoothEnabled means the scan itself failed and is reported as AndroidSdk,
     * BluetoothDisabled means the adapter is off and is reported as BluetoothManagerState.
     */
    public final void handleScanFailed() {
        synchronized(this)
        {
            logger.warn("Scan failed with option {}",scanOptions);
            resetIdleState();

            if (scanOptions instanceof ScanOptions.AllDevices) {
                // An AllDevices scan that fails reports a null result set to its callback rather
                // than an empty one, so callers have to tell failure apart from finding nothing.
                ThreadUtil.runNowOnMainThread(createScanFinishedRunnable(((ScanOptions.AllDevices) scanOptions).callback, null));

            }
            else if (scanOptions instanceof ScanOptions.ConnectToLockId || scanOptions instanceof ScanOptions.ConnectToBluetoothAddress || scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
                switch (state) {
                    case Idle_BluetoothEnabled:
                        finishGetConnection(GetConnectionError.AndroidSdk);
                        break;
                    case BluetoothDisabled:
                        finishGetConnection(GetConnectionError.BluetoothManagerState);
                        break;
                    default:
                        logger.warn("Unexpected state {} inside onScanFailed", state);
                        finishGetConnection(GetConnectionError.BluetoothManagerState);
                        break;
                }
            }
            else {
                logger.error("Unrecognized scanOptions {} inside onScanFailed", scanOptions);
            }
        }
    }



    /**
     * Called when the scanner's time runs out. A targeted scan that found its peripheral has
     * already left the scanning states and lands in the ignored default branch; one still scanning
     * failed to find its target and reports OutOfRange.
     */
    public final synchronized void handleScanTimeout() {
        switch (getState()) {
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForKeypadSerial:
                logger.info("Finished Bluetooth scan after timeout = {}ms", 10000);
                resetIdleState();
                if (scanOptions instanceof ScanOptions.AllDevices) {
                    ScanOptions.AllDevices options = (ScanOptions.AllDevices) scanOptions;
                    // The results are copied into a TreeSet, so the callback receives them in
                    // AugustScanResult's natural order as a snapshot of this scan.
                    TreeSet<AugustScanResult> allAugustDevices = new TreeSet<>(scanResults);
                    ThreadUtil.runNowOnMainThread(createScanFinishedRunnable(options.callback, allAugustDevices));
                }
                else if (scanOptions instanceof ScanOptions.ConnectToLockId) {
                    ScanOptions.ConnectToLockId options = (ScanOptions.ConnectToLockId) scanOptions;
                    logger.info("Could not find lockId {} when scanning.  It may be out of range, or it might be in use.", options.lockId);
                    finishGetConnection(GetConnectionError.OutOfRange);
                }
                else if (scanOptions instanceof ScanOptions.ConnectToBluetoothAddress) {
                    ScanOptions.ConnectToBluetoothAddress options = (ScanOptions.ConnectToBluetoothAddress) scanOptions;
                    logger.info("Could not find bluetoothAddress {} when scanning. LockId {} is out of range", options.bluetoothAddress, currentPeripheralId);
                    finishGetConnection(GetConnectionError.OutOfRange);
                }
                else if (scanOptions instanceof ScanOptions.ConnectToKeypadSerial) {
                    ScanOptions.ConnectToKeypadSerial options = (ScanOptions.ConnectToKeypadSerial) scanOptions;
                    logger.info("Could not find keypad with serial {} when scanning. Keypad is out of range", options.serialNumber);
                    finishGetConnection(GetConnectionError.OutOfRange);
                }
                else {
                    logger.warn("Unrecognized scanOptions {} inside onScanTimeout", scanOptions);
                }
                break;
            default:
                logger.warn("Ignoring Bluetooth scan timeout because state = {}",getState());
        }
    }

    /**
     * Reacts to adapter transitions: turning off or off ends any activity and fails what was
     * waiting, on returns to idle. TURNING_ON is ignored because the adapter cannot be used until
     * STATE_ON arrives.
     */
    public final void onAdapterStateChanged(int oldAdapterState, int newAdapterState) {
        synchronized(this)
        {
            logger.info("BluetoothAdapter state changed from {} to {}", adapterStateName(oldAdapterState), adapterStateName(newAdapterState));
            switch(newAdapterState)
            {
                case BluetoothAdapter.STATE_TURNING_ON:
                    // The BluetoothAdapter is in the process of turning on, but it's not on yet.  Nothing we need to do.
                    break;
                // TURNING_OFF and OFF are handled alike, so activity stops as early as the adapter
                // announces it is going down.
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    switch(state)
                    {
                        case ProhibitingConnections:
                        case BluetoothDisabled:
                            // We're in a state that doesn't care about Bluetooth on and off.  Don't need to make any changes
                            break;
                        case Idle_BluetoothEnabled:
                            changeState(State.BluetoothDisabled);
                            break;
                        case Connecting:
                            // Here stateBeforeDisconnecting may be left over from a previous
                            // connection. When it was Connected_Authorized, the pending connect is
                            // cancelled and the state becomes BluetoothDisabled. onDisconnected
                            // then takes its Connected_Authorized branch and finishes the waiting
                            // getConnection.
                            if ( stateBeforeDisconnecting == State.Connected_Authorized)
                            {
                                logger.debug("handle bluetooth turning off");
                                ThreadUtil.cancel(connectRunnable);
                                ThreadUtil.cancel(connectTimeoutRunnable);
                                changeState(State.BluetoothDisabled);

                            }
                            else
                            {
                                logger.debug("don't need to do anything else");
                            }
                            // fall through
                        default:
                            // Scanning, connecting and connected states reach this point. The
                            // error is forced to BluetoothManagerState before onDisconnected runs,
                            // so the waiting callbacks learn that Bluetooth went off rather than
                            // getting the error onDisconnected would infer.
                            getConnectionError = GetConnectionError.BluetoothManagerState;
                            // We were actively using the BluetoothAdapter in some way.  We need to disconnect, clean up the pointers,
                            // and then finish the getConnectionCallback

                            onDisconnected();
                            break;
                    }
                    break;
                case BluetoothAdapter.STATE_ON:
                    // A prohibition outlasts adapter changes; only endProhibition lifts it, and it
                    // then chooses the state from the adapter itself.
                    if (state != State.ProhibitingConnections) {
                        changeState(State.Idle_BluetoothEnabled);
                    }
                    break;
                default:
                    logger.warn("Unhandled BluetoothAdapater state {} inside onBluetoothAdapterStateChanged", adapterStateName(newAdapterState));
                    break;

            }
        }
    }

    /**
     * Ends a connection or scan in three steps: cancels the timer belonging to the state being
     * left, closes the client and forgets the connection objects, then chooses an error and
     * answers or drops callbacks depending on stateBeforeDisconnecting.
     */
    public final synchronized void onDisconnected() {
        logger.debug("onDisconnected - cleaning up member variables with state={}, stateBeforeDisconnecting={}", state, stateBeforeDisconnecting);
        reconnectAttempts = 0;
        switch (state)
        {
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForKeypadSerial:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                // Scanning states only own the delayed rescan; the scan itself is stopped through
                // handleScanFailed and resetIdleState further down.
                ThreadUtil.cancel(scanLaterRunnable);
                scanLaterRunnable = null;
                break;
            case Connecting:
                ThreadUtil.cancel(connectRunnable);
                ThreadUtil.cancel(connectTimeoutRunnable);
                break;
            case Connected_ReadingDeviceInfo:
            case Connected_StartingInitializationTask:
            case Connected_Subscribing:
            case Connected_Authorizing:
                ThreadUtil.cancel(initializationTask);
                break;
            case Disconnecting:
                ThreadUtil.cancel(disconnectCommandFailedRunnable);
                ThreadUtil.cancel(disconnectingRunnable);
                break;
            case Connected_Authorized:
                ThreadUtil.cancel(disconnectTimeoutRunnable);
                break;
            case Connected_Discovering:
                break;
        }

        closeGattIfOpen();
        bluetoothDevice = null;
        augustConnection = null;
        agent = null;
        keypadConnection = null;
        // Null means no disconnect path recorded the state being left, so the current state is
        // taken as that state. A non-null value from the path that started the disconnect wins.
        if(stateBeforeDisconnecting == null)
        {
            stateBeforeDisconnecting = state;
        }
        // An error chosen earlier, for example by disconnect or handleInitializationFailure, is
        // kept. Otherwise the state left decides: losing the link while Connected_Subscribing
        // gives BluetoothGattService, while Connected_Authorizing gives AuthorizationFailed, and
        // before or outside those steps OutOfRange.
        if (getConnectionError == null) {
            switch (stateBeforeDisconnecting) {
                case Scanning_ForLockId:
                case Scanning_ForBluetoothAddress:
                case Scanning_LockInUse:
                case Scanning_ForKeypadSerial:
                case Connecting:
                    getConnectionError = GetConnectionError.OutOfRange;
                    break;
                case Connected_StartingInitializationTask:
                    getConnectionError = GetConnectionError.OutOfRange;
                    break;
                case Connected_Discovering:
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

        // Uses the state left, not the current one, because by now the current state is usually
        // Disconnecting or BluetoothDisabled and says nothing about what the callbacks were
        // waiting for.
        switch (stateBeforeDisconnecting)
        {
            case ProhibitingConnections:
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;
            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
                // The disconnect ended a getConnection that had not succeeded, so the waiting
                // callbacks are answered with the chosen error before the shared reset below runs.
                logger.info("State {} is part of the getConnection process.  getConnection has failed", stateBeforeDisconnecting);
                resetIdleState();
                finishGetConnection( getConnectionError);
                // fall through
            case Connected_Authorized:
                // Authorized callbacks have already received their connection; they are told of an
                // error only when Bluetooth was turned off, which onAdapterStateChanged signals by
                // having set the state to BluetoothDisabled.
                if ((state == State.BluetoothDisabled)) {
                    finishGetConnection( getConnectionError);
                }
                resetIdleState();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_ForKeypadSerial:
            case Scanning_LockInUse:
            case Scanning_AllKeypads:
            case Scanning_AllLocks:
                // A scan ended by a disconnect is reported through handleScanFailed, which returns
                // to idle and fails the waiting getConnection or hands a null result to the scan
                // callback.
                handleScanFailed();
                break;
            // A disconnect with nothing left to answer: the state returns to idle and any
            // remaining references are cleared without calling their callbacks.
            case Disconnecting:
                resetIdleState();
                currentPeripheralId = null;
                connectionCallbacks.clear();
                break;
           default:
                logger.warn("Unexpected stateBeforeDisconnecting {} inside onDisconnected", stateBeforeDisconnecting);
                resetIdleState();
                currentPeripheralId = null;
                logger.info("onDisconnected, default but it is {}, connectionCallbacks size is {}",stateBeforeDisconnecting,connectionCallbacks.size());
                connectionCallbacks.clear();
                break;
        }


    }

    /**
     * Fails whatever callbacks belong to the current peripheral; with currentPeripheralId null
     * nothing matches and finishGetConnectionWithError only logs.
     */
    public final synchronized void finishGetConnection(GetConnectionError newError) {
       finishGetConnectionWithError(currentPeripheralId, newError);
    }

    public final synchronized void finishGetConnectionWithError(String lockId, GetConnectionError newError) {
        // A null newError keeps the stored error, so a caller can report an error chosen earlier,
        // for example by disconnect, without knowing it.
        if(newError != null) {
            getConnectionError = newError;
        }
        ConnectionKeeper connections = null;
        // The id decides which set is failed: the current peripheral's callbacks, or those queued
        // for nextPeripheralId, whose queue and listener are torn down too; an id matching
        // neither, including null, is only logged.
        if (lockId != null && lockId.equals(currentPeripheralId)) {
            currentPeripheralId = null;
            logger.info("onGetConnectionFailed, assign connectionCallbacks to something else which also might be cleared");
            connections = connectionCallbacks;

        } else if (lockId != null && lockId.equals(nextPeripheralId)) {
            nextPeripheralId = null;
            nextConnectionOptions = null;
            removeListener(connectAfterDisconnectListener);
            connectAfterDisconnectListener = null;
            connections = nextConnectionCallbacks;

        } else {
            logger.warn("GetConnection finished with error {} for peripheral {}. But we have no callbacks for this lockId.", newError, lockId);
            return;
        }
        currentPeripheralId = null;

        final GetConnectionError error = getConnectionError;
        logger.warn("GetConnection finished with error {} for peripheral {}.  The {} GetConnectionCallbacks will be called", error, lockId, connections.size());

        // The set is copied and cleared before the calls are posted, so a later failure for the
        // same id finds nothing and no callback is answered twice.
        Set<GetConnectionCallback> connectionCopy = new HashSet<>(connections.getConnection());
        connections.clear();

        for (final GetConnectionCallback callback : connectionCopy) {
            ThreadUtil.runNowOnMainThread(new Runnable() {
                @Override
                public void run() {
                    logger.debug("Calling back {}.onGetConnectionFinished(null, {})", callback, error);
                    callback.onGetConnectionFinished(null, error);

                }
            });
        }
    }

    /**
     * Blocking, meant for an initialization task's background thread. It enables delivery in the
     * local GATT client, writes the client configuration descriptor, then waits up to 4000ms for
     * onDescriptorWrite. Notification wins over indication when both are supported. Each failed
     * step, including a missing callback, throws BluetoothConnectionException.
     */
    public final void subscribeToCharacteristic(BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException, InterruptedException {
        int props = characteristic.getProperties();
        boolean indicate = (props & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
        boolean notify = (props & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
        logger.debug("subscribeToCharacteristic:" + characteristic + "," + "isIndicateSupported:" + indicate + ", isNotifySupported:" + notify);

        if (!indicate && !notify) {
            throw new BluetoothConnectionException("Characteristic %s with properties %s does not support Indication or Notification", characteristic.getUuid(), Integer.toHexString(props));
        }

        // This only changes the local client; the peripheral starts sending only after the
        // descriptor write below.
        if (!setCharacteristicNotification(characteristic, true)) {
            throw new BluetoothConnectionException("Failed to subscribe to notifications for characteristic %s", characteristic.getUuid());
        }

        descriptorWriteSucceeded = false;
        // The latch is created before the write is issued so that an onDescriptorWrite arriving
        // straight away still finds it to count down.
        descriptorWriteLatch = new CountDownLatch(1);
        // The standard client characteristic configuration descriptor, as the exception below
        // names it; writing it is what asks the peripheral to send notifications or indications.
        UUID descriptorUuid = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(descriptorUuid);
        if (descriptor == null) {
            throw new BluetoothConnectionException("Could not find client configuration descriptor %s for characteristic %s", "00002902-0000-1000-8000-00805f9b34fb", characteristic.getUuid());
        }

        int descriptorPermissions = descriptor.getPermissions();
        // A missing write permission is only logged and the write is attempted anyway; only a
        // failing write stops the subscription.
        if ((descriptorPermissions & BluetoothGattDescriptor.PERMISSION_WRITE) == 0) {
            logger.debug("Characteristic {} Descriptor {} with permissions 0x{} does not support writing. But we can usually write to it anyway.", characteristic.getUuid(), descriptor.getUuid(), Integer.toHexString(descriptorPermissions));
        }

        logger.debug("Writing descriptor to enable indications");
        // Notify is tested first, so a characteristic that supports both gets the notification
        // value.
        byte[] descriptorValue = notify ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;

        if (!descriptor.setValue(descriptorValue)) {
            throw new BluetoothConnectionException("Failed to setValue of descriptor for characteristic %s", characteristic.getUuid());
        }
        if (!writeDescriptor(descriptor)) {
            throw new BluetoothConnectionException("Failed to write descriptor for characteristic %s", characteristic.getUuid());
        }

         // Whether the wait timed out is not checked; descriptorWriteSucceeded alone decides, and
         // it is still false if no callback arrived in time.
         descriptorWriteLatch.await(4000L, TimeUnit.MILLISECONDS);

        if(!descriptorWriteSucceeded) {
            throw new BluetoothConnectionException("Failed to write descriptor for characteristic %s", characteristic.getUuid());
        }
    }

    /**
     * Reached from getConnection with a cached address, from a scan that found the target, and
     * from reconnectWithAddress. Connecting is entered before anything else, so beginConnect and
     * the timeout both see it; the connect is posted to the main thread and the timeout armed for
     * connectAttemptMs.
     */
    public final synchronized void connectToAddress(String lockBluetoothAddress) {
        logger.info("Connecting to Bluetooth device address = {}", lockBluetoothAddress);
        changeState(State.Connecting);
        augustConnection = null;
        agent = null;

        // getRemoteDevice throws IllegalArgumentException for a malformed address string; the
        // stored address is then cleared and the attempt falls back to scanning under
        // currentPeripheralId, which stores a fresh address if the peripheral is found.
        try {
            bluetoothDevice = bluetoothAdapter.getRemoteDevice(lockBluetoothAddress);
        }
        catch(java.lang.IllegalArgumentException e)
        {
            logger.error("Bluetooth address '{}' is invalid. Removing it from our cache. We'll try to connect using peripheralId {} instead.", lockBluetoothAddress, currentPeripheralId);

            PeripheralInfo peripheralInfo = PeripheralInfoCache.getInstance()
                    .getPeripheralInfo(currentPeripheralId);

            peripheralInfo.setBluetoothAddress(null);
            PeripheralInfoCache.getInstance().putPeripheralInfo(peripheralInfo);
            connectToPeripheral(connectionOptions.options.peripheralType,currentPeripheralId);
            return;
        }
        // Kept in a field so disconnect, onDisconnected and the timeout can cancel it if the
        // attempt ends before it runs.
        connectRunnable = () -> {
            beginConnect(lockBluetoothAddress);
        };

        // Gives up on the connection attempt if it hasn't succeeded in time
        ThreadUtil.cancel(connectTimeoutRunnable);
        // Any earlier timeout was cancelled just above, so a reconnect does not leave two timers
        // counting against the same attempt.
        connectTimeoutRunnable = () -> {
            handleConnectTimeout();
        };

        runNowOnMainThread(connectRunnable);
        runLaterOnMainThread(connectTimeoutRunnable, connectionOptions.options.connectAttemptMs);

    }

    /**
     * Also called from readFirmwareVersion to rerun discovery after a cache refresh, which is why
     * it sets Connected_Discovering again. Results arrive in onServicesDiscovered; only a failure
     * to start discovery is handled here, by disconnecting with BluetoothGattService.
     */
    public final synchronized void discoverServicesAndCharacteristics() {
        logger.info("Discovering Bluetooth services and characteristics");
        changeState(State.Connected_Discovering);
            AtomicBoolean discoveryStarted = new AtomicBoolean();


        logger.error("gatt discoverServices before");
        runNowOnBleExecutorBlocking(() -> discoverServicesInto(discoveryStarted), "discoverServices");
        logger.error("gatt discoverServices after");


        // discoverServices returns false when the request could not be started, and in that case
        // no onServicesDiscovered will follow to move the state on.
        if (!discoveryStarted.get()) {
            logger.error("Failed to start BluetoothGatt.discoverServices");
            disconnect(GetConnectionError.BluetoothGattService);
        }
    }

    /**
     * The caller must already have entered a scanning state; startScan throws
     * IllegalStateException otherwise. Results, failures and the timeout come back through the
     * OnScanResult built below, each forwarded to the matching handler under the manager lock.
     */
    public final void startScan(final ScanOptions scanOptions) {
        synchronized (this)
        {
            switch(state)
            {
                case Scanning_AllLocks:
                case Scanning_AllKeypads:
                case Scanning_ForLockId:
                case Scanning_ForKeypadSerial:
                case Scanning_ForBluetoothAddress:
                case Scanning_LockInUse:
                    logger.info("Starting scan with options {}", scanOptions);
                    this.scanOptions = scanOptions;
                    // Each scan starts with an empty result set, so results from an earlier scan
                    // never reach this scan's callback.
                    scanResults = new HashSet<>();
                    logger.info("Android SDK version = {}.  Scanning with BluetoothLeScanner", Build.VERSION.SDK_INT);

                    // Without a usable scanner the scan fails at once through handleScanFailed,
                    // which resets the state and reports to whoever is waiting.
                    if(!bleScanner.isScannerEnabled())
                    {
                        logger.warn("scan failed to get BluetoothLeScanner");
                        handleScanFailed();
                        return;
                    }

                    // Result and failure handlers lock the manager before forwarding, and
                    // handleScanTimeout is synchronized itself, so scanner callbacks never
                    // interleave with the main-thread state changes.
                    OnScanResult onScanResult = new OnScanResult() {
                        @Override
                        public void onScanFailed(int errorCode) {
                            synchronized (AugustBluetoothManager.this) {
                                logger.warn("Scan failed with errorCode = {}", AugustBleScanner.scanErrorName(errorCode));
                                handleScanFailed();
                            }
                        }

                        @Override
                        public void onScanResult(AugustScanResult scanResult) {
                            synchronized (AugustBluetoothManager.this) {
                                handleScanResult(scanResult);
                            }
                        }

                        @Override
                        public void onScanTimeout() {
                            handleScanTimeout();
                        }
                    };

                    bleScanner.startScan(scanOptions, onScanResult);
                    return;
                default:
                    throw new IllegalStateException(String.format("scanUnchecked can't be called in state = %s", state));
            }
        }


    }

    /**
     * Adds a listener that starts the scan once the current disconnect is complete.
     */
    public final void addListenerToScanAfterDisconnect(final ScanOptions scanOptions) {
        // Only works with AllDevices options; the cast below would throw for others, and
        // scanForDevices checks the type before calling this.
        if (nextScanListener != null) {
            logger.warn("nextScanListener should be null at start of addListenerToScanAfterDisconnect. This will likely result in one or both of the scans failing");
        }
        final ScanFinishedCallback callback = ((ScanOptions.AllDevices) scanOptions).callback;
        nextScanListener = new Listener() {
            @Override
            public void onBluetoothManagerStateChanged(State oldState, State newState) {
                synchronized (AugustBluetoothManager.this) {
                    if (nextScanListener == null) {
                        logger.warn("nextScanListener = null, which means that the scan was cancelled before we could start it");
                        removeListener(this);
                        return;
                    }

                    // The listener decides on the change out of Disconnecting: into idle it starts
                    // the scan, anything else hands the callback a null result. Before that, it
                    // gives up only on changes that rule out a scan, such as Bluetooth going off
                    // or another scan starting.
                    switch (oldState) {
                        case Disconnecting:
                            removeListener(this);

                            nextScanListener = null;
                            switch (newState) {
                                case Idle_BluetoothEnabled:
                                    // scanForDevices checks the state again because the
                                    // notification was posted, and the manager may have moved on
                                    // before this runs.
                                    scanForDevices(scanOptions);
                                    break;
                                default:
                                    logger.warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", oldState, newState);
                                    callback.onScanFinished(null);
                                    break;
                            }
                            break;
                        default:
                            // Other transitions, such as Connecting to Disconnecting, are ignored
                            // and the listener stays registered for the next change.
                            switch (newState) {
                                case Uninitialized:
                                case BluetoothDisabled:
                                case ProhibitingConnections:
                                case Scanning_AllLocks:
                                case Scanning_AllKeypads:
                                    logger.warn("Unexpected state change from {} to {} inside addListenerToScanAfterDisconnect. The scan has failed", oldState, newState);
                                    removeListener(this);
                                    nextScanListener = null;
                                    callback.onScanFinished(null);
                                    break;
                            }
                            break;
                    }
                }
            }
        };

        addListener(nextScanListener);
    }


    /**
     * Adds a listener that calls getConnection for the next peripheral once the current disconnect is complete.
     */
    public final void addListenerToConnectAfterDisconnect(final String lockIdOrMac, final ConnectionOptions connectionOptions, final GetConnectionCallback callback) {
        // Only one peripheral can be queued. Reaching this point with nextPeripheralId already set
        // means getConnection called it twice during one disconnect, and the earlier queue is
        // overwritten.
        if (nextPeripheralId != null) {
            logger.warn("Changing nextPeripheralId from {} to {}. There's probably a logic error in getConnection.", nextPeripheralId, lockIdOrMac);
        }
        nextPeripheralId = lockIdOrMac;
        nextConnectionOptions = connectionOptions;

        // The queued set is reset to hold just this callback; later getConnection calls for the
        // same id during Disconnecting add to it directly.
        nextConnectionCallbacks.clear();
        nextConnectionCallbacks.add(callback);

        connectAfterDisconnectListener = new Listener() {
            @Override
            public void onBluetoothManagerStateChanged(State oldState, State newState) {
                synchronized (AugustBluetoothManager.this) {
                    switch (oldState) {
                        case Disconnecting:
                            removeListener(this);
                            switch (newState) {
                                case Idle_BluetoothEnabled:
                                    // nextPeripheralId is compared again because releaseConnection
                                    // or a failure may have cancelled the queue while this
                                    // notification was still waiting to run.
                                    if (lockIdOrMac.equals(nextPeripheralId)) {
                                        logger.info("Disconnect is complete. Now attempting to connect to peripheral {}. There are {} callbacks; we'll call getConnection for each of them", nextPeripheralId, nextConnectionCallbacks.size());
                                        // Each queued callback goes through getConnection: the
                                        // first one starts the connection from idle, and the rest
                                        // join it as references because currentPeripheralId now
                                        // matches.
                                        for (GetConnectionCallback callback : nextConnectionCallbacks.getConnection()) {
                                            getConnection(nextPeripheralId, nextConnectionOptions, callback);
                                        }
                                        nextPeripheralId = null;
                                        nextConnectionOptions = null;
                                        connectAfterDisconnectListener = null;
                                        nextConnectionCallbacks.clear();
                                    }
                                    else {
                                        logger.warn("There's no longer a need to connect to peripheral {} because nextPeripheralId = {} with {} references", lockIdOrMac, nextPeripheralId, nextConnectionCallbacks.size());
                                    }
                                    break;
                                default:
                                    logger.warn("Unexpected state change from {} to {} inside addListenerToConnectAfterDisconnect when switching from one peripheral to another. getConnection has failed", oldState, newState);
                                    // The disconnect ended somewhere other than idle, for example
                                    // BluetoothDisabled, so the queued connection cannot start and
                                    // its callbacks are failed with ConnectedToOtherPeripheral.
                                    finishGetConnectionWithError(lockIdOrMac, GetConnectionError.ConnectedToOtherPeripheral);
                                    break;
                            }
                            break;
                        default:
                            switch (newState) {
                                case Uninitialized:
                                case BluetoothDisabled:
                                case ProhibitingConnections:
                                case Scanning_AllLocks:
                                case Scanning_AllKeypads:
                                    logger.warn("Unexpected state change from {} to {} inside addListenerToConnectAfterDisconnect when switching from one peripheral to another. getConnection has failed", oldState, newState);
                                    removeListener(this);
                                    finishGetConnectionWithError(lockIdOrMac, GetConnectionError.ConnectedToOtherPeripheral);
                                    break;
                            }
                            break;
                    }
                }
            }
        };

        addListener(connectAfterDisconnectListener);
    }

    /**
     * Guards each step of the initialization tasks: if a disconnect or cancellation moved the
     * state elsewhere in the meantime, the task gets a BluetoothException instead of overwriting
     * that state, and its catch hands off to handleInitializationFailure.
     */
    public final synchronized void changeStateIfIn(State newState, State[] oldStates) throws BluetoothException {
        for(State oldState : oldStates)
        {
            if(state.equals(oldState))
            {
                changeState(newState);
                return;
            }
        }
        throw new BluetoothException("Can't enter state %s when in state %s", newState, state);
    }


    /**
     * Runs on the main thread with the value captured when the callback fired, and routes by
     * peripheralType to the connection object; events that arrive before that object exists are
     * logged and dropped.
     */
    public final void handleCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value){
        logger.trace("onCharacteristicChanged - main thread");

        switch (connectionOptions.options.peripheralType) {
            case Lock:
                if (augustConnection != null) {
                    augustConnection.onCharacteristicChanged(characteristic, value);
                }
                else {
                    logger.warn("Got onCharacteristicChanged for characteristic {} while in state {} (augustConnection = null). This event will be ignored", characteristic.getUuid(), this.getState());
                }
                break;
            case Keypad:
                if (keypadConnection != null) {
                    keypadConnection.onCharacteristicChanged(characteristic, value);
                }
                else {
                    logger.warn("Got onCharacteristicChanged for characteristic {} while in state {} (keypadConnection = null). This event will be ignored", characteristic.getUuid(), this.getState());
                }
                break;
            default:
                logger.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", connectionOptions.options.peripheralType);
                break;
        }
    }

    /**
     * Forces a refresh of Android's BluetoothGatt cache on the BLE executor.
     * @return true if the cache was refreshed
     */
    public final synchronized boolean refreshBluetoothCacheSync() {
        // True only when the hidden refresh method ran and returned true; a refused or failed
        // refresh comes back as false.
        AtomicBoolean refreshStarted = new AtomicBoolean();

        logger.error("gatt refreshAndroidBluetoothCache before");
        runNowOnBleExecutorBlocking(() -> refreshBluetoothCache(refreshStarted), "refreshAndroidBluetoothCache");
        logger.error("gatt refreshAndroidBluetoothCache after");

        return refreshStarted.get();

    }

    /**
     * Runs on the BLE executor. Any failure of the reflective call, including the method being
     * absent, is caught and reported as false instead of being thrown to the caller.
     */
    private void refreshBluetoothCache(AtomicBoolean refreshed) {
        if (gatt == null) {
            throw new IllegalStateException(String.format("Can't refresh Android Bluetooth cache when we're in state %s with bluetoothGate = null", getState()));
        }
        logger.warn("Forcing a refresh of the BluetoothGatt cache of characteristics");
        try {
            // BluetoothGatt.refresh() is hidden, so it is called by reflection
            if (!(Boolean) gatt.getClass().getMethod("refresh").invoke(gatt)) {
                throw new BluetoothException("BluetoothGatt.refresh() returned false");
            }
            logger.info("The BluetoothGatt cache has been refreshed.");
            refreshed.set(true);
        } catch (Exception e) {
            logger.error("Could not invoke method BluetoothGatt.refresh() using reflection.  We are unable to force a refresh of Android's Bluetooth cache.", e);
            refreshed.set(false);
        }
    }


    /**
     * Reads the device info, subscribes to the lock's characteristics and runs the security handshake.
     */
    public class LockInitializationTask implements Runnable {
        /**
         * The lock type and capabilities are carried only to build the AugustBluetoothAgent once
         * authorization succeeds.
         */
        public LockInfo.LockType lockType;
        public BleLockCapabilities lockCapabilities;

        public LockInitializationTask( LockInfo.LockType lockType,BleLockCapabilities lockCapabilities) {
            this.lockType = lockType;
            this.lockCapabilities = lockCapabilities;
        }

        /**
         * Runs in the background after discovery, moving through ReadingDeviceInfo, Subscribing
         * and Authorizing with a state check before each step. Blocking steps wait on latches that
         * the GATT callbacks release. On success it builds the agent and posts it to every
         * registered callback; any exception, including the InterruptedException used to restart
         * after rediscovery, goes to handleInitializationFailure.
         */
        @Override
        public void run() {
            try {
                logger.debug("The LockInitializationTask is running");
                changeStateIfIn(State.Connected_ReadingDeviceInfo, new State[]{State.Connected_StartingInitializationTask});

                // findService reads the client's discovered-service cache, so a missing service
                // here means discovery did not report it.
                BluetoothGattService informationService = findService(BluetoothUUIDs.DEVICE_INFORMATION_SERVICE);

                if(informationService == null)
                {
                    logger.debug("Information service is unexpectedly missing.");
                    throw new BluetoothException("Could not find the Device Information Service on the peripheral");
                }

                // readFirmwareVersion may throw InterruptedException after starting a rediscovery;
                // the task then ends and onServicesDiscovered starts a new one.
                String firmwareVersion = readFirmwareVersion(informationService);
                LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(currentPeripheralId);
                lockInfo.setBluetoothFirmwareVersion(firmwareVersion);

                String serialNumber = readSerialNumber(informationService);
                lockInfo.setSerialNumber(serialNumber);

                changeStateIfIn(State.Connected_Subscribing, new State[]{State.Connected_ReadingDeviceInfo});
                subscribeToLockCharacteristics();
                changeStateIfIn(State.Connected_Authorizing, new State[]{State.Connected_Subscribing});
                // The handshake runs on this background thread; the state is checked again
                // afterwards because a disconnect may have happened while it ran.
                augustConnection.encryption.securityHandshake(augustConnection, currentPeripheralId);

                // Taking the manager lock makes the state check and the change to
                // Connected_Authorized one step, so a disconnect cannot slip in between them.
                synchronized (AugustBluetoothManager.this) {
                    switch (getState())
                    {
                        case Connected_Authorizing:
                            logger.info("GetConnection finished successfully for lockId {}. The connection is authorized. Clients can now use the BluetoothAgent to operate the peripheral. Other tasks like LockInfo.RefreshTask will continue to run in the background", currentPeripheralId);
                            changeState(State.Connected_Authorized);
                            PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
                            agent = new AugustBluetoothAgent(lockInfo, augustConnection, lockType, lockCapabilities);
                            for (GetConnectionCallback callback : connectionCallbacks.getConnection()) {
                                final AugustBluetoothAgent authorizedAgent = agent;
                                // Callbacks are answered on the main thread and stay registered,
                                // since each now holds a reference that it must later release.
                                runLaterOnMainThread(() -> callback.onGetConnectionFinished(authorizedAgent, null));
                            }
                            break;
                        default:
                            throw new BluetoothConnectionException("Bluetooth state is %s after the August Security Handshake", getState());
                    }
                }


            } catch (Exception e) {
                // The field is cleared before the failure handler runs, so a disconnect triggered
                // from there drops the connection instead of trying to cancel this task again.
                initializationTask = null;
                handleInitializationFailure(e);
            }
        }

        /**
         * Blocking; runs in Connected_Subscribing on the initialization thread, where
         * onDescriptorWrite accepts descriptor write results.
         */
        public final void subscribeToLockCharacteristics() throws BluetoothException, InterruptedException {
            logger.debug("Subscribing to the characteristics of the August Bluetooth Service");

            BluetoothGattService service;
            AugustLockCommConstants.ServiceUuids serviceUuids = AugustLockCommConstants.ServiceUuids.V1_SUMMER_2014;

            // Look for each version of the August service, newest first
            service = findService(serviceUuids.service);
            BluetoothGattService v2Service = findService(AugustLockCommConstants.ServiceUuids.V2_FALL_2014.service);
            BluetoothGattService v3Service = findService(AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017.service);
            String messageText;
            // The newest service version present wins, V3 over V2 over V1, and serviceUuids
            // switches with it so characteristic lookups use the UUIDs of that version.
            if (v3Service != null) {
                messageText = "V3 August Bluetooth Service (Summer 2017)";
                serviceUuids = AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017;
                service = v3Service;
            }
            else if (v2Service != null) {
                messageText = "V2 August Bluetooth Service (Fall 2014)";
                serviceUuids = AugustLockCommConstants.ServiceUuids.V2_FALL_2014;
                service = v2Service;
            }
            else if (service != null) {
                messageText = "V1 August Bluetooth Service (Summer 2014)";
            }
            else {
                throw new BluetoothMessagingException("Discovery failed, or the August Service was missing from the connected Bluetooth device");


            }
            logger.debug("This peripheral uses the {}", messageText);

            // The read and security read characteristics are required for every version; their
            // absence fails the connection before any subscription is made.
            BluetoothGattCharacteristic readCharacteristic = service.getCharacteristic(serviceUuids.readCharacteristic);
            BluetoothGattCharacteristic securityReadCharacteristic = service.getCharacteristic(serviceUuids.securityReadCharacteristic);

            if (securityReadCharacteristic == null || readCharacteristic == null) {
                throw new BluetoothMessagingException("Unexpectedly missing characteristic.");
            }


            subscribeToCharacteristic(readCharacteristic);
            subscribeToCharacteristic(securityReadCharacteristic);

            // The OTA characteristics are optional: each is subscribed and set to write without
            // response only when this service version has it.
            BluetoothGattCharacteristic otaCommandCharacteristic = service.getCharacteristic(JovianOtaProtocol.Uuids.otaCommandCharacteristic);
            if (otaCommandCharacteristic != null) {
                subscribeToCharacteristic(otaCommandCharacteristic);
                otaCommandCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }
            BluetoothGattCharacteristic otaDataCharacteristic = service.getCharacteristic(JovianOtaProtocol.Uuids.otaDataCharacteristic);
            if (otaDataCharacteristic != null) {
                subscribeToCharacteristic(otaDataCharacteristic);
                otaDataCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            }

            // The write characteristics are assumed present once the read characteristics were;
            // only their write types are set here.
            BluetoothGattCharacteristic writeCharacteristic = service.getCharacteristic(serviceUuids.writeCharacteristic);
            BluetoothGattCharacteristic securityWriteCharacteristic = service.getCharacteristic(serviceUuids.securityWriteCharacteristic);

                // Plain data writes go without response, while security writes use the default
                // mode with acknowledgement. augustConnection is created last, with the write
                // types already in place and all subscriptions done.
                writeCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            securityWriteCharacteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                augustConnection = new AugustBluetoothConnection(service, serviceUuids);

        }
    }


    /**
     * Reads the device info, subscribes to the keypad's characteristics and waits for the keypad authorization.
     */
    public class KeypadInitializationTask implements Runnable, KeypadConnection.Listener {
        public CountDownLatch authenticationLatch = new CountDownLatch(1);

        public KeypadInitializationTask() {
        }

        /**
         * Same steps as the lock task, without the serial number read and with KeypadConnection in
         * place of the agent. Authorization starts on the main thread while this thread blocks on
         * authenticationLatch until the keypad reports a final AkState; there is no time limit on
         * that wait.
         */
        @Override
        public void run() {
            try {
                logger.debug("The KeypadInitializationTask is running");
                changeStateIfIn(State.Connected_ReadingDeviceInfo, new State[]{State.Connected_StartingInitializationTask});


                BluetoothGattService informationService = findService(BluetoothUUIDs.DEVICE_INFORMATION_SERVICE);

                if(informationService == null)
                {
                    throw new BluetoothException("Could not find the Device Information Service on the peripheral");
                }

                // readFirmwareVersion may throw InterruptedException after starting a rediscovery,
                // ending this task so a new one can start after discovery completes.
                String firmwareVersion = readFirmwareVersion(informationService);
                KeypadInfo keypadInfo = PeripheralInfoCache.getInstance().getKeypadInfo(currentPeripheralId);
                keypadInfo.setFirmwareVersion(firmwareVersion);

                changeStateIfIn(State.Connected_Subscribing, new State[]{State.Connected_ReadingDeviceInfo});
                subscribeToKeypadCharacteristics(keypadInfo);
                keypadConnection.addListener(this);
                changeStateIfIn(State.Connected_Authorizing, new State[]{State.Connected_Subscribing});

                // startAuthorization is posted to the main thread while this thread goes on to
                // wait; the listener was added first, so a state change reported during the start
                // is not missed.
                runNowOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            keypadConnection.startAuthorization();
                        } catch (BluetoothMessagingException e) {
                            logger.error("Failed to start keypad authorization", e);
                            // Counting down on failure wakes the waiting thread, which then fails
                            // the AkState check below instead of waiting forever.
                            authenticationLatch.countDown();
                        }
                    }
                });


                // Ends when onKeypadStateChanged sees a final state or when this thread is
                // interrupted, for example by a cancel of the task.
                authenticationLatch.await();

                // Only AK_STATE_AUTHENTICATED counts as success; ERROR and INIT also release the
                // latch but fail here with BluetoothMessagingException, which
                // handleInitializationFailure maps to AuthorizationFailed.
                keypadConnection.removeListener(this);
                if (keypadConnection.getState() != KeypadConstants.AkState.AK_STATE_AUTHENTICATED) {
                    throw new BluetoothMessagingException("AkState %s after authorization means that authorization failed", keypadConnection.getState());
                }


                synchronized (AugustBluetoothManager.this) {
                    switch (getState())
                    {
                        case Connected_Authorizing:
                            logger.info("GetConnection finished successfully for keypad {}. The connection is authorized. Clients can now use the KeypadConnection to operate the peripheral. ", currentPeripheralId);
                            changeState(State.Connected_Authorized);
                            PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);

                            for (GetConnectionCallback callback : connectionCallbacks.getConnection()) {
                                final KeypadConnection keypadConnectionCopy = keypadConnection;
                                runLaterOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onGetConnectionFinished(keypadConnectionCopy, null);
                                    }
                                });
                            }
                            break;
                        default:
                            throw new BluetoothConnectionException("Bluetooth state is %s after authorization", getState());
                    }
                }


            } catch (Exception e) {
                initializationTask = null;
                handleInitializationFailure(e);
            }
        }

        /**
         * Needs both the secure service and the OTA service; the secure read characteristic and
         * the OTA command and data characteristics are subscribed, and the secure write
         * characteristic is set to write without response.
         */
        public final void subscribeToKeypadCharacteristics(KeypadInfo keypadInfo) throws BluetoothException, InterruptedException {
            logger.debug("Subscribing to the characteristics of the August Keypad Service");
            BluetoothGattService secureService = findService(KeypadConstants.Uuids.secureService);

            if (secureService == null) {
                throw new BluetoothMessagingException("The August Keypad Service was missing from the connected Bluetooth device. This could occur if discovery failed");
            }

            BluetoothGattCharacteristic authenticationRead = secureService.getCharacteristic(KeypadConstants.Uuids.secureReadCharacteristic);
            subscribeToCharacteristic(authenticationRead);

            BluetoothGattCharacteristic authenticationWrite = secureService.getCharacteristic(KeypadConstants.Uuids.secureWriteCharacteristic);
            authenticationWrite.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);


            // These characteristics are looked up after the OTA service is found, and the
            // KeypadConnection is created last with both services and the cached keypad info.
            BluetoothGattCharacteristic otaCommand = null;
            BluetoothGattCharacteristic otaData = null;
            BluetoothGattCharacteristic appInfo = null;
            BluetoothGattService otaService = findService(KeypadConstants.Uuids.otaService);
            if (otaService == null) {
                throw new BluetoothMessagingException("The August Keypad OTA Service was missing from the connected Bluetooth device This could occur if discovery failed");
            }
            otaCommand = otaService.getCharacteristic(KeypadConstants.Uuids.otaCommandCharacteristic);
            otaData = otaService.getCharacteristic(KeypadConstants.Uuids.otaDataCharacteristic);
            appInfo = secureService.getCharacteristic(KeypadConstants.Uuids.otaAppInfoCharacteristic);
            otaCommand.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            otaData.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
            subscribeToCharacteristic(otaCommand);
            subscribeToCharacteristic(otaData);

            keypadConnection = new KeypadConnection(secureService, otaService, keypadInfo);
        }

        /**
         * Only the new state matters: AUTHENTICATED, ERROR and INIT end the wait in run, while any
         * other state keeps the task blocked.
         */
        @Override
        public void onKeypadStateChanged(KeypadConstants.AkState akState, KeypadConstants.AkState akState1) {
            switch (akState1) {
                case AK_STATE_AUTHENTICATED:
                    authenticationLatch.countDown();
                    break;
                case AK_STATE_ERROR:
                case AK_STATE_INIT:
                    authenticationLatch.countDown();
                    break;
            }
        }

        @Override
        public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState akOtaState, KeypadConstants.AkOtaState akOtaState1) {

        }

        @Override
        public void onKeypadOtaProgress(float v) {

        }
    }


    /**
     * Each preset pairs a peripheral type with its connect timeout of 20000ms, which
     * connectToAddress arms as connectTimeoutRunnable.
     */
    public enum GetConnectionOptions {
        LOCK(20000, PeripheralInfo.PeripheralType.Lock),
        KEYPAD(20000, PeripheralInfo.PeripheralType.Keypad);

        private final int connectAttemptMs;
        private final PeripheralInfo.PeripheralType peripheralType;

        GetConnectionOptions(int connectAttemptMs,PeripheralInfo.PeripheralType peripheralType ) {
            this.connectAttemptMs = connectAttemptMs;
            this.peripheralType = peripheralType;
        }
    }


    /**
     * lockType and lockCapabilities go to the LockInitializationTask for building the agent; the
     * KEYPAD preset leaves both null because the keypad task does not use them.
     */
    public static class ConnectionOptions {
        public final static ConnectionOptions KEYPAD = new ConnectionOptions(GetConnectionOptions.KEYPAD);
        public final GetConnectionOptions options;
        public final LockInfo.LockType lockType;
        public final BleLockCapabilities lockCapabilities;

        public ConnectionOptions(GetConnectionOptions options, LockInfo.LockType lockType, BleLockCapabilities lockCapabilities) {
            this.options = options;
            this.lockType = lockType;
            this.lockCapabilities = lockCapabilities; }

        public ConnectionOptions(GetConnectionOptions options) {
            this(options, null, null);
        }
    }

    /**
     * Designed to be used with scanForDevices.
     */
    public interface ScanFinishedCallback {
        void onScanFinished(SortedSet<AugustScanResult> scanResults);
    }

    /**
     * Called once per getConnection, on the main thread, with either a connection or an error. The
     * callback object is also the reference token: releaseConnection must be handed the same
     * object to remove it.
     */
    public interface GetConnectionCallback {
        public void onGetConnectionFinished(GenericBluetoothConnection connection, GetConnectionError error);
        public String onGetConnectionId();
    }

    /**
     * Reported to GetConnectionCallback; onDisconnected infers OutOfRange, BluetoothGattService or
     * AuthorizationFailed from the state the link was lost in when no other error was set.
     */
    public enum GetConnectionError {
        BluetoothManagerState,
        ConnectedToOtherPeripheral,
        LogicError,
        OutOfRange,
        BluetoothGattService,
        AuthorizationFailed,
        AndroidSdk,
        Canceled,
    }

    /**
     * Options for scanning for devices
     */
    public static class ScanOptions {
        /**
         * Scan kinds that deliver a result set to a callback; the constructor rejects a null
         * callback because failures are reported to it as a null set.
         */
        public static class AllDevices extends ScanOptions
        {
            public ScanFinishedCallback callback;

            public AllDevices(ScanFinishedCallback callback )
            {
                if(callback == null)
                {
                    throw new IllegalArgumentException("scanFinishedCallback is null");
                }
                this.callback = callback;
            }
        }

        public static class AllLocks extends ScanOptions.AllDevices
        {
            public AllLocks(ScanFinishedCallback callback) { super(callback); }
            @Override
            public String toString() { return "AllLocks"; }
        }

        public static class AllKeypads extends ScanOptions.AllDevices
        {
            public AllKeypads(ScanFinishedCallback callback) { super(callback); }
            @Override
            public String toString() { return "AllKeypads"; }
        }

        public static class ConnectToLockId extends ScanOptions {
            public String lockId;

            public ConnectToLockId(String lockId) {
                this.lockId = lockId;
            }
            @Override
            public String toString() {
                return String.format("ConnectToLockId-%s",lockId);
            }
        }

        public static class ConnectToKeypadSerial extends ScanOptions {
            public String serialNumber;

            public ConnectToKeypadSerial(String serialNumber) {
                this.serialNumber = serialNumber;
            }
            @Override
            public String toString() {
                return String.format("ConnectToKeypadSerial-%s",serialNumber);
            }
        }

        /**
         * bluetoothAddress is compared with upper-cased scan addresses, so it has to be stored in
         * upper case to match.
         */
        public static class ConnectToBluetoothAddress extends ScanOptions {
            public String bluetoothAddress;
            @Override
            public String toString() {
                return String.format("ConnectToBluetoothAddress-%s",bluetoothAddress);
            }
        }
    }

    /**
     * Returns the lock agent without adding a reference, so the connection may be disconnected at
     * any time by others; null unless Connected_Authorized, and also null for a keypad, whose
     * connection is kept in keypadConnection instead.
     */
    public synchronized AugustBluetoothAgent getWeakConnection()
    {
        switch (state) {
            case Connected_Authorized:
                return agent;
            default:
                return null;
        }
    }

        /**
         * Get a connection to the August Bluetooth peripheral 'lockIdOrMac'.
         * The GetConnectionCallback is called right away if we're already connected to the peripheral,
         * or once the connection attempt has finished.
         *
         * @param lockIdOrMac           The peripheral to connect to
         * @param getConnectionOptions   Get connection Options
         * @param getConnectionCallback Called when the connection attempt finishes
         */
        public synchronized void getConnection(String lockIdOrMac, ConnectionOptions getConnectionOptions, GetConnectionCallback getConnectionCallback) {
            if (getConnectionCallback == null) {
                throw new IllegalArgumentException("getConnection requires that getConnectionCallback != null");
            }
            if (lockIdOrMac == null) {
                throw new IllegalArgumentException("getConnection requires a peripheralId.  If you don't know what lock you're looking for, then use scanForDevices instead");
            }

            // Ids are upper-cased here and in releaseConnection so that callers using either case
            // reach the same connection.
            String peripheralId = lockIdOrMac.toUpperCase();
            logger.info("Starting GetConnection to peripheralId {} with options = {}", peripheralId, getConnectionOptions);
            logger.info("getConnection in state:{}",state);
            switch (state) {
                case ProhibitingConnections:
                    logger.warn("Can't getConnection because prohibitConnections is currently blocking all Bluetooth activity.");
                    // Refusals are posted to the main thread, so the callback never runs while
                    // this synchronized call is still on the stack.
                    runLaterOnMainThread(() -> failProhibited(getConnectionCallback));
                    break;
                case BluetoothDisabled:
                    logger.warn("Can't getConnection because Bluetooth is Disabled.");
                    runLaterOnMainThread(() -> failBluetoothDisabled(getConnectionCallback));
                    break;
                case Scanning_AllLocks:
                case Scanning_AllKeypads:
                    logger.warn("Can't getConnection because scanForDevices is already in progress. Wait for the previous scan to finish or call cancelScan");
                    runLaterOnMainThread(() -> failScanInProgress(getConnectionCallback));
                    break;
                case Connecting:
                case Scanning_ForLockId:
                case Scanning_ForBluetoothAddress:
                case Scanning_LockInUse:
                case Scanning_ForKeypadSerial:
                case Connected_Discovering:
                case Connected_StartingInitializationTask:
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                case Connected_Authorizing:
                case Connected_Authorized:
                    // Same peripheral: the callback becomes one more reference, and any pending
                    // delayed disconnect is cancelled so the link stays up.
                    if (peripheralId.equals(currentPeripheralId)) {
                        connectionCallbacks.add(getConnectionCallback);
                        logger.info("getConnection to peripheralId {} called while we're already in state {} for peripheralId {}. Adding callback to list (There are now {} references to this connection)", peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                        ThreadUtil.cancel(disconnectTimeoutRunnable);
                        // When already authorized the new caller is answered right away with the
                        // keypad connection or lock agent; otherwise it is answered together with
                        // the others when the initialization task finishes.
                        if (state.equals(State.Connected_Authorized)) {
                            final GenericBluetoothConnection authorizedConnection = connectionOptions.options.peripheralType == PeripheralInfo.PeripheralType.Keypad
                                    ? keypadConnection : agent;
                            runLaterOnMainThread(() -> notifyConnected(getConnectionCallback, authorizedConnection));
                        }
                    } else if (connectionCallbacks.size() > 0) {
                        runLaterOnMainThread(() -> notifyAlreadyConnectedToOther(getConnectionCallback));
                        logger.error("getConnection to peripheralId {} called while we're already in state {} for peripheralId {} with {} references. Can't break the existing connection.  Maybe you forgot to call releaseConnection?", peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                    } else if (nextPeripheralId == null) {
                        logger.warn("getConnection for peripheralId {}, but we're in state {} for peripheralId {} with {} references. Disconnecting from old peripheral and connecting to new one", peripheralId, state, currentPeripheralId, connectionCallbacks.size());
                        ThreadUtil.cancel(disconnectTimeoutRunnable);
                        // A scan ends in Idle without passing through Disconnecting, so the new
                        // connection starts at once.
                        if (state == State.Scanning_ForLockId || state == State.Scanning_ForKeypadSerial
                                || state == State.Scanning_ForBluetoothAddress || state == State.Scanning_LockInUse) {
                            disconnect(GetConnectionError.Canceled);
                            getConnection(peripheralId, getConnectionOptions, getConnectionCallback);
                            break;
                        }
                        logger.info("We'll try to connect to peripheralId {} once the disconnect is complete", peripheralId);
                        addListenerToConnectAfterDisconnect(peripheralId, getConnectionOptions, getConnectionCallback);
                        disconnect(GetConnectionError.Canceled);
                    } else {
                        logger.warn("getConnection for peripheralId {} while we're in state {} for peripheralId {} and nextPeripheralId = {}. It's unclear how we ended up in this state, but it's not supported", peripheralId, state, currentPeripheralId, nextPeripheralId);
                        runLaterOnMainThread(() -> notifyConnectionInProgressElsewhere(getConnectionCallback));
                    }
                    break;


                case Disconnecting:
                    logger.info("getConnection for peripheralId {} while disconnect is in progress from peripheralId {}.", peripheralId, currentPeripheralId);
                    if (nextPeripheralId == null) {
                        logger.info("We'll try to connect to peripheralId {} once the disconnect is complete", peripheralId);
                        addListenerToConnectAfterDisconnect(peripheralId, getConnectionOptions, getConnectionCallback);
                    } else {
                        logger.info("We are already planning to connect to {} once the disconnect is complete", nextPeripheralId);
                        if (peripheralId.equals(nextPeripheralId)) {
                            logger.info("getConnection is for the same nextPeripheralId. Adding it to the list of callbacks");
                            nextConnectionCallbacks.add(getConnectionCallback);
                        }
                        else {
                            logger.error(String.format("Can't getConnection to %1$s because we're already disconnecting from %2$s and scheduled to getConnection to %3$s. In order to getConnection to %1$s, you first need to cancel the getConnection to %3$s", peripheralId, currentPeripheralId, nextPeripheralId));
                            runLaterOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral);
                                }
                            });
                        }
                    }
                    break;

                // Starts a fresh attempt: callbacks, error and stateBeforeDisconnecting are reset
                // so that nothing from the previous connection decides how this one's failure is
                // reported.
                case Idle_BluetoothEnabled:
                    this.connectionCallbacks.clear();
                    getConnectionError = null;
                    stateBeforeDisconnecting = null;
                    connectionOptions = getConnectionOptions;

                    this.connectionCallbacks.add(getConnectionCallback);
                    currentPeripheralId = peripheralId;
                    PeripheralInfo peripheralInfo = PeripheralInfoCache.getInstance().getPeripheralInfo(peripheralId);
                    String bluetoothAddress = null;
                    if (peripheralInfo != null) {
                        bluetoothAddress = peripheralInfo.getBluetoothAddress();
                    }
                    // A cached address counts only if non-empty and not the literal text "null",
                    // which is treated like no address at all.
                    if ((bluetoothAddress != null) && !bluetoothAddress.isEmpty() && !bluetoothAddress.equalsIgnoreCase("null")) {
                     logger.info("Found cached Bluetooth address {} for peripheralId {}", bluetoothAddress, peripheralId);
                        connectToAddress(bluetoothAddress);
                    } else {
                        logger.warn("This phone does not know the Bluetooth address for peripheral {}.  We'll need to scan for it.", peripheralId);
                        // With no known address the peripheral is found by scanning for its lock
                        // id or keypad serial, and the scan stores the address it finds for next
                        // time.
                        connectToPeripheral(getConnectionOptions.options.peripheralType, peripheralId);
                    }
                    break;

                default:
                    logger.error("Unhandled state {} inside getConnection", state);
                    runLaterOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState);
                        }
                    });
                    break;
            }

        }

    /**
     * These static helpers are what getConnection posts to the main thread; each answers a refused
     * request with its error and no connection.
     */
    public static void failBluetoothDisabled(AugustBluetoothManager.GetConnectionCallback getConnectionCallback) {
    getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState);
    }

    public static void failProhibited(AugustBluetoothManager.GetConnectionCallback getConnectionCallback) {
        getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState);
    }

    public static void failScanInProgress(AugustBluetoothManager.GetConnectionCallback getConnectionCallback) {
        getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.BluetoothManagerState);
    }
    public static void notifyConnected(AugustBluetoothManager.GetConnectionCallback getConnectionCallback, GenericBluetoothConnection connection) {
        getConnectionCallback.onGetConnectionFinished(connection, null);
    }

    public static void notifyAlreadyConnectedToOther(AugustBluetoothManager.GetConnectionCallback getConnectionCallback) {
        getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral);
    }
    public static void notifyConnectionInProgressElsewhere(AugustBluetoothManager.GetConnectionCallback getConnectionCallback) {
        getConnectionCallback.onGetConnectionFinished(null, GetConnectionError.ConnectedToOtherPeripheral);
    }

    /**
     * Scans for the lock with the given lockId; results go to scanResult.
     */
    @UiThread
    public synchronized void scanForAuLock(final String lockId,final OnScanResult scanResult) {


        // A scan outside the getConnection flow: it passes the caller's OnScanResult to
        // startAuScan instead of building one that calls handleScanResult. A disabled scanner only
        // resets the state without telling scanResult, while any non-idle state reports
        // onScanFailed(-1).
        if (!bleScanner.isScannerEnabled()) {
            resetIdleState();
            return;
        }
        if ( bleScanner.isScanning()) {
            // A scan already running is stopped first, but the state is left as it was, so a scan
            // that had set a scanning state still fails the idle check below.
            cancelScanInternal();
        }

        if(state!=State.Idle_BluetoothEnabled){
            scanResult.onScanFailed(-1);
            return;
        }

        changeState(State.Scanning_ForBluetoothAddress);
        bleScanner.startAuScan(lockId,scanResult);

    }

    public void stopScanAu(OnScanResult scanResult) {
    }


    /**
     * Only AllLocks and AllKeypads start a scan. A plain AllDevices passes the type check below
     * but throws IllegalArgumentException once the state is idle. Refusals reach the callback as a
     * null set, posted to the main thread.
     */
    public synchronized void scanForDevices(ScanOptions scanOptions) {
        if (scanOptions == null) {
            throw new IllegalArgumentException("scanForDevices requires that scanOptions != null");
        }

        if(!(scanOptions instanceof ScanOptions.AllDevices))
        {
            throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed",scanOptions.getClass()));
        }

        final ScanFinishedCallback callback = ((ScanOptions.AllDevices) scanOptions).callback;

        logger.info("scanForDevices:state is {}",state);
        switch (state) {
            case ProhibitingConnections:
                logger.error("Can't scan because prohibitConnections is currently blocking all Bluetooth connections.");
                runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                break;
            case BluetoothDisabled:
                logger.error("Can't scan because Bluetooth is Disabled.");
                runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                break;
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                logger.error("Can't scan because Bluetooth is already in state {}. You need to call cancelScan() first. Or just wait for the previous scan to finish", state);
                runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                break;
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Scanning_ForKeypadSerial:
            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                // Connecting or connected with no references means only the delayed disconnect
                // keeps the link; it is cut short and the scan is queued to start after the
                // disconnect.
                if (connectionCallbacks.size() > 0) {
                    logger.error("Can't scan because Bluetooth is in state {} for peripheralId {} with {} references. You need to call releaseConnection() first.", state, currentPeripheralId, connectionCallbacks.size());
                    runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                } else {
                    logger.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {} with {} references. We'll disconnect and then start the scan", state, currentPeripheralId, connectionCallbacks.size());
                    ThreadUtil.cancel(disconnectTimeoutRunnable);
                    addListenerToScanAfterDisconnect(scanOptions);
                    disconnect(GetConnectionError.Canceled);
                }
                break;
            case Disconnecting:
                // At most one scan can wait for a disconnect; a second request is refused while
                // one is queued.
                if (nextScanListener == null) {
                    logger.info("We want to scanForDevices, but Bluetooth is in state {} for peripheralId {}. We'll start the scan once the disconnect is complete", state, currentPeripheralId);
                    addListenerToScanAfterDisconnect(scanOptions);
                } else {
                    logger.error("Can't start another scan because there's already a scan scheduled to start after we finish Disconnecting from peripheralId {}. ", currentPeripheralId);
                    runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                }
                break;
            case Idle_BluetoothEnabled:
                if(scanOptions instanceof ScanOptions.AllLocks)
                {
                    // The scanning state is entered before startScan, which accepts only scanning
                    // states.
                    changeState(State.Scanning_AllLocks);
                    startScan(scanOptions);
                }
                else if (scanOptions instanceof ScanOptions.AllKeypads)
                {
                    changeState(State.Scanning_AllKeypads);
                    startScan(scanOptions);
                }
                else
                {
                    throw new IllegalArgumentException(String.format("scanOptions of type %s are not allowed",scanOptions.getClass()));
                }
                break;
            default:
                logger.error("Unhandled state {} inside scanForDevices", state);
                runLaterOnMainThread(createScanFinishedRunnable(callback, null));
                break;
        }
    }

    /**
     * Cancel a Bluetooth scan.
     * It's ok to call this method if there's no scan in progress - the call will be ignored.
     */
    public synchronized void cancelScan() {

        // The platform scan and any pending rescan are stopped before the state is looked at, so a
        // stray scan is also stopped in states that otherwise ignore this call.
        cancelScanInternal();

        switch (state) {
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForBluetoothAddress:
            case Scanning_ForKeypadSerial:
                this.resetIdleState();
                break;
            case Scanning_LockInUse:
                this.resetIdleState();
                break;
            // In Disconnecting a scan may only be queued; removing nextScanListener cancels it
            // before it starts, and its callback is not called.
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
                break;
        }
    }

    /**
     * Stops the platform scan and any pending rescan but leaves the state alone; each caller
     * chooses the next state itself.
     */
    @SuppressLint("NewApi")
    public final synchronized void cancelScanInternal() {

        bleScanner.cancelScanUnchecked();
        ThreadUtil.cancel(scanLaterRunnable);
        scanLaterRunnable  = null;

    }

    public synchronized State getState() {
        return state;
    }

    public State getStateBeforeDisconnecting() {
        return stateBeforeDisconnecting;
    }

    /**
     * A change to the same state is dropped without notification. Each listener call is posted
     * with the old and new state captured now, so a listener that adds or removes listeners does
     * so after this loop has finished.
     */
    public final synchronized void changeState(State newState) {
        if (state.equals(newState)) return;

        State oldState = state;
        logger.info("Changing Bluetooth state from {} to {}", state, newState);

        state = newState;
        for (final Listener listener : listeners) {
            final State oldStateCopy = oldState;
            final State newStateCopy = newState;
            runLaterOnMainThread(() -> notifyStateChanged(listener, oldStateCopy, newStateCopy));
        }
    }

    public static void notifyStateChanged(Listener listener, State oldStateCopy, State newStateCopy) {
        listener.onBluetoothManagerStateChanged(oldStateCopy, newStateCopy);
    }

    public synchronized void addListener(Listener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Chooses the resting state from the adapter: STATE_ON gives Idle_BluetoothEnabled and
     * anything else, including TURNING_ON, gives BluetoothDisabled; a prohibition is left in
     * place, and only endProhibition ends it.
     */
    @VisibleForTesting
    public synchronized void resetIdleState() {
        switch (state) {
            case ProhibitingConnections:
                return;
            default:
                if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    changeState(State.BluetoothDisabled);
                } else {
                    changeState(State.Idle_BluetoothEnabled);
                }
                return;
        }
    }

    /**
     * Ends whatever is active and then enters ProhibitingConnections, returning a new handle for
     * endProhibition; returns null when already prohibited. Targeted scans also fail their waiting
     * getConnection with Canceled, and an authorizing or authorized connection has its task
     * cancelled and is disconnected with BluetoothManagerState.
     */
    public synchronized Object prohibitConnections() {
        logger.warn("prohibitConnections - This will prevent any Bluetooth operations until endProhibition is called");
        switch (state) {
            case ProhibitingConnections:
                logger.warn("Can't prohibitConnections because we're already in state {}", state);
                return null;
            case BluetoothDisabled:
            case Disconnecting:
            case Idle_BluetoothEnabled:
            case Uninitialized:
                break;
            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
                disconnect(GetConnectionError.Canceled);
                break;
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                cancelScan();
                finishGetConnection(GetConnectionError.Canceled);
                break;
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
                cancelScan();
                break;
            case Connected_Authorizing:
            case Connected_Authorized:
                if (initializationTask != null) {
                    ThreadUtil.cancel(initializationTask);
                    initializationTask = null;
                }
                disconnect(GetConnectionError.BluetoothManagerState);
                break;
            default:
                logger.error("Unhandled state %s inside prohibitConnections", state);
                return null;
        }
        changeState(State.ProhibitingConnections);
        return prohibitionHandle = new Object();
    }

    /**
     * Only the handle returned by prohibitConnections ends the prohibition; any other object
     * throws IllegalArgumentException. The state then follows the adapter, as in resetIdleState.
     */
    public synchronized void endProhibition(Object prohibitConnectionsHandle) {
        switch (state) {
            case ProhibitingConnections:
                if (!prohibitionHandle.equals(prohibitConnectionsHandle)) {
                    throw new IllegalArgumentException("endProhibition called with the wrong prohibitConnectionsHandle.  You need to use the same handle that was returned by prohibitConnections()");
                }
                logger.info("endProhibition - Resuming normal Bluetooth operation");
                if (bluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    changeState(State.BluetoothDisabled);
                } else {
                    changeState(State.Idle_BluetoothEnabled);
                }
                break;
            default:
                logger.warn("endProhibition called when in state {}.  This call will be ignored", state);
                break;
        }
    }

    /**
     * Chooses how to unwind from the state the task failed in. A rerun of discovery is left to
     * finish; early steps drop the link directly; during authorization a
     * BluetoothConnectionException is read as a lost link (OutOfRange) and anything else as
     * AuthorizationFailed. An error already stored, for example by disconnect, is kept.
     */
    public final void handleInitializationFailure(Exception e) {
        synchronized (this) {
            final State currentState = getState();

            if (e instanceof InterruptedException) {
                logger.warn("InitializationTask was interrupted. This typically occurs when canceling a getConnection attempt or if we had to stop initialization and re-run discovery");
            }
            else {
                logger.error("Failed to initialize/secure AugustBluetoothConnection.  state = {}", currentState, e);
            }
            // Idle and BluetoothDisabled mean a disconnect already finished, so there is nothing
            // left to undo.
            switch (currentState) {
                case BluetoothDisabled:
                case Idle_BluetoothEnabled:
                    break;
                case Connected_Discovering:
                    // We started re-running service discovery in the middle of initializing.
                    break;
                case Connected_StartingInitializationTask:
                    dropConnection();
                    break;
                case Connected_ReadingDeviceInfo:
                case Connected_Subscribing:
                    if (this.getConnectionError == null) {
                        getConnectionError = GetConnectionError.BluetoothGattService;
                    }
                    dropConnection();
                    break;
                case Connected_Authorizing:
                    if (this.getConnectionError == null) {

                        if (e instanceof BluetoothConnectionException) {
                            getConnectionError = GetConnectionError.OutOfRange;
                        } else {
                            getConnectionError = GetConnectionError.AuthorizationFailed;
                        }
                    }
                    disconnect(getConnectionError);
                    break;
                default:
                    logger.warn("Unhandled state {} inside InitializationTask exception handler", currentState);
                    disconnect(getConnectionError);
                    break;
            }
        }
    }

    /**
     * Reads the characteristic, waits up to 4000ms for onCharacteristicRead, then takes the value
     * the client cached on the characteristic. A missing value becomes "unknown". A malformed one,
     * on the first three tries, triggers a cache refresh and rediscovery, and the task is stopped
     * with InterruptedException so a new one starts after discovery.
     */
    public final String readFirmwareVersion(BluetoothGattService deviceInformationService) throws BluetoothConnectionException, InterruptedException {
        String firmwareVersion = null;
        logger.debug("Reading the firmware version from the Device Information Service");

        BluetoothGattCharacteristic firmwareCharacteristic = deviceInformationService.getCharacteristic(BluetoothUUIDs.FIRMWARE_VERSION_CHARACTERISTIC);
        if (firmwareCharacteristic == null) {
            logger.warn("Could not find the Firmware Version Characteristic on the peripheral");
        } else {
            firmwareVersionLatch = new CountDownLatch(1);

            // A read that could not be started throws, so the task does not wait 4000ms on a latch
            // nothing will release.
            if (!readCharacteristic(firmwareCharacteristic)) {
                throw new BluetoothConnectionException(String.format("Can't readCharacteristic while in state %s", state));
            }
            firmwareVersionLatch.await(4000L, TimeUnit.MILLISECONDS);


            if(firmwareCharacteristic.getValue()!=null)
            {
                firmwareVersion = firmwareCharacteristic.getStringValue(0).trim();
            }

        }
        if (firmwareVersion == null) {
            logger.warn("Could not determine the firmware version for peripheral {}", currentPeripheralId);
            firmwareVersion = "unknown";

        }
        else if (! firmwareVersion.matches("(0|[1-9][0-9]*).(0|[1-9][0-9]*).(0|[1-9][0-9]*)(?:-([0-9A-Za-z-]+(?:[.][0-9A-Za-z-]+)*))?(?:\\+([0-9A-Za-z-]+(?:[.][0-9A-Za-z-]+)*))?"))
        {
           logger.warn("The firmware version number '{}' appears to be invalid", firmwareVersion);
            // The first three bad reads try a refresh; the fourth resets the count to 0 and
            // accepts the value. A refresh that fails returns the odd value as is, and
            // initialization continues with it.
            if(firmwareRetryCount++ < 3) {
                if (refreshBluetoothCacheSync()) {
                    logger.warn("Since the Bluetooth cache has been cleared, we need to re-run service discovery");
                    discoverServicesAndCharacteristics();
                    throw new InterruptedException("Stopping the InitializationTask because the Bluetooth firmware version was bad");
                }
            }
            else
            {
                firmwareRetryCount = 0;
            }

        }
        return firmwareVersion;
    }

    /**
     * Works like the firmware read but does not check whether the read started; the wait then just
     * runs to 4000ms. An empty or missing value becomes "unknown", and characters other than
     * letters and digits are removed, so "AB-12 3" becomes "AB123".
     */
    public final String readSerialNumber(BluetoothGattService deviceInformationService) throws BluetoothConnectionException, InterruptedException {
        String serialNumber = null;
        logger.debug("Reading the device serial number from the Device Information Service");

        BluetoothGattCharacteristic serialNumberCharacteristic = deviceInformationService.getCharacteristic(BluetoothUUIDs.SERIAL_NUMBER_CHARACTERISTIC);
        if (serialNumberCharacteristic == null) {
            logger.warn("Could not find the Serial Number Characteristic on the peripheral");
        } else {

            serialNumberLatch = new CountDownLatch(1);

            readCharacteristic(serialNumberCharacteristic);
            serialNumberLatch.await(4000L, TimeUnit.MILLISECONDS);


            byte[] serialBytes = serialNumberCharacteristic.getValue();

            if (serialBytes != null && serialBytes.length > 0) {
                serialNumber = serialNumberCharacteristic.getStringValue(0);
            }

        }
        if (serialNumber == null) {
            logger.warn("Could not determine the serial number for peripheral {}", currentPeripheralId);
            serialNumber = "unknown";
        }
        else {
            String sanitizedSerial = serialNumber.replaceAll("[^a-zA-Z0-9]","");
            if (sanitizedSerial.length() != serialNumber.length()) {
                logger.debug("Serial number '{}' was scrubbed to '{}'", serialNumber, sanitizedSerial);
                serialNumber = sanitizedSerial;
            }
        }
        return serialNumber;
    }


    private void dispatchConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        handleConnectionStateChange(gatt, status, newState);
    }

    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public final synchronized void handleConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        String lockBluetoothAddress = gatt.getDevice().getAddress().toUpperCase();
        logger.info("BluetoothGatt connection state changed. Bluetooth address={} status={} newState={}", lockBluetoothAddress, gattStatusName(status), connectionStateName(newState));
        if (newState == BluetoothGatt.STATE_CONNECTED) {
            reconnectAttempts = 0;
        }

        switch (newState) {
            case BluetoothGatt.STATE_CONNECTED:
                switch (state) {
                    case Connecting:
                        // The timeout is cancelled before discovery so a slow discovery is not cut
                        // short by the connect timer.
                        ThreadUtil.cancel(connectTimeoutRunnable);
                        // Cleared so a value left from an earlier disconnect cannot decide how
                        // this connection's failure is handled.
                        stateBeforeDisconnecting = null;
                        discoverServicesAndCharacteristics();
                        break;
                    case Idle_BluetoothEnabled:
                    case Scanning_AllLocks:
                    case Scanning_AllKeypads:
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:
                    case Connected_Discovering:
                    case Connected_StartingInitializationTask:
                    case Connected_ReadingDeviceInfo:
                    case Connected_Subscribing:
                    case Connected_Authorizing:
                    case Connected_Authorized:
                        logger.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}. Assuming that this is a spurious announcement from Android.  Ignoring it.", state);
                        break;
                    default:
                        logger.warn("Got BluetoothGatt.STATE_CONNECTED callback when in state {}.  Something is wrong with state machine.  Disconnecting", state);
                        disconnect(null);
                        break;
                }
                break;
            case BluetoothGatt.STATE_DISCONNECTED:
                switch (state) {
                    case BluetoothDisabled:
                    case Idle_BluetoothEnabled:
                        break;
                    case Connecting:
                        logger.warn("Connection attempt failed with status {} before it could timeout.  This could be a sign that the lock is at the edge of Bluetooth range, or that the Android Bluetooth stack is overloaded. Either way, the best approach is to wait a little for the situation to clear up", gattStatusName(status));
                        if(status == GATT_ERROR){
                            reconnect();
                        }else {
                            failWithAndroidSdkError();
                        }
                        break;
                    case Disconnecting:
                        onDisconnected();
                        break;
                    default:
                        // Records the state the link was lost in, since onDisconnected uses it to
                        // choose the error and which callbacks to answer.
                        stateBeforeDisconnecting = state;
                        onDisconnected();
                        break;
                }
                break;
            default:
                logger.warn("Unhandled BluetoothGatt state {} inside onConnectionStateChange", connectionStateName(newState));
                break;
        }
    }

    /**
     * Ends a failed connect as if it had dropped: with the error set to AndroidSdk and the current
     * state recorded, onDisconnected resets to idle and answers the waiting callbacks with that
     * error.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_CONNECT"})
    public final void failWithAndroidSdkError() {
        getConnectionError = GetConnectionError.AndroidSdk;
        stateBeforeDisconnecting  = state;
        onDisconnected();
    }

    /**
     * Like the no-argument form, but also null when the authorized lock has another id; ids are
     * compared ignoring case.
     */
    public synchronized AugustBluetoothAgent getWeakConnection(String lockId) {
        AugustBluetoothAgent connection = getWeakConnection();
        if (connection == null) {
            return null;
        }

        String connectedLockId = connection.getLockInfo().getLockId();
        if (!lockId.equalsIgnoreCase(connectedLockId)) {
            logger.debug("GetWeakConnection for lockId '{}' failed because we're connected to lockId '{}'", lockId, connectedLockId);
            return null;
        }

        return connection;
    }

    /**
     * Only reads made by an initialization task in Connected_ReadingDeviceInfo are used, and only
     * to release the matching latch; the waiting task reads the value back from the characteristic
     * itself. The latch is released even on a failed status so the task does not wait out the full
     * timeout.
     */
    @Override
    public synchronized void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status)
    {
        logger.debug("onCharacteristicRead - {} with value 0x{}", characteristic.getUuid(), Data.bytesToHex(characteristic.getValue()));
        switch (state)
        {
            case Connected_ReadingDeviceInfo:

                if(this.initializationTask == null) {
                    logger.warn("Got onCharacteristicRead when there is no InitializationTask in progress. Perhaps this was a very slow response after a timeout?");
                }
                else if(characteristic.getUuid().equals(BluetoothUUIDs.FIRMWARE_VERSION_CHARACTERISTIC))
                {
                    if(status == BluetoothGatt.GATT_SUCCESS)
                    {
                        logger.info("Unblock the initializationTask, which was reading the Bluetooth firmware version. No need to save the characteristic value - it's cached value should be readable inside the InitializationTask", gattStatusName(status));
                    }
                    else {
                        // The latch is released anyway so that the InitializationTask doesn't wait for the timeout
                        logger.error("BluetoothGatt status {} means that read failed for Bluetooth firmware version.", gattStatusName(status));
                    }

                    Runnable r = firmwareVersionLatch::countDown;

                    runNowInBackground(r);

                }
                else if(characteristic.getUuid().equals(BluetoothUUIDs.SERIAL_NUMBER_CHARACTERISTIC))
                {
                    if(status == BluetoothGatt.GATT_SUCCESS)
                    {
                        logger.info("Unblock the initializationTask, which was reading the serial number. No need to save the characteristic value - it's cached value should be readable inside the InitializationTask", gattStatusName(status));
                    }
                    else {
                        // The latch is released anyway so that the InitializationTask doesn't wait for the timeout
                        logger.error("BluetoothGatt status {} means that read failed for serial number characteristic.", gattStatusName(status));
                    }

                    Runnable r = serialNumberLatch::countDown;

                    runNowInBackground(r);

                }
                else
                {
                    logger.warn("onCharacteristicRead called while in state {}, but UUID {} doesn't match expected value", state, characteristic.getUuid());
                }
                break;
            default:
                logger.warn("onCharacteristicRead called while in state {}.  This call will be ignored", state);
                 break;
        }
    }

    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic) {
        // The value is copied here and handled on the main thread

        final byte[] characteristicValue = characteristic.getValue();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                handleCharacteristicChanged(gatt, characteristic, characteristicValue);
            }
        };

        runNowOnMainThread(r);


    }

    /**
     * Write results are logged and forwarded to the lock connection on the main thread; for
     * keypads they are only logged.
     */
    @Override
    public synchronized void onCharacteristicWrite(BluetoothGatt gatt, final BluetoothGattCharacteristic characteristic, int status) {
        if(status != BluetoothGatt.GATT_SUCCESS) {
            logger.error("BluetoothGatt status {} means that write failed for characteristic {}", gattStatusName(status), characteristic.getUuid());
        }
        else {
            logger.trace("Wrote characteristic {} successfully", characteristic.getUuid());
        }
        switch (connectionOptions.options.peripheralType) {
            case Lock:
                final AugustBluetoothConnection conn = augustConnection;
                if (conn != null) {
                    ThreadUtil.runNowOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            conn.onCharacteristicWrite(characteristic, status);
                        }
                    });
                } else {
                    logger.warn("Got onCharacteristicWrite for characteristic {} while in state {} (augustConnection = null). This event will be ignored", characteristic.getUuid(), getState());
                }
                break;
            default:
               break;
        }

    }

    /**
     * Moves the event to the main thread, where handleConnectionStateChange takes the manager lock
     * and changes state.
     */
    @Override
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        runNowOnMainThread(() -> { dispatchConnectionStateChange(gatt, status, newState);});
    }

    /**
     * Counts only while Connected_Subscribing, the state both initialization tasks hold while
     * subscribing; in any other state the result is dropped and the waiting subscribe fails after
     * its timeout.
     */
    @Override
    public synchronized void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        switch (state) {
            case Connected_Subscribing:
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    logger.error("BluetoothGatt status {} means that write failed for Descriptor {}.  We probably won't be able to get notifications", gattStatusName(status), descriptor);
                    descriptorWriteSucceeded = false;
                } else {
                    logger.debug("Wrote descriptor successfully");
                    descriptorWriteSucceeded = true;
                }
                runNowInBackground(descriptorWriteLatch::countDown);
                break;
            default:
                logger.warn("onDescriptorWrite called while in state {}.  This call will be ignored", state);
                break;
        }
    }


    /**
     * Stores the reported MTU even when status is not success and no request is waiting, then
     * releases and clears the latch of a pending setMTUAndWait.
     */
    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        super.onMtuChanged(gatt, mtu, status);
        this.negotiatedMtu.set(mtu);
        logger.debug("We negotiated an MTU size of {}",mtu);
        CountDownLatch latch = mtuLatch;
        if(latch != null)
        {
            latch.countDown();
            mtuLatch = null;
        }

    }

    /**
     * Successful discovery in Connected_Discovering starts the initialization task for the
     * peripheral type in the background; a failing status disconnects with BluetoothGattService.
     * Results that arrive after a disconnect or reset are ignored.
     */
    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        synchronized (this) {

            switch (state) {
                case BluetoothDisabled:
                case Disconnecting:
                case Idle_BluetoothEnabled:
                    logger.warn("onServicesDiscovered called in state {}.  This call will be ignored.", state);
                    break;
                case Connected_Discovering:
                    if (status == BluetoothGatt.GATT_SUCCESS) {
                        logger.debug("BluetoothGatt.status = GATT_SUCCESS means that Discovery was successful");
                        logger.info("Kicking off background task to initialize the connection.");
                        changeState(State.Connected_StartingInitializationTask);
                        switch (connectionOptions.options.peripheralType) {
                            case Lock:
                                // The task is stored before it starts, so disconnect and
                                // prohibitConnections can cancel it while it runs.
                                initializationTask = new LockInitializationTask(connectionOptions.lockType, connectionOptions.lockCapabilities);
                                break;
                            case Keypad:
                                initializationTask = new KeypadInitializationTask();
                                break;
                            default:
                                logger.error("Unrecognized peripheralType {} inside onServicesDiscovered", connectionOptions.options.peripheralType);
                                this.finishGetConnection(GetConnectionError.LogicError);
                                return;

                        }

                        runNowInBackground(initializationTask);
                    } else {
                        logger.debug("BluetoothGatt.status = {} means that Discovery failed.  Disconnecting", gattStatusName(status));
                        disconnect(GetConnectionError.BluetoothGattService);
                    }
                    break;
                default:
                    logger.error("Unhandled state {} inside onServicesDiscovered", state);
                    break;
            }
        }
    }

    /**
     * Sends a command asking the connected lock to drop the connection.
     * If the lock hasn't dropped it after 1000ms, the connection is dropped from our side.
     */
    public final void disconnectBySendingCommand() {
        // The command is sent while the lock is still connected; the watchdog drops the link if
        // the lock has not done so within 1000ms. A failure to send drops the link at once.
        synchronized(this) {
            State oldState = state;
            changeState(State.Disconnecting);
            // The first state left is kept, so repeated disconnect steps do not overwrite it with
            // Disconnecting.
            if(oldState != State.Disconnecting)
            {
                stateBeforeDisconnecting  = oldState;
            }
            logger.debug("Sending disconnect command to peripheral '{}'", currentPeripheralId);
            try {
                switch (connectionOptions.options.peripheralType) {
                    case Lock:
                        logger.info("disconnectBySendingCommand, sendDisconnect");
                        augustConnection.sendDisconnect();
                        // The peripheral id is captured so a watchdog that fires after a
                        // connection to another lock has started does not drop that one.
                        final String peripheralId = currentPeripheralId;
                        disconnectCommandFailedRunnable = new Runnable() {
                            @Override
                            public void run() {
                                synchronized(AugustBluetoothManager.this) {
                                    switch (getState())
                                    {
                                        case Disconnecting:
                                            if (peripheralId.equals(currentPeripheralId)) {
                                                logger.warn("{}ms have elapsed since we sent the disconnect command to the peripheral and it has not yet dropped the connection.", 1000);
                                                dropConnection();
                                            } else {
                                                logger.warn("disconnectCommandFailedRunnable was watching the disconnect from lockId {}, but we're currently in state {} for lockId {}. Ignoring this call. This probably means that the the disconnectCommandFailedRunnable was not canceled correctly", peripheralId, getState(), currentPeripheralId);
                                            }
                                            break;
                                        default:
                                            logger.warn("disconnectCommandFailedRunnable executed in state {}. This call will be ignored. This probably means that the the disconnectCommandFailedRunnable was not canceled correctly", getState());
                                            break;
                                    }
                                }
                            }
                        };

                        runLaterOnMainThread(disconnectCommandFailedRunnable, 1000);

                        break;
                    default:
                        logger.warn("Unrecognized peripheralType {} inside disconnectBySendingCommand. Falling back to dropping the connection", connectionOptions.options.peripheralType);
                        dropConnection();
                }

            } catch (Exception e) {
                logger.warn("Failed to send disconnect command.  Falling back to BluetoothGatt.disconnect()", e);
                ThreadUtil.cancel(disconnectCommandFailedRunnable);
                dropConnection();
            }
        }

    }

    /**
     * Closes the current GATT session (if any) and completes the disconnect after 500ms.
     */
    public final void dropConnection() {
        // Closes the client directly; the 500ms runnable then completes the disconnect through
        // onDisconnected if the state is still Disconnecting, so the disconnect ends even without
        // a STATE_DISCONNECTED callback.
        synchronized(this) {
            State oldState = state;
            changeState(State.Disconnecting);
            if(oldState != State.Disconnecting)
            {
                stateBeforeDisconnecting  = oldState;
            }
            logger.info("Dropping the connection to lockId '{}'", currentPeripheralId);
            closeGattIfOpen();

            disconnectingRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (AugustBluetoothManager.this) {
                        switch (getState()) {
                            case Disconnecting:
                                logger.info("It's been {}ms since we tried to disconnect using BluetoothGatt. Now completing the disconnect", 500);
                                onDisconnected();
                                break;
                            default:
                                logger.warn("Unexpected state {} inside disconnectingRunnable. This call will be ignored", getState());
                                break;
                        }
                    }
                }
            };
            runLaterOnMainThread(disconnectingRunnable, 500);
        }
    }

    /**
     * Ignored in resting states and in Disconnecting. Otherwise stores the error so onDisconnected
     * reports it, cancels any delayed disconnect, and ends the current activity: pending connects
     * and the client are dropped, targeted scans are cancelled with their callbacks failed, and a
     * running initialization task is cancelled so that its failure handler drops the link.
     */
    synchronized public void disconnect(GetConnectionError error) {
        logger.info("inside disconnect, state is {}",state);
        switch (state) {
            case Disconnecting:
            case Uninitialized:
            case Idle_BluetoothEnabled:
            case BluetoothDisabled:
            case ProhibitingConnections:
                logger.warn("Disconnect called while AugustBluetoothManager is already in state {}. This duplicate call will be ignored", state);
                break;
            default:
                getConnectionError = error;
                logger.info("Disconnect called while in state {} with reason = {}", state, error);
                logger.info("inside disconnect, cancel disconnectTimeout fror object: {}",disconnectTimeoutRunnable);
                ThreadUtil.cancel(disconnectTimeoutRunnable); // since we are explicitly calling disconnnect, disconnectTimeout will not be needed.
                disconnectTimeoutRunnable = null;

                switch (state) {
                    case Connecting:
                        logger.debug("The connection attempt to lockId '{}' will be cancelled", currentPeripheralId);
                        ThreadUtil.cancel(connectRunnable);
                        ThreadUtil.cancel(connectTimeoutRunnable);
                        dropConnection();
                        break;
                    case Scanning_ForLockId:
                    case Scanning_ForKeypadSerial:
                    case Scanning_ForBluetoothAddress:
                    case Scanning_LockInUse:
                        cancelScan();
                        // Scans that were searching for a peripheral are cancelled without a gatt
                        // to close. cancelScan moves the state back to idle, and the waiting
                        // getConnection callbacks are answered.
                        finishGetConnection(error);
                        break;

                    case Connected_Discovering:
                        dropConnection();
                        break;
                    case Connected_StartingInitializationTask:
                        dropConnection();
                        logger.debug("The initializationTask for lockId '{}' will be cancelled before it starts", currentPeripheralId);
                        ThreadUtil.cancel(initializationTask);
                        break;
                    case Connected_Authorized:
                        logger.info("inside disconnect, getConnectionOptions.peripheralType: {}",connectionOptions.options.peripheralType );
                        switch (connectionOptions.options.peripheralType) {
                            case Lock:

                                // The lock is sent the disconnect command and dropConnection runs
                                // straight after it, closing the client and arming the 500ms
                                // completion; the watchdog then finds the state no longer matching
                                // its lock or already past Disconnecting.
                                disconnectBySendingCommand();
                                dropConnection();
                                break;
                            case Keypad:
                                dropConnection();
                                break;
                            default:
                                logger.warn("Unrecognized peripheralType {} inside onCharacteristicChanged", connectionOptions.options.peripheralType);

                                dropConnection();
                        }
                        break;
                    case Connected_ReadingDeviceInfo:
                    case Connected_Subscribing:
                    case Connected_Authorizing:
                        if (initializationTask != null) {
                            // Interrupt the running InitializationTask instead of disconnecting underneath it
                            logger.debug("The initializationTask for lockId '{}' will be interrupted", currentPeripheralId);

                            ThreadUtil.cancel(initializationTask);
                        } else {
                            dropConnection();
                        }
                        break;
                    default:
                        logger.error("Unhandled state {} inside disconnect", state);
                        break;
                }
                break;
        }
    }


    /**
     * Resting states are Uninitialized, BluetoothDisabled, Idle_BluetoothEnabled and
     * ProhibitingConnections; during getConnection the Connected_ states are passed in the listed
     * order, ending in Connected_Authorized.
     */
    public enum State {
        Uninitialized, BluetoothDisabled, Idle_BluetoothEnabled, Scanning_AllLocks, Scanning_AllKeypads, Scanning_ForLockId, Scanning_ForKeypadSerial, Scanning_ForBluetoothAddress, Scanning_LockInUse,  Connecting, Connected_Discovering, Connected_StartingInitializationTask, Connected_ReadingDeviceInfo, Connected_Subscribing, Connected_Authorizing, Connected_Authorized, Disconnecting, ProhibitingConnections,
    }

    /**
     * Allowed from Connected_ReadingDeviceInfo onwards, and during disconnect or prohibition.
     * Returns whether Android accepted the read; the value arrives later through
     * onCharacteristicRead.
     */
    public synchronized boolean readCharacteristic(BluetoothGattCharacteristic characteristic) throws BluetoothConnectionException {
        switch (state) {
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
            case Disconnecting:
            case ProhibitingConnections:
                break;
            default:
                throw new BluetoothConnectionException(String.format("Can't readCharacteristic while in state %s", state));

        }

        AtomicBoolean readStarted = new AtomicBoolean();
        logger.debug("gatt readCharacteristic before");
        runNowOnBleExecutorBlocking(() -> readCharacteristicInto(readStarted, characteristic), "writeCharacteristic");
        logger.debug("gatt readCharacteristic after");
        return readStarted.get();
}

    /**
     * Allowed from Connected_Authorizing onwards, and during disconnect or prohibition. The value
     * is set on the characteristic object and then written with up to three tries; a write Android
     * refuses every time throws BluetoothConnectionException. Completion is reported later through
     * onCharacteristicWrite.
     */
    public synchronized void writeCharacteristic(final BluetoothGattCharacteristic characteristic, byte[] value) throws BluetoothConnectionException {
        logger.debug("writing {} to {}", Data.bytesToHex(value), characteristic.getUuid());
        switch (state) {
            case Connected_Authorizing:
            case Connected_Authorized:
            case ProhibitingConnections:
            case Disconnecting:
                break;
            default:
                throw new BluetoothConnectionException("Can't writeCharacteristic while in state %s", state);
        }

        if(!characteristic.setValue(value)) {
            throw new BluetoothConnectionException("Failed to set value for characteristic to be %s", Data.bytesToHex(value));
        }

        AtomicBoolean writeStarted = new AtomicBoolean();
        logger.debug("gatt writeCharacteristic before");
        runNowOnBleExecutorBlocking(() -> writeCharacteristicWithRetry(characteristic, writeStarted), "writeCharacteristic");
        logger.debug("gatt writeCharacteristic after");

        if (!writeStarted.get()) {
            throw new BluetoothConnectionException("Failed to start transmit for characteristic %s", characteristic.getUuid());
        }
    }

    /**
     * mtu is the payload size wanted. A request still pending is released and the stored value
     * zeroed first, so its answer cannot be mistaken for this one's. Waits up to 5 seconds: asking
     * for 182 requests 185, and a negotiated 185 returns 182; if no MTU was ever reported, a
     * timeout returns -3.
     */
    public synchronized int setMTUAndWait(@IntRange(from = 20L, to = 256L) int mtu) throws InterruptedException {
        int requestedMtu = mtu + ATT_MTU_SIZE;
        if (mtuLatch != null) {
            logger.debug("before we request mtu ,we find already have mtu value {}", negotiatedMtu.get());
            if (mtuLatch.getCount() > 0L) {
                mtuLatch.countDown();
            }
            mtuLatch = null;
            negotiatedMtu.set(0);
            logger.debug("after we request mtu ,we want to reset the mtu value {}", negotiatedMtu.get());
        }
        CountDownLatch latch = new CountDownLatch(1);
        mtuLatch = latch;
        logger.debug("Requesting an MTU size of {}", mtu);
        AtomicBoolean requestStarted = new AtomicBoolean();
        logger.error("gatt setMTUAndWait before");
        runNowOnBleExecutorBlocking(() -> requestMtuInto(requestStarted, requestedMtu), "refreshAndroidBluetoothCache");
        logger.error("gatt setMTUAndWait after");
        logger.debug("Requesting an MTU size of {} with response {}, {}", mtu, requestStarted.get(), toString());
        latch.await(5L, TimeUnit.SECONDS);
        return negotiatedMtu.get() - ATT_MTU_SIZE;
    }

    /**
     * Only enables delivery inside the local GATT client; subscribeToCharacteristic follows it
     * with the descriptor write that makes the peripheral send.
     */
    public final boolean setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled) {
        AtomicBoolean enableStarted = new AtomicBoolean();
        logger.error("gatt setCharacteristicNotification before");
        runNowOnBleExecutorBlocking(() -> setNotificationInto(enableStarted, characteristic, enabled), "setCharacteristicNotification");
        logger.error("gatt setCharacteristicNotification after");

        return enableStarted.get();
    }

    /**
     * Returns whether Android accepted the write; the result of the write itself comes later
     * through onDescriptorWrite.
     */
    public final boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
        AtomicBoolean writeStarted = new AtomicBoolean();
        logger.error("gatt writeDescriptor before");
        runNowOnBleExecutorBlocking(() -> writeDescriptorInto(descriptor, writeStarted), "writeDescriptor");
        logger.error("gatt writeDescriptor after");

        return writeStarted.get();
    }

    /**
     * Reads from the client's discovered services, so it returns null before discovery or when the
     * peripheral lacks the service.
     */
    public final BluetoothGattService findService(UUID serviceUuid) {
        AtomicReference<BluetoothGattService> found = new AtomicReference<>();
        logger.error("gatt getService before");
        runNowOnBleExecutorBlocking(() -> storeServiceInto(found, serviceUuid), "getService");
        logger.error("gatt getService after");
        return found.get();
    }

    public final Runnable createScanFinishedRunnable(final ScanFinishedCallback callback, final SortedSet<AugustScanResult> scanResults) {
        return new Runnable() {
            @Override
            public void run() {
                callback.onScanFinished(scanResults);
            }
        };
    }


    /**
     * Tries BluetoothGatt.writeCharacteristic up to 3 times, 150ms apart.
     */
    private void writeCharacteristicWithRetry(BluetoothGattCharacteristic characteristic, AtomicBoolean writeStarted) {
        // Three refusals give three 150ms sleeps, about 450ms, and false; refusals then success
        // stop at the first true. An interrupt stops retrying at once and reports the write as not
        // started.
        boolean isWriteSucceeded = false;
        int remainingAttempts = 3;
        do {
            isWriteSucceeded = gatt.writeCharacteristic(characteristic);

            if(!isWriteSucceeded) {
                try {
                    Thread.sleep(150L);
                } catch (InterruptedException e) {
                    logger.error("writeCharacteristic was interrupted",e);
                    break;
                }
            }
        } while(!isWriteSucceeded && (--remainingAttempts) > 0);

        writeStarted.set(isWriteSucceeded);

    }

    /**
     * The counter is incremented before reconnecting, so reconnect sees 1, 2 and 3 and refuses a
     * fourth try; the old client is closed before connectToAddress opens a new one.
     */
    @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
    public final synchronized void reconnectWithAddress(@NonNull String bluetoothAddress)
    {
        int reconnectAttempts = ++this.reconnectAttempts;
        logger.info("Reconnecting for the {} times",reconnectAttempts);
        closeGattIfOpen();
        logger.info("Found cached Bluetooth address {} for peripheralId {}", bluetoothAddress, currentPeripheralId);
        connectToAddress(bluetoothAddress);
    }

        /**
         * Retries the connection using the cached Bluetooth address, at most 3 times.
         * Otherwise the getConnection fails with GetConnectionError.AndroidSdk.
         */
        @RequiresPermission(allOf = {"android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT"})
        public final void reconnect() {
            // The address test matches getConnection's; with no usable address, or after three
            // tries, the attempt fails with AndroidSdk through failWithAndroidSdkError.
            if(reconnectAttempts < 3) {
                if(TextUtils.isEmpty(currentPeripheralId)){

                    logger.info("currentPeripheralId is null, should not reconnect");
                    failWithAndroidSdkError();
                    return;
                }
                PeripheralInfo peripheralInfo = null;
                peripheralInfo = PeripheralInfoCache.getInstance().getPeripheralInfo(currentPeripheralId);
                String bluetoothAddress = null;
                if (peripheralInfo != null) {
                    bluetoothAddress = peripheralInfo.getBluetoothAddress();
                }
                if ((bluetoothAddress != null) && !bluetoothAddress.isEmpty() && !bluetoothAddress.equalsIgnoreCase("null")) {

                    reconnectWithAddress(bluetoothAddress);
                }
                else{
                    failWithAndroidSdkError();
                }
            } else{
                logger.info("Reconnect more than {} times, should not reconnect",3);
                failWithAndroidSdkError();
            }
        }


    /**
     * Scan path for a peripheral with no known address: locks are searched by lock id and keypads
     * by serial. The scanning state is set before startScan, which rejects other states.
     */
    public final synchronized void connectToPeripheral(PeripheralInfo.PeripheralType peripheralType, String lockIdOrMac)
    {
        switch (peripheralType) {
            case Lock:
                changeState(State.Scanning_ForLockId);
                startScan(new ScanOptions.ConnectToLockId(lockIdOrMac));
                break;
            case Keypad:
                changeState(State.Scanning_ForKeypadSerial);
                startScan(new ScanOptions.ConnectToKeypadSerial(lockIdOrMac));
                break;
            default:
                logger.error("Unrecognized peripheralType {} inside connectToPeripheral", peripheralType);
                this.finishGetConnection(GetConnectionError.LogicError);
        }
    }

    public interface GenericBluetoothConnection {
    }


    /**
     * Makes getConnection blocking for a background thread. It must not be used on the main
     * thread, because the result is posted there and the wait would block its own answer. Each
     * instance gets a random connection id.
     */
    public static class BlockingGetConnectionCallback implements GetConnectionCallback {
        public CountDownLatch latch;
        public GenericBluetoothConnection connection;
        public GetConnectionError error;
        public String connectionId;

        @Override
        public void onGetConnectionFinished(GenericBluetoothConnection connection, GetConnectionError error) {
            this.connection = connection;
            this.error = error;
            latch.countDown();
        }

        @Override
        public String onGetConnectionId() {
             return this.connectionId;
        }

        public BlockingGetConnectionCallback() {
            connectionId = UUID.randomUUID().toString();
        }

        /**
         * On failure or interruption the reference is released so the count stays right; on
         * success the caller holds one reference and must pass this object to releaseConnection
         * later.
         */
        public GenericBluetoothConnection getConnectionBlocking(String peripheralId, ConnectionOptions getConnectionOptions) throws GetConnectionException {
            try {
                latch = new CountDownLatch(1);
                AugustBluetoothManager.getInstance().getConnection(peripheralId,getConnectionOptions,this);
                latch.await();
                if (connection == null) {
                    AugustBluetoothManager.getInstance().releaseConnection(peripheralId,this);
                    throw new GetConnectionException(error);
                }

                return connection;
            } catch (InterruptedException e) {
                AugustBluetoothManager.getInstance().releaseConnection(peripheralId, this);
                throw new GetConnectionException(GetConnectionError.Canceled);
            }
        }
    }

    /**
     * Releases with the default 10000ms delay before the link is dropped.
     */
    public synchronized void releaseConnection(String peripheralId, GetConnectionCallback getConnectionCallback) {
        releaseConnection(peripheralId, getConnectionCallback, 10000);
    }

    /**
     * Removes one reference. During Disconnecting it removes a queued callback for
     * nextPeripheralId and cancels the queued connection when none remain. For the current
     * peripheral, the last release arms a disconnect after delay ms; a getConnection for the same
     * id cancels it, so with the default 10000ms a re-acquire after 3 seconds keeps the link.
     */
    public synchronized void releaseConnection(final String peripheralId, GetConnectionCallback getConnectionCallback,@IntRange(
            from=0L,
            to=60000L
    ) final int delay) {

        if (peripheralId == null) {
            throw new IllegalArgumentException("releaseConnection requires that peripheralId != null");
        }
        if (getConnectionCallback == null) {
            throw new IllegalArgumentException("releaseConnection requires that getConnectionCallback != null. Perhaps you forgot to save your GetConnectionCallback?");
        }

        String lockId = peripheralId.toUpperCase();
        logger.info("releaseConnection called for peripheral {}", lockId);
        logger.info("state:{}",state);
        switch (state) {
            case Disconnecting:
                if (lockId.equals(nextPeripheralId)) {
                    if (!nextConnectionCallbacks.remove(getConnectionCallback)) {
                        logger.warn("releaseConnection for peripheral {} called with a GetConnectionCallback is not currently registered. This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.", lockId);
                        return;
                    }
                    if (nextConnectionCallbacks.size() == 0) {
                        logger.info("This was the last reference to this connection. We no longer need to connect to {} when the disconnect from {} finishes.", nextPeripheralId, currentPeripheralId);
                        nextPeripheralId = null;
                        nextConnectionOptions = null;
                        removeListener(connectAfterDisconnectListener);
                        connectAfterDisconnectListener = null;
                    }
                } else {
                    logger.warn("releaseConnection for peripheral {} called when there is no connection in progress for this peripheral. This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.", lockId);
                }
                break;
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connecting:
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                if (!lockId.equals(currentPeripheralId)) {
                    logger.warn("releaseConnection for peripheral {} called while we're in state {} for peripheral {}. This call will be ignored because it's not the right peripheralId", lockId, state, currentPeripheralId);
                    return;
                }
                if (!connectionCallbacks.remove(getConnectionCallback)) {
                    logger.warn("releaseConnection called with a GetConnectionCallback is not currently registered. This is probably a sign that you're calling releaseConnection multiple times, which is unnecessary.");
                    return;
                }

                if (connectionCallbacks.size() == 0) {
                    logger.info("This was the last reference to this connection. Disconnect will occur in {}ms if getConnection is not called before then.", delay);
                    logger.info("create disconnectTimeout, current value is {}",disconnectTimeoutRunnable);
                    // disconnectTimeoutRunnable is assigned inside this logging call's argument
                    // list; the next line posts that same runnable, and it checks the references
                    // again when it fires.
                    logger.info("runLaterOnMainThread  disconnectTimeout({}) with {} delay", disconnectTimeoutRunnable = new Runnable() {
                        @Override
                        public void run() {
                            synchronized (AugustBluetoothManager.this) {
                                logger.info("inside disconnectTimeout, the object is {} an delay was {}",this,delay);
                                disconnectTimeoutRunnable = null;
                                logger.info("inside disconnectTimeout, connectionCallbacks size is " + connectionCallbacks.size());
                                if (connectionCallbacks.isEmpty()) {
                                    logger.info("It's been {} ms since the last connection was released. Disconnecting the BluetoothDevice", delay);
                                    logger.info("inside disconnectTimeout, state is {}", state);
                                    disconnect(GetConnectionError.Canceled);
                                } else {
                                    logger.debug("Connection reference count = {} inside disconnectTimeout.  No need to disconnect anymore", connectionCallbacks.size());
                                }
                            }


                        }
                    }, delay);
                    runLaterOnMainThread(disconnectTimeoutRunnable, delay);
                }
                return;


            default:
                logger.warn("releaseConnection called when AugustBluetoothManager is in state {}.  This call is ignored", state);
                break;
        }

    }

    /**
     * Each of these helpers runs on the BLE executor and stores the platform call's result in the
     * holder, which the blocking caller reads once the executor call returns.
     */
    private void readCharacteristicInto(AtomicBoolean readStarted, BluetoothGattCharacteristic characteristic) {
        readStarted.set(gatt.readCharacteristic(characteristic));
    }

    /**
     * Stores the service object or null, found from the client's discovered services.
     */
    private void storeServiceInto(AtomicReference<BluetoothGattService> found, UUID serviceUuid) {
        found.set(gatt.getService(serviceUuid));
    }

    /**
     * Stores whether the local client accepted the notification change.
     */
    private void setNotificationInto(AtomicBoolean enableStarted, BluetoothGattCharacteristic characteristic, boolean enabled) {
        enableStarted.set(gatt.setCharacteristicNotification(characteristic, enabled));
    }

    /**
     * Stores whether Android accepted the MTU request; the negotiated value arrives in
     * onMtuChanged.
     */
    private void requestMtuInto(AtomicBoolean requestStarted, int mtu) {
        requestStarted.set(gatt.requestMtu(mtu));
    }

    /**
     * Stores whether Android accepted the descriptor write; its result arrives in
     * onDescriptorWrite.
     */
    private void writeDescriptorInto(BluetoothGattDescriptor descriptor, AtomicBoolean writeStarted) {
        logger.debug("gatt writeDescriptor :" + descriptor);
        writeStarted.set(gatt.writeDescriptor(descriptor));
        logger.debug("gatt writeDescriptor :" + descriptor + ", "+ writeStarted.get());
    }

    /**
     * Stores whether discovery could be started; its result arrives in onServicesDiscovered.
     */
    private void discoverServicesInto(AtomicBoolean discoveryStarted) {
        discoveryStarted.set(gatt.discoverServices());
    }

    /**
     * Passes this manager as the GATT callback, so all connection, discovery and characteristic
     * events for the new client arrive in this class.
     */
    public final BluetoothGatt createGatt(Context applicationContext, boolean autoConnect) {
        return connectGatt(applicationContext, bluetoothAdapter, bluetoothDevice, this, autoConnect);
    }


    /**
     * High connection priority is requested right after the client is created, asking for a short
     * connection interval during discovery and initialization.
     */
    private void openGatt(boolean autoconnect) {
        gatt = createGatt(context, autoconnect);
        if (gatt!=null) gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
        }

}
