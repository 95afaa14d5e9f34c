package com.tallevo.ble2

import com.bradalia.ble2.exceptions.BluetoothException
import com.bradalia.ble2.exceptions.BluetoothMessagingException
import com.bradalia.ble2.proto.AugustLockProtocol
import com.tallevo.LoggerFactory
import com.tallevo.ble2.exceptions.BackendServerException
import com.tallevo.util.Data
import com.tallevo.util.Random
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Cipher
import javax.crypto.ShortBufferException
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention
import org.json.JSONException
import org.json.JSONObject

class AugustEncryption {
    private var dataDecryptCipher: Cipher? = null
    private var dataEncryptCipher: Cipher? = null
    private var securityEncryptCipher: Cipher? = null
    private var securityDecryptCipher: Cipher? = null

    @Throws(BluetoothMessagingException::class)
    fun decryptDataPacket(encryptedBytes: ByteArray): ByteArray {
        return decrypt(dataDecryptCipher, encryptedBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptSecurityPacket(inputByteBuffer: ByteBuffer): ByteArray {
        val inputBytes = Data.extractBytes(inputByteBuffer)
        return encrypt(securityEncryptCipher, inputBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptSecurityPacket(inputBytes: ByteArray): ByteArray {
        return encrypt(securityEncryptCipher, inputBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun decryptSecurityPacket(encryptedBytes: ByteArray): ByteArray {
        return decrypt(securityDecryptCipher, encryptedBytes)
    }

    /**
     * Creates the security and data ciphers (AES/CBC, zero IV) from the given key.
     */
    private fun initCiphers(intermediateSessionKey: ByteArray) {
        try {
            val secretKeySpec = SecretKeySpec(intermediateSessionKey, "AES")
            val ivParameterSpec = IvParameterSpec(initializationVector)

            securityEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            securityEncryptCipher!!.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

            securityDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            securityDecryptCipher!!.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)

            dataEncryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            dataEncryptCipher!!.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec)

            dataDecryptCipher = Cipher.getInstance("AES/CBC/NoPadding")
            dataDecryptCipher!!.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec)
        } catch (e: Exception) {
            throw SecurityException("initCiphers failed")
        }
    }

    fun hasCiphers(): Boolean {
        return !(securityEncryptCipher == null
                || securityDecryptCipher == null
                || dataEncryptCipher == null
                || dataDecryptCipher == null)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptDataPacket(inputByteBuffer: ByteBuffer): ByteArray {
        val inputBytes = Data.extractBytes(inputByteBuffer)
        return encrypt(dataEncryptCipher, inputBytes)
    }

    @Throws(BluetoothMessagingException::class)
    fun encryptDataPacket(inputBytes: ByteArray): ByteArray {
        return encrypt(dataEncryptCipher, inputBytes)
    }

    @Throws(BluetoothException::class, InterruptedException::class)
    private fun handshakeOffline(
            connection: AugustBluetoothConnection,
            lockInfo: LockInfo?
    ) {
        if (lockInfo == null) {
            throw IllegalArgumentException("lockInfo is null inside handshakeOffline")
        }
        val handshakeKey = lockInfo.handshakeKey
        val handshakeKeyIndex = lockInfo.handshakeKeyIndex
        if (handshakeKey == null) {
            throw IllegalArgumentException("handshakeKey is null inside handshakeOffline")
        }
        if (handshakeKey.size != NUM_BYTES_KEY) {
            throw IllegalArgumentException(String.format(
                    "handshakeKey is only %d bytes. It should be %d bytes",
                    handshakeKey.size,
                    NUM_BYTES_KEY))
        }
        if (handshakeKeyIndex < 0 || handshakeKeyIndex > 255) {
            throw IllegalArgumentException(String.format(
                    "Can't perform a handshake with key at slot %d. Our handshake "
                            + "protocol only supports handshake keys in the range 0-%d",
                    handshakeKeyIndex, 255))
        }

        sLogger.info("Attempting handshakeOffline with handshake key {} at index {}",
                getLoggableHandshakeKey(handshakeKey), handshakeKeyIndex)

        /* So far so good, we're now ready to perform a handshake OFFLINE */
        sLogger.debug("Generating offline handshake command")
        /* Step 1 */
        val secureRandom = Random.secureRandom
        var rand1 = secureRandom.nextInt()
        var rand2 = secureRandom.nextInt()
        var deviceRand1: Int
        var deviceRand2: Int
        val handshakeCommandBuffer = AugustLockProtocol.prepareCommandBuffer()
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(
                handshakeCommandBuffer, rand1, rand2, handshakeKeyIndex.toByte())
        )
        sLogger.debug("Generated the handshake packet successfully. Now encrypting it and sending it to the peripheral")

        this.initCiphers(handshakeKey)
        val encryptedHandshake = this.encryptSecurityPacket(handshakeCommandBuffer)

        // Now send the encrypted packet
        val responseBody: JSONObject = try {
            connection.enqueueCommandAndWait(
                    "HandshakeBegin",
                    encryptedHandshake,
                    AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                    false,
                    ResponseWatcher.AnyResponse())
        } catch (e: BluetoothMessagingException) {
            sLogger.warn("Exception during Authorization usually means that the handshake key {} at slot {} is bad.  Deleting it so that we won't repeat this error",
                    getLoggableHandshakeKey(handshakeKey), handshakeKeyIndex)
            // Hm, our interaction with the lock failed. Perhaps this is because of a bad offline key, so
            // we'll delete it to avoid repeating this mistake.
            lockInfo.setHandshakeKey(null, handshakeKeyIndex)
            PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo)
            throw e
        }
        try {
            deviceRand1 = responseBody.getInt("rand1")
            deviceRand2 = responseBody.getInt("rand2")
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }

        sLogger.info("Creating session key")

        // The session key is the four random values in little endian order
        val sessionKeyBuffer = ByteBuffer.allocate(NUM_BYTES_KEY)
        sessionKeyBuffer.order(ByteOrder.LITTLE_ENDIAN)
        sessionKeyBuffer.putInt(rand1)
        sessionKeyBuffer.putInt(rand2)
        sessionKeyBuffer.putInt(deviceRand1)
        sessionKeyBuffer.putInt(deviceRand2)
        val sessionKey = sessionKeyBuffer.array()

        initCiphers(sessionKey)

        sLogger.info("Sending initialization command to the peripheral")

        /* Step 2 */
        rand1 = secureRandom.nextInt()
        rand2 = secureRandom.nextInt()
        val initializationCommandBuffer = AugustLockProtocol.prepareCommandBuffer()
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                initializationCommandBuffer, rand1, rand2, handshakeKeyIndex.toByte()))

        val encryptedInitializationCommand = this.encryptSecurityPacket(initializationCommandBuffer)
        // Now send the encrypted packet
        val confirmResponseBody = connection.enqueueCommandAndWait("HandshakeConfirm",
                encryptedInitializationCommand, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                false,
                ResponseWatcher.AnyResponse())
        sLogger.info("Validating the response to initialization command")
        try {
            val oRand1 = confirmResponseBody.getInt("rand1")
            val oRand2 = confirmResponseBody.getInt("rand2")
            if (oRand1 != rand1 || oRand2 != rand2) {
                throw BluetoothMessagingException(
                        "iRands from response (%d, %d) don't match iRands from command (%d, %d).",
                        oRand1, oRand2,
                        rand1, rand2)
            }
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }

        sLogger.info("August Security handshake was successful.  Reinitializing the ciphers.")
        initCiphers(sessionKey)

        /* Store the permission level that the key index grants */
        updatePermissionLevel(handshakeKeyIndex)
    }

