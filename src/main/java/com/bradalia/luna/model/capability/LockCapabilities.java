/*
 * Holds a lock's capability flags and hardware details in one object, built through the nested
 * Builder from either a server response (fromAPI) or a stored record (fromDB). The builder's
 * public fields are the shared staging state. Each from method overwrites some of them, and with()
 * lets a caller adjust any of them before build() hands the builder to the private constructor.
 * Most instance methods just read a field back. A few derive answers: multi-connection pairing,
 * auto-lock status, which door calibration applies, GNP support, and the chip name used for
 * updates. A small set of setters lets callers change calibration, door sensing, position
 * detection, host info, standalone status and related capabilities after the object is built.
 */
package com.bradalia.luna.model.capability;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Consumer;

import com.bradalia.ble2.BleLockCapabilities;
import com.bradalia.luna.framework.Capabilities;
import com.bradalia.luna.model.capability.response.LockCapabilitiesResponse;
import com.bradalia.luna.model.capability.response.SupportedLockLanguagesModel;
import com.bradalia.luna.model.intermediary.capabilities.LockCapabilitiesData;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements Capabilities so that instances can sit in another instance's relatedCapabilities
 * list. The object is not frozen after building: setters below change fields, and collection
 * getters return the stored collections themselves.
 */
public final class LockCapabilities implements Capabilities {

    public static String MULTITURN = "MULTI_TURN";

    private boolean supportsFastBridge;
    private boolean hasIntegratedWiFi;
    private boolean standalone;
    private boolean isFirstAugustLock;
    private boolean supportsLowBatteryAutoUnlock;

    private String universalDeviceID;
    private String questionnaireID;
    private String batteryType;
    private String installInstructions;
    private String chipPrimary;
    private String chipSecondary;
    private String chipTertiary;
    private String calibrationType;
    private String manufacturer;
    private String serialNumber;
    private String serialID;

    /**
     * Numeric lock type. fromAPI stores -1 when the response carries no type, while the
     * no-argument constructor leaves 0.
     */
    private int type;
    /**
     * Number of BLE connections the lock accepts at once. canPairMultipleBleConnections compares
     * it against 2.
     */
    private int concurrentBLE;
    private int pinLength;

    private boolean hostLockRequiresAuthorization;


    /**
     * Chip identifiers in positional order. getChipNameForOTA indexes it with the same count that
     * picks the primary, secondary and later scan chips, so the order matters.
     */
    private ArrayList<Chipset> chipset;
    private LockPositionDetection lockPositionDetection;
    /**
     * Auto-lock options. isAutoLockEnabled treats the presence of NONE, not an empty set, as
     * disabled.
     */
    private Set<AutoLockCapability> autoLock;
    private List<String> volume;
    private List<String> languages;
    private Set<HardwareProfile> hardwareProfiles;
    private Set<HardwareProfile> validAccessories;
    private Set<SupportedHostLockProtocol> supportedProtocols;
    private List<HostLockOpModes> operatingModes;
    private List<SupportedLockLanguagesModel> supportedLockLanguages;
    private List<WiFiFrequency> wifiFrequencies;
    /**
     * May stay null. Only a caller assigning the builder field or setRelatedCapabilities fills it,
     * because neither from method writes it.
     */
    @Nullable
    private List<Capabilities> relatedCapabilities;
    private HostHardwareLockInfo hostHardwareLockInfo;

    private boolean bluetooth;
    private boolean hasRFID;
    private boolean hasFingerprint;
    private boolean doorSense;
    private boolean zwave;
    private boolean homekit;
    private boolean hasSpeaker;
    private boolean rtc;
    private boolean scheduledSmartAlerts;
    private boolean led;
    private boolean integratedDeadbolt;
    private boolean hasQRCode;
    /**
     * Read together with doorSense to decide which door calibration check reports true.
     */
    private boolean hasMagnetometer;
    private boolean insideLED;
    private boolean wrongCode;
    private boolean shutdownTime;
    private boolean oneTouch;
    private boolean hasModelNumber;
    private boolean hasAdvancedMode;
    private boolean hasSerialNumber;
    private boolean integratedKeypad;
    private boolean entryCodeSlots;
    private boolean factoryResetRequiresBLEConnection;
    private boolean supportsFingerprintCredential;
    private boolean supportsFingerprintOnlyAccess;
    private boolean supportsIntegrationMode;
    private boolean supportsRFIDCredential;
    private boolean supportsRFIDLegacy;
    private boolean supportsRFIDOnlyAccess;
    private boolean supportsRFIDWithCode;
    private boolean supportsSecureMode;
    private boolean supportsSecureModeCodeDisable;
    private boolean supportsSecureModeMobileControl;
    private boolean supportsDeliveryMode;
    private boolean supportsSchedulePerUser;
    private boolean supportsDistressPin;


