/*
 * Holds the state, title and message of a battery warning popup read from JSON.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

class BatteryWarningPopupData(
    @SerializedName("state") val state: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("message") val message: String?
)
