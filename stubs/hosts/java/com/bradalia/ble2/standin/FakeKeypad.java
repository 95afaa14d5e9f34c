/*
 * Stand-in of the BLE keypad (a device) for the tests of com.bradalia.ble2. Over FakePeripheral's
 * radio it answers the keypad protocol of com.bradalia.ble2.proto.keypad (KeypadCentral, KeypadOTA):
 * the challenge under its handshake key, the session's AES-CBC chains, the setup commands it stores,
 * and the firmware transfer.
 */
package com.bradalia.ble2.standin;

import android.bluetooth.BluetoothGattService;

import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.proto.keypad.KeypadConstants.Uuids;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.CRC32;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FakeKeypad extends FakePeripheral {
    public final String serial;
    public byte[] handshakeKey;
    public final byte[] lockId = new byte[16];
    public final byte[] lockHandshakeKey = new byte[16];
    public final Map<Integer, Integer> parameters = new HashMap<>();
    public volatile boolean configured;
    public byte[] firmware;

    final SecureRandom random = new SecureRandom();
    Cipher encrypt, decrypt;
    final byte[] newHandshakeKey = new byte[16];
    int otaLength;
    int otaCrc;
    final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();

    public FakeKeypad(String serial, String address, byte[] handshakeKey) {
        super(address);
        this.serial = serial;
        this.handshakeKey = handshakeKey;
        firmwareVersion = "1.0.0";
    }

    @Override
    String name() {
        return "August " + serial;
    }

    @Override
    byte[] scanRecord() {
        byte[] name = name().getBytes(StandardCharsets.US_ASCII);
        ByteBuffer record = ByteBuffer.allocate(name.length + 2);
        record.put((byte) (name.length + 1)).put((byte) 0x09).put(name);
        return record.array();
    }

    @Override
    List<BluetoothGattService> buildServices() {
        BluetoothGattService secure = new BluetoothGattService(Uuids.secureService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        secure.addCharacteristic(writable(Uuids.secureWriteCharacteristic));
        secure.addCharacteristic(notifying(Uuids.secureReadCharacteristic, false));
        secure.addCharacteristic(readable(Uuids.otaAppInfoCharacteristic, firmwareVersion));
        BluetoothGattService ota = new BluetoothGattService(Uuids.otaService, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        ota.addCharacteristic(notifying(Uuids.otaCommandCharacteristic, true));
        ota.addCharacteristic(notifying(Uuids.otaDataCharacteristic, true));
        return Arrays.asList(secure, ota);
    }

    @Override
    void onDisconnected() {
        encrypt = null;
        decrypt = null;
    }

    @Override
    void received(UUID uuid, byte[] packet) throws Exception {
        if (uuid.equals(Uuids.secureWriteCharacteristic)) {
            receivedSecure(packet);
        } else if (uuid.equals(Uuids.otaCommandCharacteristic)) {
            receivedOtaCommand(ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN));
        } else if (uuid.equals(Uuids.otaDataCharacteristic)) {
            otaImage.write(packet, 0, packet.length);
            notifyPhone(Uuids.otaDataCharacteristic, otaAck(otaImage.size()));
        }
    }

    void receivedSecure(byte[] packet) throws Exception {
        if (decrypt == null) {
            Cipher ecb = Cipher.getInstance("AES/ECB/NoPadding");
            ecb.init(Cipher.DECRYPT_MODE, new SecretKeySpec(handshakeKey, "AES"));
            ByteBuffer challenge = ByteBuffer.wrap(ecb.doFinal(packet)).order(ByteOrder.LITTLE_ENDIAN);
            if (challenge.get(0) != KeypadConstants.AUTH_CHALLENGE) {
                disconnect();
                return;
            }
            commands.add("AUTH_CHALLENGE");
            ByteBuffer response = ByteBuffer.allocate(KeypadConstants.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
            int keypadRand1 = random.nextInt();
            int keypadRand2 = random.nextInt();
            response.put(KeypadConstants.AUTH_RESPONSE).putInt(challenge.getInt(1)).putInt(keypadRand1).putInt(keypadRand2);
            ecb.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(handshakeKey, "AES"));
            notifyPhone(Uuids.secureReadCharacteristic, ecb.doFinal(response.array()));
            byte[] session = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(challenge.getInt(1)).putInt(challenge.getInt(5)).putInt(keypadRand1).putInt(keypadRand2).array();
            encrypt = Cipher.getInstance("AES/CBC/NoPadding");
            encrypt.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(session, "AES"), new IvParameterSpec(new byte[16]));
            decrypt = Cipher.getInstance("AES/CBC/NoPadding");
            decrypt.init(Cipher.DECRYPT_MODE, new SecretKeySpec(session, "AES"), new IvParameterSpec(new byte[16]));
            return;
        }
        ByteBuffer command = ByteBuffer.wrap(decrypt.update(packet)).order(ByteOrder.LITTLE_ENDIAN);
        byte code = command.get(0);
        int part = command.get(1);
        switch (code) {
            case KeypadConstants.SET_LOCK_UUID:
                command.position(2);
                command.get(lockId, part * 8, 8);
                break;
            case KeypadConstants.SET_LOCK_KEY:
                command.position(2);
                command.get(lockHandshakeKey, part * 8, 8);
                break;
            case KeypadConstants.SET_KEYPAD_KEY:
                command.position(2);
                command.get(newHandshakeKey, part * 8, 8);
                break;
            case KeypadConstants.SET_PARAM:
                parameters.put(part, command.getInt(2));
                break;
            case KeypadConstants.HANGUP:
                handshakeKey = newHandshakeKey.clone();
                configured = true;
                break;
            default:
                return;
        }
        commands.add("SETUP_" + code);
        ByteBuffer ack = ByteBuffer.allocate(KeypadConstants.PACKET_SIZE);
        ack.put(KeypadConstants.ACK).put(code).put((byte) part);
        notifyPhone(Uuids.secureReadCharacteristic, encrypt.update(ack.array()));
        if (configured) {
            // Setup ends with the keypad hanging up.
            disconnect();
        }
    }

    void receivedOtaCommand(ByteBuffer command) {
        switch (command.get(0)) {
            case KeypadConstants.OTA_START:
                otaLength = command.getInt(1);
                otaCrc = command.getInt(5);
                otaImage.reset();
                notifyPhone(Uuids.otaCommandCharacteristic, otaAck(0));
                break;
            case KeypadConstants.OTA_FINISH: {
                CRC32 crc = new CRC32();
                crc.update(otaImage.toByteArray());
                boolean good = otaImage.size() == otaLength && (int) crc.getValue() == otaCrc;
                if (good) {
                    firmware = otaImage.toByteArray();
                }
                ByteBuffer done = ByteBuffer.allocate(KeypadConstants.PACKET_SIZE);
                done.put(KeypadConstants.OTA_DONE).put((byte) (good ? 0 : 1));
                notifyPhone(Uuids.otaCommandCharacteristic, done.array());
                break;
            }
        }
    }

    static byte[] otaAck(int offset) {
        return ByteBuffer.allocate(KeypadConstants.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN).put(KeypadConstants.OTA_ACK).putInt(offset).array();
    }
}
