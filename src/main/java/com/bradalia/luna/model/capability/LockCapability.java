/*
 * Holds a lock's reported feature set and builds it from JSON through a custom Gson adapter that
 * starts from the defaults of the no-argument constructor and overwrites only the keys present in
 * the payload. Room persists it through the full constructor, with the host-lock part embedded
 * under a column prefix. Callers read the parsed flags, sets and strings through getters, and
 * getOnboardingType maps the lock type, or the host lock's keypad and manufacturer, to an
 * onboarding code. Writing to JSON is not supported.
 */
package com.bradalia.luna.model.capability;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Embedded;
import androidx.room.Ignore;

import com.bradalia.ble2.LockInfo;
import com.bradalia.ble2.proto.UnityHostLockInfo;
import com.bradalia.luna.ui.firstRun.onboarding.OnboardingType;
import com.bradalia.luna.utils.TypeAdapterUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * The capabilities of the lock's hardware, software, and cloud connectivity.
 */
@JsonAdapter(LockCapability.LockCapabilityTypeAdapterFactory.class)
public class LockCapability {

    public static final String MULTITURN = "multiTurn";

    /**
     * Room ignores this constructor; it is the starting point for JSON parsing, so every key
     * missing from the payload keeps these values. Sets and the chipset list start empty rather
     * than null, and autoLock starts with TIMED only, so supportsAutoLockCapability answers before
     * or without a parsed autoLock key.
     */
    @Ignore
    public LockCapability() {
        lockType = LockInfo.LockType.Helios; // Set default to Helios
        autoLock = EnumSet.of(AutoLockCapability.TIMED);
        integratedHardwareProfiles = EnumSet.noneOf(HardwareProfile.class);
        validAccessories = EnumSet.noneOf(HardwareProfile.class);
        wifiFrequency = EnumSet.noneOf(WiFiFrequency.class);
        lockPositionDetection = LockPositionDetection.UNKNOWN;
        hostLockCapability = new HostLockCapability();
        chipset = new ArrayList<>();
    }

    public static class LockCapabilityTypeAdapterFactory implements TypeAdapterFactory {
        @SuppressWarnings("unchecked")
        @Override
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            Class<T> rawType = (Class<T>)type.getRawType();

            // Returning null tells Gson this factory does not handle the requested type, so Gson
            // moves on to its other factories.
            if (rawType != LockCapability.class) {
                return null;
            }

            // The element adapters come from the same Gson instance, so enum elements are decoded
            // by their @SerializedName values, e.g. "2.4" becomes WiFiFrequency.TWO_DOT_FOUR.
            return (TypeAdapter<T>) new LockCapabilityTypeAdapter(
                    gson.getAdapter(HardwareProfile.class),
                    gson.getAdapter(HostLockCapability.class),
                    gson.getAdapter(AutoLockCapability.class),
                    gson.getAdapter(WiFiFrequency.class),
                    gson.getAdapter(Chipset.class)
            );
        }

        /**
         * Read-only adapter that walks one JSON object key by key and assigns the matching private
         * field directly; because it is nested inside LockCapability, it can reach those fields.
         */
        public static class LockCapabilityTypeAdapter extends TypeAdapter<LockCapability> {
            private final TypeAdapter<HardwareProfile> hardwareProfileAdapter;
            private final TypeAdapter<HostLockCapability> hostLockAdapter;
            private final TypeAdapter<AutoLockCapability> autoLockAdapter;
            private final TypeAdapter<WiFiFrequency> wifiFrequencyAdapter;
            private final TypeAdapter<Chipset> chipsetTypeAdapter;

            public LockCapabilityTypeAdapter(
                    TypeAdapter<HardwareProfile> hardwareProfileAdapter,
                    TypeAdapter<HostLockCapability> hostLockAdapter,
                    TypeAdapter<AutoLockCapability> autoLockAdapter,
                    TypeAdapter<WiFiFrequency> wifiFrequencyAdapter,
                    TypeAdapter<Chipset> chipsetTypeAdapter) {
                this.hardwareProfileAdapter = hardwareProfileAdapter;
                this.hostLockAdapter = hostLockAdapter;
                this.autoLockAdapter = autoLockAdapter;
                this.wifiFrequencyAdapter = wifiFrequencyAdapter;
                this.chipsetTypeAdapter = chipsetTypeAdapter;
            }

