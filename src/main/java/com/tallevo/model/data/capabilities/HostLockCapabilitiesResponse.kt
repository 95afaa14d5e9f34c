/*
 * Describes which features a host lock supports, as Boolean flags, along with lists of the
 * language, volume and operating-mode options and optional install instructions.
 */
package com.tallevo.model.data.capabilities

/**
 * The option lists are declared non-null, while each flag may be true, false or null.
 */
data class HostLockCapabilitiesResponse(
    val insideLED: Boolean?,
    val wrongCode: Boolean?,
    val shutdownTime: Boolean?,
    val oneTouch: Boolean?,
    val hasModelNumber: Boolean?,
    val hasSerialNumber: Boolean?,
    val integratedKeypad: Boolean?,
    val integratedDoorbolt: Boolean?,
    val entryCodeSlots: Boolean?,
    val languages: List<UnitySettingsResponse.UnityLanguage>,
    val volume: List<UnitySettingsResponse.UnityVolume>,
    val operatingModes: List<UnitySettingsResponse.UnityOperatingMode>,
    val installInstructions: InstallInstructions?
)
