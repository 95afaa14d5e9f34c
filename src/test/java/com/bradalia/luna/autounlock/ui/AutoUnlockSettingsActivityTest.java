/*
 * Checks that the lock settings row opens the auto-unlock wizard while no home is saved, and
 * AutoUnlockSettingsActivity once a home with auto-unlock on is stored. On that screen the test
 * checks the shown texts and the visible settings block, then turns the switch off. The change
 * must reach storage, hide the settings block and add a DISABLED_AUTOUNLOCK record for the lock.
 */
package com.bradalia.luna.autounlock.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The lock's settings open auto-unlock's setup, or its settings once it is on; turning it off is kept and recorded. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class AutoUnlockSettingsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * A session created through beforeExpiry and synced, so the lock is in the local database
     * before lockFromDB reads it.
     */
    private final SettingsTestSupport pat = SettingsTestSupport.beforeExpiry("u-pat").sync();

    @After
    public void close() {
        pat.close();
    }

    /**
     * Each call opens a new lock settings screen, taps the auto-unlock row and returns the intent
     * that tap started, without opening the started screen.
     */
    private Intent tapAutoUnlock() {
        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        settings.findViewById(R.id.lock_settings_autounlock_container).performClick();
        return Shadows.shadowOf(settings).getNextStartedActivity();
    }

    @Test
    public void turningAutoUnlockOffIsKeptAndRecorded() {
        // At this point nothing is saved for the lock, so the row starts the wizard.
        assertEquals(AutoUnlockWizardActivity.class.getName(), tapAutoUnlock().getComponent().getClassName());
        // As the wizard leaves it when it finishes.
        DeviceLocation home = new DeviceLocation(Injector.getBackground().lockRepository().lockFromDB(GATE));
        home.setLocation(52.52, 13.40);
        home.enableAutoUnlock(true);
        home.save();

        Intent open = tapAutoUnlock();
        assertEquals(AutoUnlockSettingsActivity.class.getName(), open.getComponent().getClassName());
        // visible attaches the window, which the later visibility checks need.
        AutoUnlockSettingsActivity screen = Robolectric.buildActivity(AutoUnlockSettingsActivity.class, open).setup().visible().get();
        Switch enabled = screen.findViewById(R.id.au_enabled_switch);
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.about_au_text, R.string.advanced_settings_text, R.string.settings_title);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.enabledSettingsLayout).getVisibility());
        // One click on the switch turns it from on to off.
        enabled.performClick();

        // Read back from storage, so the off state must have been saved, not only shown.
        assertFalse(DeviceLocation.ofDevice(GATE).hasAutoUnlockEnabled());
        assertEquals(View.GONE, screen.findViewById(R.id.enabledSettingsLayout).getVisibility());
        assertEquals(UserLocation.EventString.Action.DISABLED_AUTOUNLOCK, UserLocation.getLocationsForDevice(GATE).get(0).actionTaken.action);
    }
}
