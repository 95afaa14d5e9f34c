/*
 * Runs one Bluetooth LE session with a keypad by handing the protocol logic to two native state
 * machines that live in direct byte buffers. The central machine is built in the constructor and
 * handles authorization and setup; an OTA machine is built for each firmware install. Public start
 * methods feed events into these machines, and the machines call back through KeypadHALCallbacks
 * to write characteristics, get random numbers and run AES. Incoming notifications are routed by
 * characteristic to the matching machine, the native states are then read back into the state
 * fields, and changes reach listeners on the main thread. Calls must follow the state order:
 * startAuthorization in AK_STATE_INIT, then startSetup or startFirmwareInstall once
 * AK_STATE_AUTHENTICATED.
 */
package com.tallevo.ble2;

import androidx.annotation.Keep;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.keypad.KeypadCentral;
import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent;
import com.bradalia.ble2.proto.keypad.KeypadHAL;
import com.bradalia.ble2.proto.keypad.KeypadOTA;
import com.tallevo.Logger;
import com.tallevo.LoggerFactory;
import com.tallevo.util.Data;
import com.tallevo.util.Random;
import com.tallevo.util.ThreadUtil;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState.AK_OTA_STATE_ABORT;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState.AK_OTA_STATE_COMPLETED;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState.AK_OTA_STATE_IDLE;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkState.AK_STATE_AUTHENTICATED;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkState.AK_STATE_ERROR;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AkState.AK_STATE_INIT;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AslError.ASL_ERR_GENERIC;
import static com.bradalia.ble2.proto.keypad.KeypadConstants.AslError.ASL_SUCCESS;
import static com.tallevo.ble2.ServiceUUID.ServiceType.OTA_COMM;
import static com.tallevo.ble2.ServiceUUID.ServiceType.OTA_DATA;
import static com.tallevo.ble2.ServiceUUID.ServiceType.WRITE;

/**
 * This class represents a single BLE connection to a Mercury keypad.
 *
 * <p>Everything is passed through JNI to the ASL C code.  It uses the
 * ak.central state machine for application-specific commands and the
 * ak.ota state machine for firmware installation.
 */
public class KeypadConnection implements AugustBluetoothManager.GenericBluetoothConnection, AugustBluetoothManager.Listener {

    /**
     * Shared by every connection; the static getLogger accessor is how the inner callback class
     * reaches it.
     */
    public static final Logger logger = LoggerFactory.getLogger(KeypadConnection.class);

    /**
     * Maps each service type (WRITE, READ, OTA_COMM, OTA_DATA) to its characteristic pair. It
     * chooses where outgoing writes go and is also used to classify incoming notifications in
     * onCharacteristicChanged.
     */
    public ServiceUUID serviceUuid;

    /**
     * The constructor requires this to be non-null with a serial number and a handshake key. Its
     * handshake key seeds the native key buffer, and startSetup compares it against the
     * replacement key.
     */
    public KeypadInfo keypadInfo;

    /**
     * Keeps listeners in registration order and ignores a second add of the same listener. Reads
     * and writes are guarded by this object's monitor so that fan-out loops never see a concurrent
     * add or remove.
     */
    public Set<Listener> listeners = new LinkedHashSet<>();

    /**
     * Built once in the constructor and used by every central step for the life of the connection.
     */
    public KeypadCentral.StateMachineHolder centralStateMachine;

    /**
     * Stays null until startFirmwareInstall runs, and each install replaces it. While it is null,
     * updateStates skips reading the OTA state.
     */
    public KeypadOTA.StateMachineHolder otaStateMachine;

    /**
     * Java-side mirror of the native central state. It changes only through setState, which also
     * notifies listeners.
     */
    public AkState state = AK_STATE_INIT;

    /**
     * Java-side mirror of the native OTA state. It changes only through setOtaState.
     */
    public AkOtaState otaState = AK_OTA_STATE_IDLE;

    /**
     * Created on the first CBC encrypt callback, then reused for every later outgoing packet, so
     * its key and IV come from the crypto state seen on that first call.
     */
    public Cipher cbcEncryptCipher;

    /**
     * Created on the first CBC decrypt callback and reused in the same way for every later
     * incoming packet.
     */
    public Cipher cbcDecryptCipher;

    /**
     * Running total of OTA data bytes written. startFirmwareInstall resets it to zero; it is used
     * only to compute progress.
     */
    public long bytesSent;

    /**
     * Length of the current firmware asset, used as the denominator of the progress fraction.
     */
    public long firmwareSize;

