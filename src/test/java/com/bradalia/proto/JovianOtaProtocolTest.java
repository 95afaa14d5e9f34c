/*
 * Feeds raw reply packets to JovianOtaProtocol.parseResponsePacket and checks the JSONObject it
 * builds for each command name, then maps the status through responseCodeToStartState. Each reply
 * starts with an unsigned status byte. GET_PROGRESS may add progress fields while other commands
 * keep only the status, and bad names, empty packets and out-of-range codes throw
 * IllegalArgumentException.
 */
package com.bradalia.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The OTA replies as the firmware update reads them: GET_PROGRESS's state, version, sent bytes and
 * CRC, the plain status replies, and the input that is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JovianOtaProtocolTest {

    /**
     * Casts each int to a byte so that packets can be written as 0xFF instead of -1; values above
     * 127 become negative bytes, which the tests expect to be read back unsigned.
     */
    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    @Test
    public void getProgressReplyGivesStateVersionSentBytesAndCrc() throws Exception {
        // Byte 0 is the status and bytes 1 to 3 are major, minor and patch. Bytes 4 to 7 are the
        // sent bytes in little-endian order, so 0x10, 0x27, 0, 0 give 0x2710 = 10000. Bytes 8 to
        // 11 are the CRC, where four 0xFF bytes read as 4294967295 rather than -1.
        JSONObject reply = JovianOtaProtocol.parseResponsePacket("GET_PROGRESS",
                bytes(2, 2, 1, 0, 0x10, 0x27, 0, 0, 0xFF, 0xFF, 0xFF, 0xFF));
        assertEquals(JovianOtaProtocol.States.DATA_TRANSFER, JovianOtaProtocol.responseCodeToStartState(reply.getInt("status")));
        assertEquals(2, reply.getInt("major"));
        assertEquals(1, reply.getInt("minor"));
        assertEquals(0, reply.getInt("patch"));
        assertEquals(10000L, reply.getLong("sent_bytes"));
        assertEquals(0xFFFFFFFFL, reply.getLong("part_crc"));

        // A one-byte GET_PROGRESS reply is still accepted and carries only its status.
        JSONObject statusOnly = JovianOtaProtocol.parseResponsePacket("GET_PROGRESS", bytes(8));
        assertEquals(JovianOtaProtocol.States.TRANSFER_COMPLETE, JovianOtaProtocol.responseCodeToStartState(statusOnly.getInt("status")));
        assertFalse(statusOnly.has("sent_bytes"));
    }

    @Test
    public void otherRepliesCarryOnlyTheUnsignedStatus() throws Exception {
        // 0xF0 reads as 240, not -16, and the trailing byte is dropped, which leaves a single key.
        JSONObject data = JovianOtaProtocol.parseResponsePacket(JovianOtaProtocol.CMD_OTA_SEND_DATA, bytes(0xF0, 1));
        assertEquals(240, data.getInt("status"));
        assertEquals(1, data.length());

        // VERIFY also drops its extra bytes, and its status 4 is checked against
        // EuropaOtaProtocol.Status.VERIFICATION_FAILED.
        JSONObject verify = JovianOtaProtocol.parseResponsePacket("VERIFY", bytes(4, 9, 9));
        assertEquals(1, verify.length());
        assertTrue(EuropaOtaProtocol.Status.VERIFICATION_FAILED.isEqualTo(verify.getInt("status")));
    }

    @Test
    public void malformedRepliesAndUnknownCodesAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> JovianOtaProtocol.parseResponsePacket("", bytes(0)));
        assertThrows(IllegalArgumentException.class, () -> JovianOtaProtocol.parseResponsePacket(null, bytes(0)));
        assertThrows(IllegalArgumentException.class, () -> JovianOtaProtocol.parseResponsePacket("VERIFY", new byte[0]));
        // Command names are matched case-sensitively.
        assertThrows(IllegalArgumentException.class, () -> JovianOtaProtocol.parseResponsePacket("verify", bytes(0)));

        JovianOtaProtocol.States[] states = JovianOtaProtocol.States.values();
        // Each code from 0 upward maps to the States constant at that position in declaration
        // order, and the code one past the last constant throws.
        for (int code = 0; code < states.length; code++) {
            assertEquals(states[code], JovianOtaProtocol.responseCodeToStartState(code));
        }
        assertThrows(IllegalArgumentException.class, () -> JovianOtaProtocol.responseCodeToStartState(states.length));
    }
}
