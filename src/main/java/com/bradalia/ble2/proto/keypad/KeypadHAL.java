package com.bradalia.ble2.proto.keypad;

import com.bradalia.ble2.proto.keypad.KeypadConstants.AslError;

import java.nio.ByteBuffer;

/**
 * What the keypad state machines need from the platform: randomness, crypto, the three
 * characteristics to write, and notices of progress. The instance registered with
 * {@link #initCallbackPointers()} serves the state machines until it is cleaned up.
 */
public abstract class KeypadHAL {
    public static KeypadHAL current;

    public void initCallbackPointers() {
        current = this;
    }

    public void cleanupCallbackPointers() {
        if (current == this) {
            current = null;
        }
    }

    public abstract int ak_hal_trng();
    public abstract void ak_hal_terminate_connection();
    public abstract void ak_hal_lock_handshake_key_set();
    public abstract void ak_hal_keypad_handshake_key_set();
    public abstract void ak_hal_lock_uuid_set();
    public abstract void ak_hal_configuration_complete();
    public abstract AslError ak_hal_write_char(ByteBuffer output);
    public abstract AslError ak_hal_write_ota_command_char(ByteBuffer output);
    public abstract AslError ak_hal_write_ota_data_char(ByteBuffer output);
    public abstract AslError asl_hal_aes128_cbc_encrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output);
    public abstract AslError asl_hal_aes128_cbc_decrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output);
    public abstract AslError asl_hal_aes128_ecb_encrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output);
    public abstract AslError asl_hal_aes128_ecb_decrypt(ByteBuffer key, ByteBuffer input, ByteBuffer output);
}