    /**
     * Separate from the three derived calibration checks further down; it is simply the value the
     * builder received.
     */
    private DoorSenseCalibrationType doorSenseCalibrationType;

    /**
     * Leaves every field at its Java default (false, 0 or null). Collection getters then return
     * null, and isAutoLockEnabled and isSupportsGNP return false.
     */
    public LockCapabilities() {
        //use a builder
    }

    /**
     *  This constructor is for use when only auto lock capabilities of a lock are needed.
     */
    @VisibleForTesting
    public LockCapabilities(Set<AutoLockCapability> autolock){
        // Only autoLock is set; every other capability reads as false, 0 or null. The set is
        // stored as given, so later changes the caller makes to it show through autoLockOptions.
        this.autoLock = autolock;
    }

    /**
     * Copies each builder field by reference. Sets and lists are therefore shared with the
     * builder, and changing a builder collection after build() changes this instance too.
     */
    private LockCapabilities(Builder builder) {
        universalDeviceID = builder.universalDeviceID;
        type = builder.type;
        bluetooth = builder.bluetooth;
        hasRFID = builder.hasRFID;
        hasFingerprint = builder.hasFingerprint;
        concurrentBLE = builder.concurrentBLE;
        supportsFastBridge = builder.supportsFastBridge;
        doorSense = builder.doorSense;
        zwave = builder.zwave;
        homekit = builder.homekit;
        autoLock = builder.autoLock;
        hasSpeaker = builder.hasSpeaker;
        rtc = builder.rtc;
        scheduledSmartAlerts = builder.scheduledSmartAlerts;
        chipset = builder.chipset;
        chipPrimary = builder.chipPrimary;
        chipSecondary = builder.chipSecondary;
        chipTertiary = builder.chipTertiary;
        led = builder.led;
        standalone = builder.standalone;
        hardwareProfiles = builder.hardwareProfiles;
        validAccessories = builder.validAccessories;
        integratedDeadbolt = builder.integratedDeadbolt;
        installInstructions = builder.installInstructions;
        hasIntegratedWiFi = builder.hasIntegratedWiFi;
        wifiFrequencies = builder.wifiFrequencies;
        batteryType = builder.batteryType;
        lockPositionDetection = builder.lockPositionDetection;
        calibrationType = builder.calibrationType;
        hasQRCode = builder.hasQRCode;
        isFirstAugustLock = builder.isFirstAugustLock;
        hasMagnetometer = builder.hasMagnetometer;
        relatedCapabilities = builder.relatedCapabilities;
        hostHardwareLockInfo = builder.hostHardwareLockInfo;
        questionnaireID = builder.questionnaireID;
        manufacturer = builder.manufacturer;
        serialNumber = builder.serialNumber;
        insideLED = builder.insideLED;
        languages = builder.languages;
        wrongCode = builder.wrongCode;
        shutdownTime = builder.shutdownTime;
        volume = builder.volume;
        oneTouch = builder.oneTouch;
        hasModelNumber = builder.hasModelNumber;
        hasAdvancedMode = builder.hasAdvancedMode;
        hasSerialNumber = builder.hasSerialNumber;
        integratedKeypad = builder.integratedKeypad;
        entryCodeSlots = builder.entryCodeSlots;
        factoryResetRequiresBLEConnection = builder.factoryResetRequiresBLEConnection;
        supportsFingerprintCredential = builder.supportsFingerprintCredential;
        supportsFingerprintOnlyAccess = builder.supportsFingerprintOnlyAccess;
        supportsIntegrationMode = builder.supportsIntegrationMode;
        supportsRFIDCredential = builder.supportsRFIDCredential;
        supportsRFIDLegacy = builder.supportsRFIDLegacy;
        supportsRFIDOnlyAccess = builder.supportsRFIDOnlyAccess;
        supportsRFIDWithCode = builder.supportsRFIDWithCode;
        supportsSecureMode = builder.supportsSecureMode;
        supportsSecureModeCodeDisable = builder.supportsSecureModeCodeDisable;
        supportsSecureModeMobileControl = builder.supportsSecureModeMobileControl;
        supportsDeliveryMode = builder.supportsDeliveryMode;
        supportsSchedulePerUser = builder.supportsSchedulePerUser;
        supportsDistressPin = builder.supportsDistressPin;
        pinLength = builder.pinLength;
        supportsLowBatteryAutoUnlock = builder.supportsLowBatteryAutoUnlock;
        supportedProtocols = builder.supportedProtocols;
        operatingModes = builder.operatingModes;
        supportedLockLanguages = builder.supportedLockLanguages;
        hostLockRequiresAuthorization = builder.hostLockRequiresAuthorization;
        doorSenseCalibrationType = builder.doorSenseCalibrationType;
    }

