/*
 * Holds one lock's settings together with the set of parameter indices that have actually been
 * loaded. It converts between that form and maps of raw short values keyed by parameter index.
 * Every setter stores its value and also adds its index to activeIndices, so the map constructor,
 * mergeFrom and direct setter calls all leave that set listing which fields hold real data. toMap
 * reads only indices in that set. Int fields start at the UNINITIALIZED_BYTE sentinel and enum
 * fields pass through pickSetEnum, so an incoming sentinel or null never replaces a value already
 * held.
 */
package com.bradalia.ble2.proto;

import android.text.TextUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Stored lock settings, tracking which parameters have been loaded.
 */
public class UnitySettings {

    /**
     * Grows only through the setters in this class, and nothing here removes entries. It starts
     * empty, so a default-constructed object reports nothing as loaded even though its fields hold
     * defaults.
     */
    public Set<UnityParameterIndex> activeIndices = EnumSet.noneOf(UnityParameterIndex.class);

    public static final Logger logger = LoggerFactory.getLogger(UnitySettings.class);

    /**
     * Enum type for volume levels
     */
    public enum UnityVolume {
        HIGH((byte)1),
        LOW((byte)2),
        SILENT((byte)3);

        private final byte lockCommValue;

        UnityVolume(byte lockCommValue) {
            this.lockCommValue = lockCommValue;
        }

        /**
         * Widens the stored byte to short, the type used in the raw value maps of the constructor
         * and toMap.
         */
        public final short getLockCommValue() {
            return lockCommValue;
        }

        /**
         * Maps a raw value back to a level: 1 gives HIGH, 2 gives LOW, and every other value, 3
         * and 0 included, gives SILENT, so unknown input never throws.
         */
        public static UnityVolume from(short s) {
            switch (s) {
                case 1:
                    return HIGH;
                case 2:
                    return LOW;
                default:
                    return SILENT;
            }
        }

        /**
         * Parses a volume name, falling back to SILENT for empty or unknown text.
         */
        public static UnityVolume getUnityVolume(String audioText) {
            // Matching ignores case, so "low" and "LOW" both give LOW.
            if (TextUtils.isEmpty(audioText)) {
                return SILENT;
            } else if (audioText.equalsIgnoreCase("HIGH")) {
                return HIGH;
            } else if (audioText.equalsIgnoreCase("LOW")) {
                return LOW;
            } else if (audioText.equalsIgnoreCase("SILENT")) {
                return SILENT;
            } else {
                return SILENT;
            }
        }

        @Override
        public String toString() {
            // Returns the same text that getUnityVolume accepts, so a name written out parses back
            // to the same constant.
            switch (this) {
                case HIGH:
                    return "HIGH";
                case LOW:
                    return "LOW";
                case SILENT:
                    return "SILENT";
            }

            return "Unknown";
        }
    }

    /**
     * Enum type for languages
     */
    public enum UnityLanguage {
        ENGLISH((byte)1),
        SPANISH((byte)2),
        FRENCH((byte)3);

        private final byte lockCommValue;

        UnityLanguage(byte lockCommValue) {
            this.lockCommValue = lockCommValue;
        }

        public final short getLockCommValue() {
            return lockCommValue;
        }

        /**
         * 2 gives SPANISH, 3 gives FRENCH, and anything else, 1 and 0 included, gives ENGLISH.
         */
        public static UnityLanguage from(short s) {
            switch (s) {
                case 2:
                    return SPANISH;
                case 3:
                    return FRENCH;
                default:
                    return ENGLISH;
            }
        }

        public static UnityLanguage getUnityLanguage(String text) {
            // Case-insensitive like the volume parser; empty or unrecognised text falls back to
            // ENGLISH, the same fallback as from.
            if (TextUtils.isEmpty(text)) {
                return ENGLISH;
            } else if (text.equalsIgnoreCase("ENGLISH")) {
                return ENGLISH;
            } else if (text.equalsIgnoreCase("SPANISH")) {
                return SPANISH;
            } else if (text.equalsIgnoreCase("FRENCH")) {
                return FRENCH;
            } else {
                return ENGLISH;
            }
        }

        @Override
        public String toString() {
            switch (this) {
                case ENGLISH:
                    return "ENGLISH";
                case SPANISH:
                    return "SPANISH";
                case FRENCH:
                    return "FRENCH";
            }

            return "Unknown";
        }
    }

    /**
     * Enum type for operating modes
     */
    public enum UnityOperatingMode {
        /**
         * Unlike the other two enums, raw values here start at 0, so NORMAL is 0.
         */
        NORMAL((byte)0),
        VACATION((byte)1),
        PRIVACY((byte)2);

        private final byte lockCommValue;