    /**
     * Stays null until startAuthorization registers native callback pointers. shutdown calls
     * terminate on it only when it has been set.
     */
    public KeypadHALCallbacks halCallbacks;

    public AugustBleManager bleManager = AugustBleManagerV2.Companion.getInstance();

    /**
     * Every method is called through the main-thread queue, never directly from the thread that
     * caused the change.
     */
    public interface Listener {
        void onKeypadStateChanged(AkState oldState, AkState newState);
        void onKeypadOtaStateChanged(AkOtaState oldState, AkOtaState newState);
        /**
         * progress is bytesSent divided by firmwareSize, so it runs from just above 0 up to 1.0
         * when the whole asset has been written.
         */
        void onKeypadOtaProgress(float progress);
    }

    /**
     * Checks its inputs before any native allocation, so a bad KeypadInfo fails fast with
     * IllegalArgumentException. A native init failure instead surfaces as
     * BluetoothMessagingException.
     */
    public KeypadConnection(ServiceUUID serviceUuid, final KeypadInfo keypadInfo) throws BluetoothMessagingException {
        this.serviceUuid = serviceUuid;

        if (keypadInfo == null) {
            throw new IllegalArgumentException("keypadInfo is null inside KeypadConnection constructor");
        }
        this.keypadInfo = keypadInfo;
        if (keypadInfo.getSerialNumber() == null) {
            throw new IllegalArgumentException("keypadInfo.serialNumber is null inside KeypadConnection constructor");
        }

        byte[] handshakeKey = keypadInfo.getHandshakeKey();
        if (handshakeKey == null) {
            throw new IllegalArgumentException("keypadInfo.handshakeKey is null inside KeypadConnection constructor");
        }

        logger.info("Initializing KeypadConnection");
        centralStateMachine = new KeypadCentral.StateMachineHolder();
        // Each buffer size is queried from the native side so the Java allocation matches the
        // native struct size. Direct buffers are used because native code can address them without
        // copying.
        centralStateMachine.asl_state_machine = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_state_machine());
        centralStateMachine.asl_key = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        // Copies the key in from position 0. A key longer than the native key size throws
        // BufferOverflowException before the machine is initialised.
        centralStateMachine.asl_key.put(handshakeKey);
        centralStateMachine.asl_crypto_state = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_crypto_state());
        centralStateMachine.ak_command_queue = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_command_queue());
        // Binds the state machine to the key, crypto state and command queue buffers. All four
        // must stay referenced by the holder for as long as the native code can use them.
        AslError status = KeypadCentral.asl_state_machine_init(centralStateMachine.asl_state_machine,
                centralStateMachine.asl_key,
                centralStateMachine.asl_crypto_state,
                centralStateMachine.ak_command_queue);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that asl_state_machine_init failed", status);
        }

        // The fields still hold their initial values here, so both setters return at their
        // equality check, and no listeners exist yet to be notified.
        setState(state);
        setOtaState(otaState);

        // make sure that this object is notified when the connection is lost
        AugustBluetoothManager.getInstance().addListener(this);
    }

    /**
     * Callbacks invoked by the native keypad state machine.
     */
    @Keep
    public class KeypadHALCallbacks extends KeypadHAL {
        /**
         * Private, so instances come only from startAuthorization, which pairs each new instance
         * with initCallbackPointers.
         */
        private KeypadHALCallbacks() {}

        /**
         * Like every callback here, it refreshes the state fields, so native progress appears in
         * state and otaState as it happens. Native code is entered from synchronized methods on
         * the same thread, and the reentrant monitor lets updateStates run inside the callback.
         */
        @Override
        public void ak_hal_configuration_complete() {
            getLogger().info("ak_hal_configuration_complete - The Mercury keypad has been configured successfully");
            requestStateUpdate(KeypadConnection.this);
        }

        @Override
        public void ak_hal_keypad_handshake_key_set() {
            getLogger().info("ak_hal_keypad_handshake_key_set - The keypad handshake key has been updated on the Mercury keypad");
            requestStateUpdate(KeypadConnection.this);
        }

        @Override
        public void ak_hal_lock_handshake_key_set() {
            getLogger().info("ak_hal_lock_handshake_key_set - The lock handshake key has been updated on the Mercury keypad");
            requestStateUpdate(KeypadConnection.this);
        }

        @Override
        public void ak_hal_lock_uuid_set() {
            getLogger().info("ak_hal_lock_uuid_set - The lock UUID has been updated on the Mercury keypad");
            requestStateUpdate(KeypadConnection.this);
        }

        /**
         * Refreshes the states first, then releases the native callback pointers. shutdown also
         * calls this, so a lost connection drops the pointers too.
         */
        @Override
        public void ak_hal_terminate_connection() {
            getLogger().info("ak_hal_terminate_connection - Keypad state machine wants to drop the current Bluetooth connection");
            requestStateUpdate(KeypadConnection.this);
            super.cleanupCallbackPointers();
        }

        /**
         * Supplies the native machine's random numbers from a secure random generator. Any int
         * value, including negative ones, can be returned.
         */
        @Override
        public int ak_hal_trng() {
            requestStateUpdate(KeypadConnection.this);
            return Random.secureRandom.nextInt();
        }

        /**
         * Sends a native-built packet to the WRITE characteristic. Any exception becomes
         * ASL_ERR_GENERIC, so the native machine sees a failed write instead of an exception
         * crossing the JNI boundary.
         */
        @Override
        public AslError ak_hal_write_char(ByteBuffer input) {
            requestStateUpdate(KeypadConnection.this);
            try {
                byte[] payload = Data.extractBytes(input);
                getLogger().debug("Sending packet {} to the keypad", Data.bytesToHex(payload));
                AugustBluetoothManager.getInstance()
                    .writeCharacteristic(getServiceUuid(KeypadConnection.this).getService(WRITE), payload);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Could not perform ak_hal_write_char as requested by keypad state machine", e);
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * Same pattern as ak_hal_write_char, but it targets the OTA_COMM characteristic, and a
         * failure is only logged as a warning without the exception.
         */
        @Override
        public AslError ak_hal_write_ota_command_char(ByteBuffer input) {
            requestStateUpdate(KeypadConnection.this);
            try {
                byte[] payload = Data.extractBytes(input);
                getLogger().debug("Sending OTA command packet {} to the keypad", Data.bytesToHex(payload));
                AugustBluetoothManager.getInstance()
                        .writeCharacteristic(getServiceUuid(KeypadConnection.this).getService(OTA_COMM), payload);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().warn("Could not perform ak_hal_write_ota_command_char as requested by keypad state machine");
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * Sends a firmware chunk to OTA_DATA and then reports progress. The byte counter grows
         * only after writeCharacteristic returns without throwing.
         */
        @Override
        public AslError ak_hal_write_ota_data_char(ByteBuffer input) {
            requestStateUpdate(KeypadConnection.this);
            try {
                byte[] payload = Data.extractBytes(input);
                getLogger().debug("Sending OTA data packet {} to the keypad", Data.bytesToHex(payload));
                AugustBluetoothManager.getInstance()
                        .writeCharacteristic(getServiceUuid(KeypadConnection.this).getService(OTA_DATA), payload);
                addBytesSent(KeypadConnection.this, payload.length);

                // The double division avoids integer truncation: with a 1000-byte asset and 20
                // bytes sent so far, progress is 20 / 1000 = 0.02.
                final float progress = (float) ((double) getBytesSent(KeypadConnection.this) / getFirmwareSize(KeypadConnection.this));
                // Holding this object's monitor stops addListener or removeListener from changing
                // the set during iteration; the listener calls themselves run later on the main
                // thread.
                synchronized (KeypadConnection.this) {
                    for (final Listener listener : (Set<Listener>) getListeners(KeypadConnection.this)) {
                        ThreadUtil.runLaterOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                listener.onKeypadOtaProgress(progress);
                            }
                        });
                    }
                }
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Could not perform ak_hal_write_ota_data_char as requested by keypad state machine", e);
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * Decrypts an incoming secure packet with AES-CBC and no padding, so the ciphertext length
         * must be a multiple of the 16-byte block size.
         */
        @Override
        public AslError asl_hal_aes128_cbc_decrypt(ByteBuffer state, ByteBuffer cipherText, ByteBuffer plainText) {
            getLogger().debug("asl_hal_aes128_cbc_decrypt - Callback from the Mercury state machine");
            requestStateUpdate(KeypadConnection.this);
            try {
                if (getCbcDecryptCipher(KeypadConnection.this) == null) {
                    getLogger().debug("Initializing the CBC decrypt cipher");
                    // The key and decrypt IV are read from the crypto-state buffer the native side
                    // passes in, and only when the cipher is first created.
                    KeypadCentral.AslCryptoState cryptoState = new KeypadCentral.AslCryptoState(state);
                    SecretKeySpec handshakeKey = new SecretKeySpec(cryptoState.key, "AES");
                    IvParameterSpec initializationVector = new IvParameterSpec(cryptoState.decrypt_iv);
                    setCbcDecryptCipher(KeypadConnection.this, Cipher.getInstance("AES/CBC/NoPadding"));
                    getCbcDecryptCipher(KeypadConnection.this).init(Cipher.DECRYPT_MODE, handshakeKey, initializationVector);
                }
                byte[] decrypted = AugustEncryption.Companion.decrypt(getCbcDecryptCipher(KeypadConnection.this), Data.extractBytes(cipherText));
                // Resets the position to zero so the plaintext is written at the start of the
                // native output buffer, whatever the buffer's position was before.
                plainText.rewind();
                plainText.put(decrypted);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Failed to decrypt packet", e);
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * Mirror of the decrypt callback. It uses the encrypt IV from the crypto state and its own
         * cached cipher, so the two directions never share a cipher.
         */
        @Override
        public AslError asl_hal_aes128_cbc_encrypt(ByteBuffer state, ByteBuffer plainText, ByteBuffer cipherText) {
            getLogger().debug("asl_hal_aes128_cbc_encrypt - Callback from the Mercury state machine");
            requestStateUpdate(KeypadConnection.this);
            try {
                if (getCbcEncryptCipher(KeypadConnection.this) == null) {
                    getLogger().debug("Initializing the CBC encrypt cipher");
                    KeypadCentral.AslCryptoState cryptoState = new KeypadCentral.AslCryptoState(state);
                    SecretKeySpec handshakeKey = new SecretKeySpec(cryptoState.key, "AES");
                    IvParameterSpec initializationVector = new IvParameterSpec(cryptoState.encrypt_iv);
                    setCbcEncryptCipher(KeypadConnection.this, Cipher.getInstance("AES/CBC/NoPadding"));
                    getCbcEncryptCipher(KeypadConnection.this).init(Cipher.ENCRYPT_MODE, handshakeKey, initializationVector);
                }
                byte[] encrypted = AugustEncryption.Companion.encrypt(getCbcEncryptCipher(KeypadConnection.this), Data.extractBytes(plainText));
                // Rewinds so the ciphertext overwrites the native output buffer from its first
                // byte.
                cipherText.rewind();
                cipherText.put(encrypted);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Failed to encrypt packet", e);
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * ECB decryption with a key supplied on each call. A fresh cipher is built every time, so
         * nothing is cached between calls and no IV is involved.
         */
        @Override
        public AslError asl_hal_aes128_ecb_decrypt(ByteBuffer handshakeKey, ByteBuffer cipherText, ByteBuffer plainText) {
            getLogger().debug("asl_hal_aes128_ecb_decrypt with handshakeKey = {}", AugustEncryption.Companion.getLoggableHandshakeKey(Data.extractBytes(handshakeKey)));
            requestStateUpdate(KeypadConnection.this);
            try {
                byte[] key = Data.extractBytes(handshakeKey);
                SecretKeySpec handshakeKeySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.DECRYPT_MODE, handshakeKeySpec);
                byte[] decrypted = AugustEncryption.Companion.decrypt(cipher, Data.extractBytes(cipherText));
                plainText.rewind();
                plainText.put(decrypted);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Failed to decrypt packet", e);
                return ASL_ERR_GENERIC;
            }
        }

        /**
         * ECB counterpart of the decrypt callback. It builds a new cipher from the passed key on
         * every call and writes the result from position zero.
         */
        @Override
        public AslError asl_hal_aes128_ecb_encrypt(ByteBuffer handshakeKey, ByteBuffer plainText, ByteBuffer cipherText) {
            getLogger().debug("asl_hal_aes128_ecb_encrypt with handshakeKey.hash = {}", AugustEncryption.Companion.getLoggableHandshakeKey(Data.extractBytes(handshakeKey)));
            requestStateUpdate(KeypadConnection.this);
            try {
                byte[] key = Data.extractBytes(handshakeKey);
                SecretKeySpec handshakeKeySpec = new SecretKeySpec(key, "AES");
                Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
                cipher.init(Cipher.ENCRYPT_MODE, handshakeKeySpec);
                byte[] encrypted = AugustEncryption.Companion.encrypt(cipher, Data.extractBytes(plainText));
                cipherText.rewind();
                cipherText.put(encrypted);
                return ASL_SUCCESS;
            } catch (Exception e) {
                getLogger().error("Failed to encrypt packet", e);
                return ASL_ERR_GENERIC;
            }
        }
    }

    /**
     * Synchronized on the same monitor as the fan-out loops; adding a listener that is already
     * present changes nothing.
     */
    synchronized public void addListener(Listener listener) {
        listeners.add(listener);
    }

    synchronized public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public KeypadInfo getKeypadInfo() {
        return keypadInfo;
    }


    public AkOtaState getOtaState() {
        return otaState;
    }

    public AkState getState() {
        return state;
    }

    /**
     * Stops listening to the AugustBluetoothManager once the connection is gone and
     * moves the state machines into their terminal states.
     */
    public final void shutdown() {
        // When halCallbacks is non-null, this terminate call refreshes the states and then
        // releases the native callback pointers.
        if (halCallbacks != null) {
            halCallbacks.ak_hal_terminate_connection();
        }
        // Stops further Bluetooth manager notifications, so a dead connection is not kept alive by
        // the manager's listener list.
        AugustBluetoothManager.getInstance().removeListener(this);
        setState(AK_STATE_ERROR);
        // A finished install keeps AK_OTA_STATE_COMPLETED; any other OTA state, including IDLE, is
        // reported as ABORT.
        if (!getOtaState().equals(AK_OTA_STATE_COMPLETED)) {
            setOtaState(AK_OTA_STATE_ABORT);
        }
    }

    /**
     * Native read errors are logged and swallowed. Because every HAL callback calls this, a failed
     * refresh can never turn a native callback into a Java exception.
     */
    synchronized public final void updateStates() {
        // Pull the current states from the native state machines
        try {
            AkState state = KeypadCentral.getAkState(centralStateMachine.asl_state_machine);
            setState(state);
            if (otaStateMachine != null) {
                // Read only when an install has created the OTA machine; before that, otaState
                // keeps its last value.
                setOtaState(KeypadOTA.getAkOtaState(this.otaStateMachine.ak_ota_state_machine));
            }
        } catch (Exception e) {
            logger.warn("Failed to update state machine states", e);
        }
    }

    /**
     * Rejects null, ignores a repeat of the current state, and otherwise records the change before
     * queuing one notification per listener.
     */
    synchronized public final void setOtaState(final AkOtaState state) {
        if (state == null)
            throw new IllegalArgumentException("The new AkOtaState cannot be null");
        // A repeated state is a no-op, so the frequent refreshes from callbacks do not flood
        // listeners with identical transitions.
        if (otaState.equals(state)) {
            return;
        }
        final AkOtaState previousState = otaState;
        logger.debug("Changing OTA state from {} to {}", previousState,state);
        otaState = state;
        // previousState and state are captured as finals, so each queued notification reports this
        // exact transition even if the field changes again before it runs.
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onKeypadOtaStateChanged(previousState, state);
                }
            });
        }
    }

    /**
     * Same rules as setOtaState for the central state: null is rejected, a repeat is ignored, and
     * each real change is queued to every listener on the main thread.
     */
    synchronized public final void setState(final AkState state) {
        if (state == null)
            throw new IllegalArgumentException("The new AkState cannot be null");
        if (this.state.equals(state)) {
            return;
        }
        final AkState previousState = this.state;
        logger.debug("Changing Connection state from {} to {}", previousState,state);
        this.state = state;
        for (final Listener listener : listeners) {
            ThreadUtil.runLaterOnMainThread(new Runnable() {
                @Override
                public void run() {
                    listener.onKeypadStateChanged(previousState, state);
                }
            });
        }
    }

    /**
     * Synchronized, so a shutdown triggered here cannot interleave with a packet being stepped
     * through a native machine.
     */
    @Override
    synchronized public void onBluetoothManagerStateChanged(AugustBluetoothManager.State oldState, AugustBluetoothManager.State newState) {
        // Any state without an active connection shuts this connection down, which also
        // removes this object as a Listener from AugustBluetoothManager so that it doesn't "leak".
        switch (newState) {
            // Every state in this group means there is no live link to the keypad, so the
            // connection shuts down.
            case Uninitialized:
            case BluetoothDisabled:
            case Idle_BluetoothEnabled:
            case Scanning_AllLocks:
            case Scanning_AllKeypads:
            case Scanning_ForLockId:
            case Scanning_ForKeypadSerial:
            case Scanning_ForBluetoothAddress:
            case Scanning_LockInUse:
            case Connecting:
            case Disconnecting:
                shutdown();
                break;
            // While connected, the session continues unchanged.
            case Connected_StartingInitializationTask:
            case Connected_ReadingDeviceInfo:
            case Connected_Subscribing:
            case Connected_Authorizing:
            case Connected_Authorized:
                break;
            // An unlisted state only logs a warning and leaves the connection running.
            default:
                logger.warn("KeypadConnection doesn't know what to do in AugustBluetoothManager.State = {}", newState);
        }
    }

    /**
     * Routes a notification by the characteristic it arrived on. READ goes to the central machine,
     * and OTA_COMM and OTA_DATA go to the OTA machine. States are refreshed afterwards unless the
     * characteristic was not recognised.
     */
    synchronized public void onCharacteristicChanged(ServiceUUID.ServicePair characteristic, byte[] value) {
        // Copies the bytes into a direct buffer the native step can read. The buffer's position is
        // left at its end after the put.
        ByteBuffer incomingPacket = ByteBuffer.allocateDirect(value.length);
        incomingPacket.put(value);

        if (characteristic.equals(serviceUuid.getService(ServiceUUID.ServiceType.READ))) {
            // This is the general-purpose "read" characteristic, handled by the ak.central state machine.
            getLogger().debug("onCharacteristicChanged - received packet {} from the keypad via the Read characteristic", Data.bytesToHex(value));
            AslError result = KeypadCentral.ak_central_step(centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, incomingPacket);
            switch (result) {
                case ASL_SUCCESS:
                    break;
                // This result is expected when the command queue runs dry, so it is logged at info
                // level rather than treated as an error.
                case ASL_ERR_NO_MESSAGES:
                    getLogger().info("There are no messages remaining in the Keypad State Machine queue");
                    break;
                default:
                    getLogger().error("AslError {} means that ak_central_step failed", result);

            }
        } else if (characteristic.equals(serviceUuid.getService(ServiceUUID.ServiceType.OTA_COMM))) {
            // OTA command packets are consumed solely by the ak.ota state machine
            getLogger().debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Command characteristic", Data.bytesToHex(value));
            AslError result = KeypadOTA.ak_ota_step(this.otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, incomingPacket);
            if (!result.equals(ASL_SUCCESS)) {
                logger.error("AslError {} means that ak_ota_step failed", result);
                // Any OTA step failure on the command channel marks the install aborted at once.
                // The refresh below may then replace this with the native machine's own state.
                setOtaState(AK_OTA_STATE_ABORT);
            }
        } else if (characteristic.equals(serviceUuid.getService(ServiceUUID.ServiceType.OTA_DATA))) {
            // OTA data packets are consumed solely by the ak.ota state machine
            getLogger().debug("onCharacteristicChanged - received packet {} from the keypad via the OTA Data characteristic", Data.bytesToHex(value));
            AslError result = KeypadOTA.ak_ota_step(this.otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_INDICATE_SEC, incomingPacket);
            if (!result.equals(ASL_SUCCESS)) {
                logger.error("AslError {} means that ak_ota_step failed", result);
                // The data channel is handled the same way: a failed step sets ABORT before the
                // final refresh.
                setOtaState(AK_OTA_STATE_ABORT);
            }
        } else {
            getLogger().error("Unexpected characteristic %s when trying to process incoming packet {}. This packet will be ignored", characteristic, Data.bytesToHex(value));
            // Returns before updateStates, because no machine was stepped.
            return;
        }
        // Pulls both native states after the step so listeners see any transition the packet
        // caused.
        updateStates();
    }

    /**
     * Must be called in AK_STATE_INIT on the main thread. It registers fresh native callbacks and
     * then sends the connection event that starts authorization.
     */
    synchronized public void startAuthorization() throws BluetoothMessagingException {
        if (getState() != AK_STATE_INIT) {
            throw new BluetoothMessagingException("Can't start Keypad authorization when connection state is %s", getState());
        }

        if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startAuthorization was called from a background thread. In order for JNI callbacks to " +
                    "work correctly, it should needs to be called from the main thread.");
        }

        // A second call on the same object releases the old native callback pointers before new
        // ones are registered.
        if (halCallbacks != null) {
            logger.warn("Re-initializing HALCallback pointers");
            halCallbacks.cleanupCallbackPointers();
        }
        halCallbacks = new KeypadHALCallbacks();
        halCallbacks.initCallbackPointers();

        // The connection event starts the handshake. A failure here is only logged, and the state
        // refresh below reports whatever state the machine reached.
        AslError result = KeypadCentral.ak_central_step(centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_CONNECTION, null);
        if (result != ASL_SUCCESS) {
            logger.error("AslError {} means that ak_central_step failed", result);
        }
        updateStates();
    }

    /**
     * Requires a non-empty asset, AK_STATE_AUTHENTICATED and the main thread, checked in that
     * order. It then builds a new OTA machine around a direct copy of the asset and sends it the
     * connection event.
     */
    synchronized public void startFirmwareInstall(byte[] firmwareAsset) throws BluetoothMessagingException {
        logger.info("Starting to install firmware (OTA) on keypad");

        if (firmwareAsset == null || firmwareAsset.length == 0) {
            throw new IllegalArgumentException("Firmware asset is empty (null or length=0)");
        }
        if (getState() != AK_STATE_AUTHENTICATED) {
            throw new IllegalStateException(
                    String.format("Can't start keypad firmware update in state %s.  The keypad state needs to be AK_STATE_AUTHENTICATED in order to start firmware install",
                    getState()));
        }

        if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startFirmwareInstall was called from a background thread. In order for JNI callbacks to " +
                    "work correctly, it should needs to be called from the main thread.");
        }

        // A previous OTA machine is replaced rather than reused; the warning only records its last
        // state.
        if (this.otaStateMachine != null) {
            logger.warn("Keypad OTA state machine is not null inside startFirmwareInstall. It appears that you're re-running OTA on the same connection? Existing OTA state = {}", getOtaState());
        }

        // Create a new OTA state machine for this install
        otaStateMachine = new KeypadOTA.StateMachineHolder();
        otaStateMachine.ak_ota_state_machine = ByteBuffer.allocateDirect(KeypadConstants.sizeof_ak_ota_state_machine());
        // The asset buffer is sized exactly to the firmware, so the put fills it completely.
        otaStateMachine.asset = ByteBuffer.allocateDirect(firmwareAsset.length);
        otaStateMachine.asset.put(firmwareAsset);

        // it's just for tracking the transfer progress - the Mercury code doesn't need this info
        firmwareSize = firmwareAsset.length;
        // Resets progress so a repeated install on the same connection starts counting from zero.
        bytesSent = 0;

        AslError initStatus = KeypadOTA.ak_ota_init(otaStateMachine.ak_ota_state_machine, otaStateMachine.asset);
        if (initStatus != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_ota_init failed", initStatus);
        }
        // The first OTA step begins the transfer. Later steps are driven by notifications on the
        // OTA characteristics.
        AslError status = KeypadOTA.ak_ota_step(otaStateMachine.ak_ota_state_machine, AslEvent.ASL_EVENT_CONNECTION, null);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_ota_step failed", status);
        }
        updateStates();
    }

    /**
     * Loads the lock UUID, lock key, new keypad key and optional parameters into the central
     * machine. It then queues a hangup and steps the machine once to start sending. Any required
     * setter failure throws before the machine is stepped.
     */
    synchronized public void startSetup(String lockId,
                           byte[] lockHandshakeKey,
                           byte[] newKeypadHandshakeKey,
                           Map<AkParam, Integer> parameters) throws IllegalArgumentException, BluetoothMessagingException {

        getLogger().debug("Starting to setup the keypad to work with lock {}", lockId);

        if (lockId == null) {
            throw new IllegalArgumentException("LockId is null inside startSetup. You need to indicate which lock the keypad should talk to");
        }

        if (lockHandshakeKey == null) {
            throw new IllegalArgumentException("lockHandshakeKey is null inside startSetup. The keypad needs this handshakeKey to connect to the lock");
        }

        if (newKeypadHandshakeKey == null) {
            throw new IllegalArgumentException("newKeypadHandshakeKey is null inside startSetup. For security reasons, you must rotate the keypad handshake key as part of keypad setup. For testing purposes, it's possible to re-use the existing keypad handshake key.");
        }

        // Reusing the current key is allowed and only logged.
        if (Arrays.equals(newKeypadHandshakeKey, this.keypadInfo.getHandshakeKey())) {
            logger.warn("The new keypad handshake key is the same as the existing keypad handshake key");
        }

        AkState state = getState();
        if (state != AK_STATE_AUTHENTICATED) {
            throw new BluetoothMessagingException("Can't start Keypad setup when connection state is %s", getState());
        }

        if (!ThreadUtil.isThisTheMainThread()) {
            throw new BluetoothMessagingException("startSetup was called from a background thread. In order for JNI callbacks to " +
                    "work correctly, it should needs to be called from the main thread.");
        }

        // Call the JNI method to seed it with the required data.
        ByteBuffer bufferWithLockId = ByteBuffer.allocateDirect(KeypadConstants.sizeof_lock_uuid());
        // The hex string is decoded into a buffer of the native UUID size. Decoded bytes longer
        // than that buffer throw BufferOverflowException.
        bufferWithLockId.put(Data.hexToBytes(lockId));
        AslError status = KeypadCentral.ak_central_set_lock_uuid(centralStateMachine.asl_state_machine, bufferWithLockId);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_uuid failed", status);
        }

        ByteBuffer bufferWithLockHandshakeKey = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        // A key longer than the native key size throws BufferOverflowException here, as in the
        // constructor.
        bufferWithLockHandshakeKey.put(lockHandshakeKey);
        status = KeypadCentral.ak_central_set_lock_handshake_key(centralStateMachine.asl_state_machine, bufferWithLockHandshakeKey);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_lock_handshake_key failed", status);
        }

        ByteBuffer byteBufferWithNewKeypadHandshakeKey = ByteBuffer.allocateDirect(KeypadConstants.sizeof_asl_key());
        byteBufferWithNewKeypadHandshakeKey.put(newKeypadHandshakeKey);
        status = KeypadCentral.ak_central_set_keypad_handshake_key(centralStateMachine.asl_state_machine, byteBufferWithNewKeypadHandshakeKey);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_set_keypad_handshake_key failed", status);
        }

        // A null map skips parameter setting entirely. Within the map, null values are skipped and
        // a failing parameter is only logged, so the remaining ones are still applied.
        if (parameters != null) {
            for (Map.Entry<AkParam, Integer> paramEntry : parameters.entrySet()) {
                if (paramEntry.getValue() == null) {
                    getLogger().warn("Parameter value is null for {}. The parameter will not be updated on the keypad.", paramEntry.getKey());
                } else {
                    getLogger().debug("Setting parameter {} to be {}", paramEntry.getKey(), paramEntry.getValue());
                    status = KeypadCentral.ak_central_set_params(centralStateMachine.asl_state_machine, paramEntry.getKey(), paramEntry.getValue());
                    if (status != ASL_SUCCESS) {
                        getLogger().error("AslError {} means that ak_central_set_params failed for parameter {}", status, paramEntry.getKey());
                    }
                }


            }
        }

        // Queue a hangup after the configuration commands
        status = KeypadCentral.ak_central_queue_hangup(centralStateMachine.asl_state_machine);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_queue_hangup failed", status);
        }

        // The write event makes the central machine start sending the queued commands. Their
        // completion arrives later through the HAL callbacks, each of which refreshes the states.
        status = KeypadCentral.ak_central_step(centralStateMachine.asl_state_machine, AslEvent.ASL_EVENT_WRITE_SEC, null);
        if (status != ASL_SUCCESS) {
            throw new BluetoothMessagingException("AslError %s means that ak_central_step failed", status);
        }
        updateStates();
    }

    /**
     * Static bridge used by the inner callback class to refresh states on its enclosing
     * connection.
     */
    public static void requestStateUpdate(KeypadConnection keypadConnection) {
        keypadConnection.updateStates();
    }

    public static Logger getLogger() {
        return logger;
    }

    /**
     * Returns the connection's service map so callbacks can look up the characteristic for each
     * write.
     */
    public static ServiceUUID getServiceUuid(KeypadConnection keypadConnection) {
        return keypadConnection.serviceUuid;
    }

    public static long getBytesSent(KeypadConnection keypadConnection) {
        return keypadConnection.bytesSent;
    }

    /**
     * Updates the counter and returns the new total. It is called from the OTA data callback and
     * is not synchronized itself.
     */
    public static long addBytesSent(KeypadConnection keypadConnection, long amount) {
        keypadConnection.bytesSent += amount;
        return keypadConnection.bytesSent;
    }

    public static long getFirmwareSize(KeypadConnection keypadConnection) {
        return keypadConnection.firmwareSize;
    }

    /**
     * Returns the live set, not a copy, so callers must hold the connection's monitor while
     * iterating, as the OTA data callback does.
     */
    public static Set getListeners(KeypadConnection keypadConnection) {
        return keypadConnection.listeners;
    }

    /**
     * Accessors for the cached CBC ciphers. The setters return the stored cipher so callers can
     * chain the assignment.
     */
    public static Cipher getCbcEncryptCipher(KeypadConnection keypadConnection) {
        return keypadConnection.cbcEncryptCipher;
    }

    public static Cipher setCbcEncryptCipher(KeypadConnection keypadConnection, Cipher cbcEncryptCipher) {
        keypadConnection.cbcEncryptCipher = cbcEncryptCipher;
        return cbcEncryptCipher;
    }

    public static Cipher getCbcDecryptCipher(KeypadConnection keypadConnection) {
        return keypadConnection.cbcDecryptCipher;
    }

    public static Cipher setCbcDecryptCipher(KeypadConnection keypadConnection, Cipher cbcDecryptCipher) {
        keypadConnection.cbcDecryptCipher = cbcDecryptCipher;
        return cbcDecryptCipher;
    }
}
