package com.bradalia.ble2;

import java.util.ArrayList;
import java.util.List;

/**
 * The outstanding getConnection references to one peripheral, one entry per call, so the same
 * callback may be held more than once.
 */
public class ConnectionKeeper {
    public final List<AugustBluetoothManager.GetConnectionCallback> callbacks = new ArrayList<>();

    public synchronized void add(AugustBluetoothManager.GetConnectionCallback callback) {
        callbacks.add(callback);
    }

    /**
     * Removes one reference held by this callback.
     */
    public synchronized boolean remove(AugustBluetoothManager.GetConnectionCallback callback) {
        return callbacks.remove(callback);
    }

    public synchronized void clear() {
        callbacks.clear();
    }

    public synchronized int size() {
        return callbacks.size();
    }

    public synchronized boolean isEmpty() {
        return callbacks.isEmpty();
    }

    /**
     * A copy, so callbacks may add or release references while it is walked.
     */
    public synchronized List<AugustBluetoothManager.GetConnectionCallback> getConnection() {
        return new ArrayList<>(callbacks);
    }
}
