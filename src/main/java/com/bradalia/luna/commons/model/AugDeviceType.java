/*
 * Maps device kinds between integer codes, lowercase strings, server and query strings, and
 * Android parcels. The int and string parsers fall back to LOCK for null or unknown input, so
 * callers never get null back. Parcels carry the ordinal, not the fromInt code, so the two
 * numberings must not be mixed.
 */
package com.bradalia.luna.commons.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;

public enum AugDeviceType implements Parcelable {
    LOCK,
    DOORBELL,
    KEYPAD,
    BRIDGE,
    DEVICES,
    CHIME;

    public static String KEY_DEVICE_TYPE = "com.bradalia.luna:deviceType";

    /**
     * Codes follow the switch cases, not declaration order: 4 gives CHIME and 5 gives DEVICES,
     * although their ordinals are 5 and 4. Any other value, such as -1 or 9, yields LOCK.
     */
    public static AugDeviceType fromInt(@IntRange(from = 0, to = 3) int type) {
        switch (type) {
            case 1:
                return DOORBELL;
            case 2:
                return KEYPAD;
            case 3:
                return BRIDGE;
            case 4:
                return CHIME;
            case 5:
                return DEVICES;
            case 0:
            default:
                return LOCK;
        }
    }

    public static AugDeviceType fromString(@Nullable String type) {
        if (type == null) {
            return LOCK;
        }
        // Matching is exact and case-sensitive, so "Doorbell" falls to the default and yields
        // LOCK, while both "connect" and "bridge" give BRIDGE.
        switch (type) {
            case "doorbell":
                return DOORBELL;
            case "keypad":
                return KEYPAD;
            case "connect":
            case "bridge":
                return BRIDGE;
            case "chime":
                return CHIME;
            case "devices":
                return DEVICES;
            case "lock":
            default:
                return LOCK;
        }
    }

    /**
     * 系統中device與api device 命名不同，
     * 以此方法逕做轉換
     */
    public static String toServerString(AugDeviceType augDeviceType) {
        // DOORBELL is sent as "camera", unlike toQueryString, which gives "doorbell"; LOCK takes
        // the default branch.
        switch (augDeviceType) {
            case DOORBELL:
                return "camera";
            case CHIME:
                return "chime";
            case BRIDGE:
                return "connect";
            case KEYPAD:
                return "keypad";
            case DEVICES:
                return "devices";
            default:
                return "lock";
        }
    }

    public String toQueryString() {
        switch (this) {
            case BRIDGE:
                return "connect";
            default:
                // Lowercases the constant name, so KEYPAD gives "keypad"; renaming a constant
                // changes the string sent.
                return toString().toLowerCase();
        }
    }

    public static final Creator<AugDeviceType> CREATOR = new Creator<AugDeviceType>() {
        @Override
        public AugDeviceType createFromParcel(Parcel in) {
            // writeToParcel stores the ordinal, so restore by ordinal
            int ordinal = in.readInt();
            AugDeviceType[] values = AugDeviceType.values();
            // A number inside 0 to 5 indexes values() directly, and anything else goes through
            // fromInt and becomes LOCK. Reordering the constants changes what earlier parcels
            // decode to.
            return ordinal >= 0 && ordinal < values.length ? values[ordinal] : AugDeviceType.fromInt(ordinal);
        }

        @Override
        public AugDeviceType[] newArray(int size) {
            return new AugDeviceType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.ordinal());
    }
}
