/*
 * Gson-serialized snapshot of a device's connection health, kind and door position in BI form. The
 * secondary constructor turns raw values from the BLE layer into the BI enums, so callers pass
 * flags and a DoorState rather than building the enums themselves.
 */
package com.bradalia.luna.bi.data

import com.bradalia.ble2.proto.DoorState
import com.google.gson.annotations.SerializedName

data class BIDeviceInfo(
    @SerializedName("deviceStatus")
    val deviceStatus : BIDeviceStatus,
    @SerializedName("deviceType")
    val deviceType : BIDeviceType,
    @SerializedName("doorStatus")
    val doorState : BIDoorStatus
) {
    /**
     * A connected device is reported as normal and a disconnected one as abnormal; a bridge is
     * reported as an accessory, anything else as a lock.
     */
    constructor(isConnected: Boolean, doorState : DoorState, isBridge : Boolean) :
            this(
                // device status
                deviceStatus = if (isConnected) BIDeviceStatus.NORMAL else BIDeviceStatus.ABNORMAL,

                // device type
                deviceType = if (isBridge) BIDeviceType.ACCESSORY else BIDeviceType.LOCK,

                // door status
                doorState = when (doorState) {
                    DoorState.CLOSED -> BIDoorStatus.CLOSED
                    DoorState.OPEN -> BIDoorStatus.OPEN
                    // Init, ajar and unknown door states are all reported as OTHER.
                    DoorState.INIT,
                    DoorState.AJAR,
                    DoorState.UNKNOWN -> BIDoorStatus.OTHER
                }
            )
}
