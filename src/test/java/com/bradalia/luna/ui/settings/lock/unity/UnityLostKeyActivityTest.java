package com.bradalia.luna.ui.settings.lock.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import rx_activity_result2.HolderActivity;

/** A module that lost its key: put in a different lock, the module is factory reset and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnityLostKeyActivityTest {
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aDifferentLockLeadsToTheModuleResetAndCloses() throws Exception {
        UnityLostKeyActivity screen = Robolectric.buildActivity(UnityLostKeyActivity.class,
                new Intent(Luna.getApp(), UnityLostKeyActivity.class).putExtra("com.bradalia.lock_extras_key", GATE)).setup().visible().get();
        assertEquals(screen.getString(R.string.different_lock), screen.neutralButton.getText().toString());
        screen.neutralButton.performClick();
        SettingsTestSupport.waitFor(() -> screen.getString(R.string.reset_module).equals(screen.neutralButton.getText().toString()));
        screen.neutralButton.performClick();

        // The factory reset opens through the holder that hands its result back.
        Intent holder = null;
        for (int i = 0; i < 200 && holder == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (HolderActivity.class.getName().equals(next.getComponent().getClassName())) holder = next;
            }
        }
        assertNotNull(holder);
        HolderActivity held = Robolectric.buildActivity(HolderActivity.class, holder).setup().get();
        Intent reset = Shadows.shadowOf(held).getNextStartedActivity();
        assertEquals(LockFactoryResetActivity.class.getName(), reset.getComponent().getClassName());
        Shadows.shadowOf(held).receiveResult(reset, Activity.RESULT_OK, null);
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
