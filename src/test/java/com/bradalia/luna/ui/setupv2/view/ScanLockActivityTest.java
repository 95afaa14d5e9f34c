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
import android.os.SystemClock;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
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
import standin.api.ApiServer;

/** Job 39, the lock's scan: the new lock is found over Bluetooth and a first house is created for it at the server. */
@RunWith(RobolectricTestRunner.class)
// The expiry check reads the clock of its own class: set to a day before its cutoff, as on a device then.
// Compose keeps its frame clock in a static: this screen gets a sandbox of its own (its repository's package
// is instrumented too) so that it does not meet another Compose screen's stale clock.
@Config(application = Luna.class, instrumentedPackages = {"com.bradalia.luna.ui.firstRun.dialogorder.repository", "com.bradalia.luna.ui.setupv2.repository"})
public class ScanLockActivityTest {
    static final String LOCK_ID = "A0B1C2D3E4F5061728394A5B6C7D8E9F";
    private final ApiServer server = new ApiServer().start();
    private final String apiKey = AugustAPIRestAdapter.API_KEY;
    private final LunaConfig config = LunaConfig.instance;
    private final long scanTimeout = AugustBleScanner.scanTimeoutMillis;
    private AugustBluetoothManager manager;

    @Before
    public void pointAtStandIns() {
        SystemClock.setCurrentTimeMillis(1678900000000L);
        // The scan screen animates for ever: frames come every 16 ms of the looper's clock, which the test moves on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        // As the landing page leaves the app before it opens a screen.
        Luna app = Luna.getApp();
        app.initToLevel(Luna.InitLevel.FULL);
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        // Logged in, as the user who sets up the lock is.
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User("u-olivia")).blockingGet());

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
        User._currentUser = null;
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = config;
        server.close();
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
        JsonObject house = server.getData().getAsJsonObject("houses").getAsJsonObject(result.getStringExtra("SetUpLockV2.houseId"));
        assertEquals("superuser", house.getAsJsonObject("users").getAsJsonObject("u-olivia").get("UserType").getAsString());
    }
}
