/*
 * Gson fills this from the JSON keys current, updated, lastOnline and lastOffline. Only current
 * differs from its property name, currentStatus.
 */
package com.bradalia.luna.model

import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

data class BridgeStatusImpl(
    @SerializedName("current")
    override val currentStatus: String?,

    @SerializedName("updated")
    override val updated: DateTime?,

    @SerializedName("lastOnline")
    override val lastOnline: DateTime?,

    @SerializedName("lastOffline")
    override val lastOffline: DateTime?
) : BridgeStatus
