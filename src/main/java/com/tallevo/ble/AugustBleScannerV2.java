/*
 * Runs BLE scans through the compat BluetoothLeScannerCompat and maps each OnScanResult listener
 * to a compat ScanCallback that wraps results in AugustScanResult. Both kinds of start go through
 * startScanInternal. Under the callbacks lock it stops any earlier scan for the same listener,
 * stores the new callback, starts scanning and schedules the shared base timeout. Scans are
 * tracked per listener, and stopping a listener's scan also cancels the pending timeout task. On
 * timeout, the listener's scan is stopped first and then the listener gets onScanTimeout.
 */
package com.tallevo.ble;

import androidx.annotation.VisibleForTesting;

import com.tallevo.Logger;
import com.tallevo.LoggerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * Scanner based on the no.nordicsemi.android.support.v18.scanner compat library.
 */
public class AugustBleScannerV2 extends AugustBleScannerBase {

    public static final Logger LOG = LoggerFactory.getLogger(AugustBleScannerV2.class);

    @VisibleForTesting
    public Map<OnScanResult, ScanCallback> callbacks = new HashMap<>();

    @Override
    public void startScan(String address, OnScanResult scanResultListener) {
        List<no.nordicsemi.android.support.v18.scanner.ScanFilter> filters = new ArrayList<>();
        filters.add(new ScanFilter.Builder().setDeviceAddress(address).build());
        ScanSettings settings = getScanSettings();
        // Address scans also get a timeout, because startScanInternal schedules one for every
        // successful start.
        startScanInternal(filters, settings, scanResultListener);
    }

    @Override
    public void startScan(UUID[] uuids, OnScanResult scanResultListener) {
        List<no.nordicsemi.android.support.v18.scanner.ScanFilter> filters = new ArrayList<>();
        if (uuids == null || uuids.length == 0) {
            LOG.error("Empty scan options");
            scanResultListener.onScanFailed(-1);
            return;
        }
        for (UUID uuid : uuids) {
            // One filter per UUID, so a device advertising any one of the given services is
            // reported.
            filters.add(new ScanFilter.Builder().setServiceUuid(toParcelUuid(uuid)).build());
        }

        ScanSettings settings = getScanSettings();
        startScanInternal(filters, settings, scanResultListener);
    }

    @Override
    public boolean isScanning(OnScanResult scanListener) {
        // Per listener: true only while this listener's callback is stored, so another listener's
        // scan does not count.
        return callbacks.containsKey(scanListener);
    }

    @VisibleForTesting
    @Override
    public void stopScan(OnScanResult scanListener) {
        synchronized (callbacks) {
            BluetoothLeScannerCompat scanner = getScanner();
            if (scanner == null) {
                return;
            }

            ScanCallback callback = callbacks.remove(scanListener);
            if (callback == null) {
                return;
            }

            // Cancels the shared timeout task, which is whichever task was scheduled last, even if
            // it was scheduled for a different listener.
            cancelScanTimeout();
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
        if (getScanner() != null) {
            stopAllScans();
        }
        // Runs even when there is no scanner, so a pending timeout is cancelled after a forced
        // cancel in every case.
        cancelScanTimeout();
    }

    @VisibleForTesting
    @Override
    public void deliverScanTimeout(OnScanResult scanListener) {
        // Synchronize the whole stop-and-notify block, not only stopScan().
        synchronized (this) {
            // Locks on this object rather than on the map; stopScan takes the map lock inside, and
            // the callback is already gone when onScanTimeout runs.
            stopScan(scanListener);
            scanListener.onScanTimeout();
        }
    }

    public final BluetoothLeScannerCompat getScanner() {
        // No caching and no clearing of callbacks here, unlike the platform scanner.
        return BluetoothLeScannerCompat.getScanner();
    }

    public final void startScanInternal(List<no.nordicsemi.android.support.v18.scanner.ScanFilter> filters, ScanSettings settings, OnScanResult scanResultListener) {
        synchronized (callbacks) {
            BluetoothLeScannerCompat scanner = getScanner();
            if (scanner == null) {
                scanResultListener.onScanFailed(-1);
                return;
            }

            ScanCallback callback = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    scanResultListener.onScanResult(new AugustScanResult(result));
                }

                @Override
                public void onBatchScanResults(List<ScanResult> results) {
                    // A batch delivery is reported to the listener as a failure with code -1, and
                    // the results inside it are not forwarded.
                    scanResultListener.onScanFailed(-1);
                }

                @Override
                public void onScanFailed(int errorCode) {
                    scanResultListener.onScanFailed(errorCode);
                }
            };

            // Stops an earlier scan for this same listener and cancels its timeout, so a listener
            // never has two live callbacks. The lock on the callbacks map is re-entered here,
            // which Java allows.
            stopScan(scanResultListener);
            callbacks.put(scanResultListener, callback);
            scanner.startScan(filters, settings, callback);
            // Scheduled last, after the stopScan above has cancelled any previous task.
            scheduleScanTimeout(scanResultListener);
        }
    }

    public final void stopAllScans() {
        synchronized (callbacks) {
            if (getScanner() == null) {
                return;
            }

            // stopScan() removes entries, so iterate over a copy of the keys
            for (OnScanResult listener : new ArrayList<>(callbacks.keySet())) {
                // Each call stops one compat callback, removes its entry and cancels the timeout
                // task.
                stopScan(listener);
            }
        }
    }

    public ScanSettings getScanSettings() {
        ScanSettings.Builder builder = new ScanSettings.Builder();
        // Low latency mode scans continuously for the fastest discovery.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);

        // Aggressive matching, reporting a match after a single advertisement.
        builder.setMatchMode(ScanSettings.MATCH_MODE_AGGRESSIVE);
        builder.setNumOfMatches(ScanSettings.MATCH_NUM_ONE_ADVERTISEMENT);

        return builder.build();
    }

}
