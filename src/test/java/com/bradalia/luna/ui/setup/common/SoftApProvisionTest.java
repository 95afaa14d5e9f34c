package com.bradalia.luna.ui.setup.common;

import static org.junit.Assert.assertEquals;

import android.net.Network;
import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.network.http.AugustWiFiDevice;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetwork;
import standin.device.SoftApServer;

/**
 * The provisioning step's leg to the device (as AbstractWifiProvisionFragment.provision joins it once the
 * phone is on the device's network): the home network's settings reach the device's access point,
 * encrypted under the device's key; a network name with an apostrophe goes as the device's setup
 * command unless the device says it takes apostrophes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class SoftApProvisionTest {
    private static final String KEY = "00112233445566778899aabbccddeeff";

    private JsonObject provision(JsonObject deviceInfo, String ssid, String password) {
        try (SoftApServer ap = new SoftApServer(KEY, deviceInfo).start()) {
            Prefs.prefs.edit().putString("debug.deviceRoot", ap.getRoot()).commit();
            Network deviceNetwork = ShadowNetwork.newInstance(100);
            new AugustWiFiDevice(AugustWiFiDevice.AugustBridgeAPI.createBridgeAPI(deviceNetwork), AugDeviceType.BRIDGE, KEY)
                    .postWifiInfo(ssid, password).blockingGet();
            assertEquals(1, ap.getNetworks().size());
            return ap.getNetworks().get(0);
        } finally {
            Prefs.prefs.edit().remove("debug.deviceRoot").commit();
        }
    }

    @Test
    public void homeNetworkReachesTheDevice() {
        JsonObject sent = provision(new JsonObject(), "\"Home\"", "secret");
        assertEquals("Home", sent.get("ssid").getAsString());
        assertEquals("secret", sent.get("key").getAsString());
        assertEquals(7, sent.get("security").getAsInt());
    }

    @Test
    public void apostropheGoesAsCommandUnlessSupported() {
        JsonObject old = provision(new JsonObject(), "Bob's", "secret");
        assertEquals("' || wifi_setup.sh sta nl80211 \"Bob's\" \"secret\" $'", old.get("ssid").getAsString());
        JsonObject supports = new JsonObject();
        supports.addProperty("apostropheSupport", true);
        assertEquals("Bob's", provision(supports, "Bob's", "secret").get("ssid").getAsString());
    }
}
