package com.bradalia.ble2.proto;

/**
 * Door position reported by a lock with a door sensor. The lock names a state by the constant's name.
 */
public enum DoorState {
    INIT,
    OPEN,
    CLOSED,
    AJAR,
    UNKNOWN;

    /**
     * Unknown or missing names give UNKNOWN.
     */
    public static DoorState fromString(String name) {
        for (DoorState state : values()) {
            if (state.name().equalsIgnoreCase(name)) {
                return state;
            }
        }
        return UNKNOWN;
    }

    /**
     * Only a measured position (open, closed or ajar) is valid.
     */
    public boolean isStateValid() {
        return this == OPEN || this == CLOSED || this == AJAR;
    }

    /**
     * The byte sent in a magnetometer calibration command.
     */
    public byte toMagCalByte() {
        return (byte) (ordinal() + 1);
    }
}
