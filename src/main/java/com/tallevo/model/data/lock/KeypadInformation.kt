/*
 * Plain holder for a keypad's identifiers, firmware version and battery readings; every field may
 * be null.
 */
package com.tallevo.model.data.lock

data class KeypadInformation(
    val id: String?,
    val serialNumber: String?,
    val lockId: String?,
    val firmwareVersion: String?,
    val interpretedBatteryLevel: String?,
    val rawBatteryLevel: Int?
)
