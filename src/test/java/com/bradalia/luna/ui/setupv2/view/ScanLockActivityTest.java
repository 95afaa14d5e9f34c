package com.bradalia.luna.ui.setupv2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The lock's scan: the new lock is found over Bluetooth and a first house is created for it at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ScanLockActivityTest {
    static final String LOCK_ID = "A0B1C2D3E4F5061728394A5B6C7D8E9F";
    private SettingsTestSupport standIn;
    private final long scanTimeout = AugustBleScanner.scanTimeoutMillis;
    private AugustBluetoothManager manager;

    @Before
    public void pointAtStandIns() {
        // The scan screen animates for ever: frames come every 16 ms of the looper's clock, which the test moves on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Logged in, as the user who sets up the lock is.
        standIn = SettingsTestSupport.beforeExpiry("u-olivia");
        Luna app = Luna.getApp();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        AugustBleScanner.scanTimeoutMillis = 1000;
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        new FakeLock(LOCK_ID, "A0:00:00:00:00:09").install(app);
        manager = AugustBluetoothManager.createInstance(app, true);
    }

    @After
    public void stop() {
        Luna.getApp().unregisterReceiver(manager.bluetoothStateReceiver);
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        AugustBleScanner.scanTimeoutMillis = scanTimeout;
        standIn.close();
    }

    @Test
    public void scannedLockGetsAFirstHouse() throws Exception {
        Intent intent = ScanLockActivity.Companion.createIntent(Luna.getApp(), "L1NEW00001", LOCK_ID, null);
        Activity activity = Robolectric.buildActivity(ScanLockActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(LOCK_ID, result.getStringExtra("SetUpLockV2.lockId"));
        JsonObject house = standIn.server.getData().getAsJsonObject("houses").getAsJsonObject(result.getStringExtra("SetUpLockV2.houseId"));
        assertEquals("superuser", house.getAsJsonObject("users").getAsJsonObject("u-olivia").get("UserType").getAsString());
    }
}