        UnityOperatingMode(byte lockCommValue) {
            this.lockCommValue = lockCommValue;
        }

        public final short getLockCommValue() {
            return lockCommValue;
        }

        /**
         * 1 gives VACATION, 2 gives PRIVACY, and any other value, 0 included, gives NORMAL.
         */
        public static UnityOperatingMode from(short s) {
            switch (s) {
                case 1:
                    return VACATION;
                case 2:
                    return PRIVACY;
                default:
                    return NORMAL;
            }
        }

        @Override
        public String toString() {
            switch (this) {
                case NORMAL:
                    return "NORMAL";
                case VACATION:
                    return "VACATION";
                case PRIVACY:
                    return "PRIVACY";
            }

            return "Unknown";
        }
    }

    /**
     * Marks an int setting as not yet loaded; -129 is one below the smallest signed byte, so no
     * byte-sized value can equal it. pickSetInt treats it as "no value".
     */
    public static final int UNINITIALIZED_BYTE = -129;

    public UnityVolume volume;
    /**
     * Kept as the raw lock number rather than a UnityLanguage, and written back unchanged by
     * toMap.
     */
    public int languageBleValue;
    public int shutdownTiming;
    public int wrongCodeLimit;
    public UnityOperatingMode operatingMode;
    /**
     * These flags stay null until a setter runs; the isXEnabled accessors read null as false.
     */
    public Boolean indicatorLight;
    public Boolean oneTouchLock;
    public Boolean lowBatteryUnlock;
    public Boolean deliveryBoxMode;
    public Boolean reLock;

    /**
     * Default Constructor to Initialize Required Enum Parameters to Default Values
     *
     */
    public UnitySettings() {
        // Defaults match the fallbacks of the from methods, with language 1 read by
        // UnityLanguage.from as ENGLISH. The two int limits get the sentinel so the first real
        // value always wins in pickSetInt, and flags stay null. None of this marks an index as
        // loaded.
        volume = UnityVolume.SILENT;
        languageBleValue = 1;
        shutdownTiming = UNINITIALIZED_BYTE;
        wrongCodeLimit = UNINITIALIZED_BYTE;
        operatingMode = UnityOperatingMode.NORMAL;
        indicatorLight = null;
        oneTouchLock = null;
        deliveryBoxMode = null;
        lowBatteryUnlock = null;
        reLock = null;
    }

    /**
     * Builds the settings from a map of parameter index to raw lock value,
     * marking each supplied index as loaded.
     *
     * @param incoming raw values keyed by parameter index
     */
    public UnitySettings(Map<UnityParameterIndex, Short> incoming) {
        // Defaults first, then each entry goes through its setter so its index is recorded.
        // Example: {VOLUME=2, RELOCK=0xFF} leaves volume LOW, reLock true and activeIndices
        // {VOLUME, RELOCK}. Keys without a case below are ignored and not marked loaded.
        this();
        for(Map.Entry<UnityParameterIndex, Short> entry : incoming.entrySet()) {
            // Unboxing here throws NullPointerException if the map holds a null value.
            short unityVal = entry.getValue();
            switch(entry.getKey()) {
                case VOLUME:
                    setVolume(UnityVolume.from(unityVal));
                    break;
                case RELOCK:
                    setReLock(isFlagSet(unityVal));
                    break;
                case LANGUAGE:
                    setLanguageBleValue(entry.getValue());
                    break;
                case SHUTDOWN_TIMER:
                    // A sentinel value is discarded by pickSetInt, so the field keeps its sentinel
                    // default, yet the index is still marked loaded.
                    setShutdownTiming(unityVal);
                    break;
                case WRONG_CODE:
                    setWrongCodeLimit(unityVal);
                    break;
                case OPERATING_MODE:
                    setOperatingMode(UnityOperatingMode.from(unityVal));
                    break;
                case INDICATOR_LIGHT:
                    setIndicatorLight(isFlagSet(unityVal));
                    break;
                case ONE_TOUCH_LOCK:
                    setOneTouchLock(isFlagSet(unityVal));
                    break;
                case LOW_BATTERY_UNLOCK:
                    setLowBatteryUnlock(isFlagSet(unityVal));
                    break;
                case DELIVERY_MODE:
                    setDeliveryBoxMode(isFlagSet(unityVal));
                    break;
                default:
                    // unsupported now
            }
        }
    }

    /**
     * True when every requested index is loaded; an empty request returns true.
     */
    public boolean containsIndex(Set<UnityParameterIndex> requested) {
        return activeIndices != null && activeIndices.containsAll(requested);
    }

    public boolean containsIndex(UnityParameterIndex incomingValue) {
        return activeIndices != null && activeIndices.contains(incomingValue);
    }

    @VisibleForTesting
    public Set<UnityParameterIndex> getActiveIndices() {
        return activeIndices;
    }

