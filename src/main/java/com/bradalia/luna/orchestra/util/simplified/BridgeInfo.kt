/*
 * Carries a bridge's id and raw status string in parcelable form, built from a Bridge model, and
 * classifies that string into a three-value enum whenever it is read.
 */
package com.bradalia.luna.orchestra.util.simplified

import android.os.Parcelable
import com.bradalia.luna.model.Bridge
import kotlinx.android.parcel.Parcelize

@Parcelize
data class BridgeInfo(
    val id: String,
    val status: String
) : Parcelable {

    companion object {
        const val STATUS_OFFLINE: String = "offline"
        const val STATUS_ONLINE: String = "online"
        const val STATUS_UNKNOWN: String = "unknown"

        /**
         * A null bridge status or null current status becomes STATUS_UNKNOWN, so status is never
         * null.
         */
        @JvmStatic
        fun fromBridge(bridge: Bridge): BridgeInfo = BridgeInfo(
            id = bridge.id,
            status = bridge.getBridgeStatus()?.currentStatus ?: STATUS_UNKNOWN
        )
    }

    enum class StatusType {
        ONLINE, OFFLINE, UNKNOWN
    }

    /**
     * Computed on each read; only exact lowercase matches of the two constants avoid UNKNOWN.
     */
    val statusType: StatusType
        get() = when (status) {
            STATUS_ONLINE -> StatusType.ONLINE
            STATUS_OFFLINE -> StatusType.OFFLINE
            else -> StatusType.UNKNOWN
        }

    val isOnline: Boolean
        get() = statusType == StatusType.ONLINE

}
