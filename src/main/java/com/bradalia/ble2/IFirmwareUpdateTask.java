package com.bradalia.ble2;

import com.bradalia.util.Progress;

/**
 * A firmware update that runs as one step of a progress calculation.
 */
public interface IFirmwareUpdateTask extends Runnable, Progress.ListenableStep {
    boolean didUpdateSucceed();
}
