/*
 * Tests the re-lock and low-battery unlock screens against a fake lock in range. Each test opens a
 * screen with the lock's id, waits for the read from the lock to reach the switch, changes the
 * switch, and then waits for the fake lock's parameter map to hold the written value. In that map,
 * 0xFF stands for on and 0 for off. SettingsTestSupport is built for the user and synced before
 * each test, and it is closed after each one.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Switch;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The re-lock and low-battery unlock screens: one lock parameter each, read and written over BLE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnityParameterSettingsTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();
    /**
     * The fake answers the screen over BLE at this address, and tests seed and read its
     * unityParameters map directly.
     */
    private final FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");

    @After
    public void close() {
        app.close();
    }

    /** The screens close a moment after their message: the main looper's clock runs on. */
    private static boolean closesSoon(Activity screen) {
        // Each call moves the main looper 100 ms forward. The screen's delayed finish, posted
        // after its message, runs once enough of these calls have added up inside waitFor.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return screen.isFinishing();
    }

    private static Intent forGate() {
        // The screens read the lock id from this extra, and it matches the lock the fake stands
        // for.
        return new Intent().putExtra("com.bradalia.lock_extras_key", GATE);
    }

    @Test
    public void reLockIsTurnedOnInTheLock() throws Exception {
        ReLockSettingsActivity screen = Robolectric.buildActivity(ReLockSettingsActivity.class, forGate()).setup().get();
        // A hidden progress dialog means the read has finished, so the switch now reflects the
        // lock and a later change is the user's own.
        SettingsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // read from the lock
        Switch relock = screen.findViewById(R.id.re_lock_settings_switch);
        relock.setChecked(true);
        screen.findViewById(R.id.re_lock_settings_save).performClick();
        // A missing entry counts as 0 (off), so the wait holds only once the screen has written
        // on, which is 0xFF.
        SettingsTestSupport.waitFor(() -> gate.unityParameters.getOrDefault(UnityParameterIndex.RELOCK.getLockCommKey(), 0) == 0xFF);
        SettingsTestSupport.waitFor(() -> closesSoon(screen));
    }

    /** Turning low-battery unlock off asks first: cancel keeps it on in the lock, "disable anyway" turns it off. */
    @Test
    public void lowBatteryUnlockIsTurnedOffOnlyWhenConfirmed() throws Exception {
        byte index = UnityParameterIndex.LOW_BATTERY_UNLOCK.getLockCommKey();
        // Low-battery unlock is seeded on before the screen opens, so the read checks the switch.
        gate.unityParameters.put(index, 0xFF);
        LowBatteryUnlockActivity screen = Robolectric.buildActivity(LowBatteryUnlockActivity.class, forGate()).setup().get();
        Switch unlock = screen.findViewById(R.id.low_battery_unlock_settings_switch);
        SettingsTestSupport.waitFor(unlock::isChecked); // read from the lock
        // Unchecking opens a confirmation dialog rather than writing at once.
        unlock.setChecked(false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        // Cancelling checks the switch again and writes nothing.
        assertTrue(unlock.isChecked());
        unlock.setChecked(false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> gate.unityParameters.get(index) == 0);
        SettingsTestSupport.waitFor(() -> closesSoon(screen));
        // The value is still 0 after the screen has closed, so nothing wrote it back on the way
        // out.
        assertEquals(0, (int) gate.unityParameters.get(index));
    }

    /** Back on the screen after leaving it, low-battery unlock on: turning it off still reaches the lock. */
    @Test
    public void lowBatteryUnlockIsTurnedOffAfterComingBack() throws Exception {
        byte index = UnityParameterIndex.LOW_BATTERY_UNLOCK.getLockCommKey();
        gate.unityParameters.put(index, 0xFF);
        ActivityController<LowBatteryUnlockActivity> screen = Robolectric.buildActivity(LowBatteryUnlockActivity.class, forGate()).setup();
        Switch unlock = screen.get().findViewById(R.id.low_battery_unlock_settings_switch);
        SettingsTestSupport.waitFor(unlock::isChecked);
        // Walks the activity through leaving and coming back, and it reads from the lock again on
        // resume.
        screen.pause().stop().restart().start().resume();
        SettingsTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // read from the lock again
        unlock.setChecked(false);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> gate.unityParameters.get(index) == 0);
    }
}
