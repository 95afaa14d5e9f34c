/*
 * Holds one lock's capability set as an immutable Kotlin data class, with no parsing or logic of
 * its own. Values come in through the primary constructor and are read as properties, and equals,
 * hashCode, toString, copy and componentN come from the data class. Nested values use typed models
 * from the capability package, except installInstructions, which stays a raw JSONObject.
 */
package com.bradalia.luna.model.capability.response

import com.bradalia.luna.model.capability.AutoLockCapability
import com.bradalia.luna.model.capability.Battery
import com.bradalia.luna.model.capability.Calibration
import com.bradalia.luna.model.capability.Chipset
import com.bradalia.luna.model.capability.DoorSenseCalibrationType
import com.bradalia.luna.model.capability.HardwareProfile
import com.bradalia.luna.model.capability.HostLockOpModes
import com.bradalia.luna.model.capability.LockPositionDetection
import com.bradalia.luna.model.capability.SupportedHostLockProtocol
import com.bradalia.luna.model.capability.WiFiFrequency
import org.json.JSONObject

/**
 * Nearly every property is nullable, so callers must handle null for each flag, count or list.
 * Only languages, volume and operatingModes are non-null, so every construction must pass them.
 * Declaration order sets the order of positional constructor arguments and of componentN, so
 * adding or moving a property shifts any positional call or destructuring. Two pairs look alike
 * but differ in type: chipset is a List of Chipset while chipSets is a
 * ChipSetsCapabilitiesResponse, and calibrationType is a Calibration while
 * doorsenseCalibrationType is a DoorSenseCalibrationType.
 */
data class LockCapabilitiesResponse(
    val type: Int?,
    val bluetooth: Boolean?,
    val concurrentBLE: Int?,
    val supportsFastBridge: Boolean?,
    val doorSense: Boolean?,
    val zwave: Boolean?,
    val homekit: Boolean?,
    val hasSpeaker: Boolean?,
    val rtc: Boolean?,
    val scheduledSmartAlerts: Boolean?,
    val led: Boolean?,
    val standalone: Boolean?,
    val integratedDeadbolt: Boolean?,
    val hasIntegratedWiFi: Boolean?,
    val hasQRCode: Boolean?,
    val supportsGNP: Boolean?,
    val isFirstAugustLock: Boolean?,
    val hasMagnetometer: Boolean?,
    val autolock: List<AutoLockCapability>?,
    val serialNumber: String?,
    val chipset: List<Chipset>?,
    val chipSets: ChipSetsCapabilitiesResponse?,
    val hardwareProfiles: List<HardwareProfile>?,
    val validAccessories: List<HardwareProfile>?,
    val wifiFrequencies: List<WiFiFrequency>?,
    val batteryType: Battery?,
    val lockPositionDetection: LockPositionDetection?,
    val calibrationType: Calibration?,
    val installInstructions: JSONObject?,
    val questionnaireID: String?,
    val hostHardwareLockInfo: HostHardwareLockCapabilitiesResponse?,
    val manufacturer: String?,
    val insideLED: Boolean?,
    val wrongCode: Boolean?,
    val shutdownTime: Boolean?,
    val oneTouch: Boolean?,
    val hasModelNumber: Boolean?,
    val hasSerialNumber: Boolean?,
    val integratedKeypad: Boolean?,
    val entryCodeSlots: Boolean?,
    val languages: List<String>,
    val volume: List<String>,
    val operatingModes: List<HostLockOpModes>,
    val factoryResetRequiresBLEConnection: Boolean?,
    val supportsFingerprintCredential: Boolean?,
    val supportsFingerprintOnlyAccess: Boolean?,
    val supportsIntegrationMode: Boolean?,
    val supportsRFIDCredential: Boolean?,
    val supportsRFIDLegacy: Boolean?,
    val supportsRFIDOnlyAccess: Boolean?,
    val supportsRFIDWithCode: Boolean?,
    val supportsSecureMode: Boolean?,
    val supportsSecureModeCodeDisable: Boolean?,
    val supportsSecureModeMobileControl: Boolean?,
    val supportsDeliveryMode: Boolean?,
    val supportsSchedulePerUser: Boolean?,
    val supportsDistressPin: Boolean?,
    val pinLength: Int?,
    val supportsLowBatteryAutoUnlock: Boolean?,
    val supportedProtocols: List<SupportedHostLockProtocol>?,
    val supportedLockLanguages: List<SupportedLockLanguagesModel>?,
    val hostLockRequiresAuthorization: Boolean?,
    val hasAdvancedMode: Boolean?,
    val hasRFID: Boolean?,
    val hasFingerprint: Boolean?,
    val universalDeviceID: String?,
    val doorsenseCalibrationType: DoorSenseCalibrationType?
)
