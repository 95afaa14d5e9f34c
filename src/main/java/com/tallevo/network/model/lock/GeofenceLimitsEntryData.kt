/*
 * Holds numeric geofence tuning limits read by Gson, where every field is nullable and the key
 * minGPSAccuracyRequired becomes minimumGpsAccuracyRequired.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

data class GeofenceLimitsEntryData(
    @SerializedName("debounceInterval") val debounceInterval: Int?,
    @SerializedName("gpsAccuracyMultiplier") val gpsAccuracyMultiplier: Float?,
    @SerializedName("maximumGeofence") val maximumGeofence: Int?,
    @SerializedName("minimumGeofence") val minimumGeofence: Int?,
    @SerializedName("minGPSAccuracyRequired") val minimumGpsAccuracyRequired: Int?
)
