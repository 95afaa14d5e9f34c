/*
 * Builds the common device and session block of a metrics payload as a Gson object. It holds fixed
 * log format fields, device make, model and OS release, app version, time since app start, feature
 * group, current connection type, carrier name and the app feature set. Each call reads everything
 * fresh from the platform and the Luna application object and keeps no state, so other metrics
 * classes can wrap it and add their own sections.
 */
package com.bradalia.luna.analytics;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bradalia.luna.Luna;
import com.bradalia.luna.framework.BaseMetrics;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.google.gson.JsonObject;

public class MobileMetrics implements BaseMetrics {

    /**
     * This is the literal text "null", not a JSON null, so every fallback field is still written
     * as a string.
     */
    public static final String STRING_VALUE_UNKNOWN = "null";

    @Override
    public JsonObject json() {
        JsonObject body = new JsonObject();
        body.addProperty("logVersion", 2);
        body.addProperty("platform", "android");
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer)) {
            manufacturer = STRING_VALUE_UNKNOWN;
        }
        body.addProperty("manufacturer", manufacturer);
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model)) {
            model = STRING_VALUE_UNKNOWN;
        }
        body.addProperty("model", model);
        String osVersion = Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(osVersion)) {
            osVersion = STRING_VALUE_UNKNOWN;
        }
        body.addProperty("osVersion", osVersion);
        body.addProperty("appVersion", "2.21.0");
        // Milliseconds since the start time the application object recorded.
        long inAppTime = System.currentTimeMillis() - Luna.getApp().getAppStartTimestamp();
        body.addProperty("inAppTime", inAppTime);
        // An empty or null group name falls back to "ga".
        String group = TextUtils.isEmpty(AppFeaturesModel.getGroupName()) ? "ga" : AppFeaturesModel.getGroupName();
        body.addProperty("group", group);

        String connectionType = STRING_VALUE_UNKNOWN;
        ConnectivityManager connectivityManager = Luna.getApp().getSystemService(ConnectivityManager.class);
        if (connectivityManager != null) {
            Network network = connectivityManager.getActiveNetwork();
            if (network != null) {
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
                if (networkCapabilities != null) {
                    // Transports are checked wifi, cellular, vpn in that order, so a network with
                    // both wifi and VPN transports reports "wifi". No active network, no
                    // capabilities or any other transport leave the value "null".
                    if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        connectionType = "wifi";
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        connectionType = "cellular";
                    } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        connectionType = "vpn";
                    }
                }
            }
        }
        body.addProperty("connectionType", connectionType);

        String carrier = STRING_VALUE_UNKNOWN;
        TelephonyManager telephonyManager = Luna.getApp().getSystemService(TelephonyManager.class);
        if (telephonyManager != null) {
            carrier = telephonyManager.getNetworkOperatorName();
        }
        // This covers both a missing telephony service and an empty operator name.
        body.addProperty("carrier", !TextUtils.isEmpty(carrier) ? carrier : STRING_VALUE_UNKNOWN);

        body.add("appFeatures", Luna.getApp().getAppFeatures());

        return body;
    }
}
