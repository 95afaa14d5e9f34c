/*
 * Stores one lock's capability record as a DBFlow model (it extends BaseModel), with flags,
 * counts, strings, enums and lists held in public fields. The static toDB method builds a new
 * instance from a LockCapabilities object and the caller's LockID, copying list contents into
 * fresh lists and leaving enum or object fields null when the source has none. The nested
 * converter classes turn the enum, list and object field types into strings for storage and back
 * again, mostly through StringListConverter. Nothing is stored until the caller uses save (queued
 * through DBFlow's async wrapper) or saveSync (a fast-store transaction run through
 * DatabaseSyncService).
 */
package com.bradalia.luna.model.intermediary.capabilities;

import android.text.TextUtils;

import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.database.StringJsonConverter;
import com.bradalia.luna.database.StringListConverter;
import com.bradalia.luna.model.capability.AutoLockCapability;
import com.bradalia.luna.model.capability.Battery;
import com.bradalia.luna.model.capability.Calibration;
import com.bradalia.luna.model.capability.Chipset;
import com.bradalia.luna.model.capability.DoorSenseCalibrationType;
import com.bradalia.luna.model.capability.HardwareProfile;
import com.bradalia.luna.model.capability.HostHardwareLockInfo;
import com.bradalia.luna.model.capability.HostLockOpModes;
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.capability.LockPositionDetection;
import com.bradalia.luna.model.capability.SupportedHostLockProtocol;
import com.bradalia.luna.model.capability.WiFiFrequency;
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.annotation.TypeConverter;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.structure.BaseModel;
import com.raizlabs.android.dbflow.structure.database.transaction.FastStoreModelTransaction;

import java.util.ArrayList;
import java.util.List;

/**
 * Values are set by toDB or by direct assignment to the public fields. setHostHardwareLockInfo is
 * the only setter; every other accessor just returns its field.
 */
public class LockCapabilitiesData extends BaseModel {

    /**
     * Comes from the toDB argument, not from the LockCapabilities object, so the caller decides
     * which lock this row belongs to.
     */
    public String LockID;

    /**
     * Copied from LockCapabilities.getUniversalDeviceID().
     */
    public String udID;

    /**
     * Copied from getSerialID(); it is set separately from serialNumber, which comes from
     * getSerialNumberr().
     */
    public String serialID;

    public int type;

    public boolean bluetooth;

    public boolean hasRFID;

    public boolean hasFingerprint;

    public int concurrentBLE;

    public boolean supportsFastBridge;

    public boolean doorSense;

    public boolean zwave;

    public boolean homekit;

    /**
     * Starts as an empty list, and toDB replaces it with another new list, so it is null only if
     * code assigns null directly.
     */
    public List<AutoLockCapability> autoLock = new ArrayList<>();

    public boolean hasSpeaker;

    public boolean rtc;

    public boolean scheduledSmartAlerts;

    /**
     * List of chip enums. The three chip strings below are copied on their own and are not derived
     * from it.
     */
    public List<Chipset> chipset = new ArrayList<>();

    public String chipPrimary;

    public String chipSecondary;

    public String chipTertiary;

    public boolean led;

    public boolean standalone;

    public List<HardwareProfile> hardwareProfiles = new ArrayList<>();

    public List<HardwareProfile> validAccessories = new ArrayList<>();

    public boolean integratedDeadbolt;

    /**
     * Built by StringJsonConverter.getModelValue from the value that
     * LockCapabilities.installInstructions() returns.
     */
    public JsonObject installInstructions;

    public boolean hasIntegratedWiFi;

    public List<WiFiFrequency> wifiFrequencies = new ArrayList<>();

    /**
     * toDB fills this through BatteryConverter, which looks up the constant by name. It stays null
     * when the source has no battery type.
     */
    public Battery batteryType;


    /**
     * Copied as-is from the source, which already returns this enum type. It stays null when the
     * source value is null.
     */
    public LockPositionDetection lockPositionDetection;

    /**
     * Filled through CalibrationConverter by name lookup, as batteryType is. It stays null when
     * the source value is null.
     */
    public Calibration calibrationType;

    public boolean hasQRCode;

    public boolean supportsGNP;

    public boolean isFirstAugustLock;

    public boolean hasMagnetometer;

    public String manufacturer;

