/*
 * Groups BLE service and characteristic UUID pairs, each tagged with a ServiceType, so a pair can
 * be looked up by type.
 */
package com.tallevo.ble2

import java.util.UUID

data class ServiceUUID
        constructor(val servicePairs:Array<ServicePair>){


    enum class ServiceType{
        WRITE,
        READ,
        SECURE_WRITE,
        SECURE_READ,
        OTA_COMM,
        OTA_DATA
    }

    data class ServicePair (
            val service:UUID,
            val characteristic:UUID,
            val serviceType:ServiceType
    )

    // Returns the first matching pair in array order, so later pairs of the same type are never
    // returned; returns null if none match.
    fun getService(serviceType: ServiceType):ServicePair?{
        for (uuidPair in servicePairs) {
            if (uuidPair.serviceType == serviceType)
                return uuidPair
        }
        return null
    }
}
