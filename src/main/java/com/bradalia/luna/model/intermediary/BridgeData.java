/*
 * Stores a snapshot of a Bridge's identifiers, firmware, serial, device model, creation time and
 * hyperbridge flag as a DBFlow row keyed by bridgeID. The Bridge constructor copies these values
 * once, so later changes to that Bridge appear only after a new BridgeData is built and saved.
 */
package com.bradalia.luna.model.intermediary;

import com.bradalia.luna.model.Bridge;
import com.raizlabs.android.dbflow.structure.BaseModel;

public class BridgeData extends BaseModel {
    public String bridgeID;

    public String lockID;

    public String firmwareVersion;

    public String serialNumber;

    public String deviceModel;

    public long createdAt;

    public boolean hyperbridge;

    public String getBridgeID() {
        return bridgeID;
    }

    public String getLockID() {
        return lockID;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public boolean isHyperbridgeEnabled() {
        return hyperbridge;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public BridgeData() {
    }

    /**
     * Dereferences bridge immediately, so a null argument throws NullPointerException.
     */
    public BridgeData(Bridge bridge) {
        bridgeID = bridge.getID();
        lockID = bridge.lockID;
        firmwareVersion = bridge.firmVer;
        serialNumber = bridge.getSerial();
        deviceModel = bridge.deviceModel;
        createdAt = bridge.getCreatedAt();
        hyperbridge = bridge.isHyperbridgeEnabled();
    }

    /**
     * The write goes through async(), so it runs off the calling thread and the returned value
     * does not confirm it.
     */
    @Override
    public boolean save() {
        return async().save();
    }
}
