package com.bradalia.ble2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.bradalia.util.ThreadUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Scans for locks and keypads with the platform BluetoothLeScanner. One scan runs at a time; it ends
 * with {@link OnScanResult#onScanTimeout()} after {@link #scanTimeoutMillis} unless it is cancelled.
 * Results are not filtered here: the manager picks the peripheral it is looking for.
 */
public class AugustBleScanner {
    public static final Logger logger = LoggerFactory.getLogger(AugustBleScanner.class);
    public static AugustBleScanner instance;
    public static long scanTimeoutMillis = 10000;

    public final BluetoothAdapter bluetoothAdapter;
    public ScanCallback scanCallback;
    public Runnable timeoutTask;

    public AugustBleScanner(Context context) {
        bluetoothAdapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /**
     * The first call creates the scanner; the flag asks for automatic reconnection, which this
     * scanner does not need.
     */
    public static synchronized AugustBleScanner getInstance(Context context, boolean autoConnect) {
        if (instance == null) {
            instance = new AugustBleScanner(context);
        }
        return instance;
    }

    public static String scanErrorName(int errorCode) {
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                return "SCAN_FAILED_ALREADY_STARTED";
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                return "SCAN_FAILED_INTERNAL_ERROR";
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                return "SCAN_FAILED_FEATURE_UNSUPPORTED";
            default:
                return String.format("Error-%d", errorCode);
        }
    }

    public BluetoothLeScanner getScanner() {
        return bluetoothAdapter == null ? null : bluetoothAdapter.getBluetoothLeScanner();
    }

    public boolean isScannerEnabled() {
        return getScanner() != null;
    }

    public synchronized boolean isScanning() {
        return scanCallback != null;
    }

    public void startScan(AugustBluetoothManager.ScanOptions scanOptions, OnScanResult listener) {
        logger.info("Scanning for {}", scanOptions);
        startScanInternal(null, listener);
    }

    /**
     * Scans until the lock with this id is seen, then stops and reports it.
     */
    public void startAuScan(String lockId, OnScanResult listener) {
        startScanInternal(lockId, listener);
    }

    public synchronized void startScanInternal(final String lockId, final OnScanResult listener) {
        BluetoothLeScanner scanner = getScanner();
        if (scanner == null) {
            listener.onScanFailed(-1);
            return;
        }
        cancelScanUnchecked();
        scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                AugustScanResult augustScanResult = new AugustScanResult(result);
                if (lockId == null) {
                    listener.onScanResult(augustScanResult);
                } else if (lockId.equalsIgnoreCase(augustScanResult.getLockId())) {
                    cancelScanUnchecked();
                    listener.onScanResult(augustScanResult);
                }
            }

            @Override
            public void onScanFailed(int errorCode) {
                cancelScanUnchecked();
                listener.onScanFailed(errorCode);
            }
        };
        // The timeout is armed first: results may arrive, and end the scan, before startScan returns.
        timeoutTask = () -> {
            cancelScanUnchecked();
            listener.onScanTimeout();
        };
        ThreadUtil.runLaterOnMainThread(timeoutTask, scanTimeoutMillis);
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        scanner.startScan(null, settings, scanCallback);
    }

    public synchronized void cancelScanUnchecked() {
        ThreadUtil.cancel(timeoutTask);
        timeoutTask = null;
        BluetoothLeScanner scanner = getScanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
        scanCallback = null;
    }
}
