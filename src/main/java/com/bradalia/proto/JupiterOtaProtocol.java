/*
 * Defines the status codes, 0x00 to 0x0B, that can be read from a Jupiter OTA response, on top of
 * the shared commands, states and response parsing in JovianOtaProtocol.
 */
package com.bradalia.proto;

public class JupiterOtaProtocol extends JovianOtaProtocol {
    /**
     * Status codes that can be read from an OTA response.
     */
    public enum Status {
        OK ( 0x00 ),
        UNSUPPORTED_COMMAND ( 0x01 ),
        ILLEGAL_STATE ( 0x02 ),
        VERIFICATION_FAILED ( 0x03 ),
        INVALID_IMAGE ( 0x04 ),
        INVALID_IMAGE_SIZE ( 0x05 ),
        MORE_DATA ( 0x06 ),
        INVALID_APPID ( 0x07 ),
        INVALID_VERSION ( 0x08 ),
        INVALID_COMMAND ( 0x09 ),
        MEMORY_FAILURE ( 0x0A ),
        TOO_MUCH_DATA ( 0x0B );

        private final byte byteValue;

        Status(int value) {
            this.byteValue = (byte)value;
        }

        /**
         * Both sides are cut to a byte before comparing, so 0x100 and -256 both match OK.
         */
        public boolean isEqualTo(int t) {
            return (byteValue) == ((byte)t);
        }

        public boolean isNotEqualTo(int t) {
            return (byteValue)!= ((byte)t);
        }
    }
}
