/*
 * Builds the lock's command packets into buffers the caller supplies, and decodes its reply
 * packets into NUL-terminated JSON text. Every builder starts from command() or securityCommand(),
 * which clear the 18-byte packet and set the header byte. It then puts its arguments at fixed
 * offsets using the buffer's own byte order, so buffers should come from prepareCommandBuffer.
 * Parameter and status names are sent as 16-bit ids from nameId, which also records each name in
 * the shared names map. The reply parsers look ids up there, so a name is reported back only after
 * it has been sent or preregistered.
 */
package com.bradalia.ble2.proto;

import com.bradalia.ble2.exceptions.BluetoothMessagingException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Codec of the lock's packet protocol: builds the 18-byte command packets and turns the lock's
 * replies into JSON.
 *
 * <p>Data channel packets: byte 0 = magic ({@link #MAGIC_COMMAND}, {@link #MAGIC_RESPONSE},
 * {@link #MAGIC_ACKNOWLEDGE}), byte 1 = opcode (index into {@link #OPCODES}), bytes 2-15 = arguments
 * or reply body, byte 16 = packet index, byte 17 = 0. Multi-byte numbers are little-endian.
 * Security channel packets: byte 0 = security opcode, bytes 1-15 = arguments, byte 16 = handshake
 * key slot (handshake packets only).
 *
 * <p>Every call writes and reads at absolute positions and leaves buffer positions alone; it returns
 * 0 on success and a non-zero code that {@link #validateResult} turns into an exception.
 */
public class AugustLockProtocol {
    /**
     * Both channels use 18-byte packets; command() and securityCommand() clear exactly this many
     * bytes, so a buffer needs at least this capacity.
     */
    public static final int PACKET_SIZE = 18;
    /**
     * Size of the Wi-Fi parameter block. Flags and the SSID length take bytes 0-1, 32 SSID bytes
     * end at byte 33, the password length is byte 34, and 64 password bytes end at byte 98,
     * leaving bytes 99-107 zero.
     */
    public static final int WIFI_PARAMS_SIZE = 108;
    /**
     * Capacity the reply parsers expect of their output buffer: write() rejects JSON text of 512
     * bytes or more, so the text plus its NUL terminator always fits in 512 bytes.
     */
    public static final int PARSED_SIZE = 512;

    /**
     * Values of byte 0 of a data packet; each equals the index of its name in MAGICS, which
     * parseResponsePacket uses to name the magic.
     */
    public static final byte MAGIC_COMMAND = 1;
    public static final byte MAGIC_RESPONSE = 2;
    public static final byte MAGIC_ACKNOWLEDGE = 3;
    /**
     * Index 0 names a magic byte of 0; a magic of 4 or more makes parseResponsePacket return
     * RESULT_BAD_PACKET.
     */
    public static final String[] MAGICS = {"Unknown", "Command", "Response", "Acknowledge"};

    /**
     * The index of each name is its wire opcode, found by opcode(). For example, Lock is 1 and
     * Unlock is 2, so reordering or inserting names changes the bytes that are sent.
     */
    public static final String[] OPCODES = {"Nop", "Lock", "Unlock", "Unlatch", "CalibrateLock", "GetStatus",
            "GetParameter", "SetParameter", "SetRTC", "TimeZone_Info", "GetLog", "GetLockEvent", "KeyCode_Set",
            "KeyCode_Commit", "KeyCode_Clear", "KeyCode_ClearAll", "KeyCode_Access", "KeyCode_Unlock",
            "EnterCredentialLearnMode", "DeleteCredentialCommand", "FactoryReset", "UnityHostFactoryReset",
            "UnityLockFWVersions", "UnityHostLockInfo", "UnityGetKeyCode", "GetUnity", "SetUnity", "ZWaveCmd",
            "MagCal", "WifiSetupParamSent", "OTA_CreateAsset", "OTA_Error", "OTA_QueryStatus",
            "OTA_SetCurrentCluster", "OTA_ResetAssetStore", "OTA_WriteSlice", "OTA_Program"};

    /**
     * The index is the security opcode sent in byte 0, looked up by securityOpcode();
     * parseSecurityResponsePacket rejects any opcode past the end of this list.
     */
    public static final String[] SECURITY_OPCODES = {"SEC_UNKNOWN", "SEC_SEND_MOBILE_KEY", "SEC_INITIALIZATION",
            "SEC_TERMINATE", "SEC_TERMINATE_BEFORE_AUTHORIZED", "SEC_WRITE_HK_UPPER_BYTES", "SEC_WRITE_HK_LOWER_BYTES",
            "SEC_COMMIT_HK_BYTES", "SEC_HK_BLANK_BYTES", "SEC_RESPONSE_MOBILE_KEY", "SEC_RESPONSE_INITIALIZATION",
            "SEC_RESPONSE_HK_UPPER_BYTES", "SEC_RESPONSE_HK_LOWER_BYTES", "SEC_RESPONSE_HK_COMMIT_BYTES",
            "SEC_RESPONSE_HK_BLANK_BYTES", "SEC_RESPONSE_ERROR"};

    /**
     * Reply error codes; 0 is success.
     */
    public static final String[] ERRORS = {"COMM_SUCCESS", "UNKNOWN_ERROR", "BUSY", "MECH_TIMEOUT", "KEYCODE_TIMEOUT",
            "RFID_EXISTING_ID", "MAG_BAD_DATA", "OTA_ERROR"};

    /**
     * Kinds of value in a GetStatus reply (byte 4).
     */
    public static final byte VALUE_INT = 0, VALUE_STRING = 1, VALUE_LOCK_STATE = 2, VALUE_DOOR_STATE = 3, VALUE_DOOR_LOCK_STATE = 4;

    /**
     * Results returned by the builders and parsers; only RESULT_OK passes validateResult.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_BAD_ARGUMENT = 1;
    public static final int RESULT_BAD_PACKET = 2;

    /**
     * Status and parameter names travel as a 16-bit id; the names seen so far are kept to name them
     * again in replies.
     */
    public static final Map<Integer, String> names = new ConcurrentHashMap<>();

    static {
        // These three names are recorded up front, so status replies about them are named even
        // before any request for them has been built.
        nameId("LOCK_STATE");
        nameId("DOOR_STATE");
        nameId("DOOR_LOCK_STATE");
    }

    /**
     * The id is the low 16 bits of String.hashCode, so the same name always gives the same id.
     * Recording it lets a reply carrying the id be turned back into the name. Two names with equal
     * low 16 bits share an id, and the one recorded last is the one reported.
     */
    public static int nameId(String name) {
        int id = name.hashCode() & 0xFFFF;
        names.put(id, name);
        return id;
    }

    /**
     * Linear search of OPCODES; an unknown name throws IllegalArgumentException instead of
     * returning a result code, so a misspelt name fails at the builder call.
     */
    public static int opcode(String name) {
        for (int i = 0; i < OPCODES.length; i++) {
            if (OPCODES[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * The same search over SECURITY_OPCODES, with the same IllegalArgumentException for an unknown
     * name.
     */
    public static int securityOpcode(String name) {
        for (int i = 0; i < SECURITY_OPCODES.length; i++) {
            if (SECURITY_OPCODES[i].equals(name)) {
                return i;
            }
        }
        throw new IllegalArgumentException(name);
    }

    /**
     * Little-endian order is required because the builders' putShort and putInt calls use the
     * buffer's own order.
     */
    public static ByteBuffer prepareCommandBuffer() {
        return ByteBuffer.allocateDirect(PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Output buffer for augLockWifiSetupParams, little-endian like the command buffers.
     */
    public static ByteBuffer prepareCommandBufferForWifiSetupParam() {
        return ByteBuffer.allocateDirect(WIFI_PARAMS_SIZE).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Turns a non-zero builder or parser result into a BluetoothMessagingException whose message
     * carries the code, for example 2 for RESULT_BAD_PACKET.
     */
    public static void validateResult(int result) throws BluetoothMessagingException {
        if (result != RESULT_OK) {
            throw new BluetoothMessagingException("AugustLockProtocol failed with result %d", result);
        }
    }

    //#region Data channel commands
    public static byte command(ByteBuffer buf, String name) {
        // The whole packet is cleared first, so arguments an earlier command left in a reused
        // buffer never reach the lock; bytes 16 and 17 stay 0 unless a builder sets them.
        for (int i = 0; i < PACKET_SIZE; i++) {
            buf.put(i, (byte) 0);
        }
        buf.put(0, MAGIC_COMMAND);
        // The opcode is the name's index in OPCODES; GetStatus, for example, becomes 5.
        buf.put(1, (byte) opcode(name));
        return RESULT_OK;
    }

    /**
     * Commands without arguments are just the cleared header.
     */
    public static byte augLockCmdNop(ByteBuffer buf) { return command(buf, "Nop"); }
    /**
     * A plain Lock is the optype form with optype 0.
     */
    public static byte augLockCmdLock(ByteBuffer buf) { return augLockCmdLockWithOptype(buf, (byte) 0); }
    public static byte augLockCmdUnlock(ByteBuffer buf) { return command(buf, "Unlock"); }
    public static byte augLockCmdUnlatch(ByteBuffer buf) { return command(buf, "Unlatch"); }
    public static byte augLockCmdCalibrateLock(ByteBuffer buf) { return command(buf, "CalibrateLock"); }
    public static byte augLockCmdGetLog(ByteBuffer buf) { return command(buf, "GetLog"); }
    public static byte augLockCmdGetLockEvent(ByteBuffer buf) { return command(buf, "GetLockEvent"); }
    public static byte augLockCmdClearAllKeypadKeys(ByteBuffer buf) { return command(buf, "KeyCode_ClearAll"); }
    public static byte augLockUnityHostFactoryReset(ByteBuffer buf) { return command(buf, "UnityHostFactoryReset"); }
    public static byte augLockGetUnityLockFWVersions(ByteBuffer buf) { return command(buf, "UnityLockFWVersions"); }
    public static byte augLockGetUnityHostLockInfo(ByteBuffer buf) { return command(buf, "UnityHostLockInfo"); }
    public static byte augLockInitOTAQueryStatus(ByteBuffer buf) { return command(buf, "OTA_QueryStatus"); }
    public static byte augLockOTAProgram(ByteBuffer buf) { return command(buf, "OTA_Program"); }

    /**
     * The optype goes in byte 2, the first argument byte.
     */
    public static byte augLockCmdLockWithOptype(ByteBuffer buf, byte optype) {
        command(buf, "Lock");
        buf.put(2, optype);
        return RESULT_OK;
    }

    /**
     * The status name is sent as its 16-bit id in bytes 2-3 and recorded for naming the reply. Ids
     * above 0x7FFF become negative shorts but keep their 16 bits, which the reply parser masks
     * back with 0xFFFF.
     */
    public static byte augLockCmdGetStatus(ByteBuffer buf, String status) {
        command(buf, "GetStatus");
        buf.putShort(2, (short) nameId(status));
        return RESULT_OK;
    }

    /**
     * Same layout as GetStatus: the parameter id in bytes 2-3.
     */
    public static byte augLockCmdGetParameter(ByteBuffer buf, String parameter) {
        command(buf, "GetParameter");
        buf.putShort(2, (short) nameId(parameter));
        return RESULT_OK;
    }

    /**
     * The parameter id goes in bytes 2-3, then the 32-bit value little-endian in bytes 4-7; a
     * value of 258, for example, is sent as 02 01 00 00.
     */
    public static byte augLockCmdSetParameter(ByteBuffer buf, String parameter, int value) {
        command(buf, "SetParameter");
        buf.putShort(2, (short) nameId(parameter));
        buf.putInt(4, value);
        return RESULT_OK;
    }

    /**
     * @param time seconds since the epoch, as the callers pass it
     */
    public static byte augLockCmdSetRTC(ByteBuffer buf, long time) {
        command(buf, "SetRTC");
        // Only the low 32 bits of time are sent, in bytes 2-5; a value above 2^31-1 becomes a
        // negative int, but its bits are unchanged.
        buf.putInt(2, (int) time);
        return RESULT_OK;
    }

    /**
     * The sign goes in byte 2, the minute offset in byte 3 and the DST offset in byte 4. The low
     * 32 bits of the transition start and end follow in bytes 5-8 and 9-12.
     */
    public static byte augLockCmdSetTimeZone(ByteBuffer buf, byte sign, byte minOffset, byte dstOffset, long transitionStart, long transitionEnd) {
        command(buf, "TimeZone_Info");
        buf.put(2, sign);
        buf.put(3, minOffset);
        buf.put(4, dstOffset);
        buf.putInt(5, (int) transitionStart);
        buf.putInt(9, (int) transitionEnd);
        return RESULT_OK;
    }

    /**
     * The Z-Wave code is the only argument, in byte 2.
     */
    public static byte augLockCmdZWave(ByteBuffer buf, byte code) {
        command(buf, "ZWaveCmd");
        buf.put(2, code);
        return RESULT_OK;
    }

    /**
     * The five calibration flags fill bytes 2-6 in argument order.
     */
    public static byte augLockCmdCalibrateMag(ByteBuffer buf, byte doorData, byte lockData, byte isManual, byte validate, byte reset) {
        command(buf, "MagCal");
        buf.put(2, doorData);
        buf.put(3, lockData);
        buf.put(4, isManual);
        buf.put(5, validate);
        buf.put(6, reset);
        return RESULT_OK;
    }

    /**
     * Shared layout of the key code commands: 7 key code bytes in bytes 2-8 and the slot as 16
     * bits in bytes 9-10. A key code buffer shorter than 7 bytes leaves the rest zero, because
     * copy stops at its capacity.
     */
    private static byte keyCodeCommand(ByteBuffer buf, String name, ByteBuffer keycode, int slot) {
        command(buf, name);
        copy(keycode, 0, buf, 2, 7);
        buf.putShort(9, (short) slot);
        return RESULT_OK;
    }

    /**
     * Set and unlock send slot 0, while commit and clear name a slot.
     */
    public static byte augLockCmdSetKeypadKey(ByteBuffer buf, ByteBuffer keycode) { return keyCodeCommand(buf, "KeyCode_Set", keycode, 0); }
    public static byte augLockCmdCommitKeypad(ByteBuffer buf, ByteBuffer keycode, int slot) { return keyCodeCommand(buf, "KeyCode_Commit", keycode, slot); }
    public static byte augLockCmdClearKeypadKey(ByteBuffer buf, ByteBuffer keycode, int slot) { return keyCodeCommand(buf, "KeyCode_Clear", keycode, slot); }
    public static byte augLockCmdUnlockKey(ByteBuffer buf, ByteBuffer keycode) { return keyCodeCommand(buf, "KeyCode_Unlock", keycode, 0); }

    /**
     * A keypad schedule is an access schedule for the slot, with pin action 0xFF and user type 0.
     */
    public static byte augLockCmdSetKeypadSchedule(ByteBuffer buf, byte slot, int startTime, int endTime) {
        return augSetAccessSchedule(buf, slot, (byte) 0xFF, (byte) 0, startTime, endTime);
    }

    /**
     * Access, pin action and user type fill bytes 2-4, and the start and end times fill bytes 5-8
     * and 9-12. The KeyCode_Access reply is read back with the same offsets.
     */
    public static byte augSetAccessSchedule(ByteBuffer buf, byte access, byte pinAction, byte userType, int startTime, int endTime) {
        command(buf, "KeyCode_Access");
        buf.put(2, access);
        buf.put(3, pinAction);
        buf.put(4, userType);
        buf.putInt(5, startTime);
        buf.putInt(9, endTime);
        return RESULT_OK;
    }

    /**
     * Slot, type and registration type go in bytes 2-4, then up to 8 code bytes in bytes 5-12.
     */
    public static byte augLockEnterCredentialLearnMode(ByteBuffer buf, byte slot, byte type, byte regType, ByteBuffer code) {
        command(buf, "EnterCredentialLearnMode");
        buf.put(2, slot);
        buf.put(3, type);
        buf.put(4, regType);
        copy(code, 0, buf, 5, 8);
        return RESULT_OK;
    }

    /**
     * The slot goes in byte 2 and the credential type in byte 3.
     */
    public static byte augLockRemoveCredential(ByteBuffer buf, byte slot, byte type) {
        command(buf, "DeleteCredentialCommand");
        buf.put(2, slot);
        buf.put(3, type);
        return RESULT_OK;
    }

    public static byte augLockFactoryReset(ByteBuffer buf, byte type) {
        command(buf, "FactoryReset");
        buf.put(2, type);
        return RESULT_OK;
    }

    /**
     * The Wi-Fi reset is the factory reset of the Wi-Fi chip only (type 0x80).
     */
    public static byte augLockCmdWifiReset(ByteBuffer buf) {
        return augLockFactoryReset(buf, (byte) 0x80);
    }

    /**
     * Only the index is sent, in bytes 9-10, where the key code commands put their slot; bytes 2-8
     * stay zero.
     */
    public static byte augLockGetUnityKeyCode(ByteBuffer buf, int index) {
        command(buf, "UnityGetKeyCode");
        buf.putShort(9, (short) index);
        return RESULT_OK;
    }

    /**
     * Keys are placed at bytes 3, 6, 9 and 12, with the same 1-4 count limit as SetUnity. An
     * out-of-range count returns RESULT_BAD_ARGUMENT before buf is cleared, leaving it unchanged.
     */
    public static byte augLockGetUnityParameters(ByteBuffer buf, ByteBuffer keys, byte count) {
        if (count < 1 || count > 4) {
            return RESULT_BAD_ARGUMENT;
        }
        command(buf, "GetUnity");
        buf.put(2, count);
        for (int i = 0; i < count; i++) {
            buf.put(3 + i * 3, keys.get(i));
        }
        return RESULT_OK;
    }

    /**
     * Entry i puts its key at byte 3+3i and its value at 5+3i, leaving 4+3i zero (the reply reads
     * an error there). With a count of 4 the last value lands in byte 14, while a fifth would need
     * byte 17, past the packet body.
     */
    public static byte augLockSetUnityParameters(ByteBuffer buf, ByteBuffer keys, ByteBuffer values, byte count) {
        if (count < 1 || count > 4) {
            return RESULT_BAD_ARGUMENT;
        }
        command(buf, "SetUnity");
        buf.put(2, count);
        for (int i = 0; i < count; i++) {
            buf.put(3 + i * 3, keys.get(i));
            buf.put(5 + i * 3, values.get(i));
        }
        return RESULT_OK;
    }

    /**
     * Lays the Wi-Fi parameters out in 108 bytes: flags, SSID length, SSID (32 bytes), password
     * length, password (64 bytes). Each string buffer holds the text and a trailing NUL.
     */
    public static byte augLockWifiSetupParams(ByteBuffer out, ByteBuffer ssid, ByteBuffer password, byte flags, byte offset, byte slice, byte totalLength) {
        // Each length is the capacity minus the trailing NUL; "home" plus its NUL, for example,
        // has capacity 5 and length 4. Over-long strings are rejected before out is touched.
        int ssidLength = ssid.capacity() - 1;
        int passwordLength = password.capacity() - 1;
        if (ssidLength > 32 || passwordLength > 64) {
            return RESULT_BAD_ARGUMENT;
        }
        // Zeroing all 108 bytes leaves the unused SSID and password bytes and the tail at 99-107
        // as zeros.
        for (int i = 0; i < WIFI_PARAMS_SIZE; i++) {
            out.put(i, (byte) 0);
        }
        out.put(0, flags);
        out.put(1, (byte) ssidLength);
        // The SSID goes from byte 2 and the password from byte 35, so a 4-byte SSID fills bytes
        // 2-5 and bytes 6-33 stay zero.
        copy(ssid, 0, out, 2, ssidLength);
        out.put(34, (byte) passwordLength);
        copy(password, 0, out, 35, passwordLength);
        return RESULT_OK;
    }

    /**
     * Carries 12 bytes of a parameter block in bytes 2-13 and the slice index in byte 16; the
     * 108-byte block from augLockWifiSetupParams takes nine such slices.
     */
    public static byte augLockCmdWiFiSetup(ByteBuffer out, byte index, ByteBuffer slice) {
        command(out, "WifiSetupParamSent");
        copy(slice, 0, out, 2, 12);
        out.put(16, index);
        return RESULT_OK;
    }

    /**
     * Asset type and version go as 16 bits in bytes 2-3 and 4-5, and size and checksum as 32 bits
     * in bytes 6-9 and 10-13.
     */
    public static byte augLockInitOTACreateAsset(ByteBuffer buf, short assetType, short version, int size, int checksum) {
        command(buf, "OTA_CreateAsset");
        buf.putShort(2, assetType);
        buf.putShort(4, version);
        buf.putInt(6, size);
        buf.putInt(10, checksum);
        return RESULT_OK;
    }

    public static byte augLockInitOTAResetAssetStore(ByteBuffer buf, byte store) {
        command(buf, "OTA_ResetAssetStore");
        buf.put(2, store);
        return RESULT_OK;
    }

    /**
     * @param mode 0 selects the cluster starting at sliceIndex, 3 resets that one slice
     */
    public static byte augLockInitOTASetAndModifyCurrent(ByteBuffer buf, byte sliceIndex, int mode, ByteBuffer checksum) {
        // The slice index goes in byte 2 and the mode in byte 3 (the low 8 bits of the int), then
        // 8 checksum bytes in bytes 4-11.
        command(buf, "OTA_SetCurrentCluster");
        buf.put(2, sliceIndex);
        buf.put(3, (byte) mode);
        copy(checksum, 0, buf, 4, 8);
        return RESULT_OK;
    }

    /**
     * @param sliverIndex index of the 12-byte sliver inside the current cluster
     */
    public static byte augLockOTAWriteSlice(ByteBuffer buf, byte sliverIndex, ByteBuffer sliver) {
        // The sliver index goes in byte 2 and the 12 sliver bytes in bytes 3-14; a shorter sliver
        // buffer leaves the remaining bytes zero.
        command(buf, "OTA_WriteSlice");
        buf.put(2, sliverIndex);
        copy(sliver, 0, buf, 3, 12);
        return RESULT_OK;
    }
    //#endregion

    //#region Security channel commands
    private static byte securityCommand(ByteBuffer buf, String name) {
        // Like command() but without a magic byte: the security opcode itself is byte 0, and all
        // 18 bytes are cleared first.
        for (int i = 0; i < PACKET_SIZE; i++) {
            buf.put(i, (byte) 0);
        }
        buf.put(0, (byte) securityOpcode(name));
        return RESULT_OK;
    }

    /**
     * rand1 goes in bytes 1-4 and rand2 in bytes 5-8, little-endian, with the key slot in byte 9.
     */
    private static byte securityRands(ByteBuffer buf, String name, int rand1, int rand2, byte keyIndex) {
        securityCommand(buf, name);
        buf.putInt(1, rand1);
        buf.putInt(5, rand2);
        buf.put(9, keyIndex);
        // The slot also travels in clear, so the lock knows which key opens the packet.
        buf.put(16, keyIndex);
        return RESULT_OK;
    }

    public static byte augLockCmdSecuritySendMobileKeyWithIndex(ByteBuffer buf, int rand1, int rand2, byte keyIndex) {
        return securityRands(buf, "SEC_SEND_MOBILE_KEY", rand1, rand2, keyIndex);
    }

    public static byte augLockCmdSecurityInitializationCommandWithIndex(ByteBuffer buf, int rand1, int rand2, byte keyIndex) {
        return securityRands(buf, "SEC_INITIALIZATION", rand1, rand2, keyIndex);
    }

    public static byte augLockCmdSecurityTerminate(ByteBuffer buf) { return securityCommand(buf, "SEC_TERMINATE"); }
    public static byte augLockCmdSecurityTerminateBeforeAuthorized(ByteBuffer buf) { return securityCommand(buf, "SEC_TERMINATE_BEFORE_AUTHORIZED"); }

    /**
     * Key bytes 0-7 go to packet bytes 1-8; the lower-half command below sends key bytes 8-15 to
     * the same place.
     */
    public static byte augLockCmdSecurityWriteUpperHandshakeKeyBytes(ByteBuffer buf, ByteBuffer key) {
        securityCommand(buf, "SEC_WRITE_HK_UPPER_BYTES");
        copy(key, 0, buf, 1, 8);
        return RESULT_OK;
    }

    public static byte augLockCmdSecurityWriteLowerHandshakeKeyBytes(ByteBuffer buf, ByteBuffer key) {
        securityCommand(buf, "SEC_WRITE_HK_LOWER_BYTES");
        copy(key, 8, buf, 1, 8);
        return RESULT_OK;
    }

    /**
     * The commit names the slot and repeats the key's sum so the lock can check both halves.
     */
    public static byte augLockCmdSecurityCommitHandshakeKey(ByteBuffer buf, ByteBuffer key, int index) {
        securityCommand(buf, "SEC_COMMIT_HK_BYTES");
        buf.putShort(1, (short) index);
        // The 16 key bytes are added as unsigned values, so the sum is at most 16 × 255 = 4080 and
        // fits the 16-bit field at bytes 3-4; a key of sixteen 0x01 bytes, for example, gives 16.
        // The slot index is in bytes 1-2.
        int sum = 0;
        for (int i = 0; i < 16; i++) {
            sum += key.get(i) & 0xFF;
        }
        buf.putShort(3, (short) sum);
        return RESULT_OK;
    }

    /**
     * Only the 16-bit slot index in bytes 1-2 is sent.
     */
    public static byte augLockCmdSecurityDeleteHandshakeKey(ByteBuffer buf, int index) {
        securityCommand(buf, "SEC_HK_BLANK_BYTES");
        buf.putShort(1, (short) index);
        return RESULT_OK;
    }
    //#endregion

    //#region Replies
    /**
     * A security reply: byte 0 = reply opcode, bytes 1-4 = rand1, bytes 5-8 = rand2, bytes 9-15 = 0.
     */
    public static byte parseSecurityResponsePacket(ByteBuffer in, ByteBuffer out) {
        // Reads through a duplicate set to little-endian, so the caller's buffer keeps its
        // position and byte order.
        ByteBuffer packet = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int opcode = packet.get(0) & 0xFF;
        // An unsigned opcode of 16 or more is not a known reply.
        if (opcode >= SECURITY_OPCODES.length) {
            return RESULT_BAD_PACKET;
        }
        // Bytes 9-15 are padding: anything else means the packet was not sealed with our key.
        for (int i = 9; i < 16; i++) {
            if (packet.get(i) != 0) {
                return RESULT_BAD_PACKET;
            }
        }
        try {
            JSONObject json = new JSONObject();
            json.put("command", SECURITY_OPCODES[opcode]);
            json.put("rand1", packet.getInt(1));
            json.put("rand2", packet.getInt(5));
            // The result is JSON text holding the command name, rand1 and rand2, written
            // NUL-terminated into out.
            return write(json, out);
        } catch (JSONException e) {
            return RESULT_BAD_PACKET;
        }
    }

    /**
     * Decodes a data packet into JSON with a header (magic name, command name, and packet index as
     * a decimal string) and a payload whose layout depends on the command, written NUL-terminated
     * into out. A magic of 4 or more, or an opcode past OPCODES, returns RESULT_BAD_PACKET without
     * writing anything.
     */
    public static byte parseResponsePacket(ByteBuffer in, ByteBuffer out) {
        ByteBuffer packet = in.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        int magic = packet.get(0) & 0xFF;
        int opcode = packet.get(1) & 0xFF;
        if (magic >= MAGICS.length || opcode >= OPCODES.length) {
            return RESULT_BAD_PACKET;
        }
        String command = OPCODES[opcode];
        try {
            JSONObject header = new JSONObject();
            header.put("magic", MAGICS[magic]);
            header.put("command", command);
            // Byte 16 is read unsigned, so a value of 200 gives "200", not -56.
            header.put("index", String.valueOf(packet.get(16) & 0xFF));
            JSONObject payload = new JSONObject();
            switch (command) {
                case "GetStatus":
                    parseStatus(packet, payload);
                    break;
                case "GetParameter":
                case "SetParameter":
                    // An id never passed to nameId gives null here, and org.json drops a key put
                    // with null, so the payload then holds only value.
                    payload.put("param", names.get(packet.getShort(2) & 0xFFFF));
                    payload.put("value", packet.getInt(4));
                    break;
                case "GetUnity":
                case "SetUnity":
                    JSONObject params = new JSONObject();
                    // Byte 2 is the entry count. Entry i has its key at 3+3i, error at 4+3i and
                    // value at 5+3i, the same spacing the command uses.
                    for (int i = 0; i < packet.get(2); i++) {
                        JSONObject param = new JSONObject();
                        param.put("error", packet.get(4 + i * 3) & 0xFF);
                        param.put("value", packet.get(5 + i * 3) & 0xFF);
                        params.put(UnityParameterIndex.fromKey(packet.get(3 + i * 3)).name(), param);
                    }
                    // The parameters object goes under getUnityParams or setUnityParams according
                    // to the command.
                    payload.put(command.equals("GetUnity") ? "getUnityParams" : "setUnityParams", params);
                    break;
                case "UnityLockFWVersions":
                    JSONObject versions = new JSONObject();
                    // Four targets of 3 bytes each start at byte 2: a 16-bit mp version, then an
                    // 8-bit test version. This gives keys such as mainCPUmpVersion and
                    // mainCPUtestVersion.
                    String[] targets = {"mainCPU", "target2", "target3", "target4"};
                    for (int i = 0; i < targets.length; i++) {
                        versions.put(targets[i] + "mpVersion", packet.getShort(2 + i * 3) & 0xFFFF);
                        versions.put(targets[i] + "testVersion", packet.get(4 + i * 3) & 0xFF);
                    }
                    payload.put("unityLockFWVersions", versions);
                    break;
                case "UnityHostLockInfo":
                    JSONObject host = new JSONObject();
                    // The host version is read as 32 unsigned bits into a long, so 0xFFFFFFFF
                    // reports 4294967295 rather than -1. The model id is up to 6 bytes from byte
                    // 10, cut at the first NUL.
                    host.put("hostFirmwareVersion", packet.getInt(2) & 0xFFFFFFFFL);
                    host.put("productTypeID", packet.getShort(6) & 0xFFFF);
                    host.put("productID", packet.getShort(8) & 0xFFFF);
                    host.put("modelID", string(packet, 10, 6));
                    payload.put("unityHostInfo", host);
                    break;
                case "ZWaveCmd":
                    payload.put("result", packet.get(2) & 0xFF);
                    payload.put("state", packet.get(3) & 0xFF);
                    // Bytes 4-6 become a dotted string; 1, 2 and 3, for example, give 1.2.3.
                    payload.put("version", String.format("%d.%d.%d", packet.get(4), packet.get(5), packet.get(6)));
                    break;
                case "OTA_QueryStatus":
                    // Byte 2 picks the layout. Part 0 carries the asset CRC (3-6) and current
                    // cluster (7-8), while any other part carries a slice (3-4), its CRC (5-8) and
                    // a missing count (9-10).
                    int part = packet.get(2);
                    payload.put("part", part);
                    if (part == 0) {
                        payload.put("assetCrc", packet.getInt(3) & 0xFFFFFFFFL);
                        payload.put("currentCluster", packet.getShort(7) & 0xFFFF);
                    } else {
                        payload.put("slice", packet.getShort(3) & 0xFFFF);
                        payload.put("crc", packet.getInt(5) & 0xFFFFFFFFL);
                        payload.put("missing", packet.getShort(9) & 0xFFFF);
                    }
                    break;
                case "KeyCode_Access":
                    // The lock echoes the schedule it stored, laid out as in the command.
                    payload.put("slot", packet.get(2) & 0xFF);
                    // Byte 3, where the command puts the pin action, is not reported; byte 4 is
                    // the user type.
                    payload.put("type", packet.get(4) & 0xFF);
                    payload.put("start", packet.getInt(5));
                    payload.put("end", packet.getInt(9));
                    break;
                case "GetLog":
                case "GetLockEvent":
                    // Log and event replies are passed on raw, with all 14 body bytes (2-15) as
                    // hex.
                    byte[] data = new byte[14];
                    for (int i = 0; i < data.length; i++) {
                        data[i] = packet.get(2 + i);
                    }
                    payload.put("data", com.bradalia.util.Data.bytesToHex(data));
                    break;
                default:
                    // Every other reply carries an error code in byte 2, and a code past ERRORS is
                    // reported as UNKNOWN_ERROR. For example, 2 becomes BUSY and 9 becomes
                    // UNKNOWN_ERROR.
                    int error = packet.get(2) & 0xFF;
                    payload.put("error", error < ERRORS.length ? ERRORS[error] : ERRORS[1]);
                    // The slot comes from bytes 9-10, where the key code commands send it.
                    payload.put("slot", packet.getShort(9) & 0xFFFF);
                    if (command.startsWith("KeyCode_") || command.equals("UnityGetKeyCode")) {
                        // Only key code replies get the decoded digits starting at byte 3.
                        payload.put("keyCode", keyCodeFromBytes(packet, 3));
                    }
            }
            JSONObject json = new JSONObject();
            json.put("header", header);
            json.put("payload", payload);
            return write(json, out);
        } catch (JSONException e) {
            return RESULT_BAD_PACKET;
        }
    }

    /**
     * The status id in bytes 2-3 and the value kind in byte 4 decide the fields; a kind outside
     * 0-4 adds only the status.
     */
    private static void parseStatus(ByteBuffer packet, JSONObject payload) throws JSONException {
        payload.put("status", names.get(packet.getShort(2) & 0xFFFF));
        switch (packet.get(4)) {
            case VALUE_INT:
                // An int value is 32 bits little-endian in bytes 5-8.
                payload.put("value", packet.getInt(5));
                break;
            case VALUE_STRING:
                // A string value is up to 11 bytes from byte 5, cut at the first NUL.
                payload.put("value", string(packet, 5, 11));
                break;
            case VALUE_LOCK_STATE:
                // Byte 5 is the ordinal of the LockState constant, which is reported by name.
                payload.put("value", LockState.values()[packet.get(5)].name());
                break;
            case VALUE_DOOR_STATE:
                payload.put("value", DoorState.values()[packet.get(5)].name());
                break;
            case VALUE_DOOR_LOCK_STATE:
                // Both states are reported: the lock state ordinal from byte 5 and the door state
                // ordinal from byte 6.
                payload.put("lockState", LockState.values()[packet.get(5)].name());
                payload.put("doorState", DoorState.values()[packet.get(6)].name());
                break;
        }
    }

    /**
     * Digits of a key code packed into bytes 3-8 of a reply, high nibble first, ending at the first
     * 0xF nibble.
     */
    private static String keyCodeFromBytes(ByteBuffer packet, int offset) {
        StringBuilder digits = new StringBuilder();
        // Walks up to 12 nibbles (6 bytes) and stops at the first nibble above 9, so any of
        // 0xA-0xF ends the code. For example, bytes 12 34 FF give 1234, and bytes 12 34 56 78 90
        // 12 give 123456789012.
        for (int i = 0; i < 12; i++) {
            int b = packet.get(offset + i / 2);
            // The byte is sign-extended, but both nibble extractions mask with 0xF, so 0xF2 still
            // yields 15 and then 2.
            int nibble = (i % 2 == 0) ? (b >> 4) & 0xF : b & 0xF;
            if (nibble > 9) {
                break;
            }
            digits.append(nibble);
        }
        return digits.toString();
    }

    /**
     * Copies bytes up to a NUL or up to length bytes, then decodes them as UTF-8; a field filled
     * to its full length has no terminator.
     */
    private static String string(ByteBuffer packet, int offset, int length) {
        byte[] bytes = new byte[length];
        int n = 0;
        while (n < length && packet.get(offset + n) != 0) {
            bytes[n] = packet.get(offset + n);
            n++;
        }
        return new String(bytes, 0, n, StandardCharsets.UTF_8);
    }

    /**
     * Writes the UTF-8 JSON from index 0 of out, followed by a NUL. Text of PARSED_SIZE bytes or
     * more is rejected without writing, so 511 bytes of text plus the NUL fit exactly.
     */
    private static byte write(JSONObject json, ByteBuffer out) {
        byte[] text = json.toString().getBytes(StandardCharsets.UTF_8);
        if (text.length >= PARSED_SIZE) {
            return RESULT_BAD_PACKET;
        }
        for (int i = 0; i < text.length; i++) {
            out.put(i, text[i]);
        }
        out.put(text.length, (byte) 0);
        return RESULT_OK;
    }
    //#endregion

    private static void copy(ByteBuffer from, int fromOffset, ByteBuffer to, int toOffset, int length) {
        // An absolute copy that stops at the source's capacity, so a short source leaves the rest
        // of the destination as command() zeroed it; the positions of both buffers are unchanged.
        for (int i = 0; i < length && fromOffset + i < from.capacity(); i++) {
            to.put(toOffset + i, from.get(fromOffset + i));
        }
    }
}