    private fun updatePermissionLevel(handshakeKeyIndex: Int) {
        permissionLevel = when (handshakeKeyIndex) {
            AugustEncryption.adminKeyIndex -> {
                PermissionLevel.Admin
            }
            AugustEncryption.mercuryKeyIndex -> {
                PermissionLevel.Mercury
            }
            else -> {
                PermissionLevel.Normal
            }
        }

        sLogger.info("The phone is connected with PermissionLevel = {}", permissionLevel)
    }

    /**
     * Authorizes the Bluetooth connection with an online or offline handshake, as chosen by the
     * handshake selector (or the default handshake type).
     */
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    fun securityHandshake(
            connection: AugustBluetoothConnection,
            lockId: String
    ) {
        sLogger.info("Starting the August Security Handshake to authorize the Bluetooth connection to lockId {}", lockId)

        val lockInfo = PeripheralInfoCache.getInstance().getLockInfo(lockId)
        var handshakeType: HandshakeType? = DEFAULT_HANDSHAKE_TYPE
        handshakeSelectorField?.let {
            handshakeType = it.getHandshakeStrategy(lockId)
            sLogger.debug("Selected handshake type {}", handshakeType)
        }
        when (handshakeType) {
            AugustEncryption.HandshakeType.OnlineOnly -> {
                handshakeOnline(connection, lockId)
            }
            AugustEncryption.HandshakeType.OfflineOnly -> {
                handshakeOffline(connection, lockInfo)
            }
            AugustEncryption.HandshakeType.PreferOffline -> {
                if (lockInfo?.handshakeKey != null) {
                    handshakeOffline(connection, lockInfo)
                } else {
                    sLogger.debug("lockInfo.handshakeKey = null, so we'll use an online handshake")
                    handshakeOnline(connection, lockId, InitiateCommIntent.WRONG_OFFLINE_KEY)
                }
            }
            else -> {
                throw BluetoothMessagingException("Unrecognized handshakeType %s", handshakeType)
            }
        }
    }

