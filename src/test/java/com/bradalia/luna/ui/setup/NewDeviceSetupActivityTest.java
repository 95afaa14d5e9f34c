/*
 * Checks the legacy add-device screen against the fake server from SettingsTestSupport. The helper
 * pick opens NewDeviceSetupActivity, waits for its two-entry device list, taps the named entry and
 * returns the ISSNewDeviceSetupActivity intent that it starts. The doorbell test reads the
 * onboarding type from that intent. The lock test runs the setup screen, follows it through
 * HolderActivity from rx_activity_result2 to SetupStepActivity, and looks for the lock install
 * checklist text.
 */
package com.bradalia.luna.ui.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import rx_activity_result2.HolderActivity;

/** The device setup's legacy entry ("add device" in the menu): the server's device list is shown and a picked doorbell starts its setup flow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class NewDeviceSetupActivityTest {
    /**
     * Built with beforeExpiry for u-olivia and closed after each test.
     */
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void stop() {
        app.close();
    }

    /** Taps the device of that name in the server's list; gives the screen that it starts. */
    private static Intent pick(String name) throws Exception {
        Activity screen = Robolectric.buildActivity(NewDeviceSetupActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.device_picker_recycler_view);
        // The count of two must match the devices in the seed, so changing the seed makes this
        // wait time out.
        SettingsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row whose texts contain the name is clicked, while the assertion below looks
            // only at the first intent started.
            if (SettingsTestSupport.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        }
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ISSNewDeviceSetupActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void pickedDoorbellStartsItsSetup() throws Exception {
        // getIntExtra returns 0 when the extra is missing, so a missing onboarding type fails the
        // test instead of passing silently.
        assertEquals(221, pick("Doorbell Camera").getIntExtra("ONBOARDINGTYPE", 0));
    }

    /** A picked lock: its model's capabilities and resources come by its device id, and the lock's setup shows its first step. */
    @Test
    public void pickedLockStartsItsSetup() throws Exception {
        Activity setup = Robolectric.buildActivity(ISSNewDeviceSetupActivity.class, pick("Smart Lock")).setup().get();
        Intent held = null;
        // Polls at most 400 times with 25 ms pauses, about ten seconds in all, idling the main
        // looper each round so posted work runs, until the setup screen has started
        // HolderActivity.
        for (int i = 0; i < 400 && held == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            held = SettingsTestSupport.started(setup, HolderActivity.class);
        }
        assertNotNull(held);
        // HolderActivity is built from the held intent, and the next activity it starts is the
        // first setup step.
        Activity holder = Robolectric.buildActivity(HolderActivity.class, held).setup().get();
        Activity step = Robolectric.buildActivity(SetupStepActivity.class, Shadows.shadowOf(holder).getNextStartedActivity()).setup().visible().get();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for views whose text matches the lock install checklist
        // string.
        step.getWindow().getDecorView().findViewsWithText(shown, step.getString(R.string.device_setup_checklist_asl_install), View.FIND_VIEWS_WITH_TEXT);
        assertFalse(shown.isEmpty());
    }
}
