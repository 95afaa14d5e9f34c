package com.bradalia.proto;

public class EuropaOtaProtocol extends JovianOtaProtocol {

    /**
     * These codes differ from Jupiter's. AUG_EUR_OTA_STATUS_IN_PROGRESS at 0x01 shifts the shared
     * names up by one, e.g. UNSUPPORTED_COMMAND is 0x02 here and 0x01 there. The bsPatch codes
     * jump from 0x13 to 0x20.
     */
    public enum Status {
        OK ( 0x00 ),
        AUG_EUR_OTA_STATUS_IN_PROGRESS ( 0x01 ),
        UNSUPPORTED_COMMAND ( 0x02 ),   // IN0 field has an unknown / unsupported value
        ILLEGAL_STATE ( 0x03 ),         // Downlader / Jupiter are not in proper state to execute the command
        VERIFICATION_FAILED ( 0x04 ),   // Crypto layer failed to verify downloaded image
        INVALID_IMAGE ( 0x05 ),         // Invalid or corrupted image
        INVALID_IMAGE_SIZE ( 0x06 ),    // Invalid or corrupted image size
        MORE_DATA ( 0x07 ),             // Downloader returns when image has passed MD5 check but signature still expected to be sent
        INVALID_APPID ( 0x08 ),         // Application ID check failed
        INVALID_VERSION ( 0x09 ),       // Application Level check failed
        SAME_VERSION ( 0x0A ),          // Current application level matches the one received from OTA BLE Server
        INVALID_COMMAND ( 0x0B ),       // IN2 or IN3 field has an unknown / unsupported value
        MEMORY_FAILURE ( 0x0C ),        // Indicates memory allocation failure
        TOO_MUCH_DATA ( 0x0D ),         // Too much data has been received from BLE GATT OTA Data Characteristics in downloaded packet
        AUG_EUR_OTA_STATUS_VERIFICATION_PENDING ( 0x0E ),     // Verification already running
        AUG_EUR_OTA_STATUS_INVALID_SIGNATURE ( 0x0F ),        // Invalid signature
        AUG_EUR_OTA_STATUS_NVMS_FAILURE ( 0x10 ),
        AUG_EUR_OTA_STATUS_IMAGE_HEADER_WRITE_FAILED ( 0x11 ),
        AUG_EUR_OTA_STATUS_PATCH_TASK_START_FAILED ( 0x12 ),        // Either network stack or any task start failed failure
        AUG_EUR_OTA_STATUS_BSPATCH_INIT_FAILED ( 0x13 ),            // bsPatch failure init
        AUG_EUR_OTA_STATUS_BSPATCH_BAD_DIFF_LEN ( 0x20 ),           // bsPatch failure wrong difflen
        AUG_EUR_OTA_STATUS_BSPATCH_BAD_EXTRA_LEN ( 0x21 ),          // bsPatch failure wrong extrelen
        AUG_EUR_OTA_STATUS_BSPATCH_TOO_MUCH_DATA ( 0x22 ),          // bsPatch failure to much data
        AUG_EUR_OTA_STATUS_BSPATCH_INVALID_LEN ( 0x23 ),            // bsPatch failure invalid len
        AUG_EUR_OTA_STATUS_BSPATCH_INVALID_CTRL ( 0x24 ),           // bsPatch failure invalid control
        AUG_EUR_OTA_STATUS_BSPATCH_INVALID_DIFF_LEN ( 0x25 ),       // bsPatch failure invalid diff len
        AUG_EUR_OTA_STATUS_BSPATCH_INVALID_EXTRA_LEN ( 0x26 ),      // bsPatch failure invalid extra len
        AUG_EUR_OTA_STATUS_CONFLATE_INVALID_SOURCE ( 0x27 ),        // failed to check whether the current runnning image is the source of the patch
        AUG_EUR_OTA_STATUS_CONFLATE_CANNOT_WRITE ( 0x28 );          // failed to store source image on the flash

        private final byte byteValue;

        Status(int value) {
            // Every listed code fits in a byte, so the cast keeps the value unchanged.
            this.byteValue = (byte)value;
        }
        public boolean isEqualTo(int t) {
            // Both sides are cast to byte, so a status read as unsigned (0xFF) or signed (-1)
            // compares the same.
            return (byteValue) == ((byte)t);
        }
        public boolean isNotEqualTo(int t) {
            return (byteValue)!= ((byte)t);
        }
    }
}
