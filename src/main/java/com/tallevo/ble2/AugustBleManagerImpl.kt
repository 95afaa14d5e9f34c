/*
 * Wraps a Nordic BleManager so callers address a device through ServiceUUID pairs instead of raw
 * GATT characteristics. setUUIDs must run before connecting, because service discovery walks those
 * sets, picks the first that matches and fills characteristicMap. initialize then sets write types
 * and subscribes the readable characteristics, sending incoming data to the DataCallback. read,
 * write and setMtu queue requests on the manager and report results through their own callbacks.
 */
package com.tallevo.ble2

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import com.tallevo.ble2.callbacks.DataCallback
import com.tallevo.ble2.callbacks.MtuCallback
import com.tallevo.ble2.callbacks.ReadCallback
import com.tallevo.ble2.callbacks.WriteCallback
import no.nordicsemi.android.ble.BleManager
import no.nordicsemi.android.ble.BleManagerCallbacks
import no.nordicsemi.android.ble.callback.DataReceivedCallback

internal class AugustBleManagerImpl(context: Context) : BleManager<BleManagerCallbacks>(context) {
    /**
     * Saved during service discovery; read and write look characteristics up from it again on
     * every call.
     */
    private var gatt: BluetoothGatt? = null
    /**
     * Null until setDataCallback runs; the safe calls below drop any data that arrives before
     * then.
     */
    private var dataCallback: DataCallback? = null
    private lateinit var uuids: Array<ServiceUUID>
    /**
     * Filled by isRequiredServiceSupported and walked by initialize, so it only holds the pairs of
     * the chosen set.
     */
    private val characteristicMap = mutableMapOf<ServiceUUID.ServicePair, BluetoothGattCharacteristic>()
    /**
     * Assigned only when a set matches; getServices throws if it is read before that.
     */
    private lateinit var uuid: ServiceUUID

    private val gattCallback = object : BleManagerGattCallback() {
        // Uses the first service UUID set whose characteristics are all found on the device.
        override fun isRequiredServiceSupported(gatt: BluetoothGatt): Boolean {
            var result = false

            for (service in uuids) {
                // Cleared on each attempt so entries found for an earlier set are not mixed into
                // this one.
                characteristicMap.clear()
                try {
                    // first throws NoSuchElementException when a service or characteristic is
                    // absent, which ends this set's attempt in the catch below.
                    service.servicePairs.forEach { pair ->
                        val characteristic = gatt.services.first { it.uuid == pair.service }
                            .characteristics.first { it.uuid == pair.characteristic }

                        characteristicMap[pair] = characteristic
                    }

                    // Rejects a set with no pairs: zero pairs leave the map empty, so the loop
                    // moves on to the next set.
                    if (characteristicMap.isNotEmpty()) {
                        uuid = service
                        result = true
                        break
                    }
                } catch (e: NoSuchElementException) {
                }
            }

            // Stored even when no set matched.
            this@AugustBleManagerImpl.gatt = gatt
            return result
        }

        override fun onDeviceDisconnected() {
        }

        override fun initialize() {
            super.initialize()

            characteristicMap.forEach {
                // WRITE uses write without response and SECURE_WRITE uses write with response;
                // each readable type sends its data to a different DataCallback method.
                when (it.key.serviceType) {
                    ServiceUUID.ServiceType.WRITE -> {
                        it.value.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    }
                    ServiceUUID.ServiceType.SECURE_WRITE -> {
                        it.value.writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
                    }
                    ServiceUUID.ServiceType.READ -> {
                        val cb = DataReceivedCallback { _, data ->
                            dataCallback?.onReadDate(it.key, data.value)
                        }

                        // The same callback is registered for notifications and indications before
                        // both are enabled, so data arrives through either.
                        setNotificationCallback(it.value).with(cb)
                        setIndicationCallback(it.value).with(cb)
                        enableNotifications(it.value).enqueue()
                        enableIndications(it.value).enqueue()
                    }
                    ServiceUUID.ServiceType.SECURE_READ -> {
                        val cb = DataReceivedCallback { _, data ->
                            dataCallback?.onSecurityReadDate(it.key, data.value)
                        }

                        setNotificationCallback(it.value).with(cb)
                        setIndicationCallback(it.value).with(cb)
                        enableNotifications(it.value).enqueue()
                        enableIndications(it.value).enqueue()
                    }
                    ServiceUUID.ServiceType.OTA_COMM -> {
                        val cb = DataReceivedCallback { _, data ->
                            dataCallback?.onOtaComm(it.key, data.value)
                        }

                        setNotificationCallback(it.value).with(cb)
                        setIndicationCallback(it.value).with(cb)
                        enableNotifications(it.value).enqueue()
                        enableIndications(it.value).enqueue()
                        // OTA characteristics are subscribed and also written without response.
                        it.value.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    }
                    ServiceUUID.ServiceType.OTA_DATA -> {
                        val cb = DataReceivedCallback { _, data ->
                            dataCallback?.onOtaData(it.key, data.value)
                        }

                        setNotificationCallback(it.value).with(cb)
                        setIndicationCallback(it.value).with(cb)
                        enableNotifications(it.value).enqueue()
                        enableIndications(it.value).enqueue()
                        it.value.writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                    }
                    else -> {
                    }
                }
            }
        }
    }

    public override fun getGattCallback(): BleManagerGattCallback = gattCallback

    fun getServices(): ServiceUUID {
        return uuid
    }

    fun read(servicePair: ServiceUUID.ServicePair, readCallback: ReadCallback) {
        // A missing service makes first throw NoSuchElementException, while a missing
        // characteristic only gives null, which is then passed to readCharacteristic.
        val characteristic = gatt?.services?.first { it.uuid == servicePair.service }
            ?.characteristics?.firstOrNull { it.uuid == servicePair.characteristic }

        readCharacteristic(characteristic).with { device, data ->
            readCallback.onData(data.getStringValue(0))
        }.enqueue()
    }

    fun setDataCallback(dataCallback: DataCallback) {
        this.dataCallback = dataCallback
    }

    fun setMtu(mtu: Int, mtuCallback: MtuCallback) {
        // The lambda's mtu shadows the argument and holds the negotiated value, which can differ
        // from the one requested.
        requestMtu(mtu).with { device, mtu ->
            mtuCallback.onMtu(mtu)
        }.enqueue()
    }

    /**
     * Must be called before connecting, since discovery reads this lateinit array.
     */
    fun setUUIDs(uuids: Array<ServiceUUID>) {
        this.uuids = uuids
    }

    fun write(servicePair: ServiceUUID.ServicePair, txPacket: ByteArray, writeCallback: WriteCallback) {
        val characteristic = gatt?.services?.first { it.uuid == servicePair.service }
            ?.characteristics?.firstOrNull { it.uuid == servicePair.characteristic }

        // onSent runs once the queued write completes; the device and data arguments are ignored.
        writeCharacteristic(characteristic, txPacket).with { _, _ ->
            writeCallback.onSent()
        }.enqueue()
    }
}
