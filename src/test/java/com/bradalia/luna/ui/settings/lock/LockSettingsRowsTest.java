/*
 * The tests share one pattern: edit the fake server's lock JSON, call sync, optionally put a
 * FakeLock in range, open the hub with open(), wait for a row, act on it, then check the
 * FakeLock's parameters, the server data through app.data or policy(), or the intents the hub
 * started. Each test builds its own SettingsTestSupport and close() releases it afterwards. Waits
 * poll because the hub fills its rows asynchronously from the database, the lock and the server.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Switch;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.lock.titan.TitanWiFiSetupActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The rows of the lock settings hub: those the lock's capabilities and bridge show, the screens and pages they open, and what they write to the lock over BLE or to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockSettingsRowsTest {
    /**
     * Lock id used both as the key in the server's locks data and as the intent extra telling each
     * screen which lock to show.
     */
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    /**
     * Runs the hub for GATE through setup, that is create, start and resume.
     */
    private LockSettingsActivity open() {
        return Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
    }

    /**
     * The lock's settings object on the server, or null when it has none yet, which is why the
     * unlatch test checks for null first.
     */
    private JsonObject policy() {
        return app.data("locks", GATE).getAsJsonObject("settings");
    }

    @Test
    public void unlatchTimeIsWrittenToTheLockAndItsPolicy() throws Exception {
        // A lock model that can unlatch: the sync fetches its host hardware info.
        app.data("locks", GATE).addProperty("hostHardwareID", "0x12");
        app.sync();
        SettingsTestSupport.waitFor(() -> Injector.getBackground().lockRepository()
                .lockFromDB(GATE).getCapabilities().getHostHardwareLockInfo() != null);
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockSettingsActivity screen = open();
        View latch = screen.findViewById(R.id.lock_settings_unlatch_time_container);
        SettingsTestSupport.waitFor(() -> latch.getVisibility() == View.VISIBLE);
        latch.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        // The choice is written twice: as LATCH_PULL_TIME on the lock over BLE and as
        // relatchTimerSec in the server policy; the waits below check each.
        shadowOf(choices).clickOnItem(2); // 10 seconds
        // The protocol's numeric parameter id, looked up by name, is the key under which the
        // FakeLock records the value written.
        int pull = AugustLockProtocol.nameId("LATCH_PULL_TIME");
        SettingsTestSupport.waitFor(() -> Integer.valueOf(10).equals(gate.parameters.get(pull)));
        SettingsTestSupport.waitFor(() -> policy() != null && policy().get("relatchTimerSec").getAsInt() == 10);
        // The row's texts must now include the chosen duration; the message lists them on failure.
        assertTrue(SettingsTestSupport.texts(latch).toString(), SettingsTestSupport.texts(latch).contains("10 seconds"));
        SettingsTestSupport.assertShows(screen.lockSettingsAutomationGroup, R.string.lock_settings_automation_group, R.string.lock_settings_unlatch_time_container);
    }

    @Test
    public void notifyWhenOfflineTurnsTheBridgesNotificationsOn() throws Exception {
        // A Wi-Fi lock is its own bridge.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true);
        // Both records name b-gate and BR-GATE, and the server's bridge entry points back at GATE
        // through lockID.
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\":\"b-gate\",\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":{\"current\":\"online\"}}"));
        app.server.getData().getAsJsonObject("bridges").add("b-gate", JsonParser.parseString(
                "{\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":\"online\",\"lockID\":\"" + GATE + "\"}"));
        app.sync();
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockSettingsActivity screen = open();
        Switch offline = screen.findViewById(R.id.lock_settings_notify_when_offline);
        SettingsTestSupport.waitFor(() -> offline.getVisibility() == View.VISIBLE);
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_notifications_group), R.string.lock_settings_notifications_group, R.string.wifi_setup_notify_when_offline);
        // Off at first, since the bridge record carries no notifications.
        assertFalse(offline.isChecked());
        offline.setChecked(true);
        // Turning it on must leave exactly one notification entry on the bridge's server record,
        // for the signed-in user.
        SettingsTestSupport.waitFor(() -> app.data("bridges", "b-gate").has("notifications")
                && app.data("bridges", "b-gate").getAsJsonArray("notifications").size() == 1);
        assertEquals("u-pat", app.data("bridges", "b-gate").getAsJsonArray("notifications").get(0).getAsJsonObject().get("userID").getAsString());
    }

    /** Turning a security setting on saves it; turning it off asks for the device's own authentication first. */
    @Test
    public void securitySettingsAreGatedByDeviceAuthentication() throws Exception {
        // Turns on the securitySettings app feature on the server; the lifecycle events that
        // follow make the app fetch features again, and the wait confirms the flag arrived.
        app.server.getData().getAsJsonObject("appFeatures").addProperty("securitySettings", true);
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_RESUME); // the features are fetched again
        SettingsTestSupport.waitFor(AppFeaturesModel::isSecuritySettings);
        app.sync();
        // The device has a screen lock: Android confirms the user with it.
        shadowOf(Luna.getApp().getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        shadowOf(Luna.getApp().getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        LockSettingsActivity screen = open();
        Switch hideCodes = screen.findViewById(R.id.lock_settings_hide_enty_codes_switch);
        // ViewModelProvider with the activity returns the instance the screen itself holds, so the
        // test sees the same LiveData values.
        LockPolicyViewModel policy = new ViewModelProvider(screen).get(LockPolicyViewModel.class);
        SettingsTestSupport.waitFor(() -> policy.getHideEntryCodeEnabled().getValue() != null); // read from the server
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_security_group), R.string.lock_settings_security_group,
                R.string.lock_settings_secure_remote_access_switch, R.string.lock_settings_hide_enty_codes_switch);
        // Turning on needs no confirmation: the policy is saved straight away.
        hideCodes.setChecked(true);
        SettingsTestSupport.waitFor(() -> policy().get("hideEntryCodes").getAsBoolean());

        ShadowActivity shadow = shadowOf(screen);
        hideCodes.setChecked(false);
        // Turning off starts an activity for a result; the test answers it itself through the
        // shadow.
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        // A cancelled answer must leave both the switch and the saved policy on.
        shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(hideCodes.isChecked()); // not confirmed: stays on
        assertTrue(policy().get("hideEntryCodes").getAsBoolean());

        // Confirmed: the change is saved (the other switch keeps its value).
        Switch secureRemote = screen.findViewById(R.id.lock_settings_secure_remote_access_switch);
        secureRemote.setChecked(true);
        SettingsTestSupport.waitFor(() -> policy().get("secureRemoteAccess").getAsBoolean());
        secureRemote.setChecked(false);
        ask = shadow.getNextStartedActivityForResult().intent;
        // An OK answer lets the off state go through to the server.
        shadow.receiveResult(ask, Activity.RESULT_OK, null);
        SettingsTestSupport.waitFor(() -> !policy().get("secureRemoteAccess").getAsBoolean());
        assertTrue(policy().get("hideEntryCodes").getAsBoolean());
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(Activity screen, int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The rows shown follow the lock's capabilities, from the lock's data as the server has it when the screen opens. */
    @Test
    public void rowsFollowTheLocksCapabilitiesAndItsDataOnTheServer() throws Exception {
        app.sync();
        // Changed on the server after the sync, so Side Gate can only appear if the hub reads the
        // lock's data from the server when it opens.
        app.data("locks", GATE).addProperty("LockName", "Side Gate"); // renamed elsewhere since the sync
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        final LockSettingsActivity plain;
        // The block ends only after the lock has answered and pending work has settled, so the
        // server's data arrives last and must still win.
        synchronized (app.server) { // the server's answers wait: the lock answers before the lock's data comes
            plain = open();
            SettingsTestSupport.waitFor(plain.soundsSwitch::isEnabled);
            SettingsTestSupport.settle();
        }
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(plain.lockNameContainer).contains("Side Gate"));
        // Polled, since rows may hide only once the server's data has been applied.
        SettingsTestSupport.waitFor(() -> !shown(plain, R.id.lock_settings_automation_group)); // no automation row for this lock
        assertFalse(shown(plain, R.id.lock_settings_platforms_group)); // no Z-Wave
        assertFalse(shown(plain, R.id.lock_settings_doorsense_group)); // no door sensor
        assertFalse(shown(plain, R.id.lock_settings_calibrate_container));
        assertFalse(shown(plain, R.id.lock_settings_sounds_group)); // no speaker
        assertFalse(shown(plain, R.id.lock_settings_unity_frame)); // no module settings
        assertFalse(shown(plain, R.id.lock_settings_security_group)); // security settings are off
        // Each heading and title in the list below must be absent from the collected texts; the
        // message prints them all on failure.
        List<String> words = SettingsTestSupport.texts(plain.findViewById(android.R.id.content)); // hidden with their rows
        for (int word : new int[] {R.string.lock_settings_automation_group, R.string.lock_settings_relock_container, R.string.lock_settings_low_battery_unlock_container,
                R.string.lock_settings_platforms_group, R.string.lock_settings_zwave_settings, R.string.lock_settings_doorsense_group, R.string.lock_settings_calibrate_title,
                R.string.lock_settings_sounds_group, R.string.lock_settings_unity_frame, R.string.lock_settings_security_group}) {
            assertFalse(words.toString(), words.contains(plain.getString(word)));
        }

        // The second hub opens after a fresh sync with Z-Wave, magnetometer, speaker and volume
        // capabilities added, and the groups hidden before must now show with their titles.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("zwave", true);
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasMagnetometer", true);
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasSpeaker", true);
        app.data("locks", GATE).getAsJsonObject("capabilities").add("volume", JsonParser.parseString("[\"low\",\"high\"]")); // the lock's own volume settings
        app.sync();
        LockSettingsActivity full = open();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(full.lockNameContainer).contains("Side Gate"));
        assertTrue(shown(full, R.id.lock_settings_platforms_group));
        assertTrue(shown(full, R.id.lock_settings_doorsense_group));
        assertTrue(shown(full, R.id.lock_settings_calibrate_container));
        SettingsTestSupport.assertShows(full.findViewById(R.id.lock_settings_platforms_group), R.string.lock_settings_platforms_group, R.string.lock_settings_zwave_settings);
        SettingsTestSupport.assertShows(full.findViewById(R.id.lock_settings_doorsense_group), R.string.lock_settings_doorsense_group, R.string.lock_settings_doorsense_container, R.string.lock_settings_calibrate_title);
        SettingsTestSupport.assertShows(full.findViewById(R.id.lock_settings_sounds_group), R.string.lock_settings_sounds_group, R.string.lock_settings_sounds_switch);
        SettingsTestSupport.assertShows(full.findViewById(R.id.lock_settings_unity_frame), R.string.lock_settings_unity_frame, R.string.lock_settings_unity_device);
    }

    /** Out of Bluetooth range, a row that needs the lock asks the user to connect and opens nothing. */
    @Test
    public void rowsNeedingTheLockAskToConnectWhenItIsOutOfRange() throws Exception {
        // No lockInRange here: the lock stays out of Bluetooth range for the whole test.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("zwave", true);
        app.sync();
        LockSettingsActivity screen = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().visible().get(); // laid out: the prompt shows
        // Waits for both the Z-Wave group and the lock's name, so the tap lands on a loaded hub.
        SettingsTestSupport.waitFor(() -> shown(screen, R.id.lock_settings_platforms_group)
                && SettingsTestSupport.texts(screen.lockNameContainer).contains("Gate"));
        screen.findViewById(R.id.lock_settings_platforms_container).performClick();
        String prompt = screen.getString(R.string.connect_to_lock_to_change_settings);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.coordinatorLayout).contains(prompt));
        // No ZWaveSettingsActivity intent may have been started.
        assertNull(SettingsTestSupport.started(screen, ZWaveSettingsActivity.class));
    }

    /** The install guide is the lock's own page from the server's resources for its serial; troubleshooting and active monitoring open theirs. */
    @Test
    public void linksOpenTheGuidesOfThisLock() throws Exception {
        // The guide URL sits on the fake server's own root and is stored under the resource key S,
        // with the other web URLs empty.
        String guide = app.server.getRoot() + "guides/gate-install";
        app.server.getData().getAsJsonObject("deviceResources").add("S", JsonParser.parseString(
                "{\"projectName\":\"lock\",\"backgroundImage\":\"\",\"webUrls\":{\"lockInstallationGuideUrl\":\"" + guide
                        + "\",\"doorSenseInstallationGuideUrl\":\"\",\"supportUrl\":\"\"},\"mainImageUrls\":{\"productImage\":\"\",\"settingsIcon\":\"\"},"
                        + "\"calibrationImageUrls\":{},\"featureResources\":{\"setupGuideImageUrls\":{\"rf\":[],\"fingerprint\":[]}}}"));
        app.sync();
        LockSettingsActivity screen = open();
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_active_monitoring_container), R.string.lock_settings_active_monitoring_container);
        screen.findViewById(R.id.lock_settings_install_container).performClick();
        // The intent the hub started is run in a real DeviceInstallationWebviewActivity to check
        // which URL its WebView loads.
        Intent install = SettingsTestSupport.started(screen, DeviceInstallationWebviewActivity.class);
        DeviceInstallationWebviewActivity page = Robolectric.buildActivity(DeviceInstallationWebviewActivity.class, install).setup().get();
        WebView web = page.webview;
        SettingsTestSupport.waitFor(() -> guide.equals(shadowOf(web).getLastLoadedUrl()));

        screen.findViewById(R.id.lock_settings_troubleshoot).performClick();
        // viewed passes over intents that are not VIEW on its way to the browser intent.
        Intent help = viewed(screen);
        assertTrue(help.getDataString(), help.getData().getPath().startsWith("/brands/urls/")); // the web host's branded pages
        assertEquals("kb-smart-lock-troubleshooting", help.getData().getLastPathSegment());

        ShadowLooper.idleMainLooper(); // taps come apart: ButterKnife takes the next one
        screen.findViewById(R.id.lock_settings_active_monitoring_container).performClick();
        // Active monitoring must pass the lock id as deviceID.
        assertEquals(GATE, SettingsTestSupport.started(screen, SmartAlertsActivity.class).getStringExtra("deviceID"));
    }

    /** The next web page the app opened, passing over the screens started meanwhile. */
    static Intent viewed(Activity from) {
        // Takes started intents off the shadow's queue in order, so later calls see only what
        // comes after; returns null once no VIEW intent remains.
        for (Intent next; (next = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) return next;
        }
        return null;
    }

    /**
     * Checks that the Wi-Fi setup intent carries the lock's serial, then returns its command extra
     * for the caller to compare.
     */
    private static String command(Intent wifi) {
        assertEquals("S-GATE-04", wifi.getStringExtra("luna:SerialID"));
        return wifi.getStringExtra("com.bradalia.lock.extras_command_key");
    }

    /** A Wi-Fi lock with no bridge offers to connect; one that is its own bridge offers to disconnect or switch networks. */
    @Test
    public void wifiRowsOpenTheWifiSetupInTheirMode() throws Exception {
        // No Bridge record yet, so only the connect row may show.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true);
        app.sync();
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        ActivityController<LockSettingsActivity> first = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup();
        LockSettingsActivity screen = first.get();
        SettingsTestSupport.waitFor(() -> shown(screen, R.id.lock_settings_connect_wifi_container));
        assertFalse(shown(screen, R.id.lock_settings_disconnect_wifi_container));
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_utilities_group), R.string.utilities, R.string.lock_settings_connect_wifi_title);
        assertFalse(SettingsTestSupport.texts(screen.findViewById(android.R.id.content)).contains(screen.getString(R.string.disconnect_wifi)));
        screen.findViewById(R.id.lock_settings_connect_wifi_container).performClick();
        assertEquals("CONNECT_COMMAND", command(SettingsTestSupport.started(screen, TitanWiFiSetupActivity.class)));
        // The first hub is paused and stopped before the second opens, and the wait checks its
        // lock link was closed.
        first.pause().stop();
        SettingsTestSupport.waitFor(() -> !screen.lock.hasOpenBLConnection()); // closed as the screen left

        // Same bridge pair as in the notifications test, making the lock its own bridge.
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\":\"b-gate\",\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":{\"current\":\"online\"}}"));
        app.server.getData().getAsJsonObject("bridges").add("b-gate", JsonParser.parseString(
                "{\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":\"online\",\"lockID\":\"" + GATE + "\"}"));
        app.sync();
        LockSettingsActivity own = open();
        SettingsTestSupport.waitFor(() -> shown(own, R.id.lock_settings_disconnect_wifi_container));
        assertTrue(shown(own, R.id.lock_settings_switch_wifi_container));
        SettingsTestSupport.assertShows(own.findViewById(android.R.id.content), R.string.disconnect_wifi, R.string.lock_settings_switch_wifi_title);
        assertFalse(shown(own, R.id.lock_settings_connect_wifi_container));
        own.findViewById(R.id.lock_settings_disconnect_wifi_title).performClick(); // the row's title takes its taps
        assertEquals("DISCONNECT_COMMAND", command(SettingsTestSupport.started(own, TitanWiFiSetupActivity.class)));
        ShadowLooper.idleMainLooper(); // taps come apart: ButterKnife takes the next one
        own.findViewById(R.id.lock_settings_switch_wifi_container).performClick();
        assertEquals("SWITCH_NETWORK", command(SettingsTestSupport.started(own, TitanWiFiSetupActivity.class)));
    }
}
