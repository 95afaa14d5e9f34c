package com.bradalia.luna.ui.settings.otasetting;

import static androidx.compose.ui.test.ActionsKt.performClick;
import static androidx.compose.ui.test.ActionsKt.performSemanticsAction;
import static androidx.compose.ui.test.FindersKt.onAllNodesWithText;
import static androidx.compose.ui.test.FindersKt.onNodeWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.compose.ui.semantics.SemanticsActions;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonParser;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFirmwareUpdateActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";

    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aLockWithNothingNewerOnTheServerIsUpToDate() throws Exception {
        app.sync();
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockFirmwareUpdateActivity screen = Robolectric.buildActivity(LockFirmwareUpdateActivity.class,
                LockFirmwareUpdateActivity.createIntent(Luna.getApp(), GATE, null)).setup().get();
        // The versions the lock reports are checked with the server: nothing newer.
        String upToDate = Luna.getApp().getString(R.string.manual_update_device_headline_up_to_date);
        SettingsTestSupport.waitFor(() -> {
            compose.waitForIdle();
            return !onAllNodesWithText(compose, upToDate, false, false, false).fetchSemanticsNodes(true, "").isEmpty();
        });
        performClick(onNodeWithText(compose, Luna.getApp().getString(R.string.uppercase_confirm), false, false, false));
        SettingsTestSupport.waitFor(screen::isFinishing);
    }

    @Test
    public void aNewerFirmwareOnTheServerIsOfferedInstalledOnTheLockAndThenUpToDate() throws Exception {
        // The lock's chip as the server's capabilities name it: the server holds a newer image for it.
        app.data("locks", GATE).getAsJsonObject("capabilities").add("chipset", JsonParser.parseString("[\"dlg\"]"));
        app.sync();
        FakeLock lock = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockFirmwareUpdateActivity screen = Robolectric.buildActivity(LockFirmwareUpdateActivity.class,
                LockFirmwareUpdateActivity.createIntent(Luna.getApp(), GATE, null)).setup().get();
        SettingsTestSupport.waitFor(() -> shown(Luna.getApp().getString(R.string.ota_message_update_avaliable)));
        performClick(onNodeWithText(compose, Luna.getApp().getString(R.string.uppercase_update), false, false, false));
        // While it installs, the screen shows how far it has come, in percent.
        until(() -> {
            compose.waitForIdle();
            return !onAllNodesWithText(compose, "%", true, false, false).fetchSemanticsNodes(true, "").isEmpty();
        });
        // The transfer, then five seconds for the lock's restart and its reconnection.
        until(() -> shown(Luna.getApp().getString(R.string.firmware_success_information)));
        // The lock verified the image it received and restarted with its version.
        assertEquals("2.2.0", lock.firmwareVersion);
        until(() -> shown(Luna.getApp().getString(R.string.uppercase_confirm)));
        performSemanticsAction(onNodeWithText(compose, Luna.getApp().getString(R.string.uppercase_confirm), false, false, false),
                SemanticsActions.INSTANCE.getOnClick());
        until(screen::isFinishing);

        // Opened again, the lock reports its new version to the server: nothing newer.
        Robolectric.buildActivity(LockFirmwareUpdateActivity.class,
                LockFirmwareUpdateActivity.createIntent(Luna.getApp(), GATE, null)).setup();
        until(() -> shown(Luna.getApp().getString(R.string.manual_update_device_headline_up_to_date)));
    }

    /**
     * Runs the main looper with its clock moving along until the condition holds: the Bluetooth manager's
     * delayed messages (the end of a disconnect after 500 ms, a connection attempt's timeout) come due as on a device.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 120000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        assertTrue(condition.getAsBoolean());
    }

    private boolean shown(String text) {
        compose.waitForIdle();
        return !onAllNodesWithText(compose, text, false, false, false).fetchSemanticsNodes(true, "").isEmpty();
    }
}
