/*
 * Reads a lock's Wi-Fi status code from a JSON response into state, one of the WifiStatus
 * constants. A null object leaves WIFI_STATUS_DISCONNECTED. Otherwise optInt gives 0 when "state"
 * is missing or not numeric, and 0 reads as WIFI_STATUS_LOCAL_UP.
 */
package com.bradalia.ble2.proto;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Representation of the Wi-Fi state response of a JSON command.
 */
public class WifiEmbeddedLockResponse {

    public int state;

    @IntDef({
            WifiStatus.WIFI_STATUS_LOCAL_UP,
            WifiStatus.WIFI_STATUS_GLOBAL_UP,
            WifiStatus.WIFI_STATUS_DISCONNECTED,
            WifiStatus.WIFI_STATUS_NOT_KNOWN,
            WifiStatus.WIFI_STATUS_CONNECTING,
            WifiStatus.WIFI_STATUS_ERROR
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface WifiStatus {
        // Plain status codes rather than bit flags; NOT_KNOWN is the only negative one.
        int WIFI_STATUS_LOCAL_UP = 0;
        int WIFI_STATUS_GLOBAL_UP = 1;
        int WIFI_STATUS_DISCONNECTED = 2;
        int WIFI_STATUS_NOT_KNOWN = -1;
        int WIFI_STATUS_CONNECTING = 3;
        int WIFI_STATUS_ERROR = 4;
    }

    public static final Logger logger = LoggerFactory.getLogger(ZWaveCommandResponse.class);

    public WifiEmbeddedLockResponse(JSONObject json) {
        state = WifiStatus.WIFI_STATUS_DISCONNECTED;

        if (json == null) {
            return;
        }

        state = json.optInt("state");
    }

    public int getState() {
        return state;
    }

    @Override
    public String toString() {
        return "WifiCommandResponse{" +
                "state =" + state +
                '}';
    }
}
