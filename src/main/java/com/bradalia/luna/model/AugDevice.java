/*
 * Abstract device model with name, serial, ID and type accessors. The is* checks compare
 * getDeviceType with one fixed type, and the getAs* methods cast this to the concrete class.
 */
package com.bradalia.luna.model;

import com.bradalia.luna.commons.model.AugDeviceType;

public abstract class AugDevice {
    public abstract String getName();
    public abstract void setName(String name);

    public abstract String getSerial();
    public abstract void setSerial(String deviceSerial);

    public abstract String getID();
    public abstract void setID(String deviceID);

    public abstract AugDeviceType getDeviceType();
    public boolean isLock() {
        return getDeviceType() == AugDeviceType.LOCK;
    }

    /**
     * A plain cast that throws ClassCastException when this is not a Lock, so call isLock first.
     */
    public Lock getAsLock() {
        return (Lock)this;
    }

    public boolean isDoorbell() {
        return getDeviceType() == AugDeviceType.DOORBELL;
    }

    public Doorbell getAsDoorbell() {
        return (Doorbell)this;
    }

    public boolean isBridge() {
        return getDeviceType() == AugDeviceType.BRIDGE;
    }

    public Bridge getAsBridge() {
        return (Bridge)this;
    }

}
