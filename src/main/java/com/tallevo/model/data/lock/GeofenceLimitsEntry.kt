package com.tallevo.model.data.lock

/**
 * -1 marks a limit the server did not give; the GPS accuracy multiplier defaults to 1.
 */
data class GeofenceLimitsEntry(
    val debounceInterval: Int,
    val gpsAccuracyMultiplier: Float,
    val maximumGeofence: Int,
    val minimumGeofence: Int,
    val minimumGpsAccuracyRequired: Int
)