    public boolean bluetooth() {
        return bluetooth;
    }

    public boolean doorSense() {
        return doorSense;
    }

    public boolean hasDeadbolt() {
        return integratedDeadbolt;
    }

    public boolean hasWiFi() {
        return hasIntegratedWiFi;
    }

    public boolean fastBridge() {
        return supportsFastBridge;
    }

    public boolean hasFingerprint() {
        return hasFingerprint;
    }

    public boolean hasRFID() {
        return hasRFID;
    }

    public int type() {
        return type;
    }

    public String batteryType() {
        return batteryType;
    }

    public boolean led() {
        return led;
    }

    public LockPositionDetection lockPositionDetection() {
        return lockPositionDetection;
    }

    /**
     * Returns the stored set itself, possibly null. A caller that modifies it changes this object.
     */
    public Set<AutoLockCapability> autoLockOptions() {
        return autoLock;
    }

    public boolean speaker() {
        return hasSpeaker;
    }

    public Set<HardwareProfile> hardwareProfiles() {
        return hardwareProfiles;
    }

    public Set<HardwareProfile> validAccessories() {
        return validAccessories;
    }

    public boolean zwave() {
        return zwave;
    }

    public boolean isHomekitSupported() {
        return homekit;
    }


    public String installInstructions() {
        return installInstructions;
    }

    public boolean realTimeClock() {
        return rtc;
    }


    public String calibrationType() {
        return calibrationType;
    }

    public String getUniversalDeviceID() {
        return universalDeviceID;
    }

    public int concurrentBLEs() {
        return concurrentBLE;
    }

    public boolean canPairMultipleBleConnections() {
        // True when the lock accepts two or more concurrent BLE links. A concurrentBLE of 1 gives
        // false, 2 or 3 gives true, and the default 0 gives false.
        return concurrentBLE >= 2;
    }

    public boolean isStandalone() {
        return standalone;
    }

    public boolean scheduledSmartAlerts() {
        return scheduledSmartAlerts;
    }

    public boolean qrCodeSetup() {
        return hasQRCode;
    }

    @Nullable
    public List<Capabilities> relatedCapabilities() {
        // Null until the builder field or setRelatedCapabilities supplies a list.
        return relatedCapabilities;
    }

    public boolean isAutoLockEnabled() {
        // A null option set means disabled. A set containing NONE is disabled even if other
        // options are also present. An empty set counts as enabled, because it does not contain
        // NONE.
        return autoLockOptions() != null && !autoLockOptions().contains(AutoLockCapability.NONE);
    }


    public ArrayList<Chipset> includedChips() {
        // Returns the stored list itself. It is null when fromAPI found no chipset in the
        // response.
        return chipset;
    }

