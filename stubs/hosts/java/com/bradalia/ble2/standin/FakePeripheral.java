/*
 * Stand-in of a BLE peripheral (lock or keypad) for the tests of com.bradalia.ble2: the radio side
 * that FakeLock and FakeKeypad share. It advertises through Robolectric's ShadowBluetoothLeScanner,
 * serves a GATT table through ShadowBluetoothGatt, and hands every callback to the phone's code on
 * its own "radio" thread, as a real device's callbacks arrive.
 */
package com.bradalia.ble2.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.bradalia.ble2.proto.BluetoothUUIDs;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Imitates a lock or keypad peripheral for Robolectric tests. Installing it registers an
 * advertisement and a connection interceptor. Each new connection swaps the phone's callback for
 * the relay and rebuilds the Device Information service and the subclass's services. Every
 * callback then reaches the phone on the single radio thread, in the order it was submitted.
 */
public abstract class FakePeripheral {
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    public String firmwareVersion = "2.1.0";
    public String serialNumber = "L3FA1234";
    public final List<String> commands = Collections.synchronizedList(new ArrayList<>());

    final ExecutorService radio = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "radio");
        thread.setDaemon(true);
        return thread;
    });
    BluetoothGatt gatt;
    BluetoothGattCallback phone;
    final List<BluetoothGattService> services = new ArrayList<>();

    FakePeripheral(String address) {
        this.address = address;
    }

    abstract String name();

    /** The advertisement's scan record. */
    abstract byte[] scanRecord();

    /** The services besides the Device Information Service, built anew for each connection. */
    abstract List<BluetoothGattService> buildServices();

    /** A packet the phone wrote, handled on the radio thread. */
    abstract void received(UUID uuid, byte[] packet) throws Exception;

    /** The link is gone: forget the session. */
    abstract void onDisconnected();

    /**
     * Powers the peripheral up next to the phone: it advertises and accepts GATT connections.
     */
    public BluetoothDevice install(Context context) {
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name());
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        // The RSSI is fixed at -50 and the timestamp at 0, whereas a real scan result carries
        // values the radio measured.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(scanRecord()), -50, 0L));
        return device;
    }

    void onNewGattConnection(BluetoothGatt newGatt) {
        gatt = newGatt;
        phone = shadowOf(newGatt).getGattCallback();
        shadowOf(newGatt).setGattCallback(relay);
        BluetoothGattService info = new BluetoothGattService(BluetoothUUIDs.DEVICE_INFORMATION_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        info.addCharacteristic(readable(BluetoothUUIDs.FIRMWARE_VERSION_CHARACTERISTIC, firmwareVersion));
        info.addCharacteristic(readable(BluetoothUUIDs.SERIAL_NUMBER_CHARACTERISTIC, serialNumber));
        services.clear();
        services.addAll(buildServices());
        shadowOf(newGatt).addDiscoverableService(info);
        for (BluetoothGattService service : services) {
            shadowOf(newGatt).addDiscoverableService(service);
        }
        onDisconnected();
        radio.execute(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    static BluetoothGattCharacteristic readable(UUID uuid, String value) {
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_READ, BluetoothGattCharacteristic.PERMISSION_READ);
        characteristic.setValue(value.getBytes(StandardCharsets.UTF_8));
        return characteristic;
    }

    static BluetoothGattCharacteristic writable(UUID uuid) {
        return new BluetoothGattCharacteristic(uuid, BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    }

    static BluetoothGattCharacteristic notifying(UUID uuid, boolean writable) {
        int properties = BluetoothGattCharacteristic.PROPERTY_NOTIFY;
        if (writable) {
            properties |= BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE;
        }
        BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE | BluetoothGattDescriptor.PERMISSION_READ));
        return characteristic;
    }

    BluetoothGattCharacteristic characteristic(UUID uuid) {
        for (BluetoothGattService service : services) {
            if (service.getCharacteristic(uuid) != null) {
                return service.getCharacteristic(uuid);
            }
        }
        throw new IllegalArgumentException(uuid.toString());
    }

    /**
     * Receives what ShadowBluetoothGatt reports and hands it to the phone from the radio thread.
     */
    final BluetoothGattCallback relay = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            radio.execute(() -> phone.onConnectionStateChange(g, status, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            for (BluetoothGattService service : services) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if ((c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        shadowOf(g).allowCharacteristicNotification(c);
                    }
                }
            }
            radio.execute(() -> phone.onServicesDiscovered(g, status));
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            radio.execute(() -> phone.onCharacteristicRead(g, c, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
            radio.execute(() -> phone.onDescriptorWrite(g, d, status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            radio.execute(() -> phone.onMtuChanged(g, mtu, status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] value = c.getValue().clone();
            radio.execute(() -> {
                phone.onCharacteristicWrite(g, c, status);
                try {
                    received(c.getUuid(), value);
                } catch (Exception e) {
                    throw new IllegalStateException(name() + " could not handle a packet", e);
                }
            });
        }
    };

    void notifyPhone(UUID uuid, byte[] packet) {
        BluetoothGattCharacteristic characteristic = characteristic(uuid);
        // The phone gets this notification whether or not it has written the CCCD descriptor,
        // unlike a BLE peripheral, which sends notifications only after the client enables them
        // through that descriptor.
        radio.execute(() -> {
            characteristic.setValue(packet);
            phone.onCharacteristicChanged(gatt, characteristic, packet);
        });
    }

    void disconnect() {
        onDisconnected();
        radio.execute(() -> phone.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }
}
