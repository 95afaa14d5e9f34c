/*
 * Tests the module lock's settings screen. moduleLock writes capabilities into the server's lock
 * record (three flags, the volume and operating-mode lists, and an optional shutdownTime), syncs,
 * puts the lock in range and seeds three parameters. open starts the screen at the page named by
 * startModeKey. Each test waits for the read from the lock to reach the views, changes a control,
 * and waits for the fake's unityParameters entry to hold the new value. The values on the lock
 * differ from what the controls hold: volume 1 shows as high and silent writes 3, while a
 * wrong-code limit of 5 sits at bar position 2.
 */
package com.bradalia.luna.ui.settings.lock.unity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.Switch;
import com.bradalia.ble2.proto.UnityParameterIndex;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

/** The module lock's settings, written to the lock over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnitySettingsActivityTest {
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");
    private FakeLock gate;
    /**
     * moduleLock and open set these two fields at the start of each test.
     */
    private UnitySettingsActivity screen;

    /** A module lock in range whose host reports these settings (its capabilities, as the server keeps them). */
    private void moduleLock(boolean shutdownTime) {
        JsonObject capabilities = app.data("locks", GATE).getAsJsonObject("capabilities");
        for (String flag : new String[]{"oneTouch", "insideLED", "wrongCode"}) capabilities.addProperty(flag, true);
        // false hides the shutdown bar, as the last test checks.
        capabilities.addProperty("shutdownTime", shutdownTime);
        JsonArray volumes = new JsonArray();
        for (String v : new String[]{"silent", "low", "high"}) volumes.add(v);
        capabilities.add("volume", volumes);
        JsonArray modes = new JsonArray();
        for (String m : new String[]{"normal", "vacation", "privacy"}) modes.add(m);
        capabilities.add("operatingModes", modes);
        app.sync();
        gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        // The lock's volume 1 is shown as "high", which the first test waits for.
        gate.unityParameters.put(UnityParameterIndex.VOLUME.getLockCommKey(), 1);
        // 5 wrong tries, which the bar shows at progress 2.
        gate.unityParameters.put(UnityParameterIndex.WRONG_CODE.getLockCommKey(), 5);
        // 30 seconds, which the shutdown bar shows at progress 1.
        gate.unityParameters.put(UnityParameterIndex.SHUTDOWN_TIMER.getLockCommKey(), 30);
    }

    @After
    public void close() {
        app.close();
    }

    /** As the lock settings' Unity rows open it. */
    private void open(int action) {
        screen = Robolectric.buildActivity(UnitySettingsActivity.class, new Intent(Luna.getApp(), UnitySettingsActivity.class)
                .putExtra("startModeKey", action).putExtra("com.bradalia.lock_extras_key", GATE)).setup().visible().get();
    }

    private int onLock(UnityParameterIndex index) {
        // -1 means nothing was seeded or written for that parameter.
        return gate.unityParameters.getOrDefault(index.getLockCommKey(), -1);
    }

    @Test
    public void deviceVolumeIsReadFromAndWrittenToTheLock() throws Exception {
        moduleLock(true);
        open(R.id.action__start_to_device);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(R.id.unity_device_audio_volume)).contains(screen.getString(R.string.unity_audio_high)));
        SettingsTestSupport.assertShows(screen.findViewById(R.id.unity_device_audio_volume), R.string.unity_device_audio_volume);
        screen.findViewById(R.id.unity_device_audio_volume).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the first item, silent, because the shadow
        // shows no menu to tap.
        Shadows.shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0)); // silent
        // Silent is written to the lock as 3.
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.VOLUME) == 3);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(R.id.unity_device_audio_volume)).contains(screen.getString(R.string.unity_audio_silent)));
    }

    @Test
    public void keypadOneTouchOperatingModeAndWrongCodeLimitReachTheLock() throws Exception {
        moduleLock(true);
        open(R.id.action__start_to_keypad);
        Switch oneTouch = screen.findViewById(R.id.unity_keypad_one_touch_switch);
        // A non-null settings means the read from the lock has reached the screen.
        SettingsTestSupport.waitFor(() -> oneTouch.getVisibility() == View.VISIBLE && screen.settings != null);
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.unity_operating_mode, R.string.unity_keypad_security_button_inner);
        oneTouch.setChecked(true);
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.ONE_TOUCH_LOCK) == 0xFF); // the lock's "on"

        screen.findViewById(R.id.unity_operating_mode).performClick();
        // Idles so that the operating mode page is shown before its radio buttons are looked up.
        ShadowLooper.idleMainLooper();
        RadioButton vacation = screen.findViewById(R.id.unity_op_mode_vacation);
        // Normal is checked before the change, so a later value of 1 comes from picking vacation.
        SettingsTestSupport.waitFor(() -> vacation.getVisibility() == View.VISIBLE && ((RadioButton) screen.findViewById(R.id.unity_op_mode_normal)).isChecked());
        vacation.setChecked(true);
        // Vacation is written to the lock as 1.
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.OPERATING_MODE) == 1);

        // Navigating up returns to the keypad page, where the security button's text is clicked.
        screen.onSupportNavigateUp();
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.click(screen.findViewById(android.R.id.content), screen.getString(R.string.unity_keypad_security_button_inner));
        ShadowLooper.idleMainLooper();
        SeekBar wrongCode = screen.findViewById(R.id.unity_keypad_wrong_code_seekbar);
        SettingsTestSupport.waitFor(() -> wrongCode.getProgress() == 2); // 5 tries, as the lock has it
        // Positions and limits here fit limit = progress + 3: 2 gives 5 and 4 gives 7.
        wrongCode.setProgress(4);
        // setProgress alone writes nothing. The screen writes when tracking stops, so the test
        // calls onStopTrackingTouch itself, as the end of a drag would.
        Shadows.shadowOf(wrongCode).getOnSeekBarChangeListener().onStopTrackingTouch(wrongCode);
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.WRONG_CODE) == 7);
        assertEquals("7", ((android.widget.TextView) screen.findViewById(R.id.unity_keypad_wrong_code_value)).getText().toString());
        // The later writes left one-touch as it was set.
        assertEquals(0xFF, onLock(UnityParameterIndex.ONE_TOUCH_LOCK));
    }

    /** Each security bar dragged to its end gives its table's last entry, written to the lock and shown. */
    @Test
    public void securityBarsDraggedToTheirEndsReachTheLock() throws Exception {
        moduleLock(true);
        open(R.id.action__start_to_keypad);
        SettingsTestSupport.waitFor(() -> screen.settings != null);
        screen.findViewById(R.id.unity_keypad_security_button).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar shutdown = screen.findViewById(R.id.unity_keypad_shutdown_seekbar);
        SeekBar wrongCode = screen.findViewById(R.id.unity_keypad_wrong_code_seekbar);
        SettingsTestSupport.waitFor(() -> shutdown.getProgress() == 1); // 30 seconds, as the lock has it
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.unity_keypad_shutdown_title, R.string.unity_keypad_wrong_code_title);
        // The end of the shutdown bar stands for 180 seconds, shown as "3m:00s".
        shutdown.setProgress(shutdown.getMax());
        Shadows.shadowOf(shutdown).getOnSeekBarChangeListener().onStopTrackingTouch(shutdown);
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.SHUTDOWN_TIMER) == 180);
        assertEquals("3m:00s", ((android.widget.TextView) screen.findViewById(R.id.unity_keypad_shutdown_value)).getText().toString());

        wrongCode.setProgress(wrongCode.getMax());
        Shadows.shadowOf(wrongCode).getOnSeekBarChangeListener().onStopTrackingTouch(wrongCode);
        // The end of the wrong-code bar stands for a limit of 10.
        SettingsTestSupport.waitFor(() -> onLock(UnityParameterIndex.WRONG_CODE) == 10);
        assertEquals("10", ((android.widget.TextView) screen.findViewById(R.id.unity_keypad_wrong_code_value)).getText().toString());
    }

    @Test
    public void securityShowsTheWrongCodeLimitOfAHostWithoutShutdownTimer() throws Exception {
        moduleLock(false);
        open(R.id.action__start_to_keypad);
        SettingsTestSupport.waitFor(() -> screen.settings != null);
        screen.findViewById(R.id.unity_keypad_security_button).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar wrongCode = screen.findViewById(R.id.unity_keypad_wrong_code_seekbar);
        assertEquals(View.VISIBLE, wrongCode.getVisibility());
        // Without the shutdownTime capability the shutdown bar is gone, yet the wrong-code bar is
        // still shown and still read from the lock.
        assertEquals(View.GONE, screen.findViewById(R.id.unity_keypad_shutdown_seekbar).getVisibility());
        SettingsTestSupport.waitFor(() -> wrongCode.getProgress() == 2); // 5 tries, as the lock has it
    }
}
