/*
 * Opens the auto-lock settings for a lock in range that has door sensing, turns auto-lock on and
 * saves, then checks the relock timer parameter the lock received. The server data is changed and
 * synced before the lock is put in range and the screen is built. The test waits for the progress
 * dialog to close before it reads the switch.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AutoLockSettingsActivityTest {
    /**
     * One id names both the server's lock record and the lock put in range.
     */
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void turningAutoLockOnWritesTheTimerToTheLock() throws Exception {
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("doorSense", true);
        // A second sync is needed because the constructor had already synced before doorSense was
        // added.
        app.sync();
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        AutoLockSettingsActivity screen = Robolectric.buildActivity(AutoLockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        SettingsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // read from the lock
        View content = screen.findViewById(android.R.id.content);
        CompoundButton enabled = screen.findViewById(R.id.auto_lock_settings_switch);
        assertFalse(enabled.isChecked());
        assertFalse(SettingsTestSupport.texts(content).contains(screen.getString(R.string.autolock_when))); // off: no "when" row
        enabled.setChecked(true);
        // Draining the main looper lays out the rows shown for an enabled switch.
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.assertShows(content, R.string.autolock_when, R.string.on_a_timer);
        screen.findViewById(R.id.auto_lock_settings_save).performClick();
        // The parameter's id is looked up by its name.
        int relock = AugustLockProtocol.nameId("RELOCK_SEC");
        SettingsTestSupport.waitFor(() -> gate.parameters.containsKey(relock));
        // The expected value holds 90 in both the upper and the lower 16 bits: 90 << 16 is
        // 5898240, and OR 90 gives 5898330.
        assertEquals(90 << 16 | 90, (int) gate.parameters.get(relock));
        SettingsTestSupport.waitFor(screen::isFinishing);
    }
}
