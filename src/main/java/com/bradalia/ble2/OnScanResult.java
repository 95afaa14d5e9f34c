package com.bradalia.ble2;

/**
 * Receives the outcome of a scan started through {@link AugustBleScanner}.
 */
public interface OnScanResult {
    void onScanResult(AugustScanResult scanResult);

    void onScanFailed(int errorCode);

    void onScanTimeout();
}
