package com.bradalia.luna.analytics;

import com.bradalia.luna.framework.BaseMetrics;
import com.bradalia.luna.model.Doorbell;
import com.google.gson.JsonObject;

/**
 * Wraps another BaseMetrics and adds a "doorbell" block for one doorbell to its body, like
 * WifiSetupMetrics does for a lock.
 */
public class DoorbellMetrics implements BaseMetrics {

    public BaseMetrics mBaseMetrics;

    public Doorbell doorbell;

    public DoorbellMetrics(BaseMetrics baseMetrics, Doorbell doorbell) {
        mBaseMetrics = baseMetrics;
        this.doorbell = doorbell;
    }

    @Override
    public JsonObject json() {
        JsonObject body = mBaseMetrics.json();

        JsonObject doorbellObject = new JsonObject();
        doorbellObject.addProperty("serialNumber", doorbell.getSerial());
        doorbellObject.addProperty("firmwareVersion", doorbell.getFirmwareVersion());
        doorbellObject.addProperty("id", doorbell.getID());
        body.add("doorbell", doorbellObject);

        return body;
    }
}
