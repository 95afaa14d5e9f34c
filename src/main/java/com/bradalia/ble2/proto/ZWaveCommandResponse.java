/*
 * Parses a Z-Wave status reply from JSON into a success flag, a firmware version and a state bit
 * field, which the is... accessors test with hasFlag. A null object leaves the state DISABLED, the
 * result unsuccessful and the version null.
 */
package com.bradalia.ble2.proto;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of the Z-Wave response of a JSON command.
 */
public class ZWaveCommandResponse {

    public int state;
    public boolean successful;
    public String firmwareVersion;

    @IntDef({ZWaveState.DISABLED, ZWaveState.ENABLED, ZWaveState.INCLUDED_UNSECURE, ZWaveState.INCLUDED_S2, ZWaveState.INCLUDED_S0, ZWaveState.OTA_IN_PROGRESS })
    @Retention(RetentionPolicy.SOURCE)
    public @interface ZWaveState {
        // Bit values combined in state; DISABLED is 0, so hasFlag never detects it, only the
        // absence of ENABLED.
        int DISABLED = 0x0;
        int ENABLED = 0x1;
        int INCLUDED_UNSECURE = 0x2;
        int INCLUDED_S2 = 0x8;
        int INCLUDED_S0 = 0x4;
        int OTA_IN_PROGRESS = 0x10;
    }

    public static final Logger logger = LoggerFactory.getLogger(ZWaveCommandResponse.class);

    public ZWaveCommandResponse(JSONObject json) {
        state = ZWaveState.DISABLED;
        successful = false;
        firmwareVersion = null;

        if (json == null) {
            return;
        }

        // A missing version becomes "0.0.0" rather than null.
        firmwareVersion = json.optString("version", "0.0.0");
        // Only a result of 0 counts as success; a missing result defaults to 1 and so reads as
        // failure.
        successful = json.optInt("result", 1) == 0;

        // A missing state reads as 0, which means disabled with no inclusion bits.
        state = json.optInt("state");
        if (hasFlag(state, ZWaveState.ENABLED)) {
            logger.debug("ZWave chip enabled!");
        } else {
            logger.debug("ZWave chip disabled!");
        }
    }

    public static boolean hasFlag(int field, int flag) {
        // True when any bit of flag is set in field; with flag 0 it is always false.
        return (field & flag) != 0;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public int getState() {
        return state;
    }

    public boolean isIncluded() {
        // Any of the three inclusion bits counts. Example: state 0x9 is enabled and S2-included,
        // so both isIncluded and isSecureIncluded return true.
        return hasFlag(state, ZWaveState.INCLUDED_S0) || hasFlag(state, ZWaveState.INCLUDED_S2) || hasFlag(state, ZWaveState.INCLUDED_UNSECURE);
    }

    public boolean isOTAInProgress() {
        return hasFlag(state, ZWaveState.OTA_IN_PROGRESS);
    }

    public boolean isSecureIncluded() {
        // Only S2 counts here; an S0 inclusion (0x4) alone gives false.
        return hasFlag(state, ZWaveState.INCLUDED_S2);
    }

    public boolean isSuccessful() {
        return successful;
    }

    public boolean isZWaveEnabled() {
        return hasFlag(state, ZWaveState.ENABLED);
    }

    @Override
    public String toString() {
        return "ZWaveCommandResponse{" +
            "state=" + state +
            ", success=" + successful +
            ", firmwareVersion='" + firmwareVersion + '\'' +
            '}';
    }
}