    enum class HandshakeType {
        OnlineOnly,
        OfflineOnly,
        PreferOffline
    }

    /**
     * Chooses which kind of Bluetooth handshake to perform for a lock.
     */
    interface HandshakeSelector {
        @Throws(InterruptedException::class)
        fun getHandshakeStrategy(lockId: String): HandshakeType
    }

    interface HttpInterface {
        /**
         * Starts the secure connection process
         * @param lockId The Id of the lock we wish to connect to
         * @param mRand1 The first random value generated by the phone
         * @param mRand2 The second random value generated by the phone
         * @param intent One of the values in [InitiateCommIntent], or null
         * @return bytes to send to the lock
         */
        @Throws(BackendServerException::class, InterruptedException::class)
        fun beginSecureConnection(lockId: String, mRand1: Int, mRand2: Int, intent: String?): ByteArray

        /**
         * Ends the secure connection process
         * @param lockId The Id of the lock we are connecting to
         * @param responseBytes The bytes the lock answered with
         * @return IntArray, 0 = mDeviceRand1, 1 = mDeviceRand2, 2 = keyIndex
         */
        @Throws(BackendServerException::class, InterruptedException::class)
        fun finalizeSecureConnection(lockId: String, responseBytes: ByteArray): IntArray
    }

    /**
     * Performs the handshake with the help of the server through the [HttpInterface].
     *
     * @param connection
     * @param lockId
     * @param intent - options listed in @InitiateCommIntent
     */
    @Throws(BluetoothException::class, BackendServerException::class, InterruptedException::class)
    fun handshakeOnline(
            connection: AugustBluetoothConnection,
            lockId: String,
            intent: String? = null
    ) {
        sLogger.info("Attempting handshakeOnline for lockId {}", lockId)
        val httpInterface = httpInterfaceField
                ?: throw IllegalStateException("Can't do an online handshake without an httpInterface.  Maybe you forgot to call setHttpInterface()?")
        var mDeviceRand1: Int
        var mDeviceRand2: Int
        var keyIndex: Byte
        val secureRandom = Random.secureRandom
        val mRand1 = secureRandom.nextInt()
        val mRand2 = secureRandom.nextInt()
        sLogger.debug("Starting HTTP request beginSecureConnection")
        var responseBytes = httpInterface.beginSecureConnection(lockId, mRand1, mRand2, intent)
        val responseBody = connection.enqueueCommandAndWait("HandshakeBegin",
                responseBytes, AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                true,
                ResponseWatcher.AnyResponse())
        try {
            val hexBytes = responseBody.getString("hexBytes")
            responseBytes = Data.hexToBytes(hexBytes)
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }

        sLogger.debug("Starting HTTP request finalizeSecureConnection with responseBytes = 0x{}",
                Data.bytesToHex(responseBytes))
        val response = httpInterface.finalizeSecureConnection(lockId, responseBytes)
        mDeviceRand1 = response[0]
        mDeviceRand2 = response[1]
        keyIndex = response[2].toByte()

        val sessionKey = ByteBuffer.allocate(NUM_BYTES_KEY)
        sessionKey.order(ByteOrder.LITTLE_ENDIAN)
        sessionKey.putInt(mRand1)
        sessionKey.putInt(mRand2)
        sessionKey.putInt(mDeviceRand1)
        sessionKey.putInt(mDeviceRand2)
        val sessionKeyBytes = sessionKey.array()

        initCiphers(sessionKeyBytes)

        // Run step 2 of the handshake here
        val iRand1 = secureRandom.nextInt()
        val iRand2 = secureRandom.nextInt()
        val initializationCommandBuffer = AugustLockProtocol.prepareCommandBuffer()
        AugustLockProtocol.validateResult(AugustLockProtocol.augLockCmdSecurityInitializationCommandWithIndex(
                initializationCommandBuffer, iRand1, iRand2, keyIndex))

        val encryptedInitializationCommand = this.encryptSecurityPacket(initializationCommandBuffer)
        // Now send the encrypted packet
        val finialResponse = connection.enqueueCommandAndWait(
                "HandshakeConfirm",
                encryptedInitializationCommand,
                AugustBluetoothConnection.TransmitChannel.SECURITY_CHANNEL,
                true,
                ResponseWatcher.AnyResponse())
        try {
            val oRand1 = finialResponse.getInt("rand1")
            val oRand2 = finialResponse.getInt("rand2")
            if (oRand1 != iRand1 || oRand2 != iRand2) {
                throw BluetoothMessagingException(
                        "iRands from response (%d, %d) don't match iRands from command (%d,%d).",
                        oRand1, oRand2,
                        iRand1, iRand2)
            }
        } catch (e: JSONException) {
            throw BluetoothMessagingException(e)
        }

        initCiphers(sessionKeyBytes)
        permissionLevel = PermissionLevel.Admin
    }

