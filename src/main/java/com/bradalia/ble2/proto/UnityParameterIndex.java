/*
 * Maps host parameters to the key byte that addresses them on the wire, and back from a key byte
 * or a constant name, falling back to UNDEFINED (key 0).
 */
package com.bradalia.ble2.proto;

/**
 * Parameters of a module lock's host; each is addressed on the wire by its key byte.
 */
public enum UnityParameterIndex {
    UNDEFINED((byte) 0),
    VOLUME((byte) 1),
    RELOCK((byte) 2),
    LANGUAGE((byte) 3),
    SHUTDOWN_TIMER((byte) 4),
    WRONG_CODE((byte) 5),
    OPERATING_MODE((byte) 6),
    INDICATOR_LIGHT((byte) 7),
    ONE_TOUCH_LOCK((byte) 8),
    LOW_BATTERY_UNLOCK((byte) 9),
    DELIVERY_MODE((byte) 10);

    private final byte lockCommKey;

    UnityParameterIndex(byte lockCommKey) {
        this.lockCommKey = lockCommKey;
    }

    public byte getLockCommKey() {
        return lockCommKey;
    }

    /**
     * Scans values() in order; a byte no constant holds, such as 11 or any negative byte, gives
     * UNDEFINED.
     */
    public static UnityParameterIndex fromKey(byte key) {
        for (UnityParameterIndex index : values()) {
            if (index.lockCommKey == key) {
                return index;
            }
        }
        return UNDEFINED;
    }

    /**
     * Unknown names give UNDEFINED.
     */
    public static UnityParameterIndex fromString(String name) {
        for (UnityParameterIndex index : values()) {
            // The match is case-sensitive, and a null name equals no constant, so both give
            // UNDEFINED.
            if (index.name().equals(name)) {
                return index;
            }
        }
        return UNDEFINED;
    }
}
