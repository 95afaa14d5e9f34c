/*
 * Models a keypad device built from a server JSON object, a stored database record or a bare id,
 * and drives its Bluetooth work: connecting, installing firmware over the air, and pairing with a
 * lock. openBLConnection gets a KeypadInfo with a handshake key, from the peripheral cache or the
 * server, then asks the Bluetooth manager singleton for a connection and registers this object as
 * that connection's listener. installFirmware and setupWithLock need that connection first. Each
 * stores its Rx emitter in a field, and the listener callbacks later push results through it, so
 * results come from connection events rather than from the starting call. closeBLConnection
 * releases the connection with the same callback object that opened it.
 */
package com.bradalia.luna.model;

import androidx.annotation.Nullable;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.KeypadConnection;
import com.bradalia.ble2.KeypadInfo;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.ResOrString;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.intermediary.KeypadData;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.settings.MercurySetupActivity;
import com.bradalia.luna.utils.errors.FirmwareUpdateException;
import com.github.zafarkhaja.semver.Version;
import com.google.gson.JsonObject;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.util.Map;
import java.util.UUID;

import okhttp3.ResponseBody;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.ISODateTimeFormat;
import org.reactivestreams.Publisher;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Keypad extends AugDevice implements KeypadConnection.Listener {
    public static final String EXTRAS_KEY = "com.bradalia.luna.keypad_extras_key";
    public static final byte OFFLINE_KEY_SLOT = -1;
    private static final boolean FORCE_FIRMWARE_UPDATE = false;
    private static Logger LOG = LoggerFactory.getLogger(Keypad.class);
    /**
     * Random for each instance and given to the Bluetooth manager as the connection id, so two
     * Keypad objects with the same serial present different ids.
     */
    private final String connectUuid = UUID.randomUUID().toString();
    /**
     * Stays 0 when the source gives no timestamp, so getCreatedAtDateTime then returns the epoch
     * instant.
     */
    private long createdAt = 0L;
    private String id;
    public String lockID;
    private String currentFirmwareVersion;
    private String serialNumber;
    private String macAddress;
    private String batteryLevel;

    /**
     * Transient fields hold live connection state; Java serialization and Gson's default settings
     * skip them.
     */
    private transient AugustBluetoothManager.GetConnectionCallback getConnectionCallback;
    private transient KeypadConnection bluetoothConnection;
    private transient FlowableEmitter<Float> otaProgressSubscriber;
    private transient SingleEmitter<Boolean> lockSetupSubscriber;
    /**
     * The three fields below hold the last values reported by connection callbacks; they stay 0 or
     * null until the first report.
     */
    private transient float otaProgress;
    private transient KeypadConstants.AkState keypadState;
    private transient KeypadConstants.AkOtaState otaState;
    /**
     * Set by checkForFirmwareUpdates to the version the server reports as latest.
     */
    private String pendingFirmwareVersion;

    public Keypad() {
    }

    public Keypad(String keypadID) {
        id = keypadID;
    }

    /**
     * Each field is read only when its key is present; a missing key leaves the field null, or 0
     * for createdAt.
     */
    public Keypad(JsonObject jKeypad) {
        if (jKeypad.has("_id")) id = jKeypad.get("_id").getAsString();
        if (jKeypad.has("serialNumber"))
            serialNumber = jKeypad.get("serialNumber").getAsString();
        if (jKeypad.has("lockID"))
            lockID = jKeypad.get("lockID").getAsString();
        if (jKeypad.has("currentFirmwareVersion"))
            currentFirmwareVersion = jKeypad.get("currentFirmwareVersion").getAsString();
        if (jKeypad.has("batteryLevel"))
            batteryLevel = jKeypad.get("batteryLevel").getAsString();
        if (jKeypad.has("createdAt")) {
            DateTimeFormatter dateTimeParser = ISODateTimeFormat.dateTimeParser();
            String createdAtString = jKeypad.get("createdAt").getAsString();
            // The ISO parser accepts date-only or full date-time text; text it cannot parse throws
            // from this constructor.
            createdAt = dateTimeParser.parseMillis(createdAtString);
        }
    }

    public Keypad(KeypadData keypadData) {
        id = keypadData.getKeypadID();
        lockID = keypadData.getLockID();
        currentFirmwareVersion = keypadData.getFirmwareVersion();
        serialNumber = keypadData.getSerialNumber();
        macAddress = keypadData.getMacAddress();
        batteryLevel = keypadData.getBatteryLevel();
        createdAt = keypadData.getCreatedAt();
    }

    /**
     * Downloads this keypad's firmware image from the server; only installFirmware uses it.
     */
    private Single<ResponseBody> getFirmwareBinary() {
        return AugustAPIClient.getKeypadFirmwareAsset(this);
    }

    /**
     * Returns null when no record is stored for the id.
     */
    @Nullable
    public static Keypad getFromDB(String keypadID) {
        KeypadData keypadData = KeypadData.fromDB(keypadID);
        // Allow return since we may or may not have a Keypad in the DB.
        return keypadData != null ? new Keypad(keypadData) : null;
    }

    /**
     * Emits true only when updates are not disabled in preferences and the server's version string
     * differs from currentFirmwareVersion. For example, latest "1.82.0" against current "1.81.0"
     * gives true, and equal strings give false. If the server call ends with no value, toSingle
     * emits false.
     */
    public Single<Boolean> checkForFirmwareUpdates() {
        return AugustAPIClient.getKeypadFirmwareUpdateInfo(this)
                .map(latestFirmwareVersion -> {
                    LOG.debug("Server indicates the latest version is {}. {} is running version {}", latestFirmwareVersion, Keypad.this, currentFirmwareVersion);
                    // Recorded even when updates are disabled, so getPendingFirmwareVersion shows
                    // the server's answer either way.
                    pendingFirmwareVersion = latestFirmwareVersion;
                    return Prefs.getDisableFirmwareUpdates() ? false : !latestFirmwareVersion.equals(currentFirmwareVersion);
                })
                .toSingle(false);
    }

    /**
     * Close all bluetooth connections to this keypad
     */
    public void closeBLConnection() {
        // getConnectionCallback, not bluetoothConnection, marks a requested connection, so a call
        // after a failed attempt still releases it, and repeated calls do nothing.
        if (getConnectionCallback != null) {
            AugustBluetoothManager.getInstance().releaseConnection(serialNumber, getConnectionCallback);
            bluetoothConnection = null;
            getConnectionCallback = null;
        }
    }


    public ResOrString getBattery() {
        // Falls back to a string resource when no battery level was ever received.
        return batteryLevel != null ? new ResOrString(batteryLevel) : new ResOrString(R.string.unknown);
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public DateTime getCreatedAtDateTime() {
        return new DateTime(getCreatedAt());
    }

    public String getCurrentFirmwareVersion() {
        return currentFirmwareVersion;
    }

    @Override
    public AugDeviceType getDeviceType() {
        return AugDeviceType.KEYPAD;
    }

    @Override
    public String getID() {
        return id;
    }

    @Override
    public String getName() {
        // Keypads carry no name here: getName always returns "" and setName discards its argument.
        return "";
    }

    @Override
    public void setName(String name) {

    }

    /**
     * Refreshes serial and firmware version from the server. On any error it returns this object
     * unchanged, so the Single never fails.
     */
    public Single<Keypad> getKeypadInfo() {
        return AugustAPIClient.getKeypadInfo(this)
                .map(keypadInfo -> {
                    Keypad.this.serialNumber = keypadInfo.serialNumber;
                    Keypad.this.currentFirmwareVersion = keypadInfo.currentFirmwareVersion;
                    return Keypad.this;
                })
                .onErrorReturn(t -> {
                    LOG.warn("Failed to update keypad info, returning cached data.", t);
                    return Keypad.this;
                });
    }

    public KeypadConstants.AkState getKeypadState() {
        return keypadState;
    }

    public String getMAC() {
        return macAddress;
    }

    public float getOtaProgress() {
        return otaProgress;
    }

    public KeypadConstants.AkOtaState getOtaState() {
        return otaState;
    }

    public String getPendingFirmwareVersion() {
        return pendingFirmwareVersion;
    }

    @Override
    public String getSerial() {
        return serialNumber;
    }

    /**
     * True only after a successful onGetConnectionFinished and until closeBLConnection.
     */
    public boolean hasOpenBLConnection() {
        return bluetoothConnection != null;
    }

    /**
     * Fails at once without a connection. Otherwise the emitter is stored before the download
     * starts so progress callbacks can reach it. The body is read fully into memory on the main
     * thread and handed to the connection. Later progress arrives through onKeypadOtaProgress and
     * completion through onKeypadOtaStateChanged. BUFFER keeps every progress value when the
     * subscriber is slow.
     */
    public Flowable<Float> installFirmware() {
        if (!hasOpenBLConnection())
            return Flowable.error(new IllegalStateException("A bluetooth connection is required to install a firmware update."));
        return Flowable.<Float>create(subscriber -> {
                    otaProgressSubscriber = subscriber;
                    getFirmwareBinary()
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(body -> {
                                // Starts empty so that a null body or a read failure both end in
                                // the empty-asset error below.
                                byte[] firmwareBinary = new byte[0];
                                if (body != null) {
                                    try {
                                        firmwareBinary = body.bytes();
                                    } catch (IOException t) {
                                        LOG.error("Error with firmware binary: ", t);
                                    }
                                }
                                LOG.debug("Download firmware for keypad. Size = {} bytes", body.contentLength());
                                if (firmwareBinary.length == 0) {
                                    LOG.warn("Firmware update file is empty. Throwing an error");
                                    subscriber.onError(new FirmwareUpdateException("Empty asset", 1001));
                                    return;
                                }
                                try {
                                    LOG.debug("Initializing firmware install");
                                    // Only starts the install; the Flowable stays open until the
                                    // OTA state callback reports completion or abort.
                                    bluetoothConnection.startFirmwareInstall(firmwareBinary);
                                } catch (BluetoothMessagingException e) {
                                    LOG.error("An error occurred while installing the new firmware on {}", this, e);
                                    subscriber.onError(e);
                                }
                            }, throwable -> {
                                LOG.error("An error occurred while downloading or installing the new firmware on {}.", this, throwable);
                                subscriber.onError(throwable);
                            });
                },
                BackpressureStrategy.BUFFER);
    }

    @Override
    public void onKeypadOtaProgress(float value) {
        LOG.debug("Keypad OTA Progress:{}", value);
        // Stored even with no subscriber, so getOtaProgress reflects the device whether or not an
        // install was started here.
        otaProgress = value;

        // The final progress value is emitted when the OTA state reports completion.
        if (otaProgressSubscriber != null && value < 1.0f) {
            // For example, 0.5 is forwarded, while 1.0 is held back until the COMPLETED state
            // emits exactly 1.0f and completes.
            otaProgressSubscriber.onNext(value);
        }
    }

    @Override
    public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState newState) {
        LOG.debug("Keypad OTA State Changed. OldState={} NewState={}", oldState, newState);
        this.otaState = newState;
        if (otaProgressSubscriber != null) {
            // Only COMPLETED and ABORT act on the subscriber; other states are just stored in
            // otaState.
            switch (newState) {
                case AK_OTA_STATE_COMPLETED:
                    otaProgressSubscriber.onNext(1.0f);
                    otaProgressSubscriber.onComplete();
                    // Cleared so any later progress callbacks no longer reach the finished stream.
                    otaProgressSubscriber = null;
                    break;
                case AK_OTA_STATE_ABORT:
                    String action = String.format("Keypad OTA state machine entered state %s", newState);
                    otaProgressSubscriber.onError(new MercurySetupActivity.KeypadSetupException(action, 5));
                    break;
            }
        }
    }

    @Override
    public void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState newState) {
        LOG.debug("Keypad State Changed. OldState={} NewState={}", oldState, newState);
        this.keypadState = newState;
        // A setup result is delivered once: SETUP_COMPLETE gives true and ERROR gives false, both
        // as success values, and the emitter is cleared. Other states only update keypadState.
        if (lockSetupSubscriber != null) {
            switch (newState) {
                case AK_STATE_SETUP_COMPLETE:
                    lockSetupSubscriber.onSuccess(true);
                    lockSetupSubscriber = null;
                    break;
                case AK_STATE_ERROR:
                    lockSetupSubscriber.onSuccess(false);
                    lockSetupSubscriber = null;
                    break;
            }
        }
    }

    /**
     * Emits this object once the manager returns a connection, or an error if it reports one.
     */
    public Flowable<Keypad> openBLConnection() {
        // An existing connection short-circuits, skipping both the cache and the server.
        if (hasOpenBLConnection()) return Flowable.just(this);

        Flowable<KeypadInfo> keypadInfoFlowable;
        // Cached by serial number; with no entry, a fresh KeypadInfo holding only the serial is
        // built below.
        KeypadInfo keypadPreviouslySetup = PeripheralInfoCache.getInstance().getKeypadInfo(serialNumber);
        if (keypadPreviouslySetup == null) {
            // We have nothing, so let's build something.
            LOG.debug("KeypadInfo for {} is null, creating it.");
            keypadPreviouslySetup = new KeypadInfo(serialNumber);
        }

        // Without a handshake key the keypad cannot connect, so the client handshake key is
        // fetched from the server and set on the info.
        if (keypadPreviouslySetup.getHandshakeKey() == null) {
            LOG.debug("Keypad Info for {} is missing the handshake key, retrieving it.");
            // A separate variable is needed because keypadPreviouslySetup is reassigned above and
            // a lambda can only capture an effectively final local.
            KeypadInfo newKeypadInfo = keypadPreviouslySetup;
            keypadInfoFlowable = AugustAPIClient.getKeypadHandshakeKeys(this)
                    .map(keypadKeysResponse -> {
                        Lock.Key clientHandshakeKey = new Lock.Key(keypadKeysResponse.clientHandshakeKey);
                        newKeypadInfo.setHandshakeKey(clientHandshakeKey.handshakeKey());
                        return newKeypadInfo;
                    }).toFlowable();
        } else {
            LOG.debug("KeypadInfo in PeripheralInfoCache has complete information.");
            keypadInfoFlowable = Flowable.just(keypadPreviouslySetup);
        }

        return keypadInfoFlowable
                .switchMap((Function<KeypadInfo, Publisher<Keypad>>) keypadInfo -> {
                    // Stored before connecting so the next open finds the handshake key in the
                    // cache and skips the server call.
                    PeripheralInfoCache.getInstance().putPeripheralInfo(keypadInfo);
                    return Flowable.create(subscriber -> {
                        // Kept until closeBLConnection clears it, also on a failed attempt, so
                        // releaseConnection in closeBLConnection gets the same callback object
                        // that was registered here.
                        if (getConnectionCallback == null) {
                            getConnectionCallback = new AugustBluetoothManager.GetConnectionCallback() {
                                @Override
                                public String onGetConnectionId() {
                                    return Keypad.this.connectUuid;
                                }

                                @Override
                                public void onGetConnectionFinished(AugustBluetoothManager.GenericBluetoothConnection connection, AugustBluetoothManager.GetConnectionError error) {
                                    LOG.debug("Get Connection for {} finished. Connection = {}, error = {}", Keypad.this, connection, error);
                                    if (error != null) {
                                        // Releases the request and clears the callback, so the
                                        // next openBLConnection builds a new one.
                                        closeBLConnection();
                                        subscriber.onError(new BluetoothException(error.toString()));
                                    } else {
                                        // The KEYPAD connection option is relied on to yield a
                                        // KeypadConnection. Registering the listener is what
                                        // routes OTA and keypad state events to this object.
                                        bluetoothConnection = (KeypadConnection) connection;
                                        bluetoothConnection.addListener(Keypad.this);
                                        // Replaces any server-provided version with the one the
                                        // device reports.
                                        currentFirmwareVersion = bluetoothConnection.getKeypadInfo().getFirmwareVersion();
                                        subscriber.onNext(Keypad.this);
                                        subscriber.onComplete();
                                    }
                                }
                            };
                        }
                        AugustBluetoothManager.getInstance().getConnection(serialNumber, AugustBluetoothManager.ConnectionOptions.KEYPAD, getConnectionCallback);
                    }, BackpressureStrategy.BUFFER);
                });
    }

    public void setCurrentFirmwareVersion(String version) {
        currentFirmwareVersion = version;
    }

    @Override
    public void setID(String id) {
        this.id = id;
    }

    @Override
    public void setSerial(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    /**
     * Needs an open connection. The emitter is stored first, and the result arrives later through
     * onKeypadStateChanged once the device finishes or fails setup.
     */
    public Single<Boolean> setupWithLock(Lock lock, AugustAPIClient.KeypadHandshakeKeysResponse keypadHandshakeKeysResponse) {
        if (!hasOpenBLConnection())
            return Single.error(new IllegalStateException("A bluetooth connection is required to setup a Keypad."));
        return Single.create(subscriber -> {
            lockSetupSubscriber = subscriber;
            Lock.Key lockHandshakeKey = new Lock.Key(keypadHandshakeKeysResponse.lockHandshakeKey);
            Lock.Key clientHandshakeKey = new Lock.Key(keypadHandshakeKeysResponse.clientHandshakeKey);
            Map<KeypadConstants.AkParam, Integer> keypadParams = keypadHandshakeKeysResponse.getParameterMap();
            String version = bluetoothConnection.getKeypadInfo().getFirmwareVersion();
            // A string that is not full semver, such as "1.82", makes valueOf throw. Single.create
            // turns the throw into an error for the subscriber.
            Version actualVersion = Version.valueOf(version);

            // Pick a version that supports parameter updates
            Version requiredVersion = Version.valueOf("1.82.0");
            // For example, firmware "1.81.3" is below "1.82.0", so the parameters are cleared and
            // setup sends an empty map; "1.82.0" keeps them.
            if (actualVersion.lessThan(requiredVersion)) {
                LOG.warn("Keypad firmware version {} does not support parameter updates. You need firmware verison {} in order to update keypad parameters", version, requiredVersion);
                keypadParams.clear();
            }
            try {
                bluetoothConnection.startSetup(lock.getID(),
                        lockHandshakeKey.handshakeKey(),
                        clientHandshakeKey.handshakeKey(),
                        keypadParams);
            } catch (BluetoothMessagingException e) {
                LOG.error("Error during Keypad Setup with Lock.", e);
                // A failure to send ends the Single with an error, while a device-reported setup
                // error ends it with false.
                lockSetupSubscriber.onError(e);

            }
        });
    }

    @Override
    public String toString() {
        // Used in log messages; id "abc" with serial "K1" prints "abc (K1)", and unset fields
        // print "null".
        return id + " (" + serialNumber + ")";
    }
}