    /**
     * Copied from getSerialNumberr(), a separate value from serialID.
     */
    public String serialNumber;

    public boolean insideLED;

    /**
     * Plain language strings copied from getLanguages(). The typed supportedLockLanguages list is
     * filled separately.
     */
    public List<String> languages = new ArrayList<>();

    public boolean wrongCode;

    public boolean shutdownTime;

    public List<String> volume = new ArrayList<>();

    public boolean oneTouch;

    public boolean hasModelNumber;

    public boolean hasAdvancedMode;

    public boolean hasSerialNumber;

    public boolean integratedKeypad;

    public boolean entryCodeSlots;

    public boolean factoryResetRequiresBLEConnection;

    public boolean supportsFingerprintCredential;

    public boolean supportsFingerprintOnlyAccess;

    public boolean supportsIntegrationMode;

    public boolean supportsRFIDCredential;

    public boolean supportsRFIDLegacy;

    public boolean supportsRFIDOnlyAccess;

    public boolean supportsRFIDWithCode;

    public boolean supportsSecureMode;

    public boolean supportsSecureModeCodeDisable;

    public boolean supportsSecureModeMobileControl;

    public boolean supportsDeliveryMode;

    public boolean supportsSchedulePerUser;

    public boolean supportsDistressPin;

    /**
     * Copied from getPinLength(). It stays 0 if the model is not built through toDB.
     */
    public int pinLength;

    public boolean supportsLowBatteryAutoUnlock;

    public List<SupportedHostLockProtocol> supportedProtocols = new ArrayList<>();

    /**
     * toDB appends to this initializer list instead of replacing it, so the list must be non-null
     * before toDB runs.
     */
    public List<HostLockOpModes> operatingModes = new ArrayList<>();

    public DoorSenseCalibrationType doorSenseCalibrationType;

    /**
     * Like operatingModes, toDB fills this by appending to the initializer list.
     */
    public List<SupportedLockLanguagesModel> supportedLockLanguages = new ArrayList<>();

    /**
     * Stored through HostHardwareLockInfoConverter, which writes toString() and reads with Gson.
     * The stored text must therefore be JSON that maps onto HostHardwareLockInfo.
     */
    public HostHardwareLockInfo hostHardwareLockInfo;

    public boolean hostLockRequiresAuthorization;

    public String getChipPrimary() {
        return chipPrimary;
    }

    public String getChipSecondary() {
        return chipSecondary;
    }

    public String getChipTertiary() {
        return chipTertiary;
    }

    public String getUdID() {
        return udID;
    }

    public int getType() {
        return type;
    }

    public boolean isBluetooth() {
        return bluetooth;
    }

    public boolean isHasRFID() {
        return hasRFID;
    }

    public boolean isHasFingerprint() {
        return hasFingerprint;
    }

    public int getConcurrentBLE() {
        return concurrentBLE;
    }

    public boolean isSupportsFastBridge() {
        return supportsFastBridge;
    }

    public boolean isDoorSense() {
        return doorSense;
    }

    public boolean isZwave() {
        return zwave;
    }

    public boolean isHomekit() {
        return homekit;
    }

    /**
     * Returns the field itself, not a copy. Changes a caller makes to the list change this model's
     * state and what a later save writes.
     */
    public List<AutoLockCapability> getAutoLock() {
        return autoLock;
    }

    public boolean isHasSpeaker() {
        return hasSpeaker;
    }

    public boolean isRtc() {
        return rtc;
    }

    public boolean isScheduledSmartAlerts() {
        return scheduledSmartAlerts;
    }

    public List<Chipset> getChipset() {
        return chipset;
    }

