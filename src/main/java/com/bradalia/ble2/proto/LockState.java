package com.bradalia.ble2.proto;

import org.json.JSONObject;

/**
 * Bolt state reported by a lock. The lock names a state by the constant's name.
 */
public enum LockState {
    Init,
    Locked,
    Unlocked,
    Locking,
    Unlocking,
    Secure,
    Secureing,
    Unlatched,
    Unlatching,
    Passageing,
    Calibrating,
    UnknownStaticPosition,
    /** A name the app does not know. */
    Unrecognized,
    /** No state reported at all. */
    UNKNOWN;

    /**
     * Unknown or missing names give Unrecognized.
     */
    public static LockState fromString(String name) {
        for (LockState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return Unrecognized;
    }

    /**
     * Reads payload.value of a GetStatus response; an unreadable response gives Unrecognized.
     */
    public static LockState fromJson(JSONObject response) {
        JSONObject payload = response == null ? null : response.optJSONObject("payload");
        return fromString(payload == null ? null : payload.optString("value", null));
    }

    /**
     * The byte sent in a magnetometer calibration command.
     */
    public byte toMagCalByte() {
        return (byte) (ordinal() + 1);
    }
}
