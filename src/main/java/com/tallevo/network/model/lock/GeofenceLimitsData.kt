/*
 * Wraps the geofence limits that the JSON stores under the ios key.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

data class GeofenceLimitsData(
    @SerializedName("ios") val iosLimits: GeofenceLimitsEntryData
)
