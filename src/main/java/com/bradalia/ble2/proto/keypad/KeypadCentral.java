/*
 * Runs one keypad configuration session for each state-machine buffer, which
 * asl_state_machine_init registers by identity in machines. The connection event sends a challenge
 * encrypted with the handshake key in ECB mode. The indication that follows is checked and turned
 * into a session key, which is written into the caller's crypto buffer. After that, each
 * indication must acknowledge the packet in flight before the next queued command is encrypted
 * with CBC and written. Commands can be queued only after the connection event has moved the state
 * past INIT. Every platform call goes through KeypadHAL.current, so a HAL must be registered
 * before stepping.
 */
package com.bradalia.ble2.proto.keypad;

import com.bradalia.ble2.proto.keypad.KeypadConstants.AkParam;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AkState;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;
import com.bradalia.ble2.proto.keypad.KeypadConstants.AslEvent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The phone side of the keypad protocol. The state machine lives with its buffer
 * (asl_state_machine) and talks through the registered {@link KeypadHAL}.
 *
 * <p>Authentication: the phone sends AUTH_CHALLENGE with two random ints, AES-ECB under the keypad
 * handshake key; the keypad answers AUTH_RESPONSE echoing the first with two ints of its own. The
 * four ints (little-endian) are the session key; both directions then use AES-CBC with zero IVs.
 * Setup: each queued command (lock id, lock key, new keypad key in two 8-byte halves, parameters,
 * hangup) is sent once the keypad has acknowledged the previous one.
 */
public class KeypadCentral {
    /**
     * Buffers of one keypad connection's state machine.
     */
    public static class StateMachineHolder {
        /**
         * KeypadCentral uses this buffer only as the identity key into machines.
         */
        public ByteBuffer asl_state_machine;
        public ByteBuffer asl_key;
        public ByteBuffer asl_crypto_state;
        public ByteBuffer ak_command_queue;
    }

    /**
     * View of an asl_crypto_state buffer: session key, encrypt IV, decrypt IV.
     */
    public static class AslCryptoState {
        public final byte[] key = new byte[16];
        public final byte[] encrypt_iv = new byte[16];
        public final byte[] decrypt_iv = new byte[16];

        /**
         * Copies bytes 0-15, 16-31 and 32-47 using absolute gets, so the buffer's position is
         * untouched. The buffer must hold at least 48 bytes, or get throws
         * IndexOutOfBoundsException.
         */
        public AslCryptoState(ByteBuffer buffer) {
            for (int i = 0; i < 16; i++) {
                key[i] = buffer.get(i);
                encrypt_iv[i] = buffer.get(16 + i);
                decrypt_iv[i] = buffer.get(32 + i);
            }
        }
    }

    /**
     * Per-connection state. key and crypto are the caller's own buffers, held by reference, so the
     * session key that receive writes appears in the caller's crypto buffer. rand1 and rand2 are
     * kept from the challenge until the response arrives. awaiting is the packet sent but not yet
     * acknowledged, and null means nothing is in flight.
     */
    static class Central {
        ByteBuffer key;
        ByteBuffer crypto;
        AkState state = AkState.AK_STATE_INIT;
        int rand1;
        int rand2;
        final ArrayDeque<byte[]> queue = new ArrayDeque<>();
        byte[] awaiting;
    }

    /**
     * Identity keys are used because ByteBuffer.equals and hashCode depend on the buffer's
     * remaining contents, which change as the buffer is written. With identity, each buffer object
     * keeps its own entry.
     */
    static final Map<ByteBuffer, Central> machines = Collections.synchronizedMap(new IdentityHashMap<>());

    /**
     * Calling this again with the same sm replaces the old Central, so the session restarts at
     * INIT with an empty queue and no packet awaited.
     */
    public static AslError asl_state_machine_init(ByteBuffer sm, ByteBuffer key, ByteBuffer crypto, ByteBuffer queue) {
        Central central = new Central();
        central.key = key;
        central.crypto = crypto;
        machines.put(sm, central);
        return AslError.ASL_SUCCESS;
    }

    /**
     * An unregistered buffer reports INIT instead of failing.
     */
    public static AkState getAkState(ByteBuffer sm) {
        Central central = machines.get(sm);
        return central == null ? AkState.AK_STATE_INIT : central.state;
    }

    /**
     * Reads 16 bytes by absolute index and queues them as two 8-byte packets through queueHalves.
     */
    public static AslError ak_central_set_lock_uuid(ByteBuffer sm, ByteBuffer uuid) {
        return queueHalves(sm, KeypadConstants.SET_LOCK_UUID, uuid);
    }

