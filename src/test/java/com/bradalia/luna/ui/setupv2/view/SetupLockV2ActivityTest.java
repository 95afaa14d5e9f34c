/*
 * Drives the lock setup flow without running its child screens: each screen the flow starts for a
 * result is taken off the flow's shadow, checked by class and extras, and answered with
 * receiveResult as that screen would answer. startFlow creates the shared SettingsTestSupport that
 * close releases, so each test calls it first. toInstallation then walks the introduction and the
 * scan and returns the installation request, whose result each test picks. The success and failure
 * screens are built for real from the intents the flow sent and clicked through the Compose rule,
 * and their result codes are handed back to the flow.
 */
package com.bradalia.luna.ui.setupv2.view;

import static androidx.compose.ui.test.ActionsKt.performClick;
import static androidx.compose.ui.test.FiltersKt.hasClickAction;
import static androidx.compose.ui.test.FindersKt.onNodeWithText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The steps after the lock's scan: the setup flow opens introduction, scan and installation in turn
 * (their own screens are tested beside this one); a finished installation leads through the success screen to
 * the lock, a failed one to the failure screen, whose close resets the lock at the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class SetupLockV2ActivityTest {
    /**
     * The id the flow is started with; it must come back unchanged in the house screen's extra and
     * is the key checked in the server's locks after a failed setup.
     */
    private static final String LOCK_ID = "A0B1C2D3E4F5061728394A5B6C7D8E9F";

    /**
     * An empty rule hosts no activity of its own; it finds nodes in whatever Compose screens the
     * test builds with Robolectric, here the success and failure screens.
     */
    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    /**
     * Assigned in startFlow rather than at construction, so it stays null until a test calls
     * startFlow.
     */
    private SettingsTestSupport app;

    @After
    public void close() {
        app.close();
    }

    /** Opens the flow as ScanOrInputSNActivity does and answers its first steps as their screens do; gives the installation step. */
    private ShadowActivity.IntentForResult toInstallation(Activity flow) {
        // Answering the introduction with RESULT_OK and no data is what moves the flow on to the
        // scan screen.
        ShadowActivity.IntentForResult intro = next(flow, RegistrationIntroductionActivity.class);
        shadowOf(flow).receiveResult(intro.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult scan = next(flow, ScanLockActivity.class);
        // The serial from the flow's start intent must be passed on to the scan screen.
        assertEquals("L1NEW00001", scan.intent.getStringExtra("SetUpLockV2.serialNumber"));
        // The scan screen's result carries the lock id, house and name; the next assertions check
        // that house and name reach the installation screen from here.
        shadowOf(flow).receiveResult(scan.intent, Activity.RESULT_OK, new Intent()
                .putExtra("SetUpLockV2.lockId", LOCK_ID).putExtra("SetUpLockV2.houseId", "h-cabin").putExtra("SetUpLockV2.lockName", "Gate"));
        ShadowActivity.IntentForResult install = next(flow, LockUnityInstallationActivity.class);
        assertEquals("h-cabin", install.intent.getStringExtra("SetUpLockV2.houseId"));
        assertEquals("Gate", install.intent.getStringExtra("SetUpLockV2.lockName"));
        return install;
    }

    /**
     * Each call consumes one queued start, so calls must follow the order in which the flow starts
     * screens; with nothing queued, started is null and the next line throws.
     */
    private static ShadowActivity.IntentForResult next(Activity flow, Class<?> screen) {
        ShadowActivity.IntentForResult started = shadowOf(flow).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    /**
     * The extras match those ScanOrInputSNActivity puts on its intent; setup() runs create, start
     * and resume, so the introduction request is already queued on return.
     */
    private Activity startFlow() {
        app = SettingsTestSupport.beforeExpiry("u-olivia");
        Intent start = new Intent(Luna.getApp(), SetupLockV2Activity.class)
                .putExtra("SetUpLockV2.serialNumber", "L1NEW00001").putExtra("SetUpLockV2.lockId", LOCK_ID);
        return Robolectric.buildActivity(SetupLockV2Activity.class, start).setup().get();
    }

    @Test
    public void successScreenLeadsToTheLock() {
        Activity flow = startFlow();
        ShadowActivity.IntentForResult install = toInstallation(flow);
        // RESULT_OK from the installation leads to the success screen, RESULT_FAILURE to the
        // failure screen.
        shadowOf(flow).receiveResult(install.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult success = next(flow, SetupLockSuccessActivity.class);

        Activity screen = Robolectric.buildActivity(SetupLockSuccessActivity.class, success.intent).setup().get();
        // The three false flags ask for the exact text, matched case-sensitively, in the merged
        // semantics tree.
        performClick(onNodeWithText(compose, screen.getString(R.string.setup_lock_v2_button_try), false, false, false));
        compose.waitForIdle();
        // The click finishes the screen; its recorded result code is then forwarded to the flow as
        // a real return would be.
        assertTrue(screen.isFinishing());
        shadowOf(flow).receiveResult(success.intent, shadowOf(screen).getResultCode(), null);

        // The house screen is started plainly, not for a result, so it is read from the plain
        // started-activity queue.
        Intent house = shadowOf(flow).getNextStartedActivity();
        assertEquals(HouseActivity.class.getName(), house.getComponent().getClassName());
        assertEquals(LOCK_ID, house.getStringExtra("com.bradalia.lock_extras_key"));
        assertTrue(flow.isFinishing());
        // Finishing after the success path reports the completed code to whatever started the
        // flow.
        assertEquals(SetupLockV2Activity.LOCK_SETUP_COMPLETED_RESULT_CODE, shadowOf(flow).getResultCode());
    }

    @Test
    public void failedInstallationResetsTheLockOnClose() throws InterruptedException {
        Activity flow = startFlow();
        ShadowActivity.IntentForResult install = toInstallation(flow);
        shadowOf(flow).receiveResult(install.intent, LockUnityInstallationActivity.RESULT_FAILURE, null);
        ShadowActivity.IntentForResult failure = next(flow, SetupLockFailureActivity.class);

        ActivityController<SetupLockFailureActivity> screen = Robolectric.buildActivity(SetupLockFailureActivity.class, failure.intent).setup();
        // The top bar's close icon, then the dialog's confirmation (its buttons show their words in capitals).
        performClick(compose.onAllNodes(hasClickAction(), false).get(0));
        // The second flag turns on case-insensitive matching, so the string resource matches the
        // capitalised label.
        performClick(onNodeWithText(compose, screen.get().getString(R.string.setup_lock_v2_dialog_confirm_close_positive), false, true, false));
        // The reset's answer comes on a worker thread: the screen finishes on the frame after it.
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            // At most 200 rounds of 25 ms, about five seconds, each letting Compose settle; the
            // assertion below reports a timeout.
            Thread.sleep(25);
            compose.waitForIdle();
        }
        assertTrue(screen.get().isFinishing());
        // The lock's entry is gone from the server's data, so the reset reached the server.
        assertFalse(app.server.getData().getAsJsonObject("locks").has(LOCK_ID));
        assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());

        // The failure screen's RESULT_OK closes the flow with the same completed code as the
        // success path.
        shadowOf(flow).receiveResult(failure.intent, Activity.RESULT_OK, null);
        assertTrue(flow.isFinishing());
        assertEquals(SetupLockV2Activity.LOCK_SETUP_COMPLETED_RESULT_CODE, shadowOf(flow).getResultCode());
    }

    /** The lock already synced into the phone, its capabilities not yet stored: the reset at close removes it from the phone too. */
    @Test
    public void failedInstallationRemovesTheSyncedLockOnClose() throws InterruptedException {
        Activity flow = startFlow();
        // The lock gets a house and a superuser entry for the signed-in user, and the sync then
        // stores it in the phone's database, as the assertion checks.
        JsonObject lock = app.data("locks", LOCK_ID);
        lock.addProperty("HouseID", "h-cabin");
        lock.add("users", JsonParser.parseString("{\"u-olivia\": {\"UserType\": \"superuser\", \"rules\": []}}"));
        app.sync();
        assertNotNull(Injector.getBackground().lockRepository().lockFromDB(LOCK_ID));
        // Dropping the stored capabilities leaves the lock in the database without them, the case
        // this test covers.
        new LockCapabilitiesRepository().getLocal().deleteCapabilities(LOCK_ID);
        ShadowActivity.IntentForResult install = toInstallation(flow);
        shadowOf(flow).receiveResult(install.intent, LockUnityInstallationActivity.RESULT_FAILURE, null);
        ShadowActivity.IntentForResult failure = next(flow, SetupLockFailureActivity.class);

        ActivityController<SetupLockFailureActivity> screen = Robolectric.buildActivity(SetupLockFailureActivity.class, failure.intent).setup();
        performClick(compose.onAllNodes(hasClickAction(), false).get(0));
        performClick(onNodeWithText(compose, screen.get().getString(R.string.setup_lock_v2_dialog_confirm_close_positive), false, true, false));
        for (int i = 0; i < 200 && !screen.get().isFinishing(); i++) {
            Thread.sleep(25);
            compose.waitForIdle();
        }
        assertTrue(screen.get().isFinishing());
        assertFalse(app.server.getData().getAsJsonObject("locks").has(LOCK_ID));
        // The reset removed the lock from the phone's database as well as from the server.
        assertNull(Injector.getBackground().lockRepository().lockFromDB(LOCK_ID));
    }
}
