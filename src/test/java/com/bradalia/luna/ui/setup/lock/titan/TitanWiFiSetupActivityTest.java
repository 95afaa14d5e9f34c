package com.bradalia.luna.ui.setup.lock.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 43, the Wi-Fi lock's disconnect: the lock's Wi-Fi is reset over Bluetooth and its bridge leaves the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class TitanWiFiSetupActivityTest {
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void disconnectResetsTheLocksWifiAndRemovesItsBridge() throws Exception {
        // A Wi-Fi lock joined to a network: its built-in bridge is known to the server.
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\": \"b-gate\", \"mfgBridgeID\": \"S-GATE-04\", \"deviceModel\": \"august-lock\", \"status\": {\"current\": \"online\"}}"));
        JsonObject bridge = JsonParser.parseString("{\"mfgBridgeID\": \"S-GATE-04\", \"deviceModel\": \"august-lock\", \"firmwareVersion\": \"1.0.0\","
                + " \"createdAt\": \"2025-09-01T08:00:00.000Z\", \"status\": \"online\"}").getAsJsonObject();
        bridge.addProperty("lockID", GATE);
        app.server.getData().getAsJsonObject("bridges").add("b-gate", bridge);
        app.sync();
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04", 1, "8899aabbccddeeff0011223344556677");

        // As the lock settings' "disconnect Wi-Fi" item opens it.
        Intent intent = new Intent(Luna.getApp(), TitanWiFiSetupActivity.class)
                .putExtra("com.bradalia.lock_extras_key", GATE)
                .putExtra("com.bradalia.lock.extras_command_key", "DISCONNECT_COMMAND");
        Activity screen = Robolectric.buildActivity(TitanWiFiSetupActivity.class, intent).setup().get();
        screen.findViewById(R.id.titan_wifi_setup_button_positive).performClick();

        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        assertEquals(1, gate.factoryResets);
        assertFalse(app.server.getData().getAsJsonObject("bridges").has("b-gate"));
    }
}
