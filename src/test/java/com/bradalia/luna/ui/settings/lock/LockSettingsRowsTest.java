package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.view.View;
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
import com.bradalia.luna.model.capability.LockCapabilities;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.viewmodel.LockPolicyViewModel;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rows of the lock settings hub that write to the lock over BLE or to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockSettingsRowsTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    static final String KEY = "8899aabbccddeeff0011223344556677";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    private LockSettingsActivity open() {
        return Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
    }

    private JsonObject policy() {
        return app.data("locks", GATE).getAsJsonObject("settings");
    }

    @Test
    public void unlatchTimeIsWrittenToTheLockAndItsPolicy() throws Exception {
        // A lock model that can unlatch: the sync fetches its host hardware info.
        app.data("locks", GATE).addProperty("hostHardwareID", "0x12");
        app.sync();
        SettingsTestSupport.waitFor(() -> ((LockCapabilities) Injector.getBackground().lockRepository()
                .lockFromDB(GATE).getCapabilities()).getHostHardwareLockInfo() != null);
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04", 1, KEY);
        LockSettingsActivity screen = open();
        View latch = screen.findViewById(R.id.lock_settings_unlatch_time_container);
        SettingsTestSupport.waitFor(() -> latch.getVisibility() == View.VISIBLE);
        latch.performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(choices).clickOnItem(2); // 10 seconds
        int pull = AugustLockProtocol.nameId("LATCH_PULL_TIME");
        SettingsTestSupport.waitFor(() -> Integer.valueOf(10).equals(gate.parameters.get(pull)));
        SettingsTestSupport.waitFor(() -> policy() != null && policy().get("relatchTimerSec").getAsInt() == 10);
        assertTrue(SettingsTestSupport.texts(latch).toString(), SettingsTestSupport.texts(latch).contains("10 seconds"));
    }

    @Test
    public void notifyWhenOfflineTurnsTheBridgesNotificationsOn() throws Exception {
        // A Wi-Fi lock is its own bridge.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasIntegratedWiFi", true);
        app.data("locks", GATE).add("Bridge", JsonParser.parseString(
                "{\"_id\":\"b-gate\",\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":{\"current\":\"online\"}}"));
        app.server.getData().getAsJsonObject("bridges").add("b-gate", JsonParser.parseString(
                "{\"mfgBridgeID\":\"BR-GATE\",\"deviceModel\":\"august-lock\",\"firmwareVersion\":\"1.0.0\",\"status\":\"online\",\"lockID\":\"" + GATE + "\"}"));
        app.sync();
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04", 1, KEY);
        LockSettingsActivity screen = open();
        Switch offline = screen.findViewById(R.id.lock_settings_notify_when_offline);
        SettingsTestSupport.waitFor(() -> offline.getVisibility() == View.VISIBLE);
        assertFalse(offline.isChecked());
        offline.setChecked(true);
        SettingsTestSupport.waitFor(() -> app.data("bridges", "b-gate").has("notifications")
                && app.data("bridges", "b-gate").getAsJsonArray("notifications").size() == 1);
        assertEquals("u-pat", app.data("bridges", "b-gate").getAsJsonArray("notifications").get(0).getAsJsonObject().get("userID").getAsString());
    }

    /** Turning a security setting on saves it; turning it off asks for the device's own authentication first. */
    @Test
    public void securitySettingsAreGatedByDeviceAuthentication() throws Exception {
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
        LockPolicyViewModel policy = new ViewModelProvider(screen).get(LockPolicyViewModel.class);
        SettingsTestSupport.waitFor(() -> policy.getHideEntryCodeEnabled().getValue() != null); // read from the server
        hideCodes.setChecked(true);
        SettingsTestSupport.waitFor(() -> policy().get("hideEntryCodes").getAsBoolean());

        ShadowActivity shadow = shadowOf(screen);
        hideCodes.setChecked(false);
        Intent ask = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(ask, Activity.RESULT_CANCELED, null);
        assertTrue(hideCodes.isChecked()); // not confirmed: stays on
        assertTrue(policy().get("hideEntryCodes").getAsBoolean());

        // Confirmed: the change is saved (the other switch keeps its value).
        Switch secureRemote = screen.findViewById(R.id.lock_settings_secure_remote_access_switch);
        secureRemote.setChecked(true);
        SettingsTestSupport.waitFor(() -> policy().get("secureRemoteAccess").getAsBoolean());
        secureRemote.setChecked(false);
        ask = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(ask, Activity.RESULT_OK, null);
        SettingsTestSupport.waitFor(() -> !policy().get("secureRemoteAccess").getAsBoolean());
        assertTrue(policy().get("hideEntryCodes").getAsBoolean());
    }
}
