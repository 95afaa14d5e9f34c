/*
 * Tests the lock scan screen against fake Bluetooth locks and the server data. Before each test it
 * pauses frames to 16 ms, signs in, grants location and Bluetooth permissions and enables the
 * adapter. It shortens the scan timeout, clears the Bluetooth singletons, installs one fake lock
 * and builds a fresh manager; after each test it undoes all of these. Tests drive the screen by
 * moving the looper on 16 ms and sleeping 25 ms per step, up to 400 steps. The chooser helper
 * reads the Compose lock chooser's semantics tree into a map of tappable controls, which
 * untilShown and tap use.
 */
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
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import androidx.compose.ui.node.RootForTest;
import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.semantics.SemanticsConfiguration;
import androidx.compose.ui.semantics.SemanticsNode;
import androidx.compose.ui.semantics.SemanticsOwner;
import androidx.compose.ui.semantics.SemanticsOwnerKt;
import androidx.compose.ui.semantics.SemanticsProperties;
import androidx.compose.ui.text.AnnotatedString;
import androidx.fragment.app.Fragment;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/** The lock's scan: the new lock is found over Bluetooth and a first house is created for it at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ScanLockActivityTest {
    /**
     * The id of the first fake lock, also expected as the lock id in the result.
     */
    static final String LOCK_ID = "A0B1C2D3E4F5061728394A5B6C7D8E9F";
    private SettingsTestSupport standIn;
    /**
     * Saved when the test object is built, so stop can restore the static timeout.
     */
    private final long scanTimeout = AugustBleScanner.scanTimeoutMillis;
    /**
     * Kept so stop can unregister the receiver this manager registered.
     */
    private AugustBluetoothManager manager;

    @Before
    public void pointAtStandIns() {
        // The scan screen animates for ever: frames come every 16 ms of the looper's clock, which the test moves on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Logged in, as the user who sets up the lock is.
        standIn = SettingsTestSupport.beforeExpiry("u-olivia");
        Luna app = Luna.getApp();
        // Granted before the screen starts, so no permission request interrupts the scan.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // A one-second scan, so a scan ends within the test's loop.
        AugustBleScanner.scanTimeoutMillis = 1000;
        // Clearing both singletons makes createInstance build new ones that see the lock installed
        // below, not objects left from an earlier test.
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        new FakeLock(LOCK_ID, "A0:00:00:00:00:09").install(app);
        manager = AugustBluetoothManager.createInstance(app, true);
    }

    @After
    public void stop() {
        // Without this, the receiver of this test's manager would stay registered with the app
        // after the test.
        Luna.getApp().unregisterReceiver(manager.bluetoothStateReceiver);
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        AugustBleScanner.scanTimeoutMillis = scanTimeout;
        standIn.close();
    }

    @Test
    public void scannedLockGetsAFirstHouse() throws Exception {
        // Opened with a serial and a lock id, so the screen looks for that one lock.
        Intent intent = ScanLockActivity.Companion.createIntent(Luna.getApp(), "L1NEW00001", LOCK_ID, null);
        Activity activity = Robolectric.buildActivity(ScanLockActivity.class, intent).setup().get();
        // 400 steps move the looper on 6.4 s of frame time (400 × 16 ms) and give background work
        // at least 10 s of real time (400 × 25 ms).
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(25);
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(LOCK_ID, result.getStringExtra("SetUpLockV2.lockId"));
        // The house is found by the id returned in the result, so it must exist at the server.
        JsonObject house = standIn.server.getData().getAsJsonObject("houses").getAsJsonObject(result.getStringExtra("SetUpLockV2.houseId"));
        assertEquals("superuser", house.getAsJsonObject("users").getAsJsonObject("u-olivia").get("UserType").getAsString());
    }

    /** The process restored while the user chooses between two new locks: the choice shows once, and the lock picked gets the house. */
    @Test
    public void lockChosenAfterARestoredProcess() throws Exception {
        // A second new lock beside the first; the screen is opened for a device model, so the user picks one of the two.
        String other = "B0B1C2D3E4F5061728394A5B6C7D8E9F";
        standIn.server.getData().getAsJsonObject("locks").add(other,
                JsonParser.parseString("{\"LockName\": \"New Lock\", \"SerialNumber\": \"L1NEW00002\", \"Type\": 7, \"users\": {}}"));
        // Installed after the manager exists; the scan sees both locks.
        new FakeLock(other, "A0:00:00:00:00:0A").install(Luna.getApp());
        // No serial and no lock id, only a device model, so more than one lock can match.
        Intent intent = ScanLockActivity.Companion.createIntent(Luna.getApp(), null, null, "udid-lock");
        ActivityController<ScanLockActivity> first = Robolectric.buildActivity(ScanLockActivity.class, intent).setup();
        untilShown(first.get(), "L1NEW00002");
        Bundle saved = new Bundle();
        // The saved bundle is what Android would keep when the process dies; the first screen is
        // then fully torn down.
        first.saveInstanceState(saved).pause().stop().destroy();

        // setup(saved) passes the bundle to the new screen's create, as a restored process does.
        ScanLockActivity screen = Robolectric.buildActivity(ScanLockActivity.class, intent).setup(saved).get();
        untilShown(screen, "L1NEW00002");
        // Restoring must not add a second chooser beside the one restored from the bundle.
        assertEquals(1, screen.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ChooseLocksDialogFragment).count());
        tap(screen, "L1NEW00002");
        // null taps the control keyed by "", the chooser's button.
        tap(screen, null);
        for (int i = 0; i < 400 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(25);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(other, shadowOf(screen).getResultIntent().getStringExtra("SetUpLockV2.lockId"));
    }

    /** The lock chooser's controls that the screen shows: each lock's radio button by the serial shown before it, its button by "". */
    private static Map<String, SemanticsNode> chooser(ScanLockActivity screen) {
        Map<String, SemanticsNode> controls = new HashMap<>();
        Fragment chooser = screen.getSupportFragmentManager().findFragmentByTag("ScanLockActivity.chooseLocksDialogTag");
        // Gives an empty map while the chooser is absent or its Compose view is not attached yet,
        // so untilShown keeps polling.
        if (chooser == null || !(chooser.getView() instanceof ViewGroup) || ((ViewGroup) chooser.getView()).getChildCount() == 0) return controls;
        // The chooser's first child is the Compose view, which as RootForTest gives access to its
        // semantics tree.
        SemanticsOwner owner = ((RootForTest) ((ViewGroup) chooser.getView()).getChildAt(0)).getSemanticsOwner();
        String row = "";
        // Nodes come in tree order; a text node names the control that follows it.
        for (SemanticsNode node : SemanticsOwnerKt.getAllSemanticsNodes(owner, true, true)) {
            SemanticsConfiguration config = node.getConfig();
            List<AnnotatedString> text = config.getOrElseNullable(SemanticsProperties.INSTANCE.getText(), () -> null);
            if (text != null) {
                // Only the first text of a node is used as the row label.
                row = text.get(0).getText();
            } else if (config.contains(SemanticsActions.INSTANCE.getOnClick())) {
                // A clickable node takes the last text seen and clears it; for nodes text
                // L1NEW00001, radio, text L1NEW00002, radio, button, the keys are L1NEW00001,
                // L1NEW00002 and "". A node with text and a click action is taken as text only.
                controls.put(row, node);
                row = "";
            }
        }
        return controls;
    }

    private static void untilShown(ScanLockActivity screen, String text) throws InterruptedException {
        // Same stepping as the test loops; the assertion after it fails if the text never appears
        // in 400 steps.
        for (int i = 0; i < 400 && !chooser(screen).containsKey(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(25);
        }
        assertTrue(chooser(screen).containsKey(text));
    }

    /** Taps the chooser's row that shows the text, or with null its button. */
    private static void tap(ScanLockActivity screen, String text) {
        // Runs the node's click action directly, then one 16 ms frame lets the screen act on it.
        chooser(screen).get(text == null ? "" : text).getConfig().get(SemanticsActions.INSTANCE.getOnClick()).getAction().invoke();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
    }
}