    public String getSerialNumberr() {
        return serialNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public boolean isHasMagnetometer() {
        return hasMagnetometer;
    }

    public boolean isInsideLED() {
        return insideLED;
    }

    public HostHardwareLockInfo getHostHardwareLockInfo() {
        return hostHardwareLockInfo;
    }

    public String getQuestionnaireID() {
        return questionnaireID;
    }

    public List<String> getLanguages() {
        // Languages and volume below are returned as stored and stay null when no source supplied
        // them.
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

    public boolean isSupportsDeliveryMode() {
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

    /**
     * The list is shared with the source response or record, because neither from method copies
     * operatingModes.
     */
    public List<HostLockOpModes> getOperatingModes() {
        return operatingModes;
    }

    public boolean isSupportsLowBatteryAutoUnlock() {
        return supportsLowBatteryAutoUnlock;
    }

    /**
     * Null when fromAPI saw no protocols in the response; isSupportsGNP guards that case.
     */
    public Set<SupportedHostLockProtocol> getSupportedProtocols() {
        return supportedProtocols;
    }

    public boolean isFirstAugustLock() {
        return isFirstAugustLock;
    }

    //Doorsense calibration options

    public boolean isDoorCalibrationAutomatic() {
        // Automatic calibration applies when door sensing exists without a magnetometer. doorSense
        // true with hasMagnetometer false gives true; any magnetometer gives false.
        return doorSense && !isHasMagnetometer();
    }

    public boolean isDoorCalibrationNone() {
        // Depends only on doorSense. With doorSense false and hasMagnetometer true, both this and
        // isDoorCalibrationWithMagnet return true.
        return !doorSense;
    }

    public boolean isDoorCalibrationWithMagnet() {
        // Ignores doorSense entirely: any lock with a magnetometer reports magnet calibration.
        return isHasMagnetometer();
    }

    public boolean isSupportsGNP() {
        // A null protocol set, as fromAPI leaves it when the response omits protocols, counts as
        // no GNP support instead of throwing.
        if (supportedProtocols == null) {
            return false;
        }
        return supportedProtocols.contains(SupportedHostLockProtocol.GNP);
    }

    public boolean isHostLockRequiresAuthorization() { return hostLockRequiresAuthorization; }

    public List<WiFiFrequency> wifiFrequencies() { return wifiFrequencies; }

    @Nullable
    public List<SupportedLockLanguagesModel> getSupportedLockLanguages() { return supportedLockLanguages; }

    public DoorSenseCalibrationType doorSenseCalibrationType() { return doorSenseCalibrationType; }

    public String getChipPrimary() {
        return chipPrimary;
    }

    public String getChipSecondary() {
        return chipSecondary;
    }

    public String getChipTertiary() {
        return chipTertiary;
    }

    /**
     * If given chip isn't null, gives the chip name. If it is null, it gives the chipset name.
     * If chipset isn't greater than count too, then null is given.
     *
     * @param bleLockCapabilities ble lock capabilities found from scan
     * @param count what type of chip, ie, primary, secondary, tertiary
     * @return the name of the chip or chipset
     */
    public String getChipNameForOTA(BleLockCapabilities bleLockCapabilities, int count) {
        String chip;
        // Count selects the scan chip position, from 0 for primary through 4 for quinary. Any
        // other count yields no scan chip and goes straight to the chipset fallback.
        switch (count) {
            case 0: chip = bleLockCapabilities.getChipPrimary(); break;
            case 1: chip = bleLockCapabilities.getChipSecondary(); break;
            case 2: chip = bleLockCapabilities.getChipTertiary(); break;
            case 3: chip = bleLockCapabilities.getChipQuaternary(); break;
            case 4: chip = bleLockCapabilities.getChipQuinary(); break;
            default: chip = null; break;
        }
        // A chip name reported by the scan takes priority over the stored chipset.
        if(chip != null) {
            return chip;
        }
        else {
            // Falls back to the stored chipset entry at the same index, converted by
            // Chipset.getChipsetString, but only when the list is long enough. For example, count
            // 1 with a null scan secondary chip and a three-entry chipset returns the string for
            // entry 1, while count 3 with the same chipset returns null. includedChips() must be
            // non-null here, since size() is called on it.
            return includedChips().size() > count ? Chipset.getChipsetString(includedChips().get(count)) : null;
        }
    }

    /**
     * Lets callers attach related capabilities after building. Passing null clears them.
     */
    public void setRelatedCapabilities(@Nullable List<Capabilities> relatedCapabilities) {
        this.relatedCapabilities = relatedCapabilities;
    }

    /**
     * Overrides the string that fromAPI or fromDB derived through toString().
     */
    public void setCalibrationType(String calibrationType) {
        this.calibrationType = calibrationType;
    }

    /**
     * Changing doorSense here also changes what isDoorCalibrationAutomatic and
     * isDoorCalibrationNone return.
     */
    public void setDoorSense(boolean doorSense) {
        this.doorSense = doorSense;
    }

    public void setLockPositionDetection(LockPositionDetection lockDetectionType) {
        this.lockPositionDetection = lockDetectionType;
    }

    /**
     * Besides fromDB, this is the only way host hardware info gets set, since fromAPI never writes
     * it.
     */
    public void setHostHardwareLockInfo(HostHardwareLockInfo hostHardwareLockInfo) {
        this.hostHardwareLockInfo = hostHardwareLockInfo;
    }

    public String getSerialID() {
        return serialID;
    }

    public void setIsStandAlone(boolean standalone) {
        this.standalone = standalone;
    }

    /**
     * Mutable staging area whose public fields mirror the capability fields. Fill them through
     * fromAPI, fromDB, with() or direct assignment, then call build(). Calling both from methods
     * layers them: whatever the later call assigns wins, and any field the later call skips keeps
     * what the earlier call left.
     */
    public static final class Builder {

        public String universalDeviceID;
        public int type;
        public boolean bluetooth;
        public boolean hasRFID;
        public boolean hasFingerprint;
        public int concurrentBLE;
        public String questionnaireID;
        public boolean supportsFastBridge;
        public boolean doorSense;
        public boolean zwave;
        public boolean homekit;
        public Set<AutoLockCapability> autoLock;
        public boolean hasSpeaker;
        public boolean rtc;
        public boolean scheduledSmartAlerts;
        public ArrayList<Chipset> chipset;
        public String chipPrimary;
        public String chipSecondary;
        public String chipTertiary;
        public boolean led;
        public boolean standalone;
        public Set<HardwareProfile> hardwareProfiles;
        public Set<HardwareProfile> validAccessories;
        public boolean integratedDeadbolt;
        public String installInstructions;
        public boolean hasIntegratedWiFi;
        public List<WiFiFrequency> wifiFrequencies;
        public String batteryType;
        public LockPositionDetection lockPositionDetection;
        public String calibrationType;
        public boolean hasQRCode;
        public boolean isFirstAugustLock;
        public boolean hasMagnetometer;
        @Nullable
        public List<Capabilities> relatedCapabilities;
        public HostHardwareLockInfo hostHardwareLockInfo;

        public String manufacturer;
        public String serialNumber;

        public boolean insideLED;
        public List<String> languages;

        public boolean wrongCode;
        public boolean shutdownTime;
        public List<String> volume;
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
        public int pinLength;
        public boolean supportsLowBatteryAutoUnlock;
        public Set<SupportedHostLockProtocol> supportedProtocols;
        public List<HostLockOpModes> operatingModes;
        public List<SupportedLockLanguagesModel> supportedLockLanguages;

        public boolean hostLockRequiresAuthorization;
        public DoorSenseCalibrationType doorSenseCalibrationType;

        public String serialID;


        /**
         * Copies a server response into the builder and returns this builder for chaining. Absent
         * values are handled per field: collections and converted strings stay as they were, most
         * optional flags keep the builder's current value, and type falls back to -1.
         */
        public Builder fromAPI(LockCapabilitiesResponse response){
            universalDeviceID = response.getUniversalDeviceID();
            // -1 marks an absent type so that it differs from the default 0.
            type = response.getType() != null ? response.getType(): -1;
            bluetooth = response.getBluetooth();
            concurrentBLE = response.getConcurrentBLE();
            supportsFastBridge = response.getSupportsFastBridge();
            doorSense = response.getDoorSense();
            zwave = response.getZwave();
            homekit = response.getHomekit();
            if (response.getAutolock() != null) {
                // Copied into a new HashSet. Duplicates in the response collapse, and later
                // changes to the response list don't reach the builder; hardware profiles,
                // accessories and protocols below are treated the same way.
                autoLock = new HashSet<>(response.getAutolock());
            }
            hasSpeaker = response.getHasSpeaker();
            rtc = response.getRtc();
            scheduledSmartAlerts = response.getScheduledSmartAlerts();
            if (response.getChipset() != null) {
                // Copied into a new ArrayList, which keeps the response order that
                // getChipNameForOTA relies on when indexing.
                chipset = new ArrayList<>(response.getChipset());
            }
            // The named primary, secondary and tertiary chips come from a separate chip-set
            // object. All three stay unchanged when that object is absent.
            if (response.getChipSets() != null) {
                chipPrimary = response.getChipSets().getPrimary();
                chipSecondary = response.getChipSets().getSecondary();
                chipTertiary = response.getChipSets().getTertiary();
            }
            led = response.getLed();
            standalone = response.getStandalone();
            if (response.getHardwareProfiles() != null) {
                hardwareProfiles = new HashSet<>(response.getHardwareProfiles());
            }
            if (response.getValidAccessories() != null) {
                validAccessories = new HashSet<>(response.getValidAccessories());
            }
            integratedDeadbolt = response.getIntegratedDeadbolt();
            if (response.getInstallInstructions() != null){
                // Stored as the toString() text of the response value rather than the value
                // itself. Battery type and calibration type below are handled the same way.
                installInstructions = response.getInstallInstructions().toString();
            }
            hasIntegratedWiFi = response.getHasIntegratedWiFi();
            if (response.getBatteryType() != null){
                batteryType = response.getBatteryType().toString();
            }
            lockPositionDetection = response.getLockPositionDetection();
            if (response.getCalibrationType() != null){
                calibrationType = response.getCalibrationType().toString();
            }
            hasQRCode = response.getHasQRCode();
            isFirstAugustLock = response.isFirstAugustLock();
            questionnaireID = response.getQuestionnaireID();
            // From here down, a null response value keeps whatever the builder already held. A
            // builder first filled by fromDB therefore keeps the stored value when the server
            // omits one; on a fresh builder that value is false, 0 or null.
            hasMagnetometer = response.getHasMagnetometer() != null ? response.getHasMagnetometer() :  hasMagnetometer;
            manufacturer = response.getManufacturer();
            serialNumber = response.getSerialNumber();
            insideLED = response.getInsideLED()!= null ? response.getInsideLED():  insideLED;
            languages = response.getLanguages() != null ? response.getLanguages(): languages;
            wrongCode = response.getWrongCode()!= null ? response.getWrongCode():  wrongCode;
            shutdownTime = response.getShutdownTime()!= null ? response.getShutdownTime():  shutdownTime;
            volume = response.getVolume()!= null ? response.getVolume(): volume;
            oneTouch = response.getOneTouch()!= null ? response.getOneTouch():  oneTouch;
            hasModelNumber = response.getHasModelNumber()!= null? response.getHasModelNumber():  hasModelNumber;
            hasAdvancedMode = response.getHasAdvancedMode()!= null ? response.getHasAdvancedMode(): hasAdvancedMode;
            hasSerialNumber = response.getHasSerialNumber()!= null ? response.getHasSerialNumber():  hasSerialNumber;
            integratedKeypad = response.getIntegratedKeypad()!= null ? response.getIntegratedKeypad(): integratedKeypad;
            entryCodeSlots = response.getEntryCodeSlots()!= null ? response.getEntryCodeSlots(): entryCodeSlots;
            factoryResetRequiresBLEConnection = response.getFactoryResetRequiresBLEConnection()!= null ? response.getFactoryResetRequiresBLEConnection(): factoryResetRequiresBLEConnection;
            // One response value feeds both the hardware flag hasFingerprint and the credential
            // flag, and both are left alone when the value is null. RFID below follows the same
            // pattern with hasRFID.
            if (response.getSupportsFingerprintCredential() != null) {
                hasFingerprint = response.getSupportsFingerprintCredential();
                supportsFingerprintCredential = response.getSupportsFingerprintCredential();
            }
            supportsFingerprintOnlyAccess = response.getSupportsFingerprintOnlyAccess()!= null ? response.getSupportsFingerprintOnlyAccess(): supportsFingerprintOnlyAccess;
            supportsIntegrationMode = response.getSupportsIntegrationMode()!= null ? response.getSupportsIntegrationMode(): supportsIntegrationMode;
            if (response.getSupportsRFIDCredential() != null){
                hasRFID = response.getSupportsRFIDCredential();
                supportsRFIDCredential = response.getSupportsRFIDCredential();
            }
            supportsRFIDLegacy = response.getSupportsRFIDLegacy()!= null ? response.getSupportsRFIDLegacy(): supportsRFIDLegacy;
            supportsRFIDOnlyAccess = response.getSupportsRFIDOnlyAccess()!= null ? response.getSupportsRFIDOnlyAccess(): supportsRFIDOnlyAccess;
            supportsRFIDWithCode = response.getSupportsRFIDWithCode()!= null ? response.getSupportsRFIDWithCode(): supportsRFIDWithCode;
            supportsSecureMode = response.getSupportsSecureMode()!= null ? response.getSupportsSecureMode(): supportsSecureMode;
            supportsSecureModeCodeDisable = response.getSupportsSecureModeCodeDisable()!= null ? response.getSupportsSecureModeCodeDisable(): supportsSecureModeCodeDisable;
            supportsSecureModeMobileControl = response.getSupportsSecureModeMobileControl()!= null ? response.getSupportsSecureModeMobileControl(): supportsSecureModeMobileControl;
            supportsDeliveryMode = response.getSupportsDeliveryMode()!= null ? response.getSupportsDeliveryMode(): supportsDeliveryMode;
            supportsSchedulePerUser = response.getSupportsSchedulePerUser()!= null ? response.getSupportsSchedulePerUser(): supportsSchedulePerUser;
            supportsDistressPin = response.getSupportsDistressPin()!= null ? response.getSupportsDistressPin(): supportsDistressPin;
            // Keeps its prior value, 0 on a fresh builder, when the response gives no pin length.
            pinLength = response.getPinLength() != null ? response.getPinLength(): pinLength;
            supportsLowBatteryAutoUnlock = response.getSupportsLowBatteryAutoUnlock()!= null ? response.getSupportsLowBatteryAutoUnlock(): supportsLowBatteryAutoUnlock;
            if(response.getSupportedProtocols() != null) {
                supportedProtocols = new HashSet<>(response.getSupportedProtocols());
            }
            if(response.getOperatingModes() != null){
                // Assigned by reference, unlike the sets and lists above, so the builder shares
                // the response's list.
                operatingModes = response.getOperatingModes();
            }
            // An empty language list is treated like a missing one and leaves the previous value,
            // which may be null.
            if(response.getSupportedLockLanguages() != null && response.getSupportedLockLanguages().size() != 0){
                supportedLockLanguages = new ArrayList<>(response.getSupportedLockLanguages());
            }
            // Overwritten only when present; otherwise false or the value from an earlier call
            // remains.
            if(response.getHostLockRequiresAuthorization() != null) {
                hostLockRequiresAuthorization = response.getHostLockRequiresAuthorization();
            }
            if(response.getDoorsenseCalibrationType() != null){
                doorSenseCalibrationType = response.getDoorsenseCalibrationType();
            }
            return this;
        }

        /**
         * Copies a stored record into the builder and returns it for chaining. Unlike fromAPI, it
         * assigns most fields unconditionally, so a null object in the record becomes null here
         * rather than keeping the builder's value. It never touches questionnaireID or
         * relatedCapabilities.
         */
        public Builder fromDB(LockCapabilitiesData capabilitiesData){
            universalDeviceID = capabilitiesData.getUdID();
            type = capabilitiesData.getType();
            bluetooth = capabilitiesData.isBluetooth();
            // The hardware flags hasRFID and hasFingerprint mirror the stored credential flags,
            // matching how fromAPI derives them from the response.
            hasRFID = capabilitiesData.isSupportsRFIDCredential();
            hasFingerprint = capabilitiesData.isSupportsFingerprintCredential();
            concurrentBLE = capabilitiesData.getConcurrentBLE();
            supportsFastBridge = capabilitiesData.isSupportsFastBridge();
            doorSense = capabilitiesData.isDoorSense();
            zwave = capabilitiesData.isZwave();
            homekit = capabilitiesData.isHomekit();
            // new HashSet<>() throws NullPointerException on a null collection. The record must
            // therefore carry non-null auto-lock, chipset, hardware profile, accessory and
            // protocol collections.
            autoLock = new HashSet<>(capabilitiesData.getAutoLock());
            hasSpeaker = capabilitiesData.isHasSpeaker();
            rtc = capabilitiesData.isRtc();
            scheduledSmartAlerts = capabilitiesData.isScheduledSmartAlerts();
            chipset = new ArrayList<>(capabilitiesData.getChipset());
            chipPrimary = capabilitiesData.getChipPrimary();
            chipSecondary = capabilitiesData.getChipSecondary();
            chipTertiary = capabilitiesData.getChipTertiary();
            led = capabilitiesData.isLed();
            standalone = capabilitiesData.isStandalone();
            hardwareProfiles = new HashSet<>(capabilitiesData.getHardwareProfiles());
            validAccessories = new HashSet<>(capabilitiesData.getValidAccessories());
            integratedDeadbolt = capabilitiesData.isIntegratedDeadbolt();
            // Install instructions arrive here as a JsonElement, and toString() stores its JSON
            // text. A missing element becomes null instead of keeping the prior value.
            JsonElement instructions = capabilitiesData.getInstallInstructions();
            installInstructions = instructions != null ? instructions.toString() : null;
            hasIntegratedWiFi = capabilitiesData.isHasIntegratedWiFi();
            // Taken by reference. fromAPI leaves this field untouched, so it survives when fromAPI
            // runs after fromDB.
            wifiFrequencies = capabilitiesData.getWifiFrequencies();
            if (capabilitiesData.getBatteryType() != null){
                batteryType = capabilitiesData.getBatteryType().toString();
            }
            lockPositionDetection = capabilitiesData.getLockPositionDetection();
            if (capabilitiesData.getCalibrationType() != null){
                calibrationType = capabilitiesData.getCalibrationType().toString();
            }
            hasQRCode = capabilitiesData.isHasQRCode();
            isFirstAugustLock = capabilitiesData.isFirstAugustLock();
            hasMagnetometer = capabilitiesData.isHasMagnetometer();
            manufacturer = capabilitiesData.getManufacturer();
            serialNumber = capabilitiesData.getSerialNumber();
            insideLED = capabilitiesData.isInsideLED();
            // Only languages and volume keep the builder's previous value when the record's list
            // is null.
            languages = capabilitiesData.getLanguages() != null ? capabilitiesData.getLanguages(): languages;
            wrongCode = capabilitiesData.isWrongCode();
            shutdownTime = capabilitiesData.isShutdownTime();
            volume = capabilitiesData.getVolume()!= null ? capabilitiesData.getVolume(): volume;
            oneTouch = capabilitiesData.isOneTouch();
            hasModelNumber = capabilitiesData.isHasModelNumber();
            hasAdvancedMode = capabilitiesData.isHasAdvancedMode();
            hasSerialNumber = capabilitiesData.isHasSerialNumber();
            integratedKeypad = capabilitiesData.isIntegratedKeypad();
            entryCodeSlots = capabilitiesData.isEntryCodeSlots();
            if (capabilitiesData.getOperatingModes() != null){
                operatingModes = capabilitiesData.getOperatingModes();
            }
            factoryResetRequiresBLEConnection = capabilitiesData.isFactoryResetRequiresBLEConnection();
            supportsFingerprintCredential = capabilitiesData.isSupportsFingerprintCredential();
            supportsFingerprintOnlyAccess = capabilitiesData.isSupportsFingerprintOnlyAccess();
            supportsIntegrationMode = capabilitiesData.isSupportsIntegrationMode();
            supportsRFIDCredential = capabilitiesData.isSupportsRFIDCredential();
            supportsRFIDLegacy = capabilitiesData.isSupportsRFIDLegacy();
            supportsRFIDOnlyAccess = capabilitiesData.isSupportsRFIDOnlyAccess();
            supportsRFIDWithCode = capabilitiesData.isSupportsRFIDWithCode();
            supportsSecureMode = capabilitiesData.isSupportsSecureMode();
            supportsSecureModeCodeDisable = capabilitiesData.isSupportsSecureModeCodeDisable();
            supportsSecureModeMobileControl = capabilitiesData.isSupportsSecureModeMobileControl();
            supportsDeliveryMode = capabilitiesData.getSupportsDeliveryMode();
            supportsSchedulePerUser = capabilitiesData.isSupportsSchedulePerUser();
            supportsDistressPin  = capabilitiesData.isSupportsDistressPin();
            pinLength = capabilitiesData.getPinLength();
            supportsLowBatteryAutoUnlock = capabilitiesData.isSupportsLowBatteryAutoUnlock();
            supportedProtocols = new HashSet<>(capabilitiesData.getSupportedProtocols());
            if (capabilitiesData.getOperatingModes() != null){
                operatingModes = capabilitiesData.getOperatingModes();
            }
            doorSenseCalibrationType = capabilitiesData.getDoorSenseCalibrationType();
            // As in fromAPI, only a non-empty list replaces the current value.
            if(capabilitiesData.getSupportedLockLanguages() != null && capabilitiesData.getSupportedLockLanguages().size() != 0) {
                supportedLockLanguages = new ArrayList<>(capabilitiesData.getSupportedLockLanguages());
            }
            // A null host info from the record leaves any value the builder already held.
            if(capabilitiesData.getHostHardwareLockInfo() != null){
                hostHardwareLockInfo = capabilitiesData.getHostHardwareLockInfo();
            }
            hostLockRequiresAuthorization = capabilitiesData.isHostLockRequiresAuthorization();
            return this;
        }

        /**
         * Runs the consumer on this same builder and returns it, so callers can adjust public
         * fields inline, for example builder.fromDB(data).with(b -> b.standalone = true).build().
         */
        public Builder with(Consumer<Builder> consumer) {
            consumer.accept(this);
            return this;
        }

        public LockCapabilities build() {
            // Each call creates a new instance that shares the builder's collections. A builder
            // reused after build() can therefore alter instances it built earlier.
            return new LockCapabilities(this);
        }
    }
}
