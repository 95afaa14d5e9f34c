/*
 * Shared constants for KeypadCentral and KeypadOTA. The enums hold the state-machine states, input
 * events, return codes and parameter ids. The byte codes identify each 16-byte plaintext packet,
 * with ACK and OTA_ACK/OTA_DONE used as keypad replies. The sizeof_* methods give the buffer sizes
 * callers allocate.
 */
package com.bradalia.ble2.proto.keypad;

import java.util.UUID;

/**
 * Constants of the keypad protocol (KeypadCentral, KeypadOTA): states, events, errors, parameters,
 * GATT layout and the sizes of the state machine buffers.
 */
public class KeypadConstants {
    /**
     * KeypadCentral moves from INIT to AUTHENTICATING on connection, to AUTHENTICATED on a valid
     * response, to CONFIGURING when a command is sent, and to SETUP_COMPLETE on the hangup
     * acknowledgment. It moves to ERROR on a bad response or acknowledgment.
     */
    public enum AkState {
        AK_STATE_INIT,
        AK_STATE_AUTHENTICATING,
        AK_STATE_AUTHENTICATED,
        AK_STATE_CONFIGURING,
        AK_STATE_SETUP_COMPLETE,
        AK_STATE_ERROR
    }

    /**
     * KeypadOTA sets STARTING after OTA_START, TRANSFERRING for each chunk and VERIFYING after
     * OTA_FINISH. OTA_DONE's status then gives COMPLETED or ABORT, and an unknown reply also gives
     * ABORT.
     */
    public enum AkOtaState {
        AK_OTA_STATE_IDLE,
        AK_OTA_STATE_STARTING,
        AK_OTA_STATE_TRANSFERRING,
        AK_OTA_STATE_VERIFYING,
        AK_OTA_STATE_COMPLETED,
        AK_OTA_STATE_ABORT
    }

    public enum AslEvent {
        ASL_EVENT_CONNECTION,
        ASL_EVENT_INDICATE_SEC,
        ASL_EVENT_WRITE_SEC
    }

    public enum AslError {
        ASL_SUCCESS,
        ASL_ERR_GENERIC,
        ASL_ERR_NO_MESSAGES,
        ASL_ERR_BAD_STATE,
        ASL_ERR_AUTH
    }

    /**
     * ak_central_set_params sends the ordinal as byte 1, so reordering these constants changes the
     * values on the wire.
     */
    public enum AkParam {
        ALS_AVG,
        IR_30CM_AVG,
        IR_50CM_AVG,
        IR_30CM_STDDEV,
        IR_50CM_STDDEV
    }

    /**
     * All seven UUIDs share one template and differ only in the last two hex digits of its first
     * group, which uuid fills with n.
     */
    public static class Uuids {
        public static final UUID secureService = uuid(0x10);
        public static final UUID secureWriteCharacteristic = uuid(0x11);
        public static final UUID secureReadCharacteristic = uuid(0x12);
        public static final UUID otaAppInfoCharacteristic = uuid(0x13);
        public static final UUID otaService = uuid(0x20);
        public static final UUID otaCommandCharacteristic = uuid(0x21);
        public static final UUID otaDataCharacteristic = uuid(0x22);

        private static UUID uuid(int n) {
            return UUID.fromString(String.format("bd4ac9%02x-0b45-11e3-8ffd-0800200c9a66", n));
        }
    }

    /** Every keypad packet is one AES block. */
    public static final int PACKET_SIZE = 16;

    // Packet codes, byte 0 of a decrypted packet
    public static final byte AUTH_CHALLENGE = 0x01;
    public static final byte AUTH_RESPONSE = 0x02;
    public static final byte SET_LOCK_UUID = 0x10;
    public static final byte SET_LOCK_KEY = 0x11;
    public static final byte SET_KEYPAD_KEY = 0x12;
    public static final byte SET_PARAM = 0x13;
    public static final byte HANGUP = 0x14;
    /**
     * Cast to a Java byte this is -128. Comparisons against ByteBuffer.get still match because
     * both sides are bytes.
     */
    public static final byte ACK = (byte) 0x80;
    public static final byte OTA_START = 0x30;
    public static final byte OTA_FINISH = 0x31;
    public static final byte OTA_ACK = 0x32;
    public static final byte OTA_DONE = 0x33;

    public static int sizeof_asl_state_machine() { return 64; }
    public static int sizeof_asl_key() { return 16; }
    /** Session key, encrypt IV and decrypt IV. */
    public static int sizeof_asl_crypto_state() { return 48; }
    public static int sizeof_ak_command_queue() { return 256; }
    public static int sizeof_ak_ota_state_machine() { return 64; }
    /**
     * Matches the 16 bytes that queueHalves reads from the uuid buffer.
     */
    public static int sizeof_lock_uuid() { return 16; }
}
