/*
 * Tests the Wi-Fi signal screen from server data only, with no fake lock. open() links a bridge to
 * the lock's record, puts a matching bridge entry carrying RSSI, access point MAC, SSID and band
 * under "bridges", syncs, opens the screen with the lock id, and returns every text shown once
 * loading is over. The two tests differ only in the bridge status string.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.bridge.WifiSignalStrengthActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A Wi-Fi lock's signal, read with the remote status command through the lock's own bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class WifiSignalStrengthActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * This is not synced here, because open() edits the server data first and then syncs.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    private List<String> open(String bridgeStatus) throws Exception {
        // The lock's Bridge object ties the lock to bridge "b-gate" and always reports online,
        // whatever status the test passes.
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\":\"b-gate\",\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":{\"current\":\"online\"}}"));
        JsonObject bridge = JsonParser.parseString("{\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"lockID\":\"" + GATE
                + "\",\"wlanRSSI\":-52,\"apMacAddress\":\"AA:00:00:00:00:01\",\"ssid\":\"YardNet\",\"wifiBand\":\"2.4GHz\"}").getAsJsonObject();
        // This is the only field the tests vary: "online" or "offline".
        bridge.addProperty("status", bridgeStatus);
        app.server.getData().getAsJsonObject("bridges").add("b-gate", bridge);
        app.sync();
        WifiSignalStrengthActivity screen = Robolectric.buildActivity(WifiSignalStrengthActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        // The loading text is gone once the status command's answer has been shown.
        SettingsTestSupport.waitFor(() -> !SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Fetching loading"));
        return SettingsTestSupport.texts(screen.getWindow().getDecorView());
    }

    @Test
    public void showsTheSignalOfTheLocksNetwork() throws Exception {
        List<String> shown = open("online");
        // -52 is the wlanRSSI in the bridge entry. The list itself is the failure message, so a
        // failing run prints everything shown.
        assertTrue(shown.toString(), shown.contains("Telemetry bridge signal good: -52"));
        assertTrue(shown.toString(), shown.containsAll(List.of("YardNet", "AA:00:00:00:00:01", "2.4GHz")));
    }

    @Test
    public void anOfflineBridgeIsShownAsUnreachable() throws Exception {
        List<String> shown = open("offline");
        assertTrue(shown.toString(), shown.contains(Luna.getApp().getString(com.bradalia.luna.R.string.telemetry_bridge_offline_header)));
    }
}
