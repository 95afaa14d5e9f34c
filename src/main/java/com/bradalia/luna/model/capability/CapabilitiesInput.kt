/*
 * Carries optional device and host identifiers as a Parcelable, so it can be passed between
 * Android components; the secondary constructors fill chosen fields and leave the rest null.
 */
package com.bradalia.luna.model.capability

import android.os.Parcelable

import kotlinx.android.parcel.Parcelize

/**
 * Parceling code is generated only from the six primary-constructor properties.
 */
@Parcelize
data class CapabilitiesInput(var deviceType: String? = null,
                             var deviceID: String? = null,
                             var serialID: String? = null,
                             var universalDeviceID: String? = null,
                             var hostID: String? = null,
                             var hostHardwareID: String? = null): Parcelable {
    constructor(type: String, id: String) : this(type, id, null, null, null, null)
    // devId is accepted but not stored
    constructor(type: String, serId: String?, devId: String?) : this(type, null, serId, null, null, null)
    /**
     * Arguments are positional: ID goes to deviceID and serial to serialID, while
     * universalDeviceID and hostID stay null.
     */
    constructor(type: String, ID: String, serial: String?, hostHardwareID: String?) : this(type, ID, serial, null, null, hostHardwareID)
    /**
     * Passes five nulls, and hostHardwareID takes its null default.
     */
    constructor() : this(null, null, null, null, null)

    companion object {
        const val SERIAL_ID_KEY = "serialNumber"
        const val DEVICE_TYPE_KEY = "deviceType"
        const val DEVICE_ID_KEY = "deviceID"
        const val TOP_LEVEL_HOST_KEY = "topLevelHost"
        const val HHID_KEY = "hhID"
        const val HOST_ID_KEY = "hID"
        const val UDID_KEY = "udID"
    }
}
