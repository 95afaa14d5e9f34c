/*
 * Tests the Wi-Fi setup screen of a lock with a built-in bridge under its connect and its
 * disconnect commands. The open helper puts a bridge for the lock into both the lock's data and
 * the server's bridges collection, syncs, puts the lock in range, starts the screen with the lock
 * id and command as extras, and taps its positive button. It stores the in-range lock in the gate
 * field, which each test then reads. So open must run before gate is used. Connect is checked
 * through the bytes the lock received, and disconnect through the lock's reset count and the
 * server's bridges.
 */
package com.bradalia.luna.ui.setup.lock.titan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The Wi-Fi lock's connect: the user picks a network and its password, and the lock receives both over Bluetooth;
 * its disconnect: the lock's Wi-Fi is reset over Bluetooth and its bridge leaves the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class TitanWiFiSetupActivityTest {
    /**
     * Thirty-two hex characters, used both as the lock's key in the server data and as the lock
     * extra of the screen's intent.
     */
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * Signed in as u-pat; close releases it after each test.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");
    /**
     * Null until open runs; open replaces it for each test.
     */
    private FakeLock gate;

    @After
    public void close() {
        app.close();
    }

    /** The Wi-Fi lock in range, its built-in bridge known to the server and online; the screen as the lock settings' item for the command opens it, started. */
    private Activity open(String command) {
        // The lock's own record names its bridge by id b-gate and serial, with an online status,
        // so the screen sees the lock as bridged.
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\": \"b-gate\", \"mfgBridgeID\": \"S-GATE-04\", \"deviceModel\": \"august-lock\", \"status\": {\"current\": \"online\"}}"));
        JsonObject bridge = JsonParser.parseString("{\"mfgBridgeID\": \"S-GATE-04\", \"deviceModel\": \"august-lock\", \"firmwareVersion\": \"1.0.0\","
                + " \"createdAt\": \"2025-09-01T08:00:00.000Z\", \"status\": \"online\"}").getAsJsonObject();
        // lockID links the bridge record back to the lock; without it the server's bridge would
        // belong to no lock.
        bridge.addProperty("lockID", GATE);
        app.server.getData().getAsJsonObject("bridges").add("b-gate", bridge);
        // Sync after editing server data so the app's local copy holds the bridge before the
        // screen reads it.
        app.sync();
        gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        Intent intent = new Intent(Luna.getApp(), TitanWiFiSetupActivity.class)
                .putExtra("com.bradalia.lock_extras_key", GATE)
                .putExtra("com.bradalia.lock.extras_command_key", command);
        // setup() runs the screen through create, start and resume, so its views exist before the
        // click below.
        Activity screen = Robolectric.buildActivity(TitanWiFiSetupActivity.class, intent).setup().get();
        // The first tap starts the flow for the command passed in.
        screen.findViewById(R.id.titan_wifi_setup_button_positive).performClick();
        return screen;
    }

    @Test
    public void connectGivesTheLockTheChosenNetworkAndPassword() throws Exception {
        // The phone sees one secured network and may use location.
        Shadows.shadowOf(Luna.getApp()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The shadow of this service holds the scan results and the scan outcome set below.
        WifiManager wifi = (WifiManager) Luna.getApp().getSystemService(Context.WIFI_SERVICE);
        ScanResult home = new ScanResult();
        home.SSID = "Hearth";
        home.BSSID = "10:20:30:40:50:60";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        home.level = -40;
        home.frequency = 2412;
        Shadows.shadowOf(wifi).setScanResults(Arrays.asList(home));
        // The shadow's startScan reports failure; getScanResults still returns the one preset
        // result.
        Shadows.shadowOf(wifi).setStartScanSucceeds(false);
        Activity screen = open("CONNECT_COMMAND");
        // The disconnect explanation belongs only to the disconnect command, so it must not show
        // here.
        assertFalse(SettingsTestSupport.texts(screen.findViewById(android.R.id.content)).contains(screen.getString(R.string.disconnect_wifi_information_text1)));

        SettingsTestSupport.waitFor(() -> {
            RecyclerView list = screen.findViewById(R.id.bridge_wifi_config_recycler);
            // The list may not exist yet, so it is null-checked; one item matches the single scan
            // result.
            return list != null && list.getAdapter().getItemCount() == 1;
        });
        RecyclerView list = screen.findViewById(R.id.bridge_wifi_config_recycler);
        // Under Robolectric the RecyclerView makes no child views until it is measured and laid
        // out, so getChildAt(0) would otherwise be null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.getChildAt(0).performClick();
        screen.findViewById(R.id.footer_right_button_container).performClick();
        // Runs the posted work so the password dialog is showing before it is fetched.
        ShadowLooper.idleMainLooper();
        MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
        password.getInputEditText().setText("kettle-on-42");
        password.getActionButton(DialogAction.POSITIVE).performClick();

        // The lock holds the network and its password, then its bridge is polled (every 5 s) until online.
        SettingsTestSupport.waitFor(() -> gate.wifiParameters[34] != 0 && gate.wifiParameters[34 + gate.wifiParameters[34]] != 0);
        byte[] params = gate.wifiParameters;
        // Byte 1 is the network name's length and the name starts at byte 2: Hearth gives length 6
        // and bytes 2 to 7.
        assertEquals("Hearth", new String(params, 2, params[1], StandardCharsets.UTF_8));
        assertEquals("kettle-on-42", new String(params, 35, params[34], StandardCharsets.UTF_8));
        // A waitFor that runs out throws AssertionError, which is caught, so the bridge poll gets
        // up to three waits before the final assertion.
        for (int i = 0; i < 3 && !succeeded(screen); i++) {
            try {
                SettingsTestSupport.waitFor(() -> succeeded(screen));
            } catch (AssertionError stillPolling) {
                // the bridge poll ticks every 5 s
            }
        }
        assertTrue(succeeded(screen));
    }

    /**
     * Success shows as the positive button's text changing to the try-it-out string.
     */
    private static boolean succeeded(Activity screen) {
        return ((TextView) screen.findViewById(R.id.titan_wifi_setup_button_positive)).getText().toString()
                .equals(screen.getString(R.string.device_setup_try_it_out));
    }

    @Test
    public void disconnectResetsTheLocksWifiAndRemovesItsBridge() throws Exception {
        Activity screen = open("DISCONNECT_COMMAND");
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.disconnect_wifi_information_text1,
                R.string.disconnect_wifi_information_text2, R.string.disconnect_wifi_information_text3);

        // The screen finishes by itself once the reset and the bridge removal are done.
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
        // Exactly one reset; a repeated reset would fail here.
        assertEquals(1, gate.factoryResets);
        assertFalse(app.server.getData().getAsJsonObject("bridges").has("b-gate"));
    }
}
