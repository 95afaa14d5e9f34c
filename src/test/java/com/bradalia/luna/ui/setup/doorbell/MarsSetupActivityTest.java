package com.bradalia.luna.ui.setup.doorbell;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Activity;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 45, the doorbell: after its checklist the setup finds the doorbell's access point, the user picks a house and names it, it is registered there, and the Wi-Fi step lists the home network. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class MarsSetupActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void foundDoorbellIsRegisteredInTheChosenHouse() throws Exception {
        app.sync();
        Luna luna = Luna.getApp();
        Shadows.shadowOf(luna).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Settings.Secure.putInt(luna.getContentResolver(), "location_mode", 3);
        WifiManager wifi = luna.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        ScanResult doorbellAp = new ScanResult();
        doorbellAp.SSID = "August Doorbell Cam DB-0009";
        doorbellAp.BSSID = "02:00:00:00:00:09";
        ScanResult home = new ScanResult();
        home.SSID = "Home WiFi";
        home.BSSID = "02:00:00:00:00:01";
        home.capabilities = "[WPA2-PSK-CCMP][ESS]";
        // A fresh list, as the platform hands out.
        Shadows.shadowOf(wifi).setScanResults(new ArrayList<>(Arrays.asList(doorbellAp, home)));

        // As the doorbell setup flow opens it after its checklist (SetupFlows.doorbellSetup), for the first doorbell model.
        Activity screen = Robolectric.buildActivity(MarsSetupActivity.class,
                MarsSetupActivity.createIntent(luna, 221, null)).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.green_light_signal)));
        screen.findViewById(R.id.mars_setup_positive).performClick();
        // Location is granted: the scan finds the one doorbell and the house picker shows.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Home"));
        SettingsTestSupport.click(screen.findViewById(R.id.choose_house_houses_recycler), "Home");
        ((TextView) screen.findViewById(R.id.choose_house_name_device)).setText("Porch Bell");
        screen.findViewById(R.id.choose_house_continue).performClick();
        SettingsTestSupport.waitFor(() -> registered() != null);
        JsonObject bell = registered();
        assertEquals("Porch Bell", bell.get("name").getAsString());
        assertEquals("h-home", bell.get("HouseID").getAsString());
        // Then the Wi-Fi step offers the home network (its leg to the doorbell's access point: SoftApProvisionTest).
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Home WiFi"));
    }

    private JsonObject registered() {
        for (Map.Entry<String, com.google.gson.JsonElement> e : app.server.getData().getAsJsonObject("doorbells").entrySet()) {
            if ("DB-0009".equals(e.getValue().getAsJsonObject().get("serialNumber").getAsString())) return e.getValue().getAsJsonObject();
        }
        return null;
    }
}
