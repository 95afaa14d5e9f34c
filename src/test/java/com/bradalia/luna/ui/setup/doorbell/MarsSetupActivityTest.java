package com.bradalia.luna.ui.setup.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.network.http.AugustWiFiDevice;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.utils.RxWifiManager;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowWifiInfo;
import standin.device.SoftApServer;

/** The doorbell's setup: after its checklist the setup finds the doorbell's access point, the user picks a house and names it, it is registered there, then picks the home network and types its password, and the phone joins the doorbell's access point and reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class MarsSetupActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    // The doorbell's own access point, given the doorbell key as the app holds it (undecoded).
    private final SoftApServer ap = new SoftApServer(AugustWiFiDevice.resolveKey(AugDeviceType.DOORBELL, null), new JsonObject()).start();

    @After
    public void close() {
        Prefs.prefs.edit().remove("debug.deviceRoot").commit();
        ap.close();
        app.close();
    }

    @Test
    public void foundDoorbellIsRegisteredAndReachedOnItsAccessPoint() throws Exception {
        app.sync();
        Prefs.prefs.edit().putString("debug.deviceRoot", ap.getRoot()).commit();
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
        assertFalse(SettingsTestSupport.texts(root).contains(screen.getString(R.string.mars_setup_progress_text))); // no progress yet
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
        // Then the Wi-Fi step offers the home network; the user picks it and types its password.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Home WiFi"));
        SettingsTestSupport.click(screen.findViewById(R.id.bridge_wifi_config_recycler), "Home WiFi");
        SettingsTestSupport.assertShows(screen.findViewById(R.id.footer_right_button_container), R.string.connect);
        screen.findViewById(R.id.footer_right_button_container).performClick();
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null);
        MaterialDialog password = (MaterialDialog) ShadowDialog.getLatestDialog();
        password.getInputEditText().setText("correct horse");
        password.getActionButton(DialogAction.POSITIVE).performClick();
        // The phone asks for the doorbell's access point; the platform grants it once the phone has joined it.
        String connecting = screen.getString(R.string.wifi_provisioning_connecting, doorbellAp.SSID);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(connecting) && accessPointRequest() != null);
        WifiInfo joined = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(joined).setSSID(doorbellAp.SSID);
        Shadows.shadowOf(wifi).setConnectionInfo(joined);
        accessPointRequest().onAvailable(ShadowNetwork.newInstance(100));
        // The app then talks to the doorbell over that network.
        SettingsTestSupport.waitFor(() -> ap.getCalls() > 0);
    }

    private ConnectivityManager.NetworkCallback accessPointRequest() {
        ConnectivityManager connectivity = Luna.getApp().getSystemService(ConnectivityManager.class);
        return Shadows.shadowOf(connectivity).getNetworkCallbacks().stream()
                .filter(c -> c instanceof RxWifiManager.NetworkAvailabilityCallback).findFirst().orElse(null);
    }

    private JsonObject registered() {
        for (Map.Entry<String, com.google.gson.JsonElement> e : app.server.getData().getAsJsonObject("doorbells").entrySet()) {
            if ("DB-0009".equals(e.getValue().getAsJsonObject().get("serialNumber").getAsString())) return e.getValue().getAsJsonObject();
        }
        return null;
    }
}
