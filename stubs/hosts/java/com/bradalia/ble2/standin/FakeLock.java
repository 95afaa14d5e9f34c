/*
 * Stand-in of the BLE lock (a device) for the tests of com.bradalia.ble2. Over FakePeripheral's
 * radio it answers the lock protocol of com.bradalia.ble2.proto.AugustLockProtocol: both handshakes,
 * AES-CBC chains per direction and channel, the replies of the commands, state pushes, and the
 * Jovian firmware download on the OTA characteristics. Its Z-Wave chip keeps its state flags and version.
 */
package com.bradalia.ble2.standin;

import android.bluetooth.BluetoothGattService;

import com.bradalia.ble2.proto.AugustLockCommConstants;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.proto.ZWaveCommandResponse;
import com.bradalia.proto.JovianOtaProtocol;
import com.bradalia.util.Data;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FakeLock extends FakePeripheral {
    static final AugustLockCommConstants.ServiceUuids UUIDS = AugustLockCommConstants.ServiceUuids.V3_SUMMER_2017;

    public final String lockId;

    /** Handshake keys by slot. */
    public final Map<Integer, byte[]> handshakeKeys = new HashMap<>();
    public volatile LockState lockState = LockState.Locked;
    public volatile DoorState doorState = DoorState.CLOSED;
    /** Parameters and string statuses by their 16-bit name id. */
    public final Map<Integer, Integer> parameters = new HashMap<>();
    public final Map<Integer, Object> statuses = new HashMap<>();
    public final Map<Integer, String> pins = new HashMap<>();
    public final Map<Integer, int[]> pinSchedules = new HashMap<>();
    public final Map<Integer, Integer> credentials = new HashMap<>();
    public final Map<Byte, Integer> unityParameters = new HashMap<>();
    public String pendingPin;
    public long clockSeconds;
    public int factoryResets;
    /** Z-Wave state flags (ZWaveCommandResponse.ZWaveState), and the inclusion a hub grants in learn mode. */
    public int zwaveState;
    public int zwaveInclusion = ZWaveCommandResponse.ZWaveState.INCLUDED_S2;
    /** The Z-Wave chip's firmware; an image finished while the chip is on is installed there. */
    public String zwaveVersion = "1.2.3";
    public byte[] wifiParameters = new byte[AugustLockProtocol.WIFI_PARAMS_SIZE];

    final SecureRandom random = new SecureRandom();
    Cipher securityEncrypt, securityDecrypt, dataEncrypt, dataDecrypt;
    byte[] sessionKey;
    byte[] newKeyUpper;
    byte[] newKeyLower;
    // Asset store of the first locks' firmware transfer: 12-byte slivers, 16 to a slice, 4 slices to a cluster
    public byte[] asset;
    boolean[] sliverReceived;
    long assetCrc;
    int currentCluster;
    // Jovian firmware download (in clear on the OTA characteristics)
    public int otaState = 0;
    byte[] otaMetadata = new byte[11];
    int otaPatchLength;
    ByteArrayOutputStream otaPatch = new ByteArrayOutputStream();

    public FakeLock(String lockId, String address) {
        super(address);
        this.lockId = lockId.toUpperCase();
        parameters.put(AugustLockProtocol.nameId("LATCH_PULL_TIME"), 5); // seconds, the latch time a lock starts with
    }

    @Override
    String name() {
        return "August Lock";
    }

    /**
     * Manufacturer data 22: two flag bytes and the 16-byte lock id; then the name, which makes the
     * record long enough to read as connectable.
     */
    @Override
    byte[] scanRecord() {
        ByteBuffer record = ByteBuffer.allocate(40);
        record.put((byte) 21).put((byte) 0xFF).put((byte) 22).put((byte) 0).put((byte) 0).put((byte) 0);
        record.put(Data.hexToBytes(lockId));
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        byte[] bytes = new byte[record.position()];
        record.rewind();
        record.get(bytes);
        return bytes;
    }

    @Override
    List<BluetoothGattService> buildServices() {
        BluetoothGattService lockService = new BluetoothGattService(UUIDS.service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        lockService.addCharacteristic(writable(UUIDS.writeCharacteristic));
        lockService.addCharacteristic(notifying(UUIDS.readCharacteristic, false));
        lockService.addCharacteristic(writable(UUIDS.securityWriteCharacteristic));
        lockService.addCharacteristic(notifying(UUIDS.securityReadCharacteristic, false));
        lockService.addCharacteristic(notifying(JovianOtaProtocol.Uuids.otaCommandCharacteristic, true));
        lockService.addCharacteristic(notifying(JovianOtaProtocol.Uuids.otaDataCharacteristic, true));
        return Collections.singletonList(lockService);
    }

    @Override
    void onDisconnected() {
        securityDecrypt = null;
        sessionKey = null;
    }

    @Override
    void received(UUID uuid, byte[] packet) throws Exception {
        if (uuid.equals(UUIDS.securityWriteCharacteristic)) {
            receivedSecurity(packet);
        } else if (uuid.equals(UUIDS.writeCharacteristic)) {
            receivedData(update(dataDecrypt, packet));
        } else if (uuid.equals(JovianOtaProtocol.Uuids.otaCommandCharacteristic)) {
            receivedOtaCommand(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN));
        } else if (uuid.equals(JovianOtaProtocol.Uuids.otaDataCharacteristic)) {
            receivedOtaData(packet);
        }
    }

    //#region Security channel
    void receivedSecurity(byte[] packet) throws Exception {
        if (isClearTerminate(packet)) {
            commands.add("SEC_TERMINATE_BEFORE_AUTHORIZED");
            disconnect();
            return;
        }
        if (sessionKey == null) {
            // First packet of a handshake: it is sealed with the key of the slot named in clear.
            byte[] key = handshakeKeys.get(packet[16] & 0xFF);
            if (key == null) {
                return;
            }
            initCiphers(key);
        }
        ByteBuffer plain = ByteBuffer.wrap(update(securityDecrypt, packet)).order(ByteOrder.LITTLE_ENDIAN);
        int opcode = plain.get(0) & 0xFF;
        boolean starting = sessionKey == null;
        if (starting != (opcode == AugustLockProtocol.securityOpcode("SEC_SEND_MOBILE_KEY")) || opcode >= AugustLockProtocol.SECURITY_OPCODES.length) {
            // Sealed with another key than ours: refuse, and forget the half-made session.
            sendSecurity("SEC_RESPONSE_ERROR", 0, 0);
            securityDecrypt = null;
            sessionKey = null;
            return;
        }
        String command = AugustLockProtocol.SECURITY_OPCODES[opcode];
        commands.add(command);
        switch (command) {
            case "SEC_SEND_MOBILE_KEY": {
                int lockRand1 = random.nextInt();
                int lockRand2 = random.nextInt();
                sendSecurity("SEC_RESPONSE_MOBILE_KEY", lockRand1, lockRand2);
                sessionKey = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                        .putInt(plain.getInt(1)).putInt(plain.getInt(5)).putInt(lockRand1).putInt(lockRand2).array();
                initCiphers(sessionKey);
                break;
            }
            case "SEC_INITIALIZATION":
                sendSecurity("SEC_RESPONSE_INITIALIZATION", plain.getInt(1), plain.getInt(5));
                initCiphers(sessionKey);
                break;
            case "SEC_TERMINATE":
            case "SEC_TERMINATE_BEFORE_AUTHORIZED":
                disconnect();
                break;
            case "SEC_WRITE_HK_UPPER_BYTES":
                newKeyUpper = slice(plain, 1, 8);
                sendSecurity("SEC_RESPONSE_HK_UPPER_BYTES", 0, 0);
                break;
            case "SEC_WRITE_HK_LOWER_BYTES":
                newKeyLower = slice(plain, 1, 8);
                sendSecurity("SEC_RESPONSE_HK_LOWER_BYTES", 0, 0);
                break;
            case "SEC_COMMIT_HK_BYTES": {
                byte[] key = new byte[16];
                System.arraycopy(newKeyUpper, 0, key, 0, 8);
                System.arraycopy(newKeyLower, 0, key, 8, 8);
                int sum = 0;
                for (byte b : key) {
                    sum += b & 0xFF;
                }
                if ((short) sum == plain.getShort(3)) {
                    handshakeKeys.put(plain.getShort(1) & 0xFFFF, key);
                    sendSecurity("SEC_RESPONSE_HK_COMMIT_BYTES", 0, 0);
                } else {
                    sendSecurity("SEC_RESPONSE_ERROR", 0, 0);
                }
                break;
            }
            case "SEC_HK_BLANK_BYTES":
                handshakeKeys.remove(plain.getShort(1) & 0xFFFF);
                sendSecurity("SEC_RESPONSE_HK_BLANK_BYTES", 0, 0);
                break;
        }
    }

    static boolean isClearTerminate(byte[] packet) {
        if ((packet[0] & 0xFF) != AugustLockProtocol.securityOpcode("SEC_TERMINATE_BEFORE_AUTHORIZED")) {
            return false;
        }
        for (int i = 1; i < packet.length; i++) {
            if (packet[i] != 0) {
                return false;
            }
        }
        return true;
    }

    void sendSecurity(String command, int rand1, int rand2) {
        ByteBuffer reply = ByteBuffer.allocate(AugustLockProtocol.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        reply.put(0, (byte) AugustLockProtocol.securityOpcode(command)).putInt(1, rand1).putInt(5, rand2);
        notifyPhone(UUIDS.securityReadCharacteristic, update(securityEncrypt, reply.array()));
    }
    //#endregion

    //#region Data channel
    void receivedData(byte[] bytes) {
        ByteBuffer in = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        String command = AugustLockProtocol.OPCODES[in.get(1) & 0xFF];
        commands.add(command);
        ByteBuffer out = reply(AugustLockProtocol.MAGIC_RESPONSE, command);
        switch (command) {
            case "Nop":
                return;
            case "OTA_WriteSlice": {
                int sliver = currentCluster * 64 + (in.get(2) & 0xFF);
                if (sliver < sliverReceived.length) {
                    System.arraycopy(bytes, 3, asset, sliver * 12, Math.min(12, asset.length - sliver * 12));
                    sliverReceived[sliver] = true;
                }
                return;
            }
            case "Lock":
                operate(in.get(2) == 4 ? LockState.Secure : LockState.Locked, out);
                return;
            case "Unlock":
            case "CalibrateLock":
                operate(LockState.Unlocked, out);
                return;
            case "Unlatch":
                operate(LockState.Unlatched, out);
                // The latch is held for LATCH_PULL_TIME seconds; then the lock stands unlocked again.
                CompletableFuture.delayedExecutor(parameters.getOrDefault(AugustLockProtocol.nameId("LATCH_PULL_TIME"), 0), TimeUnit.SECONDS, radio).execute(() -> {
                    if (lockState == LockState.Unlatched) {
                        lockState = LockState.Unlocked;
                        pushState();
                    }
                });
                return;
            case "GetStatus":
                send(status(AugustLockProtocol.MAGIC_RESPONSE, in.getShort(2) & 0xFFFF));
                return;
            case "SetParameter":
                parameters.put(in.getShort(2) & 0xFFFF, in.getInt(4));
                // fall through: the reply echoes the stored value
            case "GetParameter": {
                int id = in.getShort(2) & 0xFFFF;
                int value = id == AugustLockProtocol.nameId("ZWAVE_ENABLED") ? zwaveState & 1 : parameters.getOrDefault(id, 0);
                out.putShort(2, in.getShort(2)).putInt(4, value);
                break;
            }
            case "SetRTC":
                clockSeconds = in.getInt(2) & 0xFFFFFFFFL;
                break;
            case "KeyCode_Set":
                pendingPin = digits(in, 2);
                keyCodeReply(out, 0, pendingPin, 0);
                break;
            case "KeyCode_Commit": {
                String pin = digits(in, 2);
                int slot = in.getShort(9) & 0xFFFF;
                boolean ok = pin.equals(pendingPin);
                if (ok) {
                    pins.put(slot, pin);
                }
                keyCodeReply(out, ok ? 0 : 1, pin, slot);
                break;
            }
            case "KeyCode_Clear": {
                int slot = in.getShort(9) & 0xFFFF;
                keyCodeReply(out, pins.remove(slot) != null ? 0 : 1, digits(in, 2), slot);
                break;
            }
            case "KeyCode_ClearAll":
                pins.clear();
                break;
            case "KeyCode_Access":
                pinSchedules.put(in.get(2) & 0xFF, new int[]{in.get(4), in.getInt(5), in.getInt(9)});
                out.put(2, in.get(2)).put(3, in.get(3)).put(4, in.get(4)).putInt(5, in.getInt(5)).putInt(9, in.getInt(9));
                break;
            case "KeyCode_Unlock": {
                String pin = digits(in, 2);
                if (pins.containsValue(pin)) {
                    lockState = LockState.Unlocked;
                    keyCodeReply(out, 0, pin, 0);
                } else {
                    keyCodeReply(out, 1, pin, 0);
                }
                break;
            }
            case "EnterCredentialLearnMode":
                credentials.put(in.get(2) & 0xFF, (int) in.get(3));
                out.putShort(9, (short) (in.get(2) & 0xFF));
                break;
            case "DeleteCredentialCommand":
                out.put(2, (byte) (credentials.remove(in.get(2) & 0xFF) != null ? 0 : 1));
                out.putShort(9, (short) (in.get(2) & 0xFF));
                break;
            case "FactoryReset":
            case "UnityHostFactoryReset":
                factoryResets++;
                out.put(0, AugustLockProtocol.MAGIC_ACKNOWLEDGE);
                if (command.equals("FactoryReset") && in.get(2) != (byte) 0x80) {
                    pins.clear();
                    credentials.clear();
                    parameters.clear();
                }
                break;
            case "GetUnity":
            case "SetUnity": {
                int count = in.get(2);
                out.put(2, (byte) count);
                for (int i = 0; i < count; i++) {
                    byte key = in.get(3 + i * 3);
                    if (command.equals("SetUnity")) {
                        unityParameters.put(key, in.get(5 + i * 3) & 0xFF);
                    }
                    out.put(3 + i * 3, key).put(5 + i * 3, (byte) (int) unityParameters.getOrDefault(key, 0));
                }
                break;
            }
            case "UnityLockFWVersions":
                out.putShort(2, (short) 0x0102).put(4, (byte) 3);
                break;
            case "UnityHostLockInfo":
                out.putInt(2, 0x010203).putShort(6, (short) 7).putShort(8, (short) 9);
                out.position(10);
                out.put("YRD256".getBytes(StandardCharsets.US_ASCII));
                break;
            case "ZWaveCmd": {
                // 0/1 turn the chip off/on (the ZWAVE_ENABLED parameter); 3 is learn mode, where a hub includes the lock
                // with the security it grants or excludes it; 5 is a hard reset (excluded); 9 asks for the state.
                int enabled = ZWaveCommandResponse.ZWaveState.ENABLED;
                switch (in.get(2)) {
                    case 0: zwaveState &= ~enabled; break;
                    case 1: zwaveState |= enabled; break;
                    case 3: zwaveState = (zwaveState & ~enabled) != 0 ? enabled : enabled | zwaveInclusion; break;
                    case 5: zwaveState = enabled; break;
                    default: break;
                }
                String[] version = zwaveVersion.split("\\.");
                out.put(2, (byte) 0).put(3, (byte) zwaveState).put(4, Byte.parseByte(version[0])).put(5, Byte.parseByte(version[1])).put(6, Byte.parseByte(version[2]));
                break;
            }
            case "WifiSetupParamSent": {
                int index = in.get(16) & 0xFF;
                System.arraycopy(bytes, 2, wifiParameters, (8 - index) * 12, 12);
                out.put(0, AugustLockProtocol.MAGIC_ACKNOWLEDGE).put(16, (byte) index);
                break;
            }
            case "OTA_CreateAsset":
                asset = new byte[in.getInt(6)];
                sliverReceived = new boolean[(asset.length + 11) / 12];
                assetCrc = in.getInt(10) & 0xFFFFFFFFL;
                currentCluster = 0;
                break;
            case "OTA_ResetAssetStore":
                asset = null;
                assetCrc = 0;
                currentCluster = 0;
                send(reply(AugustLockProtocol.MAGIC_RESPONSE, "OTA_Error"));
                return;
            case "OTA_SetCurrentCluster": {
                int slice = in.get(2) & 0xFF;
                if (in.get(3) == 3) {
                    for (int i = slice * 16; i < Math.min((slice + 1) * 16, sliverReceived.length); i++) {
                        sliverReceived[i] = false;
                    }
                } else {
                    currentCluster = slice / 4;
                }
                send(reply(AugustLockProtocol.MAGIC_RESPONSE, "OTA_Error"));
                return;
            }
            case "OTA_QueryStatus":
                queryStatus();
                return;
            case "OTA_Program": {
                CRC32 crc = new CRC32();
                crc.update(asset);
                if (crc.getValue() == assetCrc) {
                    // The lock programs the image and restarts with it.
                    statuses.put(AugustLockProtocol.nameId("ARM_VERSION"), String.format("%d.%d.%d", asset[0], asset[1], asset[2]));
                    disconnect();
                } else {
                    out.put(1, (byte) AugustLockProtocol.opcode("OTA_Error")).put(2, (byte) 7);
                    send(out);
                }
                return;
            }
            case "GetLockEvent":
                for (int i = 0; i < 4; i++) {
                    ByteBuffer event = reply(AugustLockProtocol.MAGIC_RESPONSE, command);
                    event.put(16, (byte) i);
                    send(event);
                }
                return;
            case "MagCal":
                if (in.get(6) == 1) {
                    // A DoorSense reset: the lock forgets its calibration and no longer knows the door.
                    doorState = DoorState.INIT;
                    send(out);
                    send(status(AugustLockProtocol.MAGIC_COMMAND, AugustLockProtocol.nameId("DOOR_STATE")));
                    return;
                }
                break;
            default:
                // TimeZone_Info, GetLog, UnityGetKeyCode and the rest succeed with no data
                break;
        }
        send(out);
    }

    /**
     * Five packets: the asset's CRC and the current cluster, then each slice of that cluster with
     * the CRC of its bytes and the bits of its slivers still missing.
     */
    void queryStatus() {
        ByteBuffer head = reply(AugustLockProtocol.MAGIC_RESPONSE, "OTA_QueryStatus");
        head.put(2, (byte) 0).putInt(3, (int) assetCrc).putShort(7, (short) currentCluster);
        send(head);
        for (int part = 1; part <= 4; part++) {
            int slice = currentCluster * 4 + part - 1;
            int start = asset == null ? 0 : Math.min(slice * 192, asset.length);
            int end = asset == null ? 0 : Math.min(start + 192, asset.length);
            CRC32 crc = new CRC32();
            if (asset != null) {
                crc.update(asset, start, end - start);
            }
            int missing = 0;
            for (int bit = 0; bit < 16; bit++) {
                int sliver = slice * 16 + bit;
                if (sliverReceived == null || sliver >= sliverReceived.length || !sliverReceived[sliver]) {
                    missing |= 1 << bit;
                }
            }
            ByteBuffer packet = reply(AugustLockProtocol.MAGIC_RESPONSE, "OTA_QueryStatus");
            packet.put(2, (byte) part).putShort(3, (short) slice).putInt(5, (int) crc.getValue()).putShort(9, (short) missing);
            send(packet);
        }
    }

    void operate(LockState newState, ByteBuffer out) {
        lockState = newState;
        send(out);
        pushState();
    }

    /**
     * Moves the bolt by hand: a connected phone is told, as after any change.
     */
    public void turnByHand(LockState newState) {
        radio.execute(() -> {
            lockState = newState;
            pushState();
        });
    }

    void pushState() {
        send(status(AugustLockProtocol.MAGIC_COMMAND, AugustLockProtocol.nameId("LOCK_STATE")));
    }

    public void pushDoorState(DoorState newState) {
        doorState = newState;
        radio.execute(() -> send(status(AugustLockProtocol.MAGIC_COMMAND, AugustLockProtocol.nameId("DOOR_STATE"))));
    }

    ByteBuffer status(byte magic, int id) {
        ByteBuffer out = reply(magic, "GetStatus");
        out.putShort(2, (short) id);
        if (id == AugustLockProtocol.nameId("LOCK_STATE")) {
            out.put(4, AugustLockProtocol.VALUE_LOCK_STATE).put(5, (byte) lockState.ordinal());
        } else if (id == AugustLockProtocol.nameId("DOOR_STATE")) {
            out.put(4, AugustLockProtocol.VALUE_DOOR_STATE).put(5, (byte) doorState.ordinal());
        } else if (id == AugustLockProtocol.nameId("DOOR_LOCK_STATE")) {
            out.put(4, AugustLockProtocol.VALUE_DOOR_LOCK_STATE).put(5, (byte) lockState.ordinal()).put(6, (byte) doorState.ordinal());
        } else if (id == AugustLockProtocol.nameId("RTC")) {
            out.put(4, AugustLockProtocol.VALUE_INT).putInt(5, (int) clockSeconds);
        } else if (statuses.get(id) instanceof String) {
            out.put(4, AugustLockProtocol.VALUE_STRING);
            out.position(5);
            out.put(((String) statuses.get(id)).getBytes(StandardCharsets.UTF_8));
        } else {
            out.put(4, AugustLockProtocol.VALUE_INT).putInt(5, (Integer) statuses.getOrDefault(id, 0));
        }
        return out;
    }

    void keyCodeReply(ByteBuffer out, int error, String pin, int slot) {
        out.put(2, (byte) error).putShort(9, (short) slot);
        for (int i = 0; i < 6; i++) {
            out.put(3 + i, (byte) 0xFF);
        }
        for (int i = 0; i < pin.length(); i++) {
            int b = out.get(3 + i / 2);
            int digit = pin.charAt(i) - '0';
            out.put(3 + i / 2, (byte) (i % 2 == 0 ? (b & 0x0F) | digit << 4 : (b & 0xF0) | digit));
        }
    }

    static String digits(ByteBuffer in, int offset) {
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            int b = in.get(offset + i / 2);
            int nibble = i % 2 == 0 ? (b >> 4) & 0xF : b & 0xF;
            if (nibble > 9) {
                break;
            }
            digits.append(nibble);
        }
        return digits.toString();
    }

    static ByteBuffer reply(byte magic, String command) {
        ByteBuffer out = ByteBuffer.allocate(AugustLockProtocol.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        out.put(0, magic).put(1, (byte) AugustLockProtocol.opcode(command));
        return out;
    }

    void send(ByteBuffer plain) {
        notifyPhone(UUIDS.readCharacteristic, update(dataEncrypt, plain.array()));
    }
    //#endregion

    //#region Jovian firmware download
    static final int OK = 0, ILLEGAL_STATE = 3, VERIFICATION_FAILED = 4, MORE_DATA = 7;

    void receivedOtaCommand(ByteBuffer in) {
        JovianOtaProtocol.Commands command = JovianOtaProtocol.Commands.values()[in.get(0) - 1];
        commands.add(command.name());
        switch (command) {
            case GET_PROGRESS: {
                CRC32 crc = new CRC32();
                crc.update(otaPatch.toByteArray());
                ByteBuffer out = ByteBuffer.allocate(12).order(ByteOrder.LITTLE_ENDIAN);
                out.put((byte) otaState).put(otaMetadata, 0, 3).putInt(otaPatch.size()).putInt((int) crc.getValue());
                notifyPhone(JovianOtaProtocol.Uuids.otaCommandCharacteristic, out.array());
                return;
            }
            case PREPARE_DOWNLOAD:
                otaState = 1;
                break;
            case DOWNLOAD:
                otaPatchLength = in.getInt(1) - 11 - 64;
                in.position(5);
                in.get(otaMetadata);
                otaPatch.reset();
                otaState = 2;
                break;
            case VERIFY: {
                CRC32 crc = new CRC32();
                crc.update(otaPatch.toByteArray());
                boolean verified = otaState == 8 && (int) crc.getValue() == in.getInt(1);
                otaState = verified ? 3 : otaState;
                notifyPhone(JovianOtaProtocol.Uuids.otaCommandCharacteristic, new byte[]{(byte) (verified ? OK : VERIFICATION_FAILED)});
                return;
            }
            case FINISH:
                if (otaState == 3 && (zwaveState & ZWaveCommandResponse.ZWaveState.ENABLED) != 0) {
                    // The Z-Wave chip takes the image; the lock stays connected.
                    zwaveVersion = String.format("%d.%d.%d", otaMetadata[0], otaMetadata[1], otaMetadata[2]);
                    otaState = 0;
                    return;
                }
                // The lock installs the image and restarts with it.
                if (otaState == 3) {
                    firmwareVersion = String.format("%d.%d.%d", otaMetadata[0], otaMetadata[1], otaMetadata[2]);
                }
                otaState = 0;
                disconnect();
                return;
            case ABORT:
                otaState = 4;
                otaPatch.reset();
                break;
            default:
                break;
        }
        notifyPhone(JovianOtaProtocol.Uuids.otaCommandCharacteristic, new byte[]{OK});
    }

    void receivedOtaData(byte[] packet) {
        if (otaState == 2) {
            otaPatch.write(packet, 0, packet.length);
            if (otaPatch.size() >= otaPatchLength) {
                otaState = 7;
            }
            notifyPhone(JovianOtaProtocol.Uuids.otaDataCharacteristic, new byte[]{MORE_DATA});
        } else if (otaState == 7 && packet.length == 64) {
            otaState = 8;
            notifyPhone(JovianOtaProtocol.Uuids.otaDataCharacteristic, new byte[]{OK});
        } else {
            notifyPhone(JovianOtaProtocol.Uuids.otaDataCharacteristic, new byte[]{ILLEGAL_STATE});
        }
    }

    //#endregion

    void initCiphers(byte[] key) throws Exception {
        SecretKeySpec spec = new SecretKeySpec(key, "AES");
        IvParameterSpec iv = new IvParameterSpec(new byte[16]);
        securityEncrypt = Cipher.getInstance("AES/CBC/NoPadding");
        securityEncrypt.init(Cipher.ENCRYPT_MODE, spec, iv);
        securityDecrypt = Cipher.getInstance("AES/CBC/NoPadding");
        securityDecrypt.init(Cipher.DECRYPT_MODE, spec, iv);
        dataEncrypt = Cipher.getInstance("AES/CBC/NoPadding");
        dataEncrypt.init(Cipher.ENCRYPT_MODE, spec, iv);
        dataDecrypt = Cipher.getInstance("AES/CBC/NoPadding");
        dataDecrypt.init(Cipher.DECRYPT_MODE, spec, iv);
    }

    /**
     * One step of a CBC chain over bytes 0-15; bytes 16-17 travel in clear.
     */
    static byte[] update(Cipher cipher, byte[] packet) {
        byte[] out = packet.clone();
        System.arraycopy(cipher.update(packet, 0, 16), 0, out, 0, 16);
        return out;
    }

    static byte[] slice(ByteBuffer buffer, int offset, int length) {
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = buffer.get(offset + i);
        }
        return bytes;
    }
}
