/*
 * Implements AugustBleManager as a process-wide singleton that finds a device by Bluetooth address
 * with the shared scanner, then connects to it through AugustBleManagerImpl. connect() registers
 * the GATT callbacks, service UUIDs and data callback on the impl, stores the caller's
 * ConnectCallback, then starts a scan. A scan hit queues a connection, while a scan failure, a
 * timeout or a null result reports fail(). Connection events from the impl reach
 * bleManagerCallbacks, which turn them into calls on the stored callback. Reads, writes, MTU
 * changes and disconnects pass straight to the impl, and power queries go to the system
 * BluetoothAdapter.
 */
package com.tallevo.ble2

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import com.tallevo.ble.AugustBleScanner
import com.tallevo.ble.AugustBleScannerBase
import com.tallevo.ble.AugustScanResult
import com.tallevo.ble.OnScanResult
import com.tallevo.ble2.callbacks.ConnectCallback
import com.tallevo.ble2.callbacks.DataCallback
import com.tallevo.ble2.callbacks.MtuCallback
import com.tallevo.ble2.callbacks.ReadCallback
import com.tallevo.ble2.callbacks.WriteCallback

internal class AugustBleManagerV2(context: Context, isNsScanning: Boolean) : AugustBleManager {

    companion object {
        /**
         * Stays null until init() runs, so getInstance() throws before then; each init() call
         * replaces the previous instance.
         */
        private var instance: AugustBleManagerV2? = null

        /**
         * Get instance of AugustBleManger. [init] method should be called before.
         */
        fun getInstance(): AugustBleManager = instance ?: throw IllegalStateException("call init() before try to get instance")

        /**
         * Create instance of an AugustBleManager.
         */
        fun init(context: Context, isNsScanning: Boolean) {
            // The application context lets this long-lived singleton avoid holding a shorter-lived
            // context such as an Activity.
            instance = AugustBleManagerV2(context.applicationContext, isNsScanning)
        }
    }

    private val bluetoothAdapter: BluetoothAdapter?
    private val scanner: AugustBleScanner
    /**
     * Holds the callback from the latest connect(). The error, unsupported-device and disconnect
     * handlers clear it after reporting, so each of those paths reports at most once.
     */
    private var connectCallback: ConnectCallback? = null
    private var bleManagerImpl: AugustBleManagerImpl

    /**
     * Only readiness, unsupported devices, errors and disconnects reach the caller; the other
     * events are left empty.
     */
    private val bleManagerCallbacks: AugustManagerCallback = object : AugustManagerCallback {
        override fun onBondingRequired(device: BluetoothDevice) {

        }

        override fun onDeviceDisconnecting(device: BluetoothDevice) {

        }

        override fun onDeviceConnected(device: BluetoothDevice) {

        }

        override fun onDeviceNotSupported(device: BluetoothDevice) {
            connectCallback?.fail()
            connectCallback = null
        }

        override fun onDeviceConnecting(device: BluetoothDevice) {

        }

        override fun onBonded(device: BluetoothDevice) {

        }

        override fun onServicesDiscovered(device: BluetoothDevice, optionalServicesFound: Boolean) {

        }

        override fun onDeviceReady(device: BluetoothDevice) {
            // The callback is not cleared here, so the same callback later receives disconnected()
            // when the link drops.
            connectCallback?.connected()
        }

        override fun onLinkLossOccurred(device: BluetoothDevice) {

        }

        override fun onBondingFailed(device: BluetoothDevice) {

        }

        override fun onError(device: BluetoothDevice, message: String, errorCode: Int) {
            // Error code 30 is ignored and keeps the pending connect callback.
            if (errorCode != 30) {
                connectCallback?.fail()
                connectCallback = null
            }
        }

        override fun onDeviceDisconnected(device: BluetoothDevice) {
            connectCallback?.disconnected()
            connectCallback = null
        }
    }