            /**
             * Gson routes every write of LockCapability here, so serializing this type emits
             * nothing from this adapter.
             */
            @Override
            public void write(JsonWriter out, LockCapability value) {
                // Do nothing, writing is not supported.
            }

            @Override
            public LockCapability read(JsonReader in) throws IOException {
                // Expects the next token to open an object; JsonReader.beginObject throws on any
                // other token.
                in.beginObject();
                // A fresh instance per read keeps constructor defaults for absent keys, e.g. the
                // payload {"bluetooth":true} yields a Helios lock with TIMED autolock, supportsBLE
                // true and UNKNOWN position detection.
                LockCapability lockCapability = new LockCapability();

                while (in.hasNext()) {
                    switch (in.nextName()) {
                        case "type":
                            // The type arrives as a number, not a name, and is mapped through
                            // LockInfo.LockType.valueOf(int).
                            lockCapability.lockType = LockInfo.LockType.valueOf(in.nextInt());
                            break;
                        case "bluetooth":
                            lockCapability.supportsBLE = in.nextBoolean();
                            break;
                        case "concurrentBLE":
                            lockCapability.numConcurrentBLE = in.nextInt();
                            break;
                        case "doorSense":
                            lockCapability.supportsDoorSense = in.nextBoolean();
                            break;
                        case "zwave":
                            lockCapability.supportsZWave = in.nextBoolean();
                            break;
                        case "homekit":
                            lockCapability.supportsHomekit = in.nextBoolean();
                            break;
                        case "autoLock":
                            // When the key is present, autoLock is replaced as a whole, so the
                            // TIMED default survives only if the parsed set contains it;
                            // EnumSet.copyOf stores the result as an EnumSet.
                            lockCapability.autoLock = EnumSet.copyOf(TypeAdapterUtils.parseSet(in, autoLockAdapter, AutoLockCapability.class));
                            break;
                        case "hasSpeaker":
                            lockCapability.hasSpeaker = in.nextBoolean();
                            break;
                        case "chipset":
                            // Replaces the empty default list with the parsed chipset entries.
                            lockCapability.chipset = TypeAdapterUtils.parseList(in, chipsetTypeAdapter);
                            break;
                        case "rtc":
                            lockCapability.hasRTC = in.nextBoolean();
                            break;
                        case "led":
                            lockCapability.hasLEDs = in.nextBoolean();
                            break;
                        case "scheduledSmartAlerts":
                            lockCapability.supportsScheduledSmartAlerts = in.nextBoolean();
                            break;
                        case "standalone":
                            lockCapability.isStandalone = in.nextBoolean();
                            break;
                        case "hardwareProfiles":
                            // Unlike autoLock, this set is stored exactly as
                            // TypeAdapterUtils.parseSet returns it, without copying into an
                            // EnumSet.
                            lockCapability.integratedHardwareProfiles = TypeAdapterUtils.parseSet(in, hardwareProfileAdapter, HardwareProfile.class);
                            break;
                        case "validAccessories":
                            lockCapability.validAccessories = TypeAdapterUtils.parseSet(in, hardwareProfileAdapter, HardwareProfile.class);
                            break;
                        case "installInstructions":
                            // This key holds a nested object: only "primary" and "magnet" are read
                            // and any other key inside is skipped, so hasInstallInstructions sees
                            // just these two strings.
                            in.beginObject();
                            while (in.hasNext()) {
                                switch (in.nextName()) {
                                    case "primary":
                                        lockCapability.primaryInstallInstructions = in.nextString();
                                        break;
                                    case "magnet":
                                        lockCapability.magnetInstallInstructions = in.nextString();
                                        break;
                                    default:
                                        in.skipValue();
                                }
                            }
                            in.endObject();
                            break;
                        case "integratedDeadbolt":
                            lockCapability.hasIntegratedDeadbolt = in.nextBoolean();
                            break;
                        case "hostLock":
                            // Hands the whole nested object to the HostLockCapability adapter,
                            // replacing the default instance the constructor created.
                            lockCapability.hostLockCapability = hostLockAdapter.read(in);
                            break;
                        case "hasIntegratedWiFi":
                            lockCapability.hasIntegratedWiFi = in.nextBoolean();
                            break;
                        case "wifiFrequency":
                            lockCapability.wifiFrequency = TypeAdapterUtils.parseSet(in, wifiFrequencyAdapter, WiFiFrequency.class);
                            break;
                        case "batteryType":
                            lockCapability.batteryType = in.nextString();
                            break;
                        case "lockPositionDetection":
                            // Unrecognised position strings become UNKNOWN instead of failing the
                            // parse.
                            lockCapability.lockPositionDetection = LockPositionDetection.valueOfPosition(in.nextString());
                            break;
                        case "calibrationType":
                            lockCapability.calibrationType = in.nextString();
                            break;
                        case "hasQRCode":
                            lockCapability.hasQRCode = in.nextBoolean();
                            break;
                        default:
                            // Unknown keys are consumed with skipValue whatever their shape
                            // (scalar, array or object), so extra fields in the payload do not
                            // disturb parsing.
                            in.skipValue();
                    }
                }
                // Consumes the closing brace so the reader is left just after this object for any
                // enclosing parser.
                in.endObject();

                return lockCapability;
            }
        }
    }

    private LockInfo.LockType lockType;
    private boolean supportsBLE;
    private int numConcurrentBLE;
    private boolean supportsDoorSense;
    private boolean supportsZWave;
    private boolean supportsHomekit;

    /**
     * Autolock capabilities for this lock.
     */
    private Set<AutoLockCapability> autoLock;

    private boolean hasSpeaker;

    private boolean hasRTC;

    private boolean hasLEDs;

    private boolean supportsScheduledSmartAlerts;

    private boolean isStandalone;

    /**
     * All "active" hardware capabilities for this lock.
     */
    @NonNull
    private Set<HardwareProfile> integratedHardwareProfiles;

    /**
     * Hardware accessories that are valid for this specific lock.
     */
    @NonNull
    private Set<HardwareProfile> validAccessories;

    private boolean hasIntegratedDeadbolt;

    /**
     * Room stores the host-lock columns in this entity's own table, each column name prefixed with
     * "hostLock::".
     */
    @Nullable
    @Embedded(prefix = "hostLock::")
    private HostLockCapability hostLockCapability;

    /**
     * Set only from the nested installInstructions object; they stay null when that object or its
     * keys are absent.
     */
    private String primaryInstallInstructions;
    private String magnetInstallInstructions;


    private boolean hasIntegratedWiFi;

    private Set<WiFiFrequency> wifiFrequency;

    private String batteryType;

    private LockPositionDetection lockPositionDetection;

    private String calibrationType;

    private boolean hasQRCode;

    private List<Chipset> chipset;

    public LockInfo.LockType getLockType() {
        return lockType;
    }

    public boolean supportsBLE() {
        return supportsBLE;
    }

    public int getNumConcurrentBLE() {
        return numConcurrentBLE;
    }

    public boolean supportsDoorSense() {
        return supportsDoorSense;
    }

    public boolean supportsZWave() {
        return supportsZWave;
    }

    public boolean supportsHomekit() {
        return supportsHomekit;
    }

    public Set<AutoLockCapability> getAutoLock() {
        return autoLock;
    }

    /**
     * Needs a non-null autoLock; the no-argument constructor and the parser always provide one,
     * while the full constructor stores whatever set it is given.
     */
    public boolean supportsAutoLockCapability(AutoLockCapability autoLockCapability) {
        return autoLock.contains(autoLockCapability);
    }

    public boolean hasSpeaker() {
        return hasSpeaker;
    }

    public boolean hasRTC() {
        return hasRTC;
    }

    public List<Chipset> getChipset() {
        return chipset;
    }


    public boolean hasLEDs() {
        return hasLEDs;
    }

    public boolean supportsScheduledSmartAlerts() {
        return supportsScheduledSmartAlerts;
    }

    public boolean isStandalone() {
        return isStandalone;
    }

    public Set<HardwareProfile> getIntegratedHardwareProfiles() {
        return integratedHardwareProfiles;
    }

    public Set<HardwareProfile> getValidAccessories() {
        return validAccessories;
    }

    public boolean hasIntegratedDeadbolt() {
        return hasIntegratedDeadbolt;
    }

    @Nullable
    public HostLockCapability getHostLockCapability() {
        return hostLockCapability;
    }

    public String getPrimaryInstallInstructions() {
        return primaryInstallInstructions;
    }

    public String getMagnetInstallInstructions() {
        return magnetInstallInstructions;
    }

    /**
     * True only when the primary text is non-empty and, for door-sense locks, the magnet text is
     * non-empty as well; TextUtils.isEmpty counts null and "" as empty. E.g. supportsDoorSense
     * true, primary "Step 1", magnet null gives false, while the same data with supportsDoorSense
     * false gives true.
     */
    public boolean hasInstallInstructions() {
        return !TextUtils.isEmpty(primaryInstallInstructions) &&
                (!supportsDoorSense || !TextUtils.isEmpty(magnetInstallInstructions));
    }

    public boolean isHasIntegratedWiFi() {
        return hasIntegratedWiFi;
    }

    public Set<WiFiFrequency> getWifiFrequency() {
        return wifiFrequency;
    }

    public String getBatteryType() {
        return batteryType;
    }

    public LockPositionDetection getLockPositionDetection() {
        return lockPositionDetection;
    }

    public boolean isHasQRCode() {
        return hasQRCode;
    }

    public String getCalibrationType() {
        return calibrationType;
    }

    /**
     * Standalone locks pick a code by lockType, with 211 for any type without its own case. Other
     * locks pick by the host capability: with a keypad, 215 for a Yale host and 216 otherwise;
     * without a keypad, 217. unityHostLockStatus is consulted only in the keypad branch.
     */
    @OnboardingType
    public int getOnboardingType(@NonNull UnityHostLockInfo unityHostLockStatus) {
        if (isStandalone()){
            switch (lockType){
                case Europa:
                    return 212;
                case Callisto:
                    return 213;
                case Titan:
                    return 224;
                case Terra:
                    return 225;
                default:
                    return 211;
            }
        }
        // This branch calls hasKeypad on the host capability, so hostLockCapability must be
        // non-null here; the no-argument constructor supplies a default instance.
        if (getHostLockCapability().hasKeypad()) {
            if (unityHostLockStatus.isManufacturerYale()) {
                return 215;
            } else {
                return 216;
            }
        } else {
            return 217;
        }
    }

    /**
     * Compares lockType, the boolean and count flags, the three capability sets, the host
     * capability and both instruction strings. hasIntegratedWiFi, wifiFrequency, batteryType,
     * lockPositionDetection, calibrationType, hasQRCode and chipset are not compared, so two
     * instances that differ only in those fields are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass is used rather than instanceof, so an instance of a subclass never equals a
        // plain LockCapability.
        if (o == null || getClass() != o.getClass()) return false;

        LockCapability that = (LockCapability) o;

        if (supportsBLE != that.supportsBLE) return false;
        if (numConcurrentBLE != that.numConcurrentBLE) return false;
        if (supportsDoorSense != that.supportsDoorSense) return false;
        if (supportsZWave != that.supportsZWave) return false;
        if (supportsHomekit != that.supportsHomekit) return false;
        if (hasSpeaker != that.hasSpeaker) return false;
        if (hasRTC != that.hasRTC) return false;
        if (hasLEDs != that.hasLEDs) return false;
        if (supportsScheduledSmartAlerts != that.supportsScheduledSmartAlerts) return false;
        if (isStandalone != that.isStandalone) return false;
        if (hasIntegratedDeadbolt != that.hasIntegratedDeadbolt) return false;
        if (lockType != that.lockType) return false;
        // autoLock is compared null-safely, while the two hardware-profile sets are dereferenced
        // directly because they are declared @NonNull.
        if (autoLock != null ? !autoLock.equals(that.autoLock) : that.autoLock != null)
            return false;
        if (!integratedHardwareProfiles.equals(that.integratedHardwareProfiles)) return false;
        if (!validAccessories.equals(that.validAccessories)) return false;
        if (hostLockCapability != null ? !hostLockCapability.equals(that.hostLockCapability) : that.hostLockCapability != null)
            return false;
        if (primaryInstallInstructions != null ? !primaryInstallInstructions.equals(that.primaryInstallInstructions) : that.primaryInstallInstructions != null)
            return false;
        return magnetInstallInstructions != null ? magnetInstallInstructions.equals(that.magnetInstallInstructions) : that.magnetInstallInstructions == null;
    }

    /**
     * Hashes the same fields that equals compares, in a 31-multiplier chain with booleans counted
     * as 1 or 0, so equal objects always produce equal hashes.
     */
    @Override
    public int hashCode() {
        // Starts the chain from lockType without a null check, so hashing requires a non-null lock
        // type.
        int result = lockType.hashCode();
        result = 31 * result + (supportsBLE ? 1 : 0);
        result = 31 * result + numConcurrentBLE;
        result = 31 * result + (supportsDoorSense ? 1 : 0);
        result = 31 * result + (supportsZWave ? 1 : 0);
        result = 31 * result + (supportsHomekit ? 1 : 0);
        result = 31 * result + (autoLock != null ? autoLock.hashCode() : 0);
        result = 31 * result + (hasSpeaker ? 1 : 0);
        result = 31 * result + (hasRTC ? 1 : 0);
        result = 31 * result + (hasLEDs ? 1 : 0);
        result = 31 * result + (supportsScheduledSmartAlerts ? 1 : 0);
        result = 31 * result + (isStandalone ? 1 : 0);
        result = 31 * result + integratedHardwareProfiles.hashCode();
        result = 31 * result + validAccessories.hashCode();
        result = 31 * result + (hasIntegratedDeadbolt ? 1 : 0);
        result = 31 * result + (hostLockCapability != null ? hostLockCapability.hashCode() : 0);
        result = 31 * result + (primaryInstallInstructions != null ? primaryInstallInstructions.hashCode() : 0);
        result = 31 * result + (magnetInstallInstructions != null ? magnetInstallInstructions.hashCode() : 0);
        return result;
    }

    public LockCapability(LockInfo.LockType lockType, boolean supportsBLE, int numConcurrentBLE, boolean supportsDoorSense, boolean supportsZWave, boolean supportsHomekit, Set<AutoLockCapability> autoLock, boolean hasSpeaker, boolean hasRTC, boolean hasLEDs, boolean supportsScheduledSmartAlerts, boolean isStandalone, Set<HardwareProfile> integratedHardwareProfiles, Set<HardwareProfile> validAccessories, boolean hasIntegratedDeadbolt, HostLockCapability hostLockCapability, String primaryInstallInstructions, String magnetInstallInstructions, boolean hasIntegratedWiFi, Set<WiFiFrequency> wifiFrequency, String batteryType, LockPositionDetection lockPositionDetection, String calibrationType, boolean hasQRCode, List<Chipset> chipset) {
        this.lockType = lockType;
        this.supportsBLE = supportsBLE;
        this.numConcurrentBLE = numConcurrentBLE;
        this.supportsDoorSense = supportsDoorSense;
        this.supportsZWave = supportsZWave;
        this.supportsHomekit = supportsHomekit;
        this.autoLock = autoLock;
        this.hasSpeaker = hasSpeaker;
        this.hasRTC = hasRTC;
        this.hasLEDs = hasLEDs;
        this.supportsScheduledSmartAlerts = supportsScheduledSmartAlerts;
        this.isStandalone = isStandalone;
        this.integratedHardwareProfiles = integratedHardwareProfiles;
        this.validAccessories = validAccessories;
        this.hasIntegratedDeadbolt = hasIntegratedDeadbolt;
        this.hostLockCapability = hostLockCapability;
        this.primaryInstallInstructions = primaryInstallInstructions;
        this.magnetInstallInstructions = magnetInstallInstructions;
        this.hasIntegratedWiFi = hasIntegratedWiFi;
        this.wifiFrequency = wifiFrequency;
        this.batteryType = batteryType;
        this.lockPositionDetection = lockPositionDetection;
        this.calibrationType = calibrationType;
        this.hasQRCode = hasQRCode;
        this.chipset = chipset;
    }
}
