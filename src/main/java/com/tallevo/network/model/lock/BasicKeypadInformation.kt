/*
 * Holds a keypad record that Gson builds from JSON, mapping keys such as _id and lockID onto
 * Kotlin property names.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

/**
 * Battery arrives twice, as a String and as a raw Int, and every field is nullable.
 */
data class BasicKeypadInformation(
    @SerializedName("_id") val id: String?,
    @SerializedName("serialNumber") val serialNumber: String?,
    @SerializedName("lockID") val lockId: String?,
    @SerializedName("currentFirmwareVersion") val firmwareVersion: String?,
    @SerializedName("batteryLevel") val interpretedBatteryLevel: String?,
    @SerializedName("batteryRaw") val rawBatteryLevel: Int?
)
