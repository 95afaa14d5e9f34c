package com.bradalia.ble2;

import java.io.File;

/**
 * Base of the firmware update tasks. The guard records the file being installed, so only one update
 * runs at a time and the handshake policy can tell that one is in progress.
 */
public abstract class AbstractFirmwareUpdateTask implements IFirmwareUpdateTask {
    public static volatile File firmwareUpdateGuard = null;

    public static boolean isUpdateInProgress() {
        return firmwareUpdateGuard != null;
    }

    public static boolean isFirmwareUpdateGuardSet() {
        return isUpdateInProgress();
    }

    public static void setFirmwareUpdateGuard(File firmwareFile) {
        firmwareUpdateGuard = firmwareFile;
    }

    public static void clearFirmwareUpdateGuard() {
        firmwareUpdateGuard = null;
    }
}
