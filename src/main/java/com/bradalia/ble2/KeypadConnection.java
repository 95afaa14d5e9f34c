package com.bradalia.ble2;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.Keep;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadCentral;
import com.bradalia.ble2.proto.keypad.KeypadCentral.AslCryptoState;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent;
import com.bradalia.ble2.proto.keypad.KeypadConstants.Uuids;
import com.bradalia.ble2.proto.keypad.KeypadHAL;
import com.bradalia.ble2.proto.keypad.KeypadOTA;
import com.bradalia.util.Data;
import com.bradalia.util.Random;
import com.bradalia.util.ThreadUtil;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents an active Bluetooth connection to the Mercury keypad
 * <p>
 * This class is implemented using callbacks (inside KeypadHAL.java, which is the interface between Java and the C/Embedded state machines)
 * For example, when the keypad state machine wants to send a packet via bluetooth, we'll receive a call to ak_hal_write_char (see KeypadHAL.java).
 * Similarly, when we receive a message from the Bluetooth radio, we pass it to the state machine via ak_central_step
 * <p>
 * Receive keypad packet --(via Bluetooth radio)--> onCharacteristicChanged --(via ak_central_step)--> Keypad State Machine --(via ak_hal_write_char)--> Send keypad packet --(via Bluetooth radio)-> Keypad
 */
public class KeypadConnection implements AugustBluetoothManager.GenericBluetoothConnection, AugustBluetoothManager.Listener {


    /**
     * All three callbacks are posted to the main thread, not run on the thread that changed the
     * state.
     */
    public interface Listener {
        /**
         * Indicates that the keypad connection state has changed.
         *
         * @param oldState : Keypad state before the change
         * @param newState : Keypad state after the change
         */
        public void onKeypadStateChanged(final KeypadConstants.AkState oldState, final KeypadConstants.AkState newState);

        /**
         * Indicates that the keypad OTA (firmware update) state has changed
         *
         * @param oldState : Keypad OTA state before the change
         * @param newState : Keypad OTA state after the change
         */
        public void onKeypadOtaStateChanged(final AkOtaState oldState, final AkOtaState newState);

        /**
         * Lets the app know how much progress has been done while installing firmware on the keypad
         * @param percent_complete : Between 0 and 1
         */
        public void onKeypadOtaProgress(final float percent_complete);
    }

    // Static fields
    public static final Logger logger = LoggerFactory.getLogger(KeypadConnection.class);


    // Public fields
    public Set<Listener> listeners = new LinkedHashSet<>();           // Keeps track of registered listeners for state changes
    public KeypadInfo keypadInfo;                                     // A combination of the keypad's serial number and handshake key
    public KeypadCentral.StateMachineHolder centralStateMachine;      // Buffers for the native keypad state machine
    public final BluetoothGattCharacteristic writeCharacteristic;     // Characteristic to write for messages between Keypad and Bluetooth App
    public final BluetoothGattCharacteristic readCharacteristic;      // Characteristic to read from for messages between Keypad and Bluetooth App
    /**
     * Null until the first CBC callback, then kept for the connection.
     */
    public Cipher encryptCipher;                                      // Used by the asl_hal_aes128_cbc_encrypt callback from the Mercury state machine
    public Cipher decryptCipher;                                      // Used by the asl_hal_aes128_cbc_decrypt callback from the Mercury state machine
    /**
     * Starts at AK_STATE_INIT, the only state in which startAuthorization is accepted.
     */
    public AkState state = AkState.AK_STATE_INIT;                     // Shadows the native "AkState" values of the state machine.  Used to keep track of connection progress

    // OTA Fields
    public final BluetoothGattCharacteristic otaCommmandCharacteristic;     // Characteristic to write for messages between Keypad and Bluetooth App re: OTA
    public final BluetoothGattCharacteristic otaDataCharacteristic;         // Characteristic to write for messages between Keypad and Bluetooth App re: OTA
    public AkOtaState otaState = AkOtaState.AK_OTA_STATE_IDLE;              // Shadows the native OTA state of the state machine
    /**
     * Null until the first startFirmwareInstall.
     */
    public KeypadOTA.StateMachineHolder otaStateMachine;                    // Buffers for the native OTA state machine and the firmware asset
    /**
     * otaBytesSent divided by otaTotalBytes gives the 0 to 1 progress reported to listeners.
     */
    public long otaBytesSent;                                               // Number of bytes sent for the current OTA operation
    public long otaTotalBytes;                                              // Total number of bytes to send over Bluetooth for keypad OTA (i.e. the length of the firmware image)