    companion object {
        private val adminKeyIndex = 0
        private val mercuryKeyIndex = 255
        private val sLogger = LoggerFactory.getLogger(AugustEncryption::class.java)
        val DEFAULT_HANDSHAKE_TYPE = HandshakeType.PreferOffline
        private var httpInterfaceField: HttpInterface? = null
        private var handshakeSelectorField: HandshakeSelector? = null

        val NUM_BYTES_KEY = 16

        /* initialization vector */
        private val initializationVector = ByteArray(NUM_BYTES_KEY) /* 16 zero bytes */

        /**
         * The minimum number of bytes that must be sent per packet over Bluetooth.
         */
        val MINIMUM_PACKET_SIZE = 16

        /**
         * Given a cipher this method will decrypt the bytes at offset = 0 through
         * MINIMUM_PACKET_SIZE. Bytes 16 and 17 are copied over unchanged.
         *
         * @param cipher
         * @param encryptedBytes
         */
        @Throws(BluetoothMessagingException::class)
        fun decrypt(
                cipher: Cipher?,
                encryptedBytes: ByteArray?
        ): ByteArray {
            sLogger.debug("Bytes before decryption: "
                    + Data.bytesToHex(encryptedBytes)
            )

            if (encryptedBytes == null) {
                throw IllegalArgumentException("encryptedBytes cannot be null inside decrypt")
            }
            if (encryptedBytes.size < MINIMUM_PACKET_SIZE) {
                throw BluetoothMessagingException(
                        "Packet size = %d bytes is not allowed. All packets must be "
                                + "at least %d bytes",
                        encryptedBytes.size, MINIMUM_PACKET_SIZE)
            }
            val outputBytes = ByteArray(encryptedBytes.size)

            // Decrypt the initial block
            try {
                cipher!!.update(encryptedBytes, 0, MINIMUM_PACKET_SIZE, outputBytes, 0)
            } catch (e: ShortBufferException) {
                throw BluetoothMessagingException("ShortBufferException thrown by cipher.update")
            }

            // Bytes 16 and 17 are not encrypted
            if (encryptedBytes.size >= 18) {
                outputBytes[16] = encryptedBytes[16]
                outputBytes[17] = encryptedBytes[17]
            }

            return outputBytes
        }

        /**
         * Given a cipher + byte array this method will encrypt the bytes at offset = 0
         * through MINIMUM_PACKET_SIZE. Bytes 16 and 17 are copied over unchanged.
         *
         * @param cipher
         * @param inputBytes to be encrypted
         */
        @Throws(BluetoothMessagingException::class)
        fun encrypt(
                cipher: Cipher?,
                inputBytes: ByteArray?
        ): ByteArray {
            // 18 is the number of bytes per packet
            if (18 < MINIMUM_PACKET_SIZE) {
                sLogger.warn("There's a disconnect between minimum packet size = {} and num bytes per packet = {}. Perhaps this is a special case in our Bluetooth communication protocol?",
                        MINIMUM_PACKET_SIZE, 18)
            }
            if (inputBytes == null) {
                throw IllegalArgumentException("inputBytes cannot be null inside encrypt")
            }
            if (inputBytes.size < MINIMUM_PACKET_SIZE) {
                throw BluetoothMessagingException(
                        "Packet size = %d bytes is not allowed. All packets must be "
                                + "at least %d bytes",
                        inputBytes.size, MINIMUM_PACKET_SIZE)
            }
            val outputBytes = ByteArray(inputBytes.size)

            // Encrypt the initial block and store it inside our outputBytes
            try {
                cipher!!.update(inputBytes, 0, MINIMUM_PACKET_SIZE, outputBytes, 0)
            } catch (e: ShortBufferException) {
                throw BluetoothMessagingException("ShortBufferException thrown by cipher.update")
            }

            // Bytes 16 and 17 are not encrypted
            if (inputBytes.size >= AugustEncryption.MINIMUM_PACKET_SIZE + 2) {
                outputBytes[MINIMUM_PACKET_SIZE] = inputBytes[MINIMUM_PACKET_SIZE]
                outputBytes[MINIMUM_PACKET_SIZE + 1] = inputBytes[MINIMUM_PACKET_SIZE + 1]
            }

            sLogger.debug("Bytes after encryption: " + Data.bytesToHex(outputBytes))

            return outputBytes
        }

        fun getLoggableHandshakeKey(handshakeKey: ByteArray?): String {
            return if (handshakeKey == null) {
                "null"
            } else "hashCode-" + Integer.toString(Data.bytesToHex(handshakeKey).hashCode())
        }

        fun setHandshakeSelector(handshakeSelector: HandshakeSelector) {
            handshakeSelectorField = handshakeSelector
        }

        fun setHttpInterface(httpInterface: HttpInterface?) {
            httpInterfaceField = httpInterface
        }
    }

    /**
     * Used to represent the current user's permission level.
     */
    enum class PermissionLevel {
        None,
        Admin,
        Normal,
        Mercury
    }

    var permissionLevel = PermissionLevel.None
        private set(permissionLevel) {
            field = permissionLevel
        }

    /***
     * Use to specify what to do with the requesting phone upon discovery through bluetooth LE
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class InitiateCommIntent {
        companion object {
            /**
             * Used in the case that a user has no key for that lock. We will acquire a new key. The phone
             * will be an admin
             */
            const val MANAGE_OFFLINE_KEY = "manage_offline_key"

            /**
             * Used in the case that a user's key was not as expected. In this case we will update the key
             * to what we initially thought it was
             */
            const val WRONG_OFFLINE_KEY = "wrong_offline_key"

            /**
             * Used in the case a lock is about to be updated.
             */
            const val OTA = "ota"

        }
    }
}
