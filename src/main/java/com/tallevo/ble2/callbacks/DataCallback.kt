/*
 * Callback interface that receives raw byte payloads, each with its nullable source ServicePair,
 * for OTA data, OTA commands, secure reads and plain reads.
 */
package com.tallevo.ble2.callbacks

import com.tallevo.ble2.ServiceUUID

interface DataCallback {
        fun onOtaData(servicePair: ServiceUUID.ServicePair?, data: ByteArray?)

        fun onOtaComm(servicePair: ServiceUUID.ServicePair?, data: ByteArray?)

        fun onSecurityReadDate(servicePair: ServiceUUID.ServicePair?, data: ByteArray?)

        fun onReadDate(servicePair: ServiceUUID.ServicePair?, data: ByteArray?)
}
