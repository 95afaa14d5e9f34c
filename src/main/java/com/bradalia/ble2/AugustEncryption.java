package com.bradalia.ble2;

import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import com.bradalia.ble2.exceptions.BackendServerException;
import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.exceptions.BluetoothMessagingException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.util.Data;
import com.bradalia.util.Random;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles the encryption protocol between the Android mobile device and the August Lock
 */
public class AugustEncryption {
    /**
     * Used to inject behavior into AugustEncryption.
     * You need to select a HandshakeType depending on the your implementation of HttpInterface.
     * See the Javadoc for HandshakeType to better understand what you should return
     */
    public interface HandshakeSelector {
        HandshakeType getHandshakeStrategy(String lockId)
                throws InterruptedException;
    }

    /**
     * Used to do online handshakes with the August Cloud API
     */
    public interface HttpInterface {
        /**
         * Begin an online handshake with August's backend server
         *
         * @param lockId The lockId of the target lock
         * @param rand1  A random signed integer
         * @param rand2  Another random signed integer
         * @return The bytes that are sent to the lock as the HandshakeBegin command of an online handshake.
         */
        byte[] beginSecureConnection(String lockId, int rand1, int rand2, @Nullable String initiateCommIntent)
                throws BackendServerException, InterruptedException;

        /**
         * Finish an online handshake with August's backend server
         *
         * @param lockId         The lock ID of the target lock
         * @param iBytesResponse The response to the HandshakeBegin command
         * @return An array of 3 ints: the lock's two random numbers (iRand1, iRand2) and the handshake key index.
         */
        int[] finalizeSecureConnection(String lockId, byte[] iBytesResponse)
                throws BackendServerException, InterruptedException;
    }

    /**
     * Enumeration of AugustLock's Permission Levels
     */
    public enum PermissionLevel {
        None,
        Admin,
        Normal,
        Mercury
    }

    /**
     * Defines the secure handshake types we support in Android
     *
     * The default implementation is PreferOffline
     */
    public enum HandshakeType {
        /**
         * Always perform the handshake through the backend via the HttpInterface.
         */
        OnlineOnly,
        /**
         * Always use the stored offline handshake key.
         */
        OfflineOnly,
        /**
         * Use the stored offline handshake key when there is one, otherwise fall back to an online handshake.
         */
        PreferOffline
    }

    @Retention(RetentionPolicy.SOURCE)
    // Not kept in the class file
    @StringDef ({
            InitiateCommIntent.WRONG_OFFLINE_KEY,
            InitiateCommIntent.MANAGE_OFFLINE_KEY,
            InitiateCommIntent.OTA
    })
    public @interface InitiateCommIntent{
        String WRONG_OFFLINE_KEY = "wrong_offline_key";
        String MANAGE_OFFLINE_KEY = "manage_offline_key";
        String OTA = "ota";
    }

    public static final Logger logger = LoggerFactory.getLogger(AugustEncryption.class);

    public static final int NUM_BYTES_KEY = 16;
    public static final int MINIMUM_PACKET_SIZE = 16;
    /**
     * The default handshake type is PreferOffline.  This can be overridden with a HandshakeSelector
     */
    public static final HandshakeType DEFAULT_HANDSHAKE_TYPE = HandshakeType.PreferOffline;

    @Nullable
    public static HandshakeSelector handshakeSelector = null;
    @Nullable
    public static HttpInterface httpInterface = null;
    public static final byte[] zeroIv = new byte[NUM_BYTES_KEY];

    public Cipher securityEncryptCipher;
    public Cipher securityDecryptCipher;
    public Cipher dataEncryptCipher;
    public Cipher dataDecryptCipher;
    public PermissionLevel permissionLevel = PermissionLevel.None;

    /**
     * Returns a representation of the handshake key that is safe to log: a hash code instead of the key itself.
     */
    public static String getLoggableHandshakeKey(@Nullable byte[] handshakeKey) {
        if (handshakeKey == null) {
            return "null";
        } else {
            int keyHashCode = Data.bytesToHex(handshakeKey).hashCode();
            return "hashCode-" + Integer.toString(keyHashCode);
        }
    }

