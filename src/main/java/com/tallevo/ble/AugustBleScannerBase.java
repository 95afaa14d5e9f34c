/*
 * Shared base for the two BLE scanners, plus a process-wide scanner instance created on first use.
 * That instance is the compat-library scanner or the platform scanner, chosen by the flag on the
 * first getInstance call. Subclasses implement the scan operations. This class owns a single
 * pending timeout task: scheduleScanTimeout posts a Runnable to the main thread after
 * scanTimeoutMillis, and when it runs it calls the subclass's deliverScanTimeout for the listener
 * captured at scheduling time. cancelScanTimeout passes the most recently scheduled task to
 * ThreadUtil.cancel.
 */
package com.tallevo.ble;

import android.content.Context;
import android.os.ParcelUuid;

import com.tallevo.util.ThreadUtil;

import java.util.UUID;

public abstract class AugustBleScannerBase implements AugustBleScanner {

    public static AugustBleScannerBase instance = null;
    /**
     * Delay before a scan timeout fires, in milliseconds (10000 is 10 seconds). It is static, so a
     * change applies to every later scheduleScanTimeout call on any scanner.
     */
    public static long scanTimeoutMillis = 10000;

    /**
     * Holds only the latest task, because each scheduleScanTimeout overwrites it, so
     * cancelScanTimeout can reach only the most recent schedule.
     */
    public Runnable timeoutTask;

    /**
     * useCompatScanner matters only while no instance exists; for example, a first call with true
     * creates AugustBleScannerV2, and a later call with false still returns that V2 object.
     */
    public static AugustBleScanner getInstance(Context context, boolean useCompatScanner) {
        if (instance == null) {
            if (useCompatScanner) {
                instance = new AugustBleScannerV2();
            } else {
                instance = new AugustBleScannerLegacy(context);
            }
        }
        return instance;
    }

    @Override
    public abstract void startScan(String address, OnScanResult scanResultListener);

    @Override
    public abstract void startScan(UUID[] uuids, OnScanResult scanResultListener);

    @Override
    public abstract boolean isScanning(OnScanResult scanResultListener);

    @Override
    public abstract void stopScan(OnScanResult scanListener);

    @Override
    public abstract boolean isScannerEnabled();

    @Override
    public abstract void cancelScanUnchecked();

    public abstract void deliverScanTimeout(OnScanResult scanListener);

    /**
     * getStringScanErrorCode
     *
     * Translates an errorCode integer into a String representation of that error.
     */
    public static String getStringScanErrorCode(int errorCode) {
        switch (errorCode) {
            case android.bluetooth.le.ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                return "SCAN_FAILED_ALREADY_STARTED";
            case android.bluetooth.le.ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                return "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED";
            case android.bluetooth.le.ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                return "SCAN_FAILED_INTERNAL_ERROR";
            case android.bluetooth.le.ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                return "SCAN_FAILED_FEATURE_UNSUPPORTED";
            default:
                // Codes outside the four constants fall through to here; for example, the -1 that
                // the subclasses report for their own failures becomes "Error--1".
                return String.format("Error-%d", errorCode);
        }
    }

    /**
     * Wraps a UUID in a ParcelUuid so it can be used as a service UUID scan filter.
     */
    public ParcelUuid toParcelUuid(UUID uuid) {
        return new ParcelUuid(uuid);
    }

    public void cancelScanTimeout() {
        ThreadUtil.cancel(timeoutTask);
    }

    public void scheduleScanTimeout(final OnScanResult scanListener) {
        // The lambda captures this listener, so the timeout reports to the listener that was
        // current at scheduling, even if another scan starts later.
        timeoutTask = () -> handleScanTimeout(scanListener);
        ThreadUtil.runLaterOnMainThread(timeoutTask, scanTimeoutMillis);
    }

    private void handleScanTimeout(OnScanResult scanListener) {
        deliverScanTimeout(scanListener);
    }
}
