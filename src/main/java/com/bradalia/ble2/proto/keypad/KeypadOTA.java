/*
 * Sends a firmware image to a keypad, with one transfer per state-machine buffer held by identity
 * in transfers. ak_ota_init copies the image. The connection event sends OTA_START with the image
 * length and CRC-32. Each OTA_ACK names the byte offset the keypad wants next, so the keypad sets
 * the pace and can ask for any chunk again. An offset at or past the end sends OTA_FINISH, and the
 * status byte in OTA_DONE decides the final state. KeypadHAL.current must be registered.
 */
package com.bradalia.ble2.proto.keypad;

import com.bradalia.ble2.proto.keypad.KeypadConstants.AkOtaState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * The phone side of the keypad firmware transfer, in the clear on the OTA characteristics: OTA_START
 * (size, CRC-32) on the command characteristic; the keypad answers OTA_ACK with the offset it wants
 * next, and each 16-byte chunk on the data characteristic is answered the same way; at the end
 * OTA_FINISH, answered by OTA_DONE with status 0 when the image checks out.
 */
public class KeypadOTA {
    public static class StateMachineHolder {
        public ByteBuffer ak_ota_state_machine;
        public ByteBuffer asset;
    }

    static class Transfer {
        byte[] asset;
        AkOtaState state = AkOtaState.AK_OTA_STATE_IDLE;
    }

    static final Map<ByteBuffer, Transfer> transfers = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Copies capacity() bytes by absolute index, ignoring position and limit. Later writes to
     * asset do not change the transfer, and calling this again replaces it.
     */
    public static AslError ak_ota_init(ByteBuffer sm, ByteBuffer asset) {
        Transfer transfer = new Transfer();
        transfer.asset = new byte[asset.capacity()];
        for (int i = 0; i < transfer.asset.length; i++) {
            transfer.asset[i] = asset.get(i);
        }
        transfers.put(sm, transfer);
        return AslError.ASL_SUCCESS;
    }

    public static AkOtaState getAkOtaState(ByteBuffer sm) {
        Transfer transfer = transfers.get(sm);
        return transfer == null ? AkOtaState.AK_OTA_STATE_IDLE : transfer.state;
    }

    public static AslError ak_ota_step(ByteBuffer sm, AslEvent event, ByteBuffer input) {
        Transfer transfer = transfers.get(sm);
        KeypadHAL hal = KeypadHAL.current;
        if (transfer == null || hal == null) {
            return AslError.ASL_ERR_BAD_STATE;
        }
        ByteBuffer packet = ByteBuffer.allocateDirect(KeypadConstants.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        if (event == AslEvent.ASL_EVENT_CONNECTION) {
            CRC32 crc = new CRC32();
            crc.update(transfer.asset);
            // Byte 0 is OTA_START, bytes 1-4 hold the length and bytes 5-8 the CRC, both
            // little-endian. CRC32.getValue returns an unsigned 32-bit value in a long, and the
            // cast keeps its low 32 bits.
            packet.put(0, KeypadConstants.OTA_START).putInt(1, transfer.asset.length).putInt(5, (int) crc.getValue());
            transfer.state = AkOtaState.AK_OTA_STATE_STARTING;
            return hal.ak_hal_write_ota_command_char(packet);
        }
        // A write event, or an indication without data, returns ASL_ERR_GENERIC and leaves the
        // state unchanged.
        if (event != AslEvent.ASL_EVENT_INDICATE_SEC || input == null) {
            return AslError.ASL_ERR_GENERIC;
        }
        // The duplicate is given little-endian order so that the caller's buffer keeps its own
        // order; all reads use absolute indexes.
        ByteBuffer reply = input.duplicate().order(ByteOrder.LITTLE_ENDIAN);
        switch (reply.get(0)) {
            case KeypadConstants.OTA_ACK:
                int offset = reply.getInt(1);
                // For example, a 40-byte image answered with offsets 0, 16 and 32 gets chunks of
                // 16, 16 and 8 bytes, and offset 40 then sends OTA_FINISH.
                if (offset >= transfer.asset.length) {
                    packet.put(0, KeypadConstants.OTA_FINISH);
                    transfer.state = AkOtaState.AK_OTA_STATE_VERIFYING;
                    return hal.ak_hal_write_ota_command_char(packet);
                }
                int length = Math.min(KeypadConstants.PACKET_SIZE, transfer.asset.length - offset);
                ByteBuffer chunk = ByteBuffer.allocateDirect(length);
                chunk.put(transfer.asset, offset, length);
                transfer.state = AkOtaState.AK_OTA_STATE_TRANSFERRING;
                return hal.ak_hal_write_ota_data_char(chunk);
            case KeypadConstants.OTA_DONE:
                // Status 0 gives COMPLETED and any other value gives ABORT. Both return success,
                // so the outcome must be read through getAkOtaState.
                transfer.state = reply.get(1) == 0 ? AkOtaState.AK_OTA_STATE_COMPLETED : AkOtaState.AK_OTA_STATE_ABORT;
                return AslError.ASL_SUCCESS;
            default:
                // An unknown reply code aborts the transfer.
                transfer.state = AkOtaState.AK_OTA_STATE_ABORT;
                return AslError.ASL_ERR_GENERIC;
        }
    }
}