    /**
     * Set a HandshakeSelector to override the default behavior for online vs. offline handshakes.
     *
     * @param handshakeSelector A class that implements HandshakeSelector
     */
    public static void setHandshakeSelector(HandshakeSelector handshakeSelector) {
        AugustEncryption.handshakeSelector = handshakeSelector;
    }

    /**
     * Implement an HttpInterface to support online secure handshakes with the August cloud API.
     *
     * @param httpInterface A class that implements HttpInterface
     */
    public static void setHttpInterface(HttpInterface httpInterface) {
        AugustEncryption.httpInterface = httpInterface;
    }

    /**
     * Perform a cryptographic handshake with the lock using its stored handshake key.
     * This is the 100% offline handshake.
     */
    public final void handshakeOffline(AugustBluetoothConnection connection, LockInfo lockInfo)
        throws BluetoothException, InterruptedException {
        if (lockInfo == null) {
            throw new IllegalArgumentException("lockInfo is null inside handshakeOffline");
        }
        byte[] handshakeKey = lockInfo.getHandshakeKey();
        int handshakeKeyIndex = lockInfo.getHandshakeKeyIndex();

        if (handshakeKey == null) {
            throw new IllegalArgumentException("handshakeKey is null inside handshakeOffline");
        }

        if (handshakeKey.length != NUM_BYTES_KEY) {
            throw new IllegalArgumentException(String.format("handshakeKey is only %d bytes. It should be %d bytes", handshakeKey.length, NUM_BYTES_KEY));
        }

        if (handshakeKeyIndex < 0 || handshakeKeyIndex > 255) {
            throw new IllegalArgumentException(String.format("Can't perform a handshake with key at slot %d. Our handshake protocol only supports handshake keys in the range 0-%d", handshakeKeyIndex, 255));
        }

        logger.info("Attempting handshakeOffline with handshake key {} at index {}",
                getLoggableHandshakeKey(handshakeKey), handshakeKeyIndex);

        logger.debug("Generating offline handshake command");
        int myRand1 = Random.secureRandom.nextInt();
        int myRand2 = Random.secureRandom.nextInt();
        ByteBuffer commandBuffer = AugustLockProtocol.prepareCommandBuffer();
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(
                commandBuffer,
                myRand1,
                myRand2,
                (byte)handshakeKeyIndex
        ));
        logger.debug("Generated the handshake packet successfully. Now encrypting it and sending it to the peripheral");

        initCiphers(handshakeKey);
        byte[] commandBufferEncrypted = encryptSecurityPacket(commandBuffer);

        JSONObject lockResponse;
        try {
            lockResponse = connection.enqueueCommandAndWait(
                    "HandshakeBegin",
                    commandBufferEncrypted,
                    AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                    false,
                    new ResponseWatcher.AnyResponse());
        } catch (BluetoothMessagingException ex) {
            logger.warn("Exception during Authorization usually means that the handshake key {} at slot {} is bad.  Deleting it so that we won't repeat this error", getLoggableHandshakeKey(handshakeKey), handshakeKeyIndex);
            lockInfo.setHandshakeKey(null, handshakeKeyIndex);
            PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
            throw ex;
        }

        int iRand1 = -1;
        int iRand2 = -1;
        try {
            iRand1 = lockResponse.getInt("rand1");
            iRand2 = lockResponse.getInt("rand2");
        } catch (JSONException ex) {
            throw new BluetoothMessagingException(ex);
        }

        // The first two ints are Android's rand1 and rand2
        // The second two ints are the response, iRand1 and iRand2 from the lock
        logger.info("Creating session key");

        ByteBuffer sessionKeyBuffer = ByteBuffer.allocate(NUM_BYTES_KEY);
        sessionKeyBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sessionKeyBuffer.putInt(myRand1);
        sessionKeyBuffer.putInt(myRand2);
        sessionKeyBuffer.putInt(iRand1);
        sessionKeyBuffer.putInt(iRand2);
        byte[] sessionKey = sessionKeyBuffer.array();


