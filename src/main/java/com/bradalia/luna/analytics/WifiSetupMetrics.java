/*
 * Extends another metrics payload with wifi setup details: json() asks the wrapped BaseMetrics for
 * its body, then adds a wifiMetrics object holding the lock's serial number, firmware version and
 * id. Both fields must be non-null when json() runs.
 */
package com.bradalia.luna.analytics;

import com.bradalia.luna.framework.BaseMetrics;
import com.bradalia.luna.model.Lock;
import com.google.gson.JsonObject;

public class WifiSetupMetrics implements BaseMetrics {

    public BaseMetrics mBaseMetrics;

    public Lock lock;

    public WifiSetupMetrics(BaseMetrics baseMetrics, Lock lock) {
        mBaseMetrics = baseMetrics;
        this.lock = lock;
    }

    @Override
    public JsonObject json() {
        JsonObject body = mBaseMetrics.json();

        JsonObject wifiMetrics = new JsonObject();
        wifiMetrics.addProperty("serialNumber", lock.getSerial());
        wifiMetrics.addProperty("firmwareVersion", lock.getFirmwareVersion());
        wifiMetrics.addProperty("id", lock.getID());
        body.add("wifiMetrics", wifiMetrics);

        return body;
    }
}