    /**
     * @param keypadService  : August Bluetooth service that the Mercury KEYPAD advertises
     * @throws BluetoothMessagingException : If a required characteristic is missing or the state machine fails to initialize
     */
    public KeypadConnection(final BluetoothGattService keypadService, final BluetoothGattService otaService, final KeypadInfo keypadInfo) throws BluetoothMessagingException {

        if (keypadService == null) {
            throw new IllegalArgumentException("keypadService is null inside KeypadConnection constructor");
        }

        if (otaService == null) {
            throw new IllegalArgumentException("keypadService is null inside KeypadConnection constructor");
        }

        if (keypadInfo == null) {
            throw new IllegalArgumentException("keypadInfo is null inside KeypadConnection constructor");
        }

        else {this.keypadInfo = keypadInfo;}

        if (keypadInfo.getSerialNumber() == null) {
            throw new IllegalArgumentException("keypadInfo.serialNumber is null inside KeypadConnection constructor");
        }

        final byte[] initialKeypadHandshakeKey = keypadInfo.getHandshakeKey();
        if (initialKeypadHandshakeKey == null) {
            throw new IllegalArgumentException("keypadInfo.handshakeKey is null inside KeypadConnection constructor");
        }

        // Initialize state machines and instance variables
        logger.info("Initializing KeypadConnection");

        this.writeCharacteristic = keypadService.getCharacteristic(Uuids.secureWriteCharacteristic);
        this.readCharacteristic = keypadService.getCharacteristic(Uuids.secureReadCharacteristic);

        this.otaCommmandCharacteristic = otaService.getCharacteristic(Uuids.otaCommandCharacteristic);
        this.otaDataCharacteristic = otaService.getCharacteristic(Uuids.otaDataCharacteristic);

        if (this.writeCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the Write characteristic");
        } else if (this.readCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the Read characteristic");
        } else if (this.otaCommmandCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the OTA Command characteristic");
        }else if (this.otaDataCharacteristic == null) {
            throw new BluetoothMessagingException("August Bluetooth Service is missing the OTA Data characteristic");
        }

        centralStateMachine = new KeypadCentral.StateMachineHolder();

        // Each buffer is direct and sized by the native sizeof functions so the native state
        // machine can use it. The holder keeps them for the life of the connection.
        this.centralStateMachine.asl_state_machine = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_state_machine());
        this.centralStateMachine.asl_key = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        // put copies the key at offset 0 and throws BufferOverflowException if it is longer than
        // sizeof_asl_key(). The key must be in place before asl_state_machine_init receives the
        // buffer.
        this.centralStateMachine.asl_key.put(initialKeypadHandshakeKey);
        this.centralStateMachine.asl_crypto_state = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_crypto_state());
        this.centralStateMachine.ak_command_queue = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_command_queue());

        final AslError initError = KeypadCentral.asl_state_machine_init(this.centralStateMachine.asl_state_machine,
                this.centralStateMachine.asl_key,
                this.centralStateMachine.asl_crypto_state,
                this.centralStateMachine.ak_command_queue);

        // Init failure throws, so no KeypadConnection exists with a failed state machine, and the
        // manager listener is never registered for it.
        if (initError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that asl_state_machine_init failed", initError);
        }

        setState(state);
        setOtaState(otaState);

        // This registration is undone only in terminate, which the manager's non-connected states
        // trigger through onBluetoothManagerStateChanged.
        AugustBluetoothManager.getInstance().addListener(this);
    }


    public KeypadInfo getKeypadInfo() {
        return this.keypadInfo;
    }

    /**
     * Indicates where we're at in the OTA state machine right now
     */
    public AkOtaState getOtaState() {
        return this.otaState;
    }

    /**
     * Indicates where we're at in the normal keypad state machine right now
     */
    public AkState getState() {
        return this.state;
    }

    /**
     * Terminates the keypad connection and updates state machines accordingly
     */
    public final void terminate() {
        // Release the state machine callbacks
        if (keypadHALCallbacks != null) {
            // Takes the same path as a native request to hang up: poll the states, then release
            // the callback pointers.
            keypadHALCallbacks.ak_hal_terminate_connection();
        }

        // Stop listening to the Bluetooth manager
        AugustBluetoothManager.getInstance().removeListener(this);

        // Update states
        setState(AkState.AK_STATE_ERROR);
        // A finished update stays COMPLETED; only an unfinished one is reported as aborted.
        if (!this.getOtaState().equals(AkOtaState.AK_OTA_STATE_COMPLETED)) {
            setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
        }
    }

    /**
     * Polls the native state machines to let us understand where we're at in setup
     */
    synchronized public final void pollStateMachines() {

        // Failures are logged and swallowed because this method runs inside nearly every native
        // callback, and an exception would otherwise propagate out of those callbacks.
        try {
            AkState state = KeypadCentral.getAkState(centralStateMachine.asl_state_machine);
            setState(state);

            // otaStateMachine stays null until startFirmwareInstall, so before then only the
            // connection state is read.
            if (this.otaStateMachine != null) {
                AkOtaState otaState = KeypadOTA.getAkOtaState(this.otaStateMachine.ak_ota_state_machine);
                setOtaState(otaState);
            }
        } catch (Exception e) {
            logger.warn("Failed to update state machine states", e);
        }
    }

    synchronized public final void setOtaState(final AkOtaState newState) {

        if (newState == null) {
            throw new IllegalArgumentException("The new AkOtaState cannot be null");
        } else {
            // Setting the current state again returns here, so listeners hear only real
            // transitions, and the constructor's setOtaState call notifies no one.
            if (this.otaState.equals(newState)) {
                return;
            }
        }

        final AkOtaState oldState = this.otaState;
        logger.debug("Changing OTA state from {} to {}", oldState, newState);
        this.otaState = newState;

        // Listeners run later on the main thread, after this lock is released. Each gets the old
        // and new values captured now, so a listener may run after the state has already moved on.
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onKeypadOtaStateChanged(oldState, newState);
                }
            });
        }
    }

    synchronized public final void setState(final AkState newState) {

        if (newState == null) {
            throw new IllegalArgumentException("The new AkState cannot be null");
        } else {
            // Same rule as setOtaState: no notification unless the state actually changes.
            if (this.state.equals(newState)) {
                return;
            }
        }

        final AkState oldState = this.state;

        logger.debug("Changing Connection state from {} to {}", oldState , newState);
        this.state = newState;

        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onKeypadStateChanged(oldState, newState);
                }
            });
        }
    }

    @Override
    synchronized public void onBluetoothManagerStateChanged(AugustBluetoothManager.State oldState, AugustBluetoothManager.State newState) {
        // Any manager state outside the Connected_* group ends this connection, including
        // Connecting and all scanning states. The Connected_* states leave it running, and a state
        // not listed is only logged.
        switch (newState) {
            case BluetoothDisabled:
            case Connecting:
            case Disconnecting:
            case Idle_BluetoothEnabled:
            case Uninitialized:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
                terminate();
                break;
            case Connected_Discovering:
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                break;

            default:
                logger.warn("KeypadConnection doesn't know what to do in AugustBluetoothManager.State = {}", newState);
                break;
        }
    }

    synchronized public void onCharacteristicChanged(BluetoothGattCharacteristic characteristic, byte[] value) {

        // Native code receives the packet, so it is copied into a direct buffer.
        ByteBuffer inBuf = ByteBuffer.allocateDirect(value.length);
        inBuf.put(value);

        if (characteristic.equals(readCharacteristic)) {
            logger.debug("onCharacteristicChanged - received packet {} from the keypad via the Read characteristic", Data.bytesToHex(value));

            // Errors from the connection step are only logged. Unlike the OTA branches below, they
            // change no state here.
            final AslError error = KeypadCentral.ak_central_step(centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, inBuf);
            switch (error) {
                case ASL_SUCCESS: {
                    break;
                }
                // An empty queue is expected, so it is logged at info level and not treated as a
                // failure.
                case ASL_ERR_NO_MESSAGES:
                    logger.info("There are no messages remaining in the Keypad State Machine queue");
                    break;
                default: {
                    logger.error("AslError {} means that ak_central_step failed", error);
                    break;
                }
            }
        } else if (characteristic.equals(this.otaCommmandCharacteristic)) {
            logger.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Command characteristic", Data.bytesToHex(value));
            AslError error = KeypadOTA.ak_ota_step(this.otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, inBuf);

            if (!error.equals(AslError.ASL_SUCCESS)) {
                logger.error("AslError {} means that ak_ota_step failed", error);
                // This ABORT can be replaced by pollStateMachines at the end of this method, which
                // copies whatever OTA state the native machine reports.
                this.setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
            }
        } else if (characteristic.equals(this.otaDataCharacteristic)) {
            logger.debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Data characteristic", Data.bytesToHex(value));
            AslError error = KeypadOTA.ak_ota_step(this.otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, inBuf);

            if (!error.equals(AslError.ASL_SUCCESS)) {
                logger.error("AslError {} means that ak_ota_step failed", error);
                this.setOtaState(AkOtaState.AK_OTA_STATE_ABORT);
            }
        } else {
            logger.error("Unexpected characteristic %s when trying to process incoming packet {}. This packet will be ignored", characteristic.getUuid(), Data.bytesToHex(value));
            // An unknown characteristic returns before pollStateMachines, so no state is
            // refreshed.
            return;
        }

        pollStateMachines();
    }

    synchronized public void addListener(Listener listener) {
        listeners.add(listener);
    }

    synchronized public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Starts the authorization with the keypad.
     * <p>
     * The connection state needs to be AK_STATE_INIT, and this needs to be called from the main thread so that the JNI callbacks work correctly
     *
     * @throws BluetoothMessagingException: Indicates that the connection is in the wrong state or that this was called from a background thread
     */
    synchronized public void startAuthorization() throws BluetoothMessagingException {

        if (getState() != AkState.AK_STATE_INIT) {
            throw new BluetoothMessagingException("Can't start Keypad authorization when connection state is %s", getState());
        } else if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startAuthorization was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
        }

        // Initialize callbacks from the Mercury state machine
        if (keypadHALCallbacks != null) {
            logger.warn("Re-initializing HALCallback pointers");
            keypadHALCallbacks.cleanupCallbackPointers();
        }
        keypadHALCallbacks = new KeypadHALCallbacks();

        // The pointers must be in place before the step below, since the step may call back into
        // this object, for example through ak_hal_write_char.
        keypadHALCallbacks.initCallbackPointers();

        // The connection event carries no packet, so null is passed. A failure is only logged, and
        // the state is whatever the following poll reads.
        final AslError error = KeypadCentral.ak_central_step(this.centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_CONNECTION, null);

        if (error != AslError.ASL_SUCCESS) {
            logger.error("AslError {} means that ak_central_step failed", error);
        }

        pollStateMachines();
    }

    /**
     * Sends a firmware update (OTA) to the keypad
     * <p>
     * You can track the progress of this operation by listening to AkOtaState changes in our listener
     *
     * @param fwAsset : this is the firmware asset
     * @throws BluetoothMessagingException : If this was called from a background thread or the OTA state machine failed to start
     */
    synchronized public void startFirmwareInstall(final byte[] fwAsset) throws BluetoothMessagingException {
        logger.info("Starting to install firmware (OTA) on keypad");

        // Do simple checks before entering logic
        if ((fwAsset == null) || (fwAsset.length == 0)) {
            throw new IllegalArgumentException("Firmware asset is empty (null or length=0)");
        } else if (this.getState() != AkState.AK_STATE_AUTHENTICATED) {
            // Firmware install and setup both require AK_STATE_AUTHENTICATED.
            throw new IllegalStateException(String.format("Can't start keypad firmware update in state %s.  The keypad state needs to be AK_STATE_AUTHENTICATED in order to start firmware install", this.getState()));
        } else if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startFirmwareInstall was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
        } else if (this.otaStateMachine != null) {
            logger.warn("Keypad OTA state machine is not null inside startFirmwareInstall. It appears that you're re-running OTA on the same connection? Existing OTA state = {}", this.getOtaState());
        }

        // Reset the OTA state machine and send the firmware update
        this.otaStateMachine = new KeypadOTA.StateMachineHolder();

        this.otaStateMachine.ak_ota_state_machine = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_ota_state_machine());
        // The asset is copied into its own direct buffer sized to the image, so later changes to
        // fwAsset do not affect the transfer.
        this.otaStateMachine.asset = ByteBuffer.allocateDirect(fwAsset.length);
        this.otaStateMachine.asset.put(fwAsset);

        // Initialize the OTA stats (used to track status of installation)
        this.otaTotalBytes = fwAsset.length;
        // Progress restarts at 0 for each install.
        this.otaBytesSent = 0;

        // Start the OTA process
        AslError initError = KeypadOTA.ak_ota_init(this.otaStateMachine.ak_ota_state_machine, this.otaStateMachine.asset);

        // ak_ota_init must succeed before the first step. The step with ASL_EVENT_CONNECTION then
        // starts the transfer, and either failure throws.
        if (initError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_ota_init failed", initError);
        }

        AslError error = KeypadOTA.ak_ota_step(this.otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_CONNECTION, null);

        if (error != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_ota_step failed", error);
        }

        pollStateMachines();
    }

    /**
     * Sets up the keypad to work with a lock and rotates the keypad handshake key
     *
     * @param lockSerial:      The lock ID as a hex string
     * @param lockHandshakeKey : The handshake key that the keypad will use to connect to the lock
     * @param newKeypadHandshakeKey : The new keypad handshake key
     * @param params           : Keypad parameters to set; entries with a null value are skipped
     * @throws BluetoothMessagingException Indicates a wrong connection state, a call from a background thread, or an error code from the Mercury state machine
     * @throws IllegalArgumentException Indicates that a required argument is null
     */
    synchronized public void startSetup(final String lockSerial, final byte[] lockHandshakeKey, final byte[] newKeypadHandshakeKey, final Map<AkParam, Integer> params) throws IllegalArgumentException, BluetoothMessagingException {

        logger.debug("Starting to setup the keypad to work with lock {}", lockSerial);

        // Check for invalid input
        if (lockSerial == null) {
            throw new IllegalArgumentException("LockId is null inside startSetup. You need to indicate which lock the keypad should talk to");
        }

        if (lockHandshakeKey == null) {
            throw new IllegalArgumentException("lockHandshakeKey is null inside startSetup. The keypad needs this handshakeKey to connect to the lock");
        }

        if (newKeypadHandshakeKey == null) {
            throw new IllegalArgumentException("newKeypadHandshakeKey is null inside startSetup. For security reasons, you must rotate the keypad handshake key as part of keypad setup. For testing purposes, it's possible to re-use the existing keypad handshake key.");
        }

        // Reusing the current key is allowed and only logged.
        if (Arrays.equals(newKeypadHandshakeKey, this.getKeypadInfo().getHandshakeKey())) {
            logger.warn("The new keypad handshake key is the same as the existing keypad handshake key");
        }

        if (this.getState() != AkState.AK_STATE_AUTHENTICATED) {
            throw new BluetoothMessagingException("Can't start Keypad setup when connection state is %s", this.getState());
        } else if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startSetup was called from a background thread. In order for JNI callbacks to work correctly, it should needs to be called from the main thread.");
        }

        // Set the lock to be used in KeypadCentral
        final ByteBuffer lockIdByteBuf = ByteBuffer.allocateDirect(KeypadConstants.sizeof_lock_uuid());
        // lockSerial is converted from hex into a buffer of sizeof_lock_uuid() bytes, and a longer
        // result throws BufferOverflowException.
        lockIdByteBuf.put(Data.hexToBytes(lockSerial));

        // The order is lock UUID, lock handshake key, new keypad key, parameters, hangup, then the
        // step. Every failure except a parameter's throws, so later settings are left unapplied.
        final AslError setLockIdError = KeypadCentral.ak_central_set_lock_uuid(this.centralStateMachine.asl_state_machine, lockIdByteBuf);
        if (setLockIdError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_uuid failed", setLockIdError);
        }

        // Set the lock handshake key to be used in KeypadCentral
        final ByteBuffer lockHandshakeKeyByteBuf = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        lockHandshakeKeyByteBuf.put(lockHandshakeKey);

        final AslError setLockHandshakeKeyError = KeypadCentral.ak_central_set_lock_handshake_key(this.centralStateMachine.asl_state_machine, lockHandshakeKeyByteBuf);
        if (setLockHandshakeKeyError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_handshake_key failed", setLockHandshakeKeyError);
        }

        // Set the new (rotated) keypad key to be used in KeypadCentral to communicate with the keypad
        final ByteBuffer newHandshakeKeyByteBuf = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        newHandshakeKeyByteBuf.put(newKeypadHandshakeKey);

        final AslError setKeypadHandshakeKeyError = KeypadCentral.ak_central_set_keypad_handshake_key(this.centralStateMachine.asl_state_machine, newHandshakeKeyByteBuf);
        if (setKeypadHandshakeKeyError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_keypad_handshake_key failed", setKeypadHandshakeKeyError);
        }


        // Apply the parameters as indicated by the caller
        if (params != null) {
            for (Map.Entry<AkParam, Integer> entry : params.entrySet()) {

                if (entry.getValue() == null) {
                    logger.warn("Parameter value is null for {}. The parameter will not be updated on the keypad.", entry.getKey());
                    continue;
                }

                // Set this parameter as specified by the caller
                logger.debug("Setting parameter {} to be {}", entry.getKey(), entry.getValue());
                // A failed parameter is logged and the loop continues, so one bad parameter does
                // not stop setup.
                AslError error = KeypadCentral.ak_central_set_params(this.centralStateMachine.asl_state_machine, entry.getKey(), entry.getValue().intValue());
                if (error != AslError.ASL_SUCCESS) {
                    logger.error("AslError {} means that ak_central_set_params failed for parameter {}", error, entry.getKey());
                }
            }
        }

        // Queue the hangup command
        final AslError hungupError = KeypadCentral.ak_central_queue_hangup(this.centralStateMachine.asl_state_machine);
        if (hungupError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_queue_hangup failed", hungupError);
        }

        // Advance the Mercury keypad StM
        AslError finalError = KeypadCentral.ak_central_step(this.centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_WRITE_SEC, null);

        if (finalError != AslError.ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_step failed", finalError);
        }
        pollStateMachines();
    }


    // Interface for JNI callbacks used by the Mercury C/Embedded state machine
    public KeypadHALCallbacks keypadHALCallbacks;

    // Callbacks from the state machines to the Java application
    @Keep
    public class KeypadHALCallbacks extends KeypadHAL {

        /**
         * The constructor is private, so instances come only from startAuthorization.
         */
        private KeypadHALCallbacks() {
            super();
        }

        @Override
        public int ak_hal_trng() {
            pollStateMachines();
            // Returns a full 32-bit value from the secure random source, negative values included.
            return Random.secureRandom.nextInt();
        }

        @Override
        public void ak_hal_terminate_connection() {
            logger.info("ak_hal_terminate_connection - Keypad state machine wants to drop the current Bluetooth connection");
            pollStateMachines();
            // The callback pointers are released after polling, so the last state change is still
            // recorded.
            super.cleanupCallbackPointers();
        }

        @Override
        public void ak_hal_lock_handshake_key_set() {
            logger.info("ak_hal_lock_handshake_key_set - The lock handshake key has been updated on the Mercury keypad");
            pollStateMachines();
        }

        @Override
        public void ak_hal_keypad_handshake_key_set() {
            logger.info("ak_hal_keypad_handshake_key_set - The keypad handshake key has been updated on the Mercury keypad");
            pollStateMachines();
        }

        @Override
        public void ak_hal_lock_uuid_set() {
            logger.info("ak_hal_lock_uuid_set - The lock UUID has been updated on the Mercury keypad");
            pollStateMachines();
        }

        @Override
        public void ak_hal_configuration_complete() {
            logger.info("ak_hal_configuration_complete - The Mercury keypad has been configured successfully");
            pollStateMachines();
        }

        @Override
        public AslError ak_hal_write_char(ByteBuffer output) {
            // Every callback polls first, so state changes the native code made before calling
            // back are recorded before the Bluetooth write is issued.
            pollStateMachines();
            AslError error = AslError.ASL_SUCCESS;
            try {
                byte[] packet = Data.extractBytes(output);
                logger.debug("Sending packet {} to the keypad", Data.bytesToHex(packet));
                AugustBluetoothManager.getInstance().writeCharacteristic(writeCharacteristic, packet);
            } catch (Exception e) {
                logger.error("Could not perform ak_hal_write_char as requested by keypad state machine", e);
                error = AslError.ASL_ERR_GENERIC;
            }
            return error;
        }

        @Override
        public AslError ak_hal_write_ota_command_char(ByteBuffer output) {
            pollStateMachines();
            AslError error = AslError.ASL_SUCCESS;
            try {
                byte[] packet = Data.extractBytes(output);
                logger.debug("Sending OTA command packet {} to the keypad", Data.bytesToHex(packet));
                AugustBluetoothManager.getInstance().writeCharacteristic(otaCommmandCharacteristic, packet);
            } catch (Exception e) {
                logger.warn("Could not perform ak_hal_write_ota_command_char as requested by keypad state machine");
                error = AslError.ASL_ERR_GENERIC;
            }
            return error;
        }

        @Override
        public AslError ak_hal_write_ota_data_char(ByteBuffer output) {
            pollStateMachines();
            AslError error = AslError.ASL_SUCCESS;
            try {
                byte[] packet = Data.extractBytes(output);
                logger.debug("Sending OTA data packet {} to the keypad", Data.bytesToHex(packet));
                AugustBluetoothManager.getInstance().writeCharacteristic(otaDataCharacteristic, packet);

                // Update overall OTA progress and report back to the caller
                otaBytesSent += packet.length;
                // Casting to double avoids long integer division, which would report 0 until the
                // last packet. For example, 512 of 2048 bytes gives 0.25. startFirmwareInstall
                // sets otaTotalBytes from a non-empty asset.
                final float progress = (float) ((double) otaBytesSent / otaTotalBytes);
                // listeners is guarded by the outer instance's lock, the same lock addListener and
                // removeListener take, so this iteration holds it too.
                synchronized (KeypadConnection.this) {
                    for (final Listener listener : listeners) {
                        ThreadUtil.runLaterOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onKeypadOtaProgress(progress);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                logger.error("Could not perform ak_hal_write_ota_data_char as requested by keypad state machine", e);
                error = AslError.ASL_ERR_GENERIC;
            }
            return error;
        }

        @Override
        public AslError asl_hal_aes128_cbc_encrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output) {
            logger.debug("asl_hal_aes128_cbc_encrypt - Callback from the Mercury state machine");
            pollStateMachines();

            AslError error = AslError.ASL_SUCCESS;
            try {

                // The CBC cipher is built only on the first call, from the crypto state passed in
                // key, and is then kept for the whole connection. Later calls ignore key, so the
                // cipher only changes if encryptCipher goes back to null.
                if (encryptCipher == null) {
                    logger.debug("Initializing the CBC encrypt cipher");
                    // The key buffer holds a whole AslCryptoState, not a raw AES key. The encrypt
                    // side takes its key and encrypt_iv; the decrypt side takes its key and
                    // decrypt_iv.
                    final AslCryptoState cryptoState = new AslCryptoState(key);
                    SecretKeySpec encryptKey = new SecretKeySpec(cryptoState.key, "AES");
                    IvParameterSpec iv = new IvParameterSpec(cryptoState.encrypt_iv);

                    // NoPadding adds no bytes, so the ciphertext is as long as the plaintext and
                    // the input must be a whole number of 16-byte blocks. Any exception from the
                    // cipher reaches the native state machine as ASL_ERR_GENERIC.
                    encryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                    encryptCipher.init(Cipher.ENCRYPT_MODE, encryptKey, iv);
                }

                byte[] plaintext = Data.extractBytes(input);
                byte[] ciphertext = AugustEncryption.encrypt(encryptCipher, plaintext);

                ((Buffer) output).rewind();
                output.put(ciphertext);
            } catch (Exception e1) {
                logger.error("Failed to encrypt packet", e1);
                error = AslError.ASL_ERR_GENERIC;
            }

            return error;
        }

        @Override
        public AslError asl_hal_aes128_cbc_decrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output) {
            logger.debug("asl_hal_aes128_cbc_decrypt - Callback from the Mercury state machine");
            pollStateMachines();

            AslError error = AslError.ASL_SUCCESS;
            try {
                // Same rule as the encrypt side: built once from the first crypto state seen, then
                // reused. It uses decrypt_iv, so each direction keeps its own IV.
                if (decryptCipher == null) {
                    logger.debug("Initializing the CBC decrypt cipher");
                    final AslCryptoState cryptoState = new AslCryptoState(key);
                    SecretKeySpec decryptKey = new SecretKeySpec(cryptoState.key, "AES");
                    IvParameterSpec iv = new IvParameterSpec(cryptoState.decrypt_iv);
                    decryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
                    decryptCipher.init(Cipher.DECRYPT_MODE, decryptKey, iv);
                }

                byte[] ciphertext = Data.extractBytes(input);
                byte[] plaintext = AugustEncryption.decrypt(decryptCipher, ciphertext);

                ((Buffer) output).rewind();
                output.put(plaintext);
            } catch (Exception e1) {
                logger.error("Failed to decrypt packet", e1);
                error = AslError.ASL_ERR_GENERIC;
            }

            return error;
        }

        @Override
        public AslError asl_hal_aes128_ecb_encrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output) {
            // Only the value from getLoggableHandshakeKey is logged, not the key bytes themselves.
            logger.debug("asl_hal_aes128_ecb_encrypt with handshakeKey.hash = {}", AugustEncryption.getLoggableHandshakeKey(Data.extractBytes(key)));
            pollStateMachines();

            AslError error = AslError.ASL_SUCCESS;
            try {

                // ECB keeps no state between blocks, so a fresh cipher is built from key on every
                // call, unlike the CBC ciphers.
                SecretKeySpec encryptKey = new SecretKeySpec(Data.extractBytes(key), "AES");

                // ECB takes no IV, so init with the key spec only
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, encryptKey);

                byte[] plaintext = Data.extractBytes(input);
                byte[] ciphertext = AugustEncryption.encrypt(cipher, plaintext);

                ((Buffer) output).rewind();
                output.put(ciphertext);
            } catch (Exception e1) {
                logger.error("Failed to encrypt packet", e1);
                error = AslError.ASL_ERR_GENERIC;
            }

            return error;
        }


        @Override
        public AslError asl_hal_aes128_ecb_decrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output) {
            logger.debug("asl_hal_aes128_ecb_decrypt with handshakeKey = {}", AugustEncryption.getLoggableHandshakeKey(Data.extractBytes(key)));
            pollStateMachines();

            AslError error = AslError.ASL_SUCCESS;
            try {

                SecretKeySpec decryptKey = new SecretKeySpec(Data.extractBytes(key), "AES");

                // ECB takes no IV, so init with the key spec only
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, decryptKey);

                byte[] ciphertext = Data.extractBytes(input);
                byte[] plaintext = AugustEncryption.decrypt(cipher, ciphertext);

                ((Buffer) output).rewind();
                output.put(plaintext);
            } catch (Exception e1) {
                logger.error("Failed to decrypt packet", e1);
                error = AslError.ASL_ERR_GENERIC;
            }

            return error;
        }
    }
}
