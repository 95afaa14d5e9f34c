package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFactoryResetActivityTest {
    /**
     * lockInRange reads this lock's first loaded offline key from the server data, so the id must
     * name a seeded lock that has one.
     */
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void resetClearsTheLockAndRemovesItFromTheServer() throws Exception {
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockFactoryResetActivity screen = Robolectric.buildActivity(LockFactoryResetActivity.class,
                LockFactoryResetActivity.createIntent(Luna.getApp(), User.currentUser().getLock(GATE))).setup().get();
        SettingsTestSupport.assertBelowBar(screen.toolbar, screen.findViewById(R.id.factory_reset_button));
        screen.findViewById(R.id.factory_reset_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // waitFor pumps the main looper up to 800 times, 25 ms apart (about 20 s), before it
        // asserts.
        SettingsTestSupport.waitFor(screen::isFinishing);
        // Exactly one reset command must reach the lock.
        assertEquals(1, gate.factoryResets);
        assertFalse(app.server.getData().getAsJsonObject("locks").has(GATE));
    }
}
