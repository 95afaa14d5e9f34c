package com.bradalia.ble2;

import java.io.File;

/**
 * Firmware update of a lock's Broadcom ("bcm") chip, installed over the same Jovian OTA transfer as the
 * other single-chip locks.
 */
public class BroadcomFirmwareUpdateTask extends EuropaFirmwareUpdateTask {
    public BroadcomFirmwareUpdateTask(String lockId, File firmwareFile, String version, BleLockCapabilities capabilities) {
        super(lockId, firmwareFile, version, "bcm", true, capabilities);
    }
}
