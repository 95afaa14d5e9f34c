package com.bradalia.luna.utils.busEvents;

import com.bradalia.luna.ble2.CheckAndInstallFirmwareUpdates;
import com.bradalia.util.Progress;

/**
 * Bus event carrying the progress of a lock's firmware updates: which update of how many runs,
 * its progress and, once done, the result.
 */
public class FirmwareUpdateEvent {

    public String lockId;

    public int numUpdates;

    public int curUpdateIndex;

    public Progress.Event progressEvent;

    public CheckAndInstallFirmwareUpdates.Result result;
}