    public boolean isLed() {
        return led;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public List<HardwareProfile> getHardwareProfiles() {
        return hardwareProfiles;
    }

    public List<HardwareProfile> getValidAccessories() {
        return validAccessories;
    }

    public boolean isIntegratedDeadbolt() {
        return integratedDeadbolt;
    }

    public JsonObject getInstallInstructions() {
        return installInstructions;
    }

    public boolean isHasIntegratedWiFi() {
        return hasIntegratedWiFi;
    }

    public Battery getBatteryType() {
        return batteryType;
    }

    public boolean isHasQRCode() {
        return hasQRCode;
    }

    public boolean isSupportsGNP() {
        return supportsGNP;
    }

    public List<WiFiFrequency> getWifiFrequencies() {
        return wifiFrequencies;
    }

    public LockPositionDetection getLockPositionDetection() {
        return lockPositionDetection;
    }

    /**
     * The only setter. It replaces the reference; the object is not copied.
     */
    public void setHostHardwareLockInfo(HostHardwareLockInfo hostHardwareLockInfo) {
        this.hostHardwareLockInfo = hostHardwareLockInfo;
    }

    public Calibration getCalibrationType() {
        return calibrationType;
    }

    public boolean isFirstAugustLock() {
        return isFirstAugustLock;
    }

    public boolean isHasMagnetometer() {
        return hasMagnetometer;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public boolean isInsideLED() {
        return insideLED;
    }

    public List<String> getLanguages() {
        return languages;
    }

    public boolean isWrongCode() {
        return wrongCode;
    }

    public boolean isShutdownTime() {
        return shutdownTime;
    }

    public List<String> getVolume() {
        return volume;
    }

    public boolean isOneTouch() {
        return oneTouch;
    }

    public boolean isHasModelNumber() {
        return hasModelNumber;
    }

    public boolean isHasAdvancedMode() {
        return hasAdvancedMode;
    }

    public boolean isHasSerialNumber() {
        return hasSerialNumber;
    }

    public boolean isIntegratedKeypad() {
        return integratedKeypad;
    }

    public boolean isEntryCodeSlots() {
        return entryCodeSlots;
    }

    public boolean isFactoryResetRequiresBLEConnection() {
        return factoryResetRequiresBLEConnection;
    }

    public boolean isSupportsFingerprintCredential() {
        return supportsFingerprintCredential;
    }

    public boolean isSupportsFingerprintOnlyAccess() {
        return supportsFingerprintOnlyAccess;
    }

    public boolean isSupportsIntegrationMode() {
        return supportsIntegrationMode;
    }

    public boolean isSupportsRFIDCredential() {
        return supportsRFIDCredential;
    }

    public boolean isSupportsRFIDLegacy() {
        return supportsRFIDLegacy;
    }

    public boolean isSupportsRFIDOnlyAccess() {
        return supportsRFIDOnlyAccess;
    }

    public boolean isSupportsRFIDWithCode() {
        return supportsRFIDWithCode;
    }

    public boolean isSupportsSecureMode() {
        return supportsSecureMode;
    }

    public boolean isSupportsSecureModeCodeDisable() {
        return supportsSecureModeCodeDisable;
    }

    public boolean isSupportsSecureModeMobileControl() {
        return supportsSecureModeMobileControl;
    }

    public boolean getSupportsDeliveryMode() {
        return supportsDeliveryMode;
    }

    public boolean isSupportsSchedulePerUser() {
        return supportsSchedulePerUser;
    }

    public boolean isSupportsDistressPin() {
        return supportsDistressPin;
    }

    public int getPinLength() {
        return pinLength;
    }

    public boolean isSupportsLowBatteryAutoUnlock() {
        return supportsLowBatteryAutoUnlock;
    }

    public List<SupportedHostLockProtocol> getSupportedProtocols() {
        return supportedProtocols;
    }

    public List<HostLockOpModes> getOperatingModes() { return operatingModes; }

    public DoorSenseCalibrationType getDoorSenseCalibrationType() { return doorSenseCalibrationType; }

    public List<SupportedLockLanguagesModel> getSupportedLockLanguages() {
        return supportedLockLanguages;
    }

    public HostHardwareLockInfo getHostHardwareLockInfo() {
        return hostHardwareLockInfo;
    }

    public boolean isHostLockRequiresAuthorization() {
        return hostLockRequiresAuthorization;
    }

    /**
     * Unlike the other list converters, this one writes only non-null entries and reads by
     * comparing against each constant's toString() instead of using valueOf.
     */
    @TypeConverter
    public static class ChipsetListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<Chipset>> {

        @Override
        public String getDBValue(List<Chipset> model) {
            // Each element's toString() text is gathered, and StringListConverter then encodes the
            // whole list into one column string.
            List<String> stringCvs = new ArrayList<>();
            for (Chipset value : model) {
                // Null elements are dropped, so a list holding three chipsets and one null stores
                // three entries.
                if (value != null) {
                    stringCvs.add(value.toString());
                }
            }
            return new StringListConverter().getDBValue(stringCvs);
        }

        @Override
        public List<Chipset> getModelValue(String data) {
            // StringListConverter splits the column back into strings. Each one is then matched
            // against the constants' toString() values, not their names.
            List<String> stringCvs = new StringListConverter().getModelValue(data);
            List<Chipset> list = new ArrayList<>();
            for (String value : stringCvs) {
                // Scans every constant for each stored string and stops at the first match. A
                // string matching no constant adds nothing, so three stored strings with one stale
                // value read back as two chipsets.
                for (Chipset chipset : Chipset.values()) {
                    if (chipset.toString().equals(value)) {
                        list.add(chipset);
                        break;
                    }
                }
            }
            return list;
        }
    }

    /**
     * Write and read are not symmetric: the write uses toString() and the read uses valueOf(),
     * which matches constant names. The pair round-trips only while each constant's toString()
     * equals its name.
     */
    @TypeConverter
    public static class AutoLockCapabilityListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<AutoLockCapability>> {


        @Override
        public String getDBValue(List<AutoLockCapability> capabilities) {
            List<String> toStringList = new ArrayList<>();
            for (AutoLockCapability capability : capabilities) {
                // A null element throws NullPointerException here, because toString() is called
                // without a null check.
                toStringList.add(capability.toString());
            }
            return new StringListConverter().getDBValue(toStringList);
        }

        @Override
        public List<AutoLockCapability> getModelValue(String autoLockCapability) {
            List<String> stringCvs = new StringListConverter().getModelValue(autoLockCapability);
            List<AutoLockCapability> autoLockCapabilities = new ArrayList<>();
            for (String value : stringCvs) {
                // Enum.valueOf throws IllegalArgumentException for a string with no matching
                // constant name. Unlike ChipsetListConverter, one unknown entry fails the whole
                // read.
                autoLockCapabilities.add(AutoLockCapability.valueOf(AutoLockCapability.class, value));
            }
            return autoLockCapabilities;
        }

    }


    /**
     * Same scheme as AutoLockCapabilityListConverter: toString() when writing, name lookup when
     * reading.
     */
    @TypeConverter
    public static class HardwareProfileListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<HardwareProfile>> {

        @Override
        public String getDBValue(List<HardwareProfile> capabilities) {
            List<String> toStringList = new ArrayList<>();
            for (HardwareProfile capability : capabilities) {
                toStringList.add(capability.toString());
            }
            return new StringListConverter().getDBValue(toStringList);
        }

        @Override
        public List<HardwareProfile> getModelValue(String hardwareProfile) {
            List<String> stringCvs = new StringListConverter().getModelValue(hardwareProfile);
            List<HardwareProfile> hardwareProfiles = new ArrayList<>();
            for (String value : stringCvs) {
                // An unknown or empty stored string makes valueOf throw IllegalArgumentException.
                hardwareProfiles.add(HardwareProfile.valueOf(HardwareProfile.class, value));
            }
            return hardwareProfiles;
        }

    }

    /**
     * Same toString-out, valueOf-in scheme for Wi-Fi frequency lists.
     */
    @TypeConverter
    public static class WifiFrequencyListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<WiFiFrequency>> {

        @Override
        public String getDBValue(List<WiFiFrequency> capabilities) {
            List<String> toStringList = new ArrayList<>();
            for (WiFiFrequency capability : capabilities) {
                toStringList.add(capability.toString());
            }
            return new StringListConverter().getDBValue(toStringList);
        }

        @Override
        public List<WiFiFrequency> getModelValue(String wifiFrequency) {
            List<String> stringCvs = new StringListConverter().getModelValue(wifiFrequency);
            List<WiFiFrequency> wifiFrequencies = new ArrayList<>();
            for (String value : stringCvs) {
                // Each stored string must exactly match a WiFiFrequency constant name, or the read
                // throws.
                wifiFrequencies.add(WiFiFrequency.valueOf(WiFiFrequency.class, value));
            }
            return wifiFrequencies;
        }

    }

    /**
     * Single-value enum converter. It writes toString() and reads by constant name. toDB also uses
     * its getModelValue to turn the source's battery string into the enum.
     */
    @TypeConverter
    public static class BatteryConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, Battery> {
        @Override
        public String getDBValue(Battery model) {
            // A null Battery throws NullPointerException here, because toString() is called
            // without a check.
            return model.toString();
        }
        @Override
        public Battery getModelValue(String data) {
           // A null column value reads as null. Any other value must be an exact constant name, or
           // Enum.valueOf throws IllegalArgumentException.
           return data != null ? Enum.valueOf(Battery.class, data) : null;
        }
    }

    /**
     * Same pattern as BatteryConverter, applied to LockPositionDetection.
     */
    @TypeConverter
    public static class LockPositionDetectionConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, LockPositionDetection> {
        @Override
        public String getDBValue(LockPositionDetection model) {
            return model.toString();
        }
        @Override
        public LockPositionDetection getModelValue(String data) {
            // Null maps to null. Any other string must name a constant exactly.
            return data != null ? Enum.valueOf(LockPositionDetection.class, data) : null;
        }
    }

    /**
     * Same pattern as BatteryConverter. toDB uses getModelValue to convert the source's
     * calibration string.
     */
    @TypeConverter
    public static class CalibrationConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, Calibration> {
        @Override
        public String getDBValue(Calibration model) {
            return model.toString();
        }
        @Override
        public Calibration getModelValue(String data) {
            // Null maps to null. An unknown name throws IllegalArgumentException.
            return data != null ? Enum.valueOf(Calibration.class, data) : null;
        }
    }

    /**
     * Uses its own text format instead of StringListConverter: entries are concatenated on write
     * and split on ';' on read.
     */
    @TypeConverter
    public static class SupportedLockLanguageListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<SupportedLockLanguagesModel>> {

        @Override
        public String getDBValue(List<SupportedLockLanguagesModel> model) {
            // No separator is added between entries here. Because getModelValue splits on ';', the
            // pair round-trips only if each entry's toString() carries its own ';' terminator.
            StringBuilder commaSeparatedDataStringBuilder = new StringBuilder();
            for (SupportedLockLanguagesModel languagesModel : model) {
                commaSeparatedDataStringBuilder.append(languagesModel.toString());
            }
            return commaSeparatedDataStringBuilder.toString();
        }

        @Override
        public List<SupportedLockLanguagesModel> getModelValue(String commaSeparatedDataString) {
            // Null or empty input gives an empty list. Without this check, "".split(";") yields
            // one empty piece, and fromString would be called with "".
            if (commaSeparatedDataString == null || commaSeparatedDataString.length() == 0) {
                return new ArrayList<>();
            }
            // String.split drops trailing empty pieces, so "a;b;" becomes two pieces, "a" and "b",
            // not three.
            String[] SupportedLockLanguagesString = commaSeparatedDataString.split(";");
            List<SupportedLockLanguagesModel> SupportedLockLanguagental = new ArrayList<>();
            for (String locationString : SupportedLockLanguagesString) {
                // Each piece is parsed by the companion's fromString. Its handling of malformed
                // pieces decides whether a bad entry fails the whole read.
                SupportedLockLanguagental.add(SupportedLockLanguagesModel.Companion.fromString(locationString));
            }
            return SupportedLockLanguagental;
        }
    }

    /**
     * Same toString-out, valueOf-in scheme as the other enum list converters, here for host lock
     * protocols.
     */
    @TypeConverter
    public static class SupportedHostLockProtocolListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<SupportedHostLockProtocol>> {

        @Override
        public String getDBValue(List<SupportedHostLockProtocol> capabilities) {
            List<String> toStringList = new ArrayList<>();
            for (SupportedHostLockProtocol capability : capabilities) {
                toStringList.add(capability.toString());
            }
            return new StringListConverter().getDBValue(toStringList);
        }

        @Override
        public List<SupportedHostLockProtocol> getModelValue(String protocol) {
            List<String> stringCvs = new StringListConverter().getModelValue(protocol);
            List<SupportedHostLockProtocol> supportedProtocols = new ArrayList<>();
            for (String value : stringCvs) {
                // A stored string that names no SupportedHostLockProtocol constant makes valueOf
                // throw.
                supportedProtocols.add(SupportedHostLockProtocol.valueOf(SupportedHostLockProtocol.class, value));
            }
            return supportedProtocols;
        }

    }

    /**
     * Same pattern as BatteryConverter, applied to door-sense calibration types.
     */
    @TypeConverter
    public static class DoorSenseCalibrationTypeConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, DoorSenseCalibrationType> {
        @Override
        public String getDBValue(DoorSenseCalibrationType model) {
            return model.toString();
        }
        @Override
        public DoorSenseCalibrationType getModelValue(String data) {
            // Null maps to null. Any other value must be an exact constant name.
            return data != null ? Enum.valueOf(DoorSenseCalibrationType.class, data) : null;
        }
    }

    /**
     * Writes the object's toString() and reads it back by parsing JSON with Gson, so toString()
     * must produce JSON.
     */
    @TypeConverter
    public static class HostHardwareLockInfoConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, HostHardwareLockInfo> {
        @Override
        public String getDBValue(HostHardwareLockInfo model) {
            // A null model throws NullPointerException here.
            return model.toString();
        }
        @Override
        public HostHardwareLockInfo getModelValue(String data) {
            // A new Gson instance is built on each read. Gson returns null for null input and
            // throws JsonSyntaxException for text that is not valid JSON.
            return new Gson().fromJson(data, HostHardwareLockInfo.class);
        }
    }

    /**
     * Same scheme as the other enum list converters, except that empty strings are skipped before
     * lookup.
     */
    @TypeConverter
    public static class HostLockOpModesListConverter extends com.raizlabs.android.dbflow.converter.TypeConverter<String, List<HostLockOpModes>> {

        @Override
        public String getDBValue(List<HostLockOpModes> capabilities) {
            List<String> toStringList = new ArrayList<>();
            for (HostLockOpModes capability : capabilities) {
                toStringList.add(capability.toString());
            }
            return new StringListConverter().getDBValue(toStringList);
        }

        @Override
        public List<HostLockOpModes> getModelValue(String mode) {
            List<String> stringCvs = new StringListConverter().getModelValue(mode);
            List<HostLockOpModes> supportedMode = new ArrayList<>();
            for (String value : stringCvs) {
                // Blank entries, such as those from an empty encoded list, are skipped, so they no
                // longer make valueOf throw.
                if (!TextUtils.isEmpty(value)) {
                    supportedMode.add(HostLockOpModes.valueOf(HostLockOpModes.class, value));
                }
            }
            return supportedMode;
        }

    }

    /**
     * Builds an unsaved instance; nothing is written until save or saveSync is called. Each null
     * source list becomes an empty list, each null enum or object stays null, and each list's
     * contents are copied into a new list. The elements themselves are shared, not copied.
     */
    public static LockCapabilitiesData toDB(String LockID, LockCapabilities lockCapabilities) {
        LockCapabilitiesData lockCapabilitiesDB = new LockCapabilitiesData();
        lockCapabilitiesDB.LockID = LockID;
        lockCapabilitiesDB.udID =lockCapabilities.getUniversalDeviceID();
        lockCapabilitiesDB.serialID = lockCapabilities.getSerialID();
        lockCapabilitiesDB.type = lockCapabilities.type();
        lockCapabilitiesDB.bluetooth = lockCapabilities.bluetooth();
        lockCapabilitiesDB.hasRFID = lockCapabilities.hasRFID();
        lockCapabilitiesDB.hasFingerprint = lockCapabilities.hasFingerprint();
        lockCapabilitiesDB.concurrentBLE = lockCapabilities.concurrentBLEs();
        lockCapabilitiesDB.supportsFastBridge = lockCapabilities.fastBridge();
        lockCapabilitiesDB.doorSense = lockCapabilities.doorSense();
        lockCapabilitiesDB.zwave = lockCapabilities.zwave();
        lockCapabilitiesDB.homekit = lockCapabilities.isHomekitSupported();
        lockCapabilitiesDB.autoLock = new ArrayList<>();
        // Copying into a fresh list means later changes to the source's list do not reach this
        // model. A null source leaves the list empty.
        if (lockCapabilities.autoLockOptions() != null) lockCapabilitiesDB.autoLock.addAll(lockCapabilities.autoLockOptions());
        lockCapabilitiesDB.hasSpeaker = lockCapabilities.speaker();
        lockCapabilitiesDB.rtc = lockCapabilities.realTimeClock();
        lockCapabilitiesDB.scheduledSmartAlerts = lockCapabilities.scheduledSmartAlerts();
        lockCapabilitiesDB.chipset = new ArrayList<>();
        if (lockCapabilities.includedChips() != null) lockCapabilitiesDB.chipset.addAll(lockCapabilities.includedChips());
        lockCapabilitiesDB.chipPrimary = lockCapabilities.getChipPrimary();
        lockCapabilitiesDB.chipSecondary = lockCapabilities.getChipSecondary();
        lockCapabilitiesDB.chipTertiary = lockCapabilities.getChipTertiary();
        lockCapabilitiesDB.led = lockCapabilities.led();
        lockCapabilitiesDB.standalone = lockCapabilities.isStandalone();
        lockCapabilitiesDB.hardwareProfiles = new ArrayList<>();
        if (lockCapabilities.hardwareProfiles() != null) lockCapabilitiesDB.hardwareProfiles.addAll(lockCapabilities.hardwareProfiles());
        lockCapabilitiesDB.validAccessories = new ArrayList<>();
        if (lockCapabilities.validAccessories() != null) lockCapabilitiesDB.validAccessories.addAll(lockCapabilities.validAccessories());
        lockCapabilitiesDB.integratedDeadbolt = lockCapabilities.hasDeadbolt();
        // Converts the source's install-instructions value into a JsonObject at build time, so the
        // model holds parsed JSON rather than the original value.
        lockCapabilitiesDB.installInstructions = new StringJsonConverter().getModelValue(lockCapabilities.installInstructions());
        lockCapabilitiesDB.hasIntegratedWiFi = lockCapabilities.hasWiFi();
        lockCapabilitiesDB.wifiFrequencies = new ArrayList<>();
        if (lockCapabilities.wifiFrequencies() != null) lockCapabilitiesDB.wifiFrequencies.addAll(lockCapabilities.wifiFrequencies());
        // The source's battery type is a String and is converted by constant name. A name that
        // matches no Battery constant throws IllegalArgumentException and aborts toDB.
        if (lockCapabilities.batteryType() != null) lockCapabilitiesDB.batteryType = new BatteryConverter().getModelValue(lockCapabilities.batteryType());
        // No conversion is needed: the source already returns the enum, so it is assigned directly
        // when non-null.
        if (lockCapabilities.lockPositionDetection()!= null) lockCapabilitiesDB.lockPositionDetection = lockCapabilities.lockPositionDetection();
        // Converted by name like batteryType, so an unknown calibration name aborts toDB with
        // IllegalArgumentException.
        if (lockCapabilities.calibrationType() != null) lockCapabilitiesDB.calibrationType = new CalibrationConverter().getModelValue(lockCapabilities.calibrationType());
        lockCapabilitiesDB.hasQRCode = lockCapabilities.qrCodeSetup();
        lockCapabilitiesDB.supportsGNP = lockCapabilities.isSupportsGNP();
        lockCapabilitiesDB.isFirstAugustLock = lockCapabilities.isFirstAugustLock();
        lockCapabilitiesDB.hasMagnetometer = lockCapabilities.isHasMagnetometer();
        lockCapabilitiesDB.manufacturer = lockCapabilities.getManufacturer();
        lockCapabilitiesDB.serialNumber = lockCapabilities.getSerialNumberr();
        lockCapabilitiesDB.insideLED = lockCapabilities.isInsideLED();
        lockCapabilitiesDB.languages = new ArrayList<>();
        if (lockCapabilities.getLanguages() != null) lockCapabilitiesDB.languages.addAll(lockCapabilities.getLanguages());
        lockCapabilitiesDB.wrongCode = lockCapabilities.isWrongCode();
        lockCapabilitiesDB.shutdownTime = lockCapabilities.isShutdownTime();
        lockCapabilitiesDB.volume = new ArrayList<>();
        if (lockCapabilities.getVolume() != null) lockCapabilitiesDB.volume.addAll(lockCapabilities.getVolume());
        lockCapabilitiesDB.oneTouch = lockCapabilities.isOneTouch();
        lockCapabilitiesDB.hasModelNumber = lockCapabilities.isHasModelNumber();
        lockCapabilitiesDB.hasAdvancedMode = lockCapabilities.isHasAdvancedMode();
        lockCapabilitiesDB.hasSerialNumber = lockCapabilities.isHasSerialNumber();
        lockCapabilitiesDB.integratedKeypad = lockCapabilities.isIntegratedKeypad();
        lockCapabilitiesDB.entryCodeSlots = lockCapabilities.isEntryCodeSlots();
        lockCapabilitiesDB.factoryResetRequiresBLEConnection = lockCapabilities.isFactoryResetRequiresBLEConnection();
        lockCapabilitiesDB.supportsFingerprintCredential = lockCapabilities.isSupportsFingerprintCredential();
        lockCapabilitiesDB.supportsFingerprintOnlyAccess = lockCapabilities.isSupportsFingerprintOnlyAccess();
        lockCapabilitiesDB.supportsIntegrationMode = lockCapabilities.isSupportsIntegrationMode();
        lockCapabilitiesDB.supportsRFIDCredential = lockCapabilities.isSupportsRFIDCredential();
        lockCapabilitiesDB.supportsRFIDLegacy = lockCapabilities.isSupportsRFIDLegacy();
        lockCapabilitiesDB.supportsRFIDOnlyAccess = lockCapabilities.isSupportsRFIDOnlyAccess();
        lockCapabilitiesDB.supportsRFIDWithCode = lockCapabilities.isSupportsRFIDWithCode();
        lockCapabilitiesDB.supportsSecureMode = lockCapabilities.isSupportsSecureMode();
        lockCapabilitiesDB.supportsSecureModeCodeDisable = lockCapabilities.isSupportsSecureModeCodeDisable();
        lockCapabilitiesDB.supportsSecureModeMobileControl = lockCapabilities.isSupportsSecureModeMobileControl();
        lockCapabilitiesDB.supportsDeliveryMode = lockCapabilities.isSupportsDeliveryMode();
        lockCapabilitiesDB.supportsSchedulePerUser = lockCapabilities.isSupportsSchedulePerUser();
        lockCapabilitiesDB.supportsDistressPin = lockCapabilities.isSupportsDistressPin();
        lockCapabilitiesDB.pinLength = lockCapabilities.getPinLength();
        lockCapabilitiesDB.supportsLowBatteryAutoUnlock = lockCapabilities.isSupportsLowBatteryAutoUnlock();
        lockCapabilitiesDB.supportedProtocols = new ArrayList<>();
        if (lockCapabilities.getSupportedProtocols() != null) lockCapabilitiesDB.supportedProtocols.addAll(lockCapabilities.getSupportedProtocols());
        // Unlike the lists above, operatingModes is not reassigned first. It relies on the field
        // initializer's empty list, which is safe only because the instance is new.
        if (lockCapabilities.getOperatingModes() != null) lockCapabilitiesDB.operatingModes.addAll(lockCapabilities.getOperatingModes());
        if (lockCapabilities.doorSenseCalibrationType() != null)  lockCapabilitiesDB.doorSenseCalibrationType = lockCapabilities.doorSenseCalibrationType();
        // Also appends to the initializer list. Entries are shared with the source, not copied.
        if (lockCapabilities.getSupportedLockLanguages() != null) lockCapabilitiesDB.supportedLockLanguages.addAll(lockCapabilities.getSupportedLockLanguages());
        // The reference is shared with the source, so later changes to that object show through
        // this model.
        if (lockCapabilities.getHostHardwareLockInfo() != null) lockCapabilitiesDB.hostHardwareLockInfo = lockCapabilities.getHostHardwareLockInfo();
        lockCapabilitiesDB.hostLockRequiresAuthorization = lockCapabilities.isHostLockRequiresAuthorization();
        return lockCapabilitiesDB;
    }

    /**
     * Overridden so that save never writes on the calling thread: the model goes to DBFlow's async
     * wrapper and may not be stored yet when this returns. Use saveSync when the write must happen
     * in this call.
     */
    @Override
    public boolean save() {
        return async().save();
    }

    /**
     * Writes only this model, through a FastStoreModelTransaction built from this class's model
     * adapter, on the database definition passed in. That definition must be the one registered
     * for this model's adapter.
     */
    public void saveSync(DatabaseDefinition databaseDefinition) {
        DatabaseSyncService.executeSync(databaseDefinition, FastStoreModelTransaction.saveBuilder(
                FlowManager.getModelAdapter(LockCapabilitiesData.class)).add(this).build());
    }

}