    init {
        // If the system returns no BluetoothManager, bluetoothAdapter stays null, and enable,
        // disable, getOn and getState fall back to doing nothing, false or UNKNOWN.
        val bluetoothManager: BluetoothManager? = context.getSystemService(BluetoothManager::class.java)
        bluetoothAdapter = bluetoothManager?.adapter
        scanner = AugustBleScannerBase.getInstance(context, true)
        bleManagerImpl = AugustBleManagerImpl(context)
    }

    /**
     * Builds a connect request that retries once and uses a direct connection instead of
     * auto-connect, then queues it on the impl.
     */
    private fun connectToDevice(bluetoothDevice: BluetoothDevice) {
        bleManagerImpl.connect(bluetoothDevice)
                .retry(1)
                .useAutoConnect(false)
                .enqueue()
    }

    override fun connect(
            bluetoothAddress: String,
            uuids: Array<ServiceUUID?>,
            callback: ConnectCallback,
            dataCallback: DataCallback
    ) {
        // These are set before scanning starts, so events and data from the connection that
        // follows reach this manager and the caller.
        bleManagerImpl.setGattCallbacks(bleManagerCallbacks)
        bleManagerImpl.setUUIDs(uuids)
        bleManagerImpl.setDataCallback(dataCallback)

        // Replaces any pending callback from an earlier connect(); the old one receives no further
        // events.
        connectCallback = callback

        val onScanResult: OnScanResult = object : OnScanResult {
            override fun onScanResult(scanResult: AugustScanResult?) {
                // Every outcome first stops the scan with this same listener object that was
                // passed to startScan, then reports.
                scanner.stopScan(this)
                if (scanResult != null) {
                    connectToDevice(scanResult.device)
                } else {
                    connectCallback?.fail()
                }
            }

            override fun onScanFailed(code: Int) {
                scanner.stopScan(this)
                connectCallback?.fail()
            }

            override fun onScanTimeout() {
                scanner.stopScan(this)
                connectCallback?.fail()
            }
        }
        scanner.startScan(bluetoothAddress, onScanResult)
    }


    override fun disable() {
        // With no adapter this does nothing.
        bluetoothAdapter?.disable()
    }


    override fun disconnect() {
        bleManagerImpl.disconnect().enqueue()
    }

    override fun enable() {
        bluetoothAdapter?.enable()
    }

    override fun getAugustBleScanner(): AugustBleScanner {
        return scanner
    }

    override fun getOn(): Boolean {
        // Reports false when there is no adapter.
        return bluetoothAdapter?.isEnabled ?: false
    }

    override fun getServices(): ServiceUUID {
        return bleManagerImpl.services
    }

    override fun getState(): AugustBleManager.State {
        return when (bluetoothAdapter?.let { bleManagerImpl.connectionState }) {
            // The state is the manager's link, not the adapter's power. A connecting link counts
            // as CONNECTED and a disconnecting one as DISCONNECTED. Any other state, or no adapter,
            // gives UNKNOWN.
            BluetoothAdapter.STATE_CONNECTED, BluetoothAdapter.STATE_CONNECTING -> AugustBleManager.State.CONNECTED
            BluetoothAdapter.STATE_DISCONNECTED, BluetoothAdapter.STATE_DISCONNECTING -> {
                AugustBleManager.State.DISCONNECTED
            }
            else -> AugustBleManager.State.UNKNOWN
        }
    }

    override fun read(servicePair: ServiceUUID.ServicePair, readCallback: ReadCallback) {
        // The servicePair selects the characteristic, and the value arrives later on readCallback.
        bleManagerImpl.read(servicePair, readCallback)
    }


    override fun setMtu(mtu: Int, mtuCallback: MtuCallback) {
        bleManagerImpl.setMtu(mtu, mtuCallback)
    }


    override fun write(
            characteristic: ServiceUUID.ServicePair,
            txPacket: ByteArray,
            writeCallback: WriteCallback
    ) {
        // The packet goes to the characteristic named by the pair, and completion is reported
        // through writeCallback.
        bleManagerImpl.write(characteristic, txPacket, writeCallback)
    }


}
