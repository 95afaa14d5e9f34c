/*
 * Holds battery status read by Gson, with the level as a Double, the voltage as an Int and the
 * dates kept as raw strings.
 */
package com.tallevo.network.model.lock

import com.google.gson.annotations.SerializedName

data class BatteryInfoData(
    @SerializedName("level") val level: Double?,
    @SerializedName("warningState") val warningState: String?,
    @SerializedName("infoUpdatedDate") val infoUpdated: String?,
    @SerializedName("lastChangeDate") val lastChanged: String?,
    @SerializedName("lastChangeVoltage") val latestVoltage: Int?
)
