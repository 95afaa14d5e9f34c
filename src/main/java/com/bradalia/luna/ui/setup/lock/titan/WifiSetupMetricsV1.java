/*
 * Builds one WifiSetupCompleted analytics event and hands it to WorkRequestSubmitter.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import androidx.annotation.Nullable;

import com.bradalia.luna.analytics.MobileMetrics;
import com.bradalia.luna.analytics.WifiSetupMetrics;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.scheduled.WorkRequestSubmitter;
import com.google.gson.JsonObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WifiSetupMetricsV1 {
    public static final Logger LOGGER = LoggerFactory.getLogger(WifiSetupMetricsV1.class);

    /**
     * Starts from the JSON of WifiSetupMetrics for the lock, which may be null, sets the event
     * name, and nests the status and time under eventData. For status "success" and time 4200, it
     * adds "event":"WifiSetupCompleted" and
     * "eventData":{"wifiSetupStatus":"success","wifiSetupTotalTime":4200}.
     */
    public static void logWifiSetupCompleted(@Nullable Lock lock, String wifiSetupStatus,
        long wifiSetupTotalTime) {
        WifiSetupMetrics wifiSetupMetrics = new WifiSetupMetrics(
            new MobileMetrics(), lock);
        JsonObject wifiSetupJson = wifiSetupMetrics.json();
        // addProperty replaces any event key already present in the base JSON.
        wifiSetupJson.addProperty("event", "WifiSetupCompleted");
        JsonObject eventDataJson = new JsonObject();
        eventDataJson.addProperty("wifiSetupStatus", wifiSetupStatus);
        eventDataJson.addProperty("wifiSetupTotalTime", wifiSetupTotalTime);
        wifiSetupJson.add("eventData", eventDataJson);

        WorkRequestSubmitter.submit(wifiSetupJson);
    }
}
