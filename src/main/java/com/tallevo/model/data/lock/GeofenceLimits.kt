/*
 * Wraps one non-null GeofenceLimitsEntry that holds the geofence limits.
 */
package com.tallevo.model.data.lock

data class GeofenceLimits(
    val geofenceLimitEntry: GeofenceLimitsEntry
)
