/*
 * Holds one AugustBluetoothManager, created from the Context passed to the constructor, and
 * getInstance returns that same object on every call.
 */
package com.tallevo;

import android.content.Context;

import com.bradalia.ble2.AugustBluetoothManager;

public class Ble {
    public final AugustBluetoothManager bluetoothManager;

    public Ble(Context context) {
        this.bluetoothManager = AugustBluetoothManager.createInstance(context);
    }

    public AugustBluetoothManager getInstance() {
        return this.bluetoothManager;
    }
}
