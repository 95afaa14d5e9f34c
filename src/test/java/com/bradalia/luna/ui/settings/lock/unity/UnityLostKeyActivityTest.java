/*
 * Tests the lost-key screen for a module. Each test syncs server data, sometimes after adding a
 * code and putting the lock in range as a fake lock holding a stray code, then opens the screen
 * with the lock id and presses its buttons. Where the screen starts another screen for a result,
 * throughHolder finds the HolderActivity intent, builds that holder, and checks which screen it
 * would start, and the test then hands RESULT_OK back through it. Outcomes are checked on the
 * fake's pins and commands, on the screen finishing, and on BackgroundSyncTask.enabled being true
 * again.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.ui.settings.LockFactoryResetActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.lock.unity.UnityModuleRegistrationActivity;
import com.google.gson.JsonParser;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import rx_activity_result2.HolderActivity;

/** A module that lost its key: in the same lock it is done (registered again where the lock needs it), the entry codes are synced to it, or it is factory reset; then the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnityLostKeyActivityTest {
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * This is not synced here, because several tests edit the server's lock record first.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    private UnityLostKeyActivity open() {
        return Robolectric.buildActivity(UnityLostKeyActivity.class,
                new Intent(Luna.getApp(), UnityLostKeyActivity.class).putExtra("com.bradalia.lock_extras_key", GATE)).setup().visible().get();
    }

    /** The screen the activity opened through the holder that hands its result back, and that holder. */
    private static HolderActivity throughHolder(Activity screen, Class<?> expected) throws InterruptedException {
        Intent holder = null;
        // Polls up to 200 times with 25 ms sleeps plus a looper idle each time, which is about 5
        // seconds, until a holder intent has been started.
        for (int i = 0; i < 200 && holder == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            // getNextStartedActivity takes each intent off the queue, so other started screens are
            // dropped and only a holder intent is kept.
            for (Intent next; (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
                if (HolderActivity.class.getName().equals(next.getComponent().getClassName())) holder = next;
            }
        }
        assertNotNull(holder);
        HolderActivity held = Robolectric.buildActivity(HolderActivity.class, holder).setup().get();
        // peek, not get, leaves the holder's own started intent queued for the test's later
        // receiveResult call.
        assertEquals(expected.getName(), Shadows.shadowOf(held).peekNextStartedActivity().getComponent().getClassName());
        return held;
    }

    /** The Gate with Pat's code at the server, in range; the module holds a stray code. */
    private FakeLock gateWithCode(boolean needsAuthorization) {
        // This capability decides whether the module has to be registered again before codes are
        // synced.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hostLockRequiresAuthorization", needsAuthorization);
        // The server's only code: slot 1, pin 135790.
        app.data("locks", GATE).getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"_id\":\"p-pat\",\"userID\":\"u-pat\",\"pin\":\"135790\",\"slot\":1,\"state\":\"loaded\",\"accessType\":\"always\"}"));
        app.sync();
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        // A stray code in slot 2 that is not on the server. The later equality with only slot 1
        // shows the sync removed it.
        gate.pins.put(2, "999999");
        return gate;
    }

    /** "Different lock", then "Continue sync entry code". */
    private static void continueSync(UnityLostKeyActivity screen) throws InterruptedException {
        // "Different lock" changes the positive button to "continue sync entry code", which the
        // wait below looks for.
        screen.neutralButton.performClick();
        SettingsTestSupport.waitFor(() -> screen.getString(R.string.continue_sync_entry_code).equals(screen.positiveButton.getText().toString()));
        screen.positiveButton.performClick();
    }

    @Test
    public void sameLockThatNeedsNoAuthorizationCloses() throws Exception {
        // No lock is put in range here.
        app.sync();
        UnityLostKeyActivity screen = open();
        assertEquals(screen.getString(R.string.same_lock), screen.positiveButton.getText().toString());
        screen.positiveButton.performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertTrue(BackgroundSyncTask.enabled); // the screen turned it off while it ran
    }

    @Test
    public void codesAreSyncedToTheModuleAndTheScreenCloses() throws Exception {
        FakeLock gate = gateWithCode(false);
        UnityLostKeyActivity screen = open();
        continueSync(screen);
        SettingsTestSupport.waitFor(screen::isFinishing);
        // Map equality means slot 1 was loaded and slot 2 removed.
        assertEquals(Map.of(1, "135790"), gate.pins);
    }

    @Test
    public void codesAreSyncedOnceTheModuleIsRegistered() throws Exception {
        FakeLock gate = gateWithCode(true);
        UnityLostKeyActivity screen = open();
        continueSync(screen);
        HolderActivity held = throughHolder(screen, UnityModuleRegistrationActivity.class);
        // Takes the intent that throughHolder only peeked at, and returns RESULT_OK with no data
        // as a finished registration.
        Shadows.shadowOf(held).receiveResult(Shadows.shadowOf(held).getNextStartedActivity(), Activity.RESULT_OK, null);
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Map.of(1, "135790"), gate.pins);
        // The module's codes were cleared before Pat's code was written.
        assertTrue(gate.commands.contains("KeyCode_ClearAll"));
    }

    /** The lock is out of range through every try: the screen closes and background sync is on again. */
    @Test
    public void aLockOutOfRangeClosesTheScreen() throws Exception {
        // No lockInRange call, so no BLE connection can succeed.
        app.sync();
        UnityLostKeyActivity screen = open();
        continueSync(screen);
        SettingsTestSupport.waitFor(screen::isFinishing); // after five tries, two seconds apart
        assertTrue(BackgroundSyncTask.enabled);
    }

    @Test
    public void aDifferentLockLeadsToTheModuleResetAndCloses() throws Exception {
        app.sync();
        UnityLostKeyActivity screen = open();
        assertEquals(screen.getString(R.string.different_lock), screen.neutralButton.getText().toString());
        screen.neutralButton.performClick();
        // After "different lock", the neutral button now offers to reset the module.
        SettingsTestSupport.waitFor(() -> screen.getString(R.string.reset_module).equals(screen.neutralButton.getText().toString()));
        screen.neutralButton.performClick();

        HolderActivity held = throughHolder(screen, LockFactoryResetActivity.class);
        Shadows.shadowOf(held).receiveResult(Shadows.shadowOf(held).getNextStartedActivity(), Activity.RESULT_OK, null);
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertTrue(screen.isFinishing());
    }
}
