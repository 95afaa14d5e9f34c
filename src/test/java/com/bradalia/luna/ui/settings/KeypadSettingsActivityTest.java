/*
 * Robolectric tests for the keypad settings screen, which reads and writes a gate lock's keypad
 * settings over a Bluetooth connection to a FakeLock. keypadPaired puts the keypad on the server
 * and syncs it. keypadOnTheGate also brings the gate into range, marks the keypad enabled and
 * opens a connection. open() waits until the screen has read that enabled state. The tests change
 * switches or disconnect the keypad, then poll the fake lock's parameters and pins and the server
 * data for the result. The dialog helpers find the showing MaterialDialog by its text.
 */
package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.google.gson.JsonObject;
import io.reactivex.disposables.Disposable;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class KeypadSettingsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");
    /**
     * Protocol parameter ids, looked up by name, that key the fake lock's parameters map.
     */
    private final int unlock = AugustLockProtocol.nameId("ENABLE_KEY_UNLOCK");
    private final int oneTouch = AugustLockProtocol.nameId("ENABLE_KEY_ONE_TOUCH");
    private final int backlight = AugustLockProtocol.nameId("ENABLE_KEY_BACKLIGHT");
    private FakeLock gate;
    private Lock lock;
    /**
     * The Bluetooth connection opened by keypadOnTheGate, disposed in close().
     */
    private Disposable connection;

    @After
    public void close() {
        if (connection != null) connection.dispose();
        app.close();
    }

    /** A keypad paired with the gate, on the server and synced. */
    private JsonObject keypadPaired(String firmware) {
        JsonObject data = app.server.getData();
        // The firmware version passed in decides whether the screen shows the power-saving switch.
        data.add("keypads", JsonParser.parseString("{\"k-gate\": {\"serialNumber\": \"K-0004\", \"lockID\": \"" + GATE
                + "\", \"currentFirmwareVersion\": \"" + firmware + "\"}}"));
        // Links the keypad to the gate's lock record on the server.
        data.getAsJsonObject("locks").getAsJsonObject(GATE).add("keypad", JsonParser.parseString("{\"_id\": \"k-gate\", \"serialNumber\": \"K-0004\"}"));
        app.sync();
        // The lock is taken from the current user after the sync, so it includes the keypad.
        lock = User.currentUser().getLock(GATE);
        return data;
    }

    /** The keypad paired, the gate in range and connected as the lock's own screen leaves it. */
    private JsonObject keypadOnTheGate(String firmware) throws Exception {
        JsonObject data = keypadPaired(firmware);
        gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        // An unlock parameter of 1 reads as keypad enabled, which lets open()'s wait for the
        // checked switch finish.
        gate.parameters.put(unlock, 1);
        connection = lock.openBLConnection(null).subscribe();
        // Waits for the connection, because the screen reads the keypad settings over it.
        SettingsTestSupport.waitFor(lock::hasOpenBLConnection);
        return data;
    }

    /** The screen as DeviceVH and the lock settings open it, once it has read the keypad's settings from the lock. */
    private KeypadSettingsActivity open() throws Exception {
        KeypadSettingsActivity screen = Robolectric.buildActivity(KeypadSettingsActivity.class,
                KeypadSettingsActivity.createIntent(Luna.getApp(), GATE)).setup().get();
        CompoundButton enabled = screen.findViewById(R.id.keypad_settings_keypad_enabled_switch);
        SettingsTestSupport.waitFor(enabled::isChecked); // read from the lock
        return screen;
    }

    private static MaterialDialog dialogWith(String text) throws InterruptedException {
        // Polls until a matching dialog shows, then looks it up once more to return it.
        SettingsTestSupport.waitFor(() -> shownWith(text) != null);
        return shownWith(text);
    }

    private static MaterialDialog shownWith(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; it must be a showing MaterialDialog whose views include
        // the text. Otherwise the result is null.
        return d instanceof MaterialDialog && d.isShowing() && SettingsTestSupport.texts(d.getWindow().getDecorView()).contains(text) ? (MaterialDialog) d : null;
    }

    @Test
    public void disablingTheKeypadWritesItToTheLock() throws Exception {
        keypadOnTheGate("1.3.5");
        // One-touch starts at 1, so its later 0 shows the disable was written.
        gate.parameters.put(oneTouch, 1);
        KeypadSettingsActivity screen = open();
        CompoundButton enabled = screen.findViewById(R.id.keypad_settings_keypad_enabled_switch);
        assertTrue(SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("K-0004"));
        SettingsTestSupport.waitFor(() -> screen.powerSavingSwitch.getVisibility() == View.GONE); // firmware below 2.2.0
        enabled.setChecked(false);
        // Disabling the keypad sets both one-touch and unlock to 0 on the lock.
        SettingsTestSupport.waitFor(() -> gate.parameters.get(oneTouch) == 0);
        assertEquals(0, (int) gate.parameters.get(unlock));
    }

    @Test
    public void keypadInfoIsFetchedFromTheServerAndHelpOpensTheGuide() throws Exception {
        JsonObject data = keypadOnTheGate("2.2.1");
        // Changed on the server since the last sync.
        data.getAsJsonObject("keypads").getAsJsonObject("k-gate").addProperty("currentFirmwareVersion", "2.3.0");
        data.getAsJsonObject("locks").getAsJsonObject(GATE).getAsJsonObject("keypad").addProperty("batteryLevel", "Medium");
        KeypadSettingsActivity screen = open();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("2.3.0"));
        List<String> texts = SettingsTestSupport.texts(root);
        assertTrue(texts.contains("Medium"));
        SettingsTestSupport.assertShows(root, R.string.information, R.string.battery_level, R.string.keypad_settings_firmware_title, R.string.serial_number, R.string.keypad_settings_status_text);
        assertTrue(texts.contains("K-0004"));
        assertEquals(View.VISIBLE, screen.powerSavingSwitch.getVisibility()); // firmware from 2.2.0 on

        SettingsTestSupport.assertShows(screen.findViewById(R.id.keypad_settings_help_button), R.string.get_help);
        screen.findViewById(R.id.keypad_settings_help_button).performClick();
        Intent help = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, help.getAction());
        // Help opens an ACTION_VIEW link to the keypad troubleshooting guide.
        assertTrue(help.getDataString().contains("kb-keypad-troubleshooting"));
    }

    @Test
    public void oneTouchAndPowerSavingAreWrittenToTheLock() throws Exception {
        keypadOnTheGate("2.3.0");
        gate.parameters.put(oneTouch, 0);
        // Backlight and power saving are inverted: backlight 0 shows as power saving on, and
        // backlight 1 as off.
        gate.parameters.put(backlight, 0); // power saving on
        KeypadSettingsActivity screen = open();
        SettingsTestSupport.waitFor(screen.powerSavingSwitch::isChecked);
        // Runs the pending work from the initial read before any switch is changed.
        ShadowLooper.idleMainLooper();

        // Turning one-touch on writes 1 to the lock.
        screen.oneTouchLockSwitch.setChecked(true);
        SettingsTestSupport.waitFor(() -> gate.parameters.get(oneTouch) == 1);

        // Power saving off turns the backlight on at once; on again asks first.
        screen.powerSavingSwitch.setChecked(false);
        SettingsTestSupport.waitFor(() -> gate.parameters.get(backlight) == 1);
        screen.powerSavingSwitch.setChecked(true);
        // Turning power saving back on asks first; the backlight is written as 0 only after the
        // confirmation.
        dialogWith("Power saving enabled").getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> gate.parameters.get(backlight) == 0);
    }

    @Test
    public void disconnectingClearsTheCodesAndRemovesTheKeypad() throws Exception {
        JsonObject data = keypadOnTheGate("2.3.0");
        // A reset code on the server record is needed for the disconnect to succeed, as the next
        // test shows.
        data.getAsJsonObject("keypads").getAsJsonObject("k-gate").addProperty("resetCode", "135242");
        data.getAsJsonObject("locks").getAsJsonObject(GATE).getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"userID\": \"u-pat\", \"slot\": 3, \"pin\": \"246810\", \"state\": \"loaded\"}"));
        gate.pins.put(3, "246810");
        KeypadSettingsActivity screen = open();

        SettingsTestSupport.assertShows(screen.findViewById(R.id.keypad_settings_disconnect_button), R.string.disconnect);
        screen.findViewById(R.id.keypad_settings_disconnect_button).performClick();
        // Confirms the disconnect question.
        dialogWith(screen.getString(R.string.disconnect_keypad_title)).getActionButton(DialogAction.POSITIVE).performClick();
        // The result dialog shows the reset code, 135242, and waiting for it means the disconnect
        // has finished.
        MaterialDialog done = dialogWith("Disconnect keypad enter code: 135242");
        // The lock's pins and the server's pins are both cleared, and the keypad is gone from the
        // server's keypads and from the lock record.
        assertTrue(gate.pins.isEmpty());
        assertEquals(0, app.data("locks", GATE).getAsJsonArray("pins").size());
        assertFalse(data.getAsJsonObject("keypads").has("k-gate"));
        assertFalse(app.data("locks", GATE).has("keypad"));

        done.getActionButton(DialogAction.POSITIVE).performClick(); // the keypad blinks
        // After the last dialog, the lock has no keypad and the screen is finishing.
        assertNull(lock.getKeypad());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aDisconnectWithoutAResetCodeClearsNothing() throws Exception {
        // The same setup as the previous test, but without a reset code on the server.
        JsonObject data = keypadOnTheGate("2.3.0");
        gate.pins.put(3, "246810");
        KeypadSettingsActivity screen = open();

        screen.findViewById(R.id.keypad_settings_disconnect_button).performClick();
        dialogWith(screen.getString(R.string.disconnect_keypad_title)).getActionButton(DialogAction.POSITIVE).performClick();
        // The disconnect fails, and the lock's pin, the server's keypad and the open screen all
        // stay as they were.
        dialogWith("Disconnect failed");
        assertEquals("246810", gate.pins.get(3));
        assertTrue(data.getAsJsonObject("keypads").has("k-gate"));
        assertFalse(screen.isFinishing());
    }
}
