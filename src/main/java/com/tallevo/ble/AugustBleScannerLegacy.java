/*
 * Runs BLE scans through the platform BluetoothLeScanner, taken from the system BluetoothAdapter.
 * Each caller's OnScanResult is wrapped in a platform ScanCallback that turns every result into an
 * AugustScanResult. The callbacks map links each listener to its callback, so stopScan can give
 * the platform the same callback object that started the scan, and the map also serves as the lock
 * for starting and stopping. A UUID scan first stops every running scan if any exists, then starts
 * and schedules the base timeout, which stops that listener and calls onScanTimeout. An address
 * scan starts without scheduling a timeout.
 */
package com.tallevo.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import com.tallevo.Logger;
import com.tallevo.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Scanner based on the platform BluetoothLeScanner, filtering with native scan filters.
 */
public class AugustBleScannerLegacy extends AugustBleScannerBase {

    public static final Logger LOG = LoggerFactory.getLogger(AugustBleScannerLegacy.class);

    public final BluetoothAdapter bluetoothAdapter;

    /**
     * Keyed by the listener object, one entry per listener, so a second start with the same
     * listener replaces its map entry.
     */
    @VisibleForTesting
    public Map<OnScanResult, ScanCallback> callbacks = new HashMap<>();

    public AugustBleScannerLegacy(Context context) {
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    @Override
    public void startScan(String address, OnScanResult scanResultListener) {
        // A null or empty address fails at once with code -1, and no callback is registered.
        if (TextUtils.isEmpty(address)) {
            scanResultListener.onScanFailed(-1);
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
        ScanSettings settings = getScanSettings();
        startScanInternal(filters, settings, scanResultListener);
    }

    @Override
    public void startScan(UUID[] uuids, OnScanResult scanResultListener) {
        List<ScanFilter> filters = new ArrayList<>();
        if (uuids == null || uuids.length == 0) {
            LOG.error("Empty scan options");
            scanResultListener.onScanFailed(-1);
            return;
        }
        // One filter per UUID; the platform reports a device that passes any one filter, so two
        // UUIDs find devices advertising either service.
        for (UUID uuid : uuids) {
            filters.add(new ScanFilter.Builder().setServiceUuid(toParcelUuid(uuid)).build());
        }

        // isScanning ignores its argument here and is true while any listener has a callback. A
        // new UUID scan therefore stops every running scan, including other listeners' scans, and
        // cancels the pending timeout.
        if (isScanning(scanResultListener)) {
            cancelScanUnchecked();
        }

        ScanSettings settings = getScanSettings();
        startScanInternal(filters, settings, scanResultListener);
        scheduleScanTimeout(scanResultListener);
    }

    @Override
    public boolean isScanning(OnScanResult scanListener) {
        // Reports whether any scan is recorded at all, not just a scan for the given listener.
        return !callbacks.isEmpty();
    }

    @VisibleForTesting
    @Override
    public void stopScan(OnScanResult scanListener) {
        // getScanner may clear the map, so it also runs inside the lock. The entry is removed
        // before the platform stop, so a second stop for the same listener returns early.
        synchronized (callbacks) {
            BluetoothLeScanner scanner = getScanner();
            if (scanner == null) {
                return;
            }
            ScanCallback callback = callbacks.remove(scanListener);
            if (callback == null) {
                return;
            }
            // This does not cancel the timeout task, so a timeout already scheduled for this
            // listener can still fire later.
            scanner.stopScan(callback);
        }
    }

    @Override
    public boolean isScannerEnabled() {
        return getScanner() != null;
    }

    @Override
    public void cancelScanUnchecked() {
        LOG.info("cancelScan - Forcibly stopping the Bluetooth scan before it finishes");
        // Skips stopAllScans when there is no scanner, but the timeout is cancelled in either
        // case.
        if (getScanner() != null) {
            stopAllScans();
        }
        cancelScanTimeout();
    }

    @VisibleForTesting
    @Override
    public void deliverScanTimeout(OnScanResult scanListener) {
        // Synchronize the whole stop-and-notify block, not only stopScan().
        synchronized (this) {
            // Locks on this object, which is a different monitor from the callbacks map, so
            // stopScan still takes the map lock inside. The listener's callback is already removed
            // when onScanTimeout runs.
            stopScan(scanListener);
            scanListener.onScanTimeout();
        }
    }

    /**
     * A null scanner (for example, with Bluetooth off) clears every stored callback and cancels
     * the timeout as a side effect. Any caller, including isScannerEnabled, can trigger this.
     */
    public final BluetoothLeScanner getScanner() {
        BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
        if (scanner == null) {
            callbacks.clear();
            cancelScanTimeout();
        }
        return scanner;
    }

    public final void startScanInternal(List<ScanFilter> filters, ScanSettings settings, OnScanResult scanResultListener) {
        synchronized (callbacks) {
            BluetoothLeScanner scanner = getScanner();
            if (scanner == null) {
                scanResultListener.onScanFailed(-1);
                return;
            }

            // A new callback is made for each start, because the platform identifies a scan by its
            // callback object, and that same object must be passed to stopScan.
            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    scanResultListener.onScanResult(new AugustScanResult(result));
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // Batch results are not forwarded to the listener; only single results and
                    // failures reach it.
                    super.onBatchScanResults(results);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    scanResultListener.onScanFailed(errorCode);
                }
            };

            // Stored before the platform start, under the same lock, so a stop that follows can
            // find the entry.
            callbacks.put(scanResultListener, callback);
            scanner.startScan(filters, settings, callback);
        }
    }

    public final void stopAllScans() {
        synchronized (callbacks) {
            BluetoothLeScanner scanner = getScanner();
            if (scanner == null) {
                return;
            }
            // Entries are removed only after the loop, by clear(), so the map does not change
            // while it is being iterated.
            for (Map.Entry<OnScanResult, ScanCallback> entry : callbacks.entrySet()) {
                scanner.stopScan(entry.getValue());
            }
            callbacks.clear();
        }
    }

    public ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // setLegacy exists only from API 26 (O); false lets the scan report extended
        // advertisements as well as legacy ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setLegacy(false);
        }
        return builder.build();
    }

}
