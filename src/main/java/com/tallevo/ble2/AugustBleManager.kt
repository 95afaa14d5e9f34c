/*
 * Declares the contract for a Bluetooth LE link: connecting to an address for a set of service
 * UUIDs, then reading, writing and changing the MTU. Every such call returns nothing and answers
 * through the callback passed in.
 */
package com.tallevo.ble2

import com.tallevo.ble.AugustBleScanner
import com.tallevo.ble2.callbacks.ConnectCallback
import com.tallevo.ble2.callbacks.DataCallback
import com.tallevo.ble2.callbacks.MtuCallback
import com.tallevo.ble2.callbacks.ReadCallback
import com.tallevo.ble2.callbacks.WriteCallback

interface AugustBleManager {
    enum class State {
        UNKNOWN,
        CONNECTED,
        DISCONNECTED
    }
    /**
     * The data callback is supplied once here, apart from the per-call callbacks of read, write
     * and setMtu.
     */
    fun connect(bluetoothAddress: String, uuids: Array<ServiceUUID>, connectCallback: ConnectCallback, dataCallback: DataCallback)
    fun disconnect()
    val state: State
    fun read(servicePair: ServiceUUID.ServicePair, readCallback: ReadCallback)
    fun write(characteristic: ServiceUUID.ServicePair, txPacket: ByteArray, writeCallback: WriteCallback)
    fun setMtu(mtu: Int, mtuCallback: MtuCallback)
    /**
     * Read-only flag paired with enable and disable.
     */
    val on: Boolean
    fun disable()
    fun enable()
    val augustBleScanner: AugustBleScanner
    val services: ServiceUUID
}