    public static AslError ak_central_set_lock_handshake_key(ByteBuffer sm, ByteBuffer key) {
        return queueHalves(sm, KeypadConstants.SET_LOCK_KEY, key);
    }

    public static AslError ak_central_set_keypad_handshake_key(ByteBuffer sm, ByteBuffer key) {
        return queueHalves(sm, KeypadConstants.SET_KEYPAD_KEY, key);
    }

    /**
     * Packet layout: byte 0 is SET_PARAM, byte 1 is the parameter's ordinal, bytes 2-5 hold the
     * value little-endian, and the rest is zero. For example, IR_30CM_AVG (ordinal 1) with value
     * 300 gives 13 01 2C 01 00 00 followed by zeros.
     */
    public static AslError ak_central_set_params(ByteBuffer sm, AkParam param, int value) {
        byte[] packet = packet(KeypadConstants.SET_PARAM, (byte) param.ordinal());
        ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN).putInt(2, value);
        return queue(sm, packet);
    }

    /**
     * The acknowledgment of this packet ends the session in receive, even if later packets are
     * still queued.
     */
    public static AslError ak_central_queue_hangup(ByteBuffer sm) {
        return queue(sm, packet(KeypadConstants.HANGUP, (byte) 0));
    }

    public static AslError ak_central_step(ByteBuffer sm, AslEvent event, ByteBuffer input) {
        Central central = machines.get(sm);
        KeypadHAL hal = KeypadHAL.current;
        // Fails when the buffer was never initialised or no HAL is registered.
        if (central == null || hal == null) {
            return AslError.ASL_ERR_BAD_STATE;
        }
        switch (event) {
            case ASL_EVENT_CONNECTION:
                // rand1 must be echoed back by the keypad, and both values become the first half
                // of the session key.
                central.rand1 = hal.ak_hal_trng();
                central.rand2 = hal.ak_hal_trng();
                byte[] challenge = packet(KeypadConstants.AUTH_CHALLENGE, (byte) 0);
                // The putInt at offset 1 overwrites the zero part byte. The layout is 01, then
                // rand1 at bytes 1-4, then rand2 at bytes 5-8, then zeros.
                ByteBuffer.wrap(challenge).order(ByteOrder.LITTLE_ENDIAN).putInt(1, central.rand1).putInt(5, central.rand2);
                ByteBuffer encrypted = ByteBuffer.allocateDirect(KeypadConstants.PACKET_SIZE);
                // No session key exists yet, so the challenge uses the handshake key in ECB mode.
                AslError error = hal.asl_hal_aes128_ecb_encrypt(central.key, direct(challenge), encrypted);
                if (error != AslError.ASL_SUCCESS) {
                    return error;
                }
                // The state changes only after encryption succeeds, and it changes before the
                // write. So even a failed write leaves the state at AUTHENTICATING, which already
                // allows commands to be queued.
                central.state = AkState.AK_STATE_AUTHENTICATING;
                return hal.ak_hal_write_char(encrypted);
            case ASL_EVENT_INDICATE_SEC:
                return receive(central, hal, input);
            case ASL_EVENT_WRITE_SEC:
                // A successful authentication sends nothing by itself, so this event is what sends
                // the first queued command.
                return sendNext(central, hal);
            default:
                return AslError.ASL_ERR_GENERIC;
        }
    }

    static AslError receive(Central central, KeypadHAL hal, ByteBuffer input) {
        ByteBuffer plain = ByteBuffer.allocateDirect(KeypadConstants.PACKET_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        // Only this state uses ECB with the handshake key. Every other state, including INIT,
        // takes the CBC path below.
        if (central.state == AkState.AK_STATE_AUTHENTICATING) {
            AslError error = hal.asl_hal_aes128_ecb_decrypt(central.key, input, plain);
            if (error != AslError.ASL_SUCCESS) {
                return error;
            }
            // The response must carry AUTH_RESPONSE and echo rand1 at bytes 1-4. Otherwise ERROR
            // is set, which also makes queue refuse further commands.
            if (plain.get(0) != KeypadConstants.AUTH_RESPONSE || plain.getInt(1) != central.rand1) {
                central.state = AkState.AK_STATE_ERROR;
                return AslError.ASL_ERR_AUTH;
            }
            ByteBuffer session = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN);
            // The key is rand1, rand2, then the keypad's ints from bytes 5-8 and 9-12, each
            // little-endian. For example, rand1 = 1 puts 01 00 00 00 first.
            session.putInt(central.rand1).putInt(central.rand2).putInt(plain.getInt(5)).putInt(plain.getInt(9));
            // Writes the key to bytes 0-15 and zeros to bytes 16-47, which is the layout
            // AslCryptoState reads: both IVs start as zero. The buffer must hold 48 bytes.
            for (int i = 0; i < 48; i++) {
                central.crypto.put(i, i < 16 ? session.get(i) : 0);
            }
            central.state = AkState.AK_STATE_AUTHENTICATED;
            return AslError.ASL_SUCCESS;
        }
        AslError error = hal.asl_hal_aes128_cbc_decrypt(central.crypto, input, plain);
        if (error != AslError.ASL_SUCCESS) {
            return error;
        }
        byte[] acked = central.awaiting;
        // An acknowledgment holds ACK at byte 0, then the acknowledged code and part at bytes 1
        // and 2, and both must match the awaited packet. An acknowledgment with nothing in flight,
        // or a mismatch, moves the machine to ERROR.
        if (plain.get(0) != KeypadConstants.ACK || acked == null || plain.get(1) != acked[0] || plain.get(2) != acked[1]) {
            central.state = AkState.AK_STATE_ERROR;
            return AslError.ASL_ERR_GENERIC;
        }
        // If the queue turns out to be empty, awaiting stays null, so a repeated acknowledgment is
        // then rejected.
        central.awaiting = null;
        // Part 1 is the second half, so each HAL notice below fires only after both 8-byte halves
        // of a value are acknowledged. SET_PARAM has no case here and goes straight on to the next
        // packet.
        boolean lastHalf = acked[1] == 1;
        switch (acked[0]) {
            case KeypadConstants.SET_LOCK_UUID:
                if (lastHalf) hal.ak_hal_lock_uuid_set();
                break;
            case KeypadConstants.SET_LOCK_KEY:
                if (lastHalf) hal.ak_hal_lock_handshake_key_set();
                break;
            case KeypadConstants.SET_KEYPAD_KEY:
                if (lastHalf) hal.ak_hal_keypad_handshake_key_set();
                break;
            case KeypadConstants.HANGUP:
                central.state = AkState.AK_STATE_SETUP_COMPLETE;
                hal.ak_hal_configuration_complete();
                hal.ak_hal_terminate_connection();
                return AslError.ASL_SUCCESS;
        }
        // When the queue is empty this returns ASL_ERR_NO_MESSAGES and leaves the state at
        // CONFIGURING.
        return sendNext(central, hal);
    }

    static AslError sendNext(Central central, KeypadHAL hal) {
        byte[] next = central.queue.poll();
        if (next == null) {
            // An empty queue leaves the state and awaiting unchanged.
            return AslError.ASL_ERR_NO_MESSAGES;
        }
        central.state = AkState.AK_STATE_CONFIGURING;
        // awaiting is set before the encryption and the write, and it stays set if either one
        // fails.
        central.awaiting = next;
        ByteBuffer encrypted = ByteBuffer.allocateDirect(KeypadConstants.PACKET_SIZE);
        AslError error = hal.asl_hal_aes128_cbc_encrypt(central.crypto, direct(next), encrypted);
        return error != AslError.ASL_SUCCESS ? error : hal.ak_hal_write_char(encrypted);
    }

    /**
     * Each packet is the code, then the half index (0 or 1), then 8 value bytes at offsets 2-9,
     * then zeros. Value bytes 0-7 go with half 0 and bytes 8-15 with half 1. If queuing the first
     * packet fails, the second is not attempted.
     */
    static AslError queueHalves(ByteBuffer sm, byte code, ByteBuffer value) {
        for (int half = 0; half < 2; half++) {
            byte[] packet = packet(code, (byte) half);
            for (int i = 0; i < 8; i++) {
                packet[2 + i] = value.get(half * 8 + i);
            }
            AslError error = queue(sm, packet);
            if (error != AslError.ASL_SUCCESS) {
                return error;
            }
        }
        return AslError.ASL_SUCCESS;
    }

    static AslError queue(ByteBuffer sm, byte[] packet) {
        Central central = machines.get(sm);
        // Accepted only between the connection event and an error. INIT means the challenge has
        // not been sent yet.
        if (central == null || central.state == AkState.AK_STATE_INIT || central.state == AkState.AK_STATE_ERROR) {
            return AslError.ASL_ERR_BAD_STATE;
        }
        central.queue.add(packet);
        return AslError.ASL_SUCCESS;
    }

    /**
     * A zero-filled 16-byte block, so any bytes the caller does not set are sent as zero.
     */
    static byte[] packet(byte code, byte part) {
        byte[] packet = new byte[KeypadConstants.PACKET_SIZE];
        packet[0] = code;
        packet[1] = part;
        return packet;
    }

    static ByteBuffer direct(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.allocateDirect(bytes.length);
        buffer.put(bytes);
        // Rewinding sets the position back to 0, so the HAL reads the copy from its start.
        buffer.rewind();
        return buffer;
    }
}