    @Nullable
    public int getLanguageBleValue() { return languageBleValue; }

    /**
     * Returns the live set, not a copy, so a caller's changes alter what toMap and containsIndex
     * see.
     */
    public Set<UnityParameterIndex> getLoadedIndices() {
        return activeIndices;
    }

    @Nullable
    public UnityOperatingMode getOperatingMode() { return operatingMode; }

    @IntRange(from = 10, to = 180)
    public int getShutdownTiming() {
        return shutdownTiming;
    }

    @Nullable
    public UnityVolume getVolume() { return volume; }

    @IntRange(from = 3, to = 10)
    public int getWrongCodeLimit() { return wrongCodeLimit; }

    public boolean isOneTouchLockEnabled() {
        // A flag that was never loaded is null and reads as false here; getLowBatteryUnlock
        // exposes the raw null.
        return oneTouchLock != null && oneTouchLock;
    }

    public boolean isDeliveryBoxModeEnabled() {
        return deliveryBoxMode != null && deliveryBoxMode;
    }

    public boolean isLowBatteryUnlockEnabled() {
        return  lowBatteryUnlock != null && lowBatteryUnlock;
    }

    public boolean isIndicatorLightEnabled() {
        return indicatorLight != null && indicatorLight;
    }

    @VisibleForTesting
    public Boolean getLowBatteryUnlock() {
        return lowBatteryUnlock;
    }

    public void setDeliveryBoxMode(boolean state) {
        deliveryBoxMode = state;
        activeIndices.add(UnityParameterIndex.DELIVERY_MODE);
    }

    public void setIndicatorLight(boolean state) {
        indicatorLight = state;
        activeIndices.add(UnityParameterIndex.INDICATOR_LIGHT);
    }

    public void setLanguageBleValue(int languageBleValue) {
        // Goes through pickSetInt, so passing UNINITIALIZED_BYTE keeps the current value while the
        // index is still marked loaded.
        this.languageBleValue = pickSetInt(this.languageBleValue, languageBleValue);
        activeIndices.add(UnityParameterIndex.LANGUAGE);
    }

    public void setLowBatteryUnlock(boolean state)  {
        lowBatteryUnlock = state;
        activeIndices.add(UnityParameterIndex.LOW_BATTERY_UNLOCK);
    }

    public void setOneTouchLock(boolean state) {
        oneTouchLock = state;
        activeIndices.add(UnityParameterIndex.ONE_TOUCH_LOCK);
    }
    public void setOperatingMode(UnityOperatingMode operatingMode) {
        // pickSetEnum keeps the current mode when null is passed, so null never clears it.
        this.operatingMode = pickSetEnum(this.operatingMode, operatingMode);
        activeIndices.add(UnityParameterIndex.OPERATING_MODE);
    }

    public void setReLock(boolean enabledValue) {
        // no fusing of old/new values, reLock is exposed as a bool
        reLock = enabledValue;
        activeIndices.add(UnityParameterIndex.RELOCK);
    }

    public void setShutdownTiming(@IntRange(from = 10, to = 180) int shutDownTiming) {
        this.shutdownTiming = pickSetInt(this.shutdownTiming, shutDownTiming);
        activeIndices.add(UnityParameterIndex.SHUTDOWN_TIMER);
    }

    public void setVolume(UnityVolume volume) {
        this.volume = pickSetEnum(this.volume, volume);
        activeIndices.add(UnityParameterIndex.VOLUME);
    }

    public void setWrongCodeLimit(@IntRange(from = 3, to = 10) int wrongCodeLimit) {
        this.wrongCodeLimit = pickSetInt(this.wrongCodeLimit, wrongCodeLimit);
        activeIndices.add(UnityParameterIndex.WRONG_CODE);
    }

    public boolean isReLockEnabled() {
        return reLock != null && reLock;
    }

    public void mergeFrom(UnitySettings from) {
        // Copies only the indices loaded in from, each through this object's setter, so they
        // become loaded here and all other fields are left alone. Flags are read through the
        // isXEnabled accessors, which give false for null. Int values pass through pickSetInt, so
        // a sentinel in from does not overwrite a value held here.
        for(UnityParameterIndex index : from.activeIndices) {
            switch(index) {
                case VOLUME:
                    setVolume(from.getVolume());
                    break;
                case RELOCK:
                    setReLock(from.isReLockEnabled());
                    break;
                case LANGUAGE:
                    setLanguageBleValue(from.getLanguageBleValue());
                    break;
                case SHUTDOWN_TIMER:
                    setShutdownTiming(from.getShutdownTiming());
                    break;
                case WRONG_CODE:
                    setWrongCodeLimit(from.getWrongCodeLimit());
                    break;
                case OPERATING_MODE:
                    setOperatingMode(from.getOperatingMode());
                    break;
                case INDICATOR_LIGHT:
                    setIndicatorLight(from.isIndicatorLightEnabled());
                    break;
                case ONE_TOUCH_LOCK:
                    setOneTouchLock(from.isOneTouchLockEnabled());
                    break;
                case DELIVERY_MODE:
                    setDeliveryBoxMode(from.isDeliveryBoxModeEnabled());
                    break;
                case LOW_BATTERY_UNLOCK:
                    setLowBatteryUnlock(from.isLowBatteryUnlockEnabled());
            }
        }
    }

