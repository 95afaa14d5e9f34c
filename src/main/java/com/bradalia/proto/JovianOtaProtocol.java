package com.bradalia.proto;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shared OTA definitions: characteristic UUIDs, command bytes, downloader states and response
 * packet parsing.
 */
public abstract class JovianOtaProtocol {

    /**
     * Constants for the custom characteristics used by the OTA architecture
     */
    public static class Uuids {
        /**
         * Accepts all OTA control commands.
         */
        public static final UUID otaCommandCharacteristic = UUID.fromString("bd4ac615-0b45-11e3-8ffd-0800200c9a66");

        /**
         * Accepts OTA data packets.
         */
        public static final UUID otaDataCharacteristic = UUID.fromString("bd4ac616-0b45-11e3-8ffd-0800200c9a66");
    }

    /**
     * OTA commands are 1-byte identifiers which are passed to the write_characteristics request to
     * the OTA CommandCharacteristics
     */
    public enum Commands {
        PREPARE_DOWNLOAD, // Prepare the lock to receive data; No data transmission associated, aside from response
        DOWNLOAD,         // Used to transfer all update related data (image, signature...)
        VERIFY,           // Cause the lock to verify the image from downloader (calculate MD5)
        FINISH,           // After this command is successfully acknowledged, Downloader enters the RUN state and the lock reboots
        ABORT,            // Abort the download transaction from any state
        GET_PROGRESS,     // To probe status of Download service
        PAUSE_OTA,        // Advise lock to pause writing data packets
        RESUME_OTA,       // Advise lock to resume writing data packets
        GET_STATE;        // Probe the current downloader state

        /**
         * Returns the byte value for the command
         *
         * @return One-based position of the command.
         */
        public byte getByteValue() {
            // Wire values are one-based: PREPARE_DOWNLOAD is 1 and GET_STATE is 9. Reordering or
            // inserting constants changes the bytes sent.
            return (byte) (this.ordinal() + 1);
        }
    }

    /**
     * Not a Commands constant. parseResponsePacket checks it before valueOf, which would reject
     * it.
     */
    public static String CMD_OTA_SEND_DATA = "jupiterOtaSendData";

    /**
     * Downloader states; response codes map to these via responseCodeToStartState.
     */
    public enum States {
        IDLE,
        READY_FOR_DOWNLOAD,
        DATA_TRANSFER,
        VERIFIED,
        ABORTED,
        PAUSED,
        PAUSED_VERIFIED,
        SIGNATURE_TRANSFER,
        TRANSFER_COMPLETE
    }

    /**
     * Codes 0 to 8 map to States in declaration order; any other value throws.
     */
    public static States responseCodeToStartState(int pStartState) throws IllegalArgumentException {
        switch (pStartState) {
            case 0:
                return States.IDLE;
            case 1:
                return States.READY_FOR_DOWNLOAD;
            case 2:
                return States.DATA_TRANSFER;
            case 3:
                return States.VERIFIED;
            case 4:
                return States.ABORTED;
            case 5:
                return States.PAUSED;
            case 6:
                return States.PAUSED_VERIFIED;
            case 7:
                return States.SIGNATURE_TRANSFER;
            case 8:
                return States.TRANSFER_COMPLETE;
            default:
                throw new IllegalArgumentException("unsupported response");
        }
    }

    /**
     * Each packet has a spot for a status code
     */
    public static JSONObject parseResponsePacket(String otaCommand, byte[] responsePacket) throws JSONException {
        if (otaCommand == null || otaCommand.length() == 0) {
            throw new IllegalArgumentException("commandStr cannot be empty");
        }

        if (responsePacket == null || responsePacket.length == 0) {
            throw new IllegalArgumentException("responsePacket cannot be empty");
        }

        Map<String, Long> responseMap = new HashMap<>();

        // Masking gives 0..255, e.g. byte 0xF0 becomes 240 rather than -16.
        responseMap.put("status", (long) (responsePacket[0] & 0xFF));

        if (otaCommand.equals(CMD_OTA_SEND_DATA)) {
            return new JSONObject(responseMap);
        }

        // valueOf is case-sensitive and throws IllegalArgumentException for unknown names.
        Commands command = Commands.valueOf(otaCommand);

        switch (command) {
            case PREPARE_DOWNLOAD:
            case DOWNLOAD:
            case VERIFY:
            case FINISH:
            case ABORT:
            case PAUSE_OTA:
            case RESUME_OTA:
            case GET_STATE:
                return new JSONObject(responseMap);
            case GET_PROGRESS:
                // A one-byte GET_PROGRESS reply carries only the status.
                if (responsePacket.length == 1) {
                    return new JSONObject(responseMap);
                }

                // The full layout is status, major, minor, patch, then a 4-byte sent count and a
                // 4-byte CRC, 12 bytes in all. A length of 2 or 3 throws on indexing; 4 to 11
                // leaves the missing bytes as zeros, since copyOfRange pads.
                responseMap.put("major", (long) (responsePacket[1] & 0xFF));
                responseMap.put("minor", (long) (responsePacket[2] & 0xFF));
                responseMap.put("patch", (long) (responsePacket[3] & 0xFF));

                // Little-endian bytes 10 27 00 00 give 0x2710 = 10000. The mask keeps values at or
                // above 2^31 positive.
                long sentBytes = ByteBuffer.wrap(Arrays.copyOfRange(responsePacket, 4, 8)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                long partCrc = ByteBuffer.wrap(Arrays.copyOfRange(responsePacket, 8, 12)).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;

                responseMap.put("sent_bytes", sentBytes);
                responseMap.put("part_crc", partCrc);

                return new JSONObject(responseMap);
            // Reached only if a Commands constant has no case above.
            default:
                throw new IllegalArgumentException("unable to build json for response packet");
        }
    }
}