        // Switch the ciphers to the session key for the HandshakeConfirm command
        initCiphers(sessionKey);

        logger.info("Sending initialization command to the peripheral");
        myRand1 = Random.secureRandom.nextInt();
        myRand2 = Random.secureRandom.nextInt();

        // Write the InitializationCommand
        commandBuffer = AugustLockProtocol.prepareCommandBuffer();
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                commandBuffer,
                myRand1,
                myRand2,
                (byte)handshakeKeyIndex
        ));

        commandBufferEncrypted = encryptSecurityPacket(commandBuffer);
        lockResponse = connection.enqueueCommandAndWait(
                "HandshakeConfirm",
                commandBufferEncrypted,
                AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                false,
                new ResponseWatcher.AnyResponse());

        logger.info("Validating the response to initialization command");
        try {
            int iResponseRand1 = lockResponse.getInt("rand1");
            int iResponseRand2 = lockResponse.getInt("rand2");
            if (iResponseRand1 != myRand1 || iResponseRand2 != myRand2) {
                throw new BluetoothMessagingException("iRands from response (%d, %d) don't match iRands from command (%d, %d).", iResponseRand1, iResponseRand2, myRand1, myRand2);
            }
        } catch (JSONException ex) {
            throw new BluetoothMessagingException(ex);
        }

        // Finally, reset the ciphers to use the sessionKey generated from the initial handshake
        logger.info("August Security handshake was successful.  Reinitializing the ciphers.");
        initCiphers(sessionKey);
        setPermissionFromKeyIndex(handshakeKeyIndex);
    }

    /**
     * Perform an online handshake with the August Cloud API
     */
    public final void handshakeOnline(AugustBluetoothConnection connection, String lockId)
        throws InterruptedException, BluetoothException, BackendServerException {
        handshakeOnlineWithReason(connection, lockId, null);
    }

    /**
     * Perform an online handshake with the August Cloud API
     * @param connection The connection
     * @param lockId The lockId of the lock
     * @param initiateCommIntent The reason to pass to the August backend
     */
    public final void handshakeOnlineWithReason(AugustBluetoothConnection connection, String lockId, @Nullable @InitiateCommIntent String initiateCommIntent)
            throws BluetoothException, BackendServerException, InterruptedException {
        logger.info("Attempting handshakeOnline for lockId {}", lockId);

        if (httpInterface == null) {
            throw new IllegalStateException("Can't do an online handshake without an httpInterface.  Maybe you forgot to call setHttpInterface()?");
        }
        int mRand1 = Random.secureRandom.nextInt();
        int mRand2 = Random.secureRandom.nextInt();

        logger.debug("Starting HTTP request beginSecureConnection");
        byte[] iBytesBegin = httpInterface.beginSecureConnection(lockId, mRand1, mRand2, initiateCommIntent);

        JSONObject bridgeResponse = connection.enqueueCommandAndWait(
                "HandshakeBegin",
                iBytesBegin,
                AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                true,
                new ResponseWatcher.AnyResponse());

        byte[] iBytesResponse;
        try {
            String hexBytes = bridgeResponse.getString("hexBytes");
            iBytesResponse = Data.hexToBytes(hexBytes);
        } catch (JSONException ex) {
            throw new BluetoothMessagingException(ex);
        }
        logger.debug("Starting HTTP request finalizeSecureConnection with responseBytes = 0x{}",
                Data.bytesToHex(iBytesResponse));
        int[] result = httpInterface.finalizeSecureConnection(lockId, iBytesResponse);

        // result[0] = iRand1, result[1] = iRand2, result[2] = keyIndex
        int iRand1 = result[0];
        int iRand2 = result[1];
        byte keyIndex = (byte)result[2];

        // First generate the session key buffer and use it to initialize the ciphers
        ByteBuffer sessionKeyBuffer = ByteBuffer.allocate(NUM_BYTES_KEY);
        sessionKeyBuffer.order(ByteOrder.LITTLE_ENDIAN);
        sessionKeyBuffer.putInt(mRand1);
        sessionKeyBuffer.putInt(mRand2);
        sessionKeyBuffer.putInt(iRand1);
        sessionKeyBuffer.putInt(iRand2);
        initCiphers(sessionKeyBuffer.array());

        // Write the InitializationCommand
        mRand1 = Random.secureRandom.nextInt();
        mRand2 = Random.secureRandom.nextInt();
        ByteBuffer commandBuffer = AugustLockProtocol.prepareCommandBuffer();
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                commandBuffer,
                mRand1,
                mRand2,
                keyIndex
        ));

        byte[] commandBufferEncrypted = encryptSecurityPacket(commandBuffer);
        JSONObject lockResponse = connection.enqueueCommandAndWait(
                "HandshakeConfirm",
                commandBufferEncrypted,
                AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                true,
                new ResponseWatcher.AnyResponse());

        try {
            int iResponseRand1 = lockResponse.getInt("rand1");
            int iResponseRand2 = lockResponse.getInt("rand2");
            if (iResponseRand1 != mRand1 || iResponseRand2 != mRand2) {
                throw new BluetoothMessagingException("iRands from response (%d, %d) don't match iRands from command (%d,%d).", iResponseRand1, iResponseRand2, mRand1, mRand2);
            }
        } catch (JSONException ex) {
            throw new BluetoothMessagingException(ex);
        }

        initCiphers(sessionKeyBuffer.array());
        this.permissionLevel = PermissionLevel.Admin; // We should consider this session unlocked
    }

    /**
     * Create the encryption and decryption ciphers that are based off the secret key
     *
     * @param key The symmetric key in bytes that we should use for ciphering
     */
    public final void initCiphers(byte[] key) {
        try {
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec iv = new IvParameterSpec(zeroIv);

            securityEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            securityEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            securityDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            securityDecryptCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            dataEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            dataEncryptCipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);

            dataDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding");
            dataDecryptCipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
        } catch (Exception ex) {
            throw new SecurityException("initCiphers failed");
        }
    }

    public byte[] decryptDataPacket(byte[] encryptedBytes) throws BluetoothMessagingException {
        return decrypt(dataDecryptCipher, encryptedBytes);
    }

    public byte[] decryptSecurityPacket(byte[] encryptedBytes) throws BluetoothMessagingException {
        return decrypt(securityDecryptCipher, encryptedBytes);
    }

    public final void setPermissionFromKeyIndex(int handshakeKeyIndex) {
        switch (handshakeKeyIndex) {
            case 0:
                permissionLevel = PermissionLevel.Admin;
                break;
            case 255:
                permissionLevel = PermissionLevel.Mercury;
                break;
            default:
                permissionLevel = PermissionLevel.Normal;
        }
        logger.info("The phone is connected with PermissionLevel = {}",
                permissionLevel);
    }

    public byte[] encryptDataPacket(byte[] plainBytes) throws BluetoothMessagingException {
        return encrypt(dataEncryptCipher, plainBytes);
    }

    public byte[] encryptDataPacket(ByteBuffer buffer) throws BluetoothMessagingException {
        byte[] bytes = Data.extractBytes(buffer);
        return encrypt(dataEncryptCipher, bytes);
    }

    public byte[] encryptSecurityPacket(byte[] plainBytes) throws BluetoothMessagingException {
        return encrypt(securityEncryptCipher, plainBytes);
    }

    public byte[] encryptSecurityPacket(ByteBuffer buffer) throws BluetoothMessagingException {
        byte[] bytes = Data.extractBytes(buffer);
        return encrypt(securityEncryptCipher, bytes);
    }

    public PermissionLevel getPermissionLevel() {
        return this.permissionLevel;
    }

    public boolean hasCiphers() {
        return securityEncryptCipher != null && securityDecryptCipher != null && dataEncryptCipher != null && dataDecryptCipher != null;
    }


    public static byte[] decrypt(Cipher dataDecryptCipher, byte[] encryptedBytes) throws BluetoothMessagingException {
        logger.debug("Bytes before decryption: " + Data.bytesToHex(encryptedBytes));
        if (encryptedBytes == null) {
            throw new IllegalArgumentException("encryptedBytes cannot be null inside decrypt");
        }
        if (encryptedBytes.length < MINIMUM_PACKET_SIZE) {
            throw new BluetoothMessagingException("Packet size = %d bytes is not allowed. All packets must be at least %d bytes", encryptedBytes.length, MINIMUM_PACKET_SIZE);
        }

        byte[] decryptedBytes = new byte[encryptedBytes.length];
        try {
            dataDecryptCipher.update(encryptedBytes, 0, 16, decryptedBytes, 0);
        } catch (ShortBufferException ex) {
            throw new BluetoothMessagingException("ShortBufferException thrown by cipher.update");
        }
        if (encryptedBytes.length >= 18) {
            decryptedBytes[16] = encryptedBytes[16];
            decryptedBytes[17] = encryptedBytes[17];
        }
        return decryptedBytes;
    }

    /**
     * Encrypt a series of bytes
     * @param dataEncryptCipher The javax.crypto.Cipher object that we will use to perform encryption
     * @param plainBytes The plaintext bytes of the packet
     * @return An array of encrypted bytes
     */
    public static byte[] encrypt(Cipher dataEncryptCipher, byte[] plainBytes)
           throws BluetoothMessagingException{
        if( plainBytes == null ){
            throw new IllegalArgumentException("inputBytes cannot be null inside encrypt");
        }
        if(plainBytes.length < MINIMUM_PACKET_SIZE){
            throw new BluetoothMessagingException("Packet size = %d bytes is not allowed. All packets must be at least %d bytes", plainBytes.length, MINIMUM_PACKET_SIZE);
        }

        byte[] encryptedBytes = new byte[plainBytes.length];
        try {
            dataEncryptCipher.update(plainBytes,0,16,encryptedBytes,0);
        } catch (ShortBufferException ex) {
            throw new BluetoothMessagingException("ShortBufferException thrown by cipher.update");
        }
        if(plainBytes.length >= 18){
            encryptedBytes[16] = plainBytes[16];
            encryptedBytes[17] = plainBytes[17];
        }
        logger.debug("Bytes after encryption: " + Data.bytesToHex(encryptedBytes));
        return encryptedBytes;
    }

    public void securityHandshake(AugustBluetoothConnection connection, String lockId) throws BluetoothException, BackendServerException, InterruptedException {
        logger.info("Starting the August Security Handshake to authorize the Bluetooth connection to lockId {}", lockId);
        LockInfo lockInfo = PeripheralInfoCache.getInstance().getLockInfo(lockId);

        HandshakeType handshakeType = DEFAULT_HANDSHAKE_TYPE;
        if (handshakeSelector != null) {
            handshakeType = handshakeSelector.getHandshakeStrategy(lockId);
            logger.debug("Selected handshake type {}", handshakeType);
            if (handshakeType == null) {
                throw new BluetoothMessagingException("AugustEncryption.handshakeSelector returned handshakeType = null. This is not allowed. Please select one of the defined HandshakeTypes");
            }
        }

        switch(handshakeType) {
            case OnlineOnly:
                handshakeOnline(connection, lockId);
                break;
            case OfflineOnly:
                handshakeOffline(connection, lockInfo);
                break;
            case PreferOffline:
                if (lockInfo.getHandshakeKey() == null) {
                    logger.debug("lockInfo.handshakeKey = null, so we'll use an online handshake");
                    handshakeOnlineWithReason(connection, lockId, InitiateCommIntent.WRONG_OFFLINE_KEY);
                } else {
                    handshakeOffline(connection, lockInfo);
                }
                break;
            default:
                throw new BluetoothMessagingException("Unrecognized handshakeType %s", handshakeType);
        }
    }
}