    public Map<UnityParameterIndex, Short> toMap(Set<UnityParameterIndex> requestedIndices) {
        // Builds raw values for the requested indices only, in an EnumMap.
        Map<UnityParameterIndex, Short> result = new EnumMap<>(UnityParameterIndex.class);
        for(UnityParameterIndex index : requestedIndices ) {

            // The setters add an index whenever they assign its field, so skipping unloaded
            // indices keeps the Boolean flags from being unboxed while null. Example: volume LOW
            // loaded and RELOCK requested but not loaded gives {VOLUME=2} plus one warning.
            if (!activeIndices.contains(index)) {
                logger.warn("Error toMap()- requested key {} but it hasn't been loaded!", index);
                continue;
            }

            short unityValue = 0;

            switch(index) {
                case VOLUME:
                    unityValue = volume.getLockCommValue();
                    break;
                case RELOCK:
                    // Flags are written as 0xFF for true and 0 for false.
                    unityValue = toFlagByte(reLock);
                    break;
                case LANGUAGE:
                    unityValue = (short) getLanguageBleValue();
                    break;
                case SHUTDOWN_TIMER:
                    // Cast to short; a timing never given a real value is written out as -129.
                    unityValue = (short) shutdownTiming;
                    break;
                case WRONG_CODE:
                    unityValue = (short)  wrongCodeLimit;
                    break;
                case OPERATING_MODE:
                    unityValue = operatingMode.getLockCommValue();
                    break;
                case INDICATOR_LIGHT:
                    unityValue = toFlagByte(indicatorLight);
                    break;
                case ONE_TOUCH_LOCK:
                    unityValue = toFlagByte(oneTouchLock);
                    break;
                case DELIVERY_MODE:
                    unityValue = toFlagByte(deliveryBoxMode);
                    break;
                case LOW_BATTERY_UNLOCK:
                    unityValue = toFlagByte(lowBatteryUnlock);
                    break;
                default:
                    // Indices without a case are left out of the result rather than written as 0.
                    continue;
            }

            result.put(index, unityValue);
        }

        return result;
    }

    @Override
    public String toString() {
        return "UnitySettings{" +
                "activeIndices=" + activeIndices +
                ", volume=" + volume +
                ", language=" + languageBleValue +
                ", shutdownTiming=" + shutdownTiming +
                ", wrongCodeLimit=" + wrongCodeLimit +
                ", operatingMode=" + operatingMode +
                ", indicatorLight=" + indicatorLight +
                ", oneTouchLock=" + oneTouchLock +
                ", lowBatteryUnlock=" + lowBatteryUnlock +
                '}';
    }

    // Simple Utility Functions

    public static boolean isFlagSet(short ble) {
        // Only exactly 0xFF (255) counts as set; 1 or any other nonzero value reads as false.
        return ble == (short)0xFF;
    }

    public static short toFlagByte(boolean a) {
        // Inverse of isFlagSet: true gives 255 and false gives 0.
        return a ? (short)0xFF : (short)0;
    }

    /**
     * Returns the incoming value unless it is the sentinel, in which case the current value is
     * kept. Examples: (-129, 30) gives 30, (30, -129) gives 30, (30, 60) gives 60, and (-129,
     * -129) gives -129.
     */
    public static int pickSetInt(int currentVal, int incomingVal) {
        if (currentVal == UnitySettings.UNINITIALIZED_BYTE ||
            incomingVal == UnitySettings.UNINITIALIZED_BYTE) {

            return (incomingVal == UnitySettings.UNINITIALIZED_BYTE)
                ? currentVal : incomingVal;
        }
        return incomingVal;
    }

    /**
     * Same rule for enums, with null as the "no value" marker: incoming wins unless it is null,
     * and two nulls give null. The unchecked casts rely on both arguments being constants of T.
     */
    public static <T extends Enum<T>> T pickSetEnum(Enum<T> currentVal, Enum<T> incomingVal) {
        if (currentVal == null ||
            incomingVal == null) {
            return (currentVal == null) ? (T)incomingVal : (T) currentVal;
        }
        return (T)incomingVal;
    }
}
