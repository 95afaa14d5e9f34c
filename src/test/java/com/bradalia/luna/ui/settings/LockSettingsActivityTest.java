package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Switch;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockSettingsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * setup() drives the activity to resumed, so its views exist and are laid out before the test
     * reads them.
     */
    private LockSettingsActivity open() {
        Intent intent = new Intent().putExtra("com.bradalia.lock_extras_key", GATE);
        return Robolectric.buildActivity(LockSettingsActivity.class, intent).setup().get();
    }

    @Test
    public void renameReachesTheServer() throws Exception {
        LockSettingsActivity screen = open();
        // assertShows collects the visible, non-empty TextView texts under the view and fails with
        // a list of any missing words.
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.lock_settings_name);
        // Each titled group shows its title over its rows.
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_notifications_group), R.string.lock_settings_notifications_group, R.string.lock_settings_active_monitoring_container);
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_information_group), R.string.information, R.string.lock_settings_device_info);
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_utilities_group), R.string.utilities, R.string.factory_reset);
        // Tapping the name row opens a dialog with a custom entry field, and its positive button
        // submits the new name.
        screen.findViewById(R.id.lock_settings_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.entry_field)).setText("Yard Gate");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The rename reaches the server in the background and its result is posted to the main
        // looper, so the test polls the server's LockName rather than asserting at once.
        SettingsTestSupport.waitFor(() -> "Yard Gate".equals(app.data("locks", GATE).get("LockName").getAsString()));
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(R.id.lock_settings_name)).contains("Yard Gate"));
    }

    @Test
    public void soundsSwitchSetsTheLocksParameter() throws Exception {
        // The capability is set in the server data and then synced again, because the first sync
        // ran before this change and would not carry it.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasSpeaker", true);
        app.sync();
        // The lock is put in range before the screen opens, and this also turns the adapter on and
        // remakes the Bluetooth manager.
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockSettingsActivity screen = open();
        SettingsTestSupport.assertShows(screen.findViewById(R.id.lock_settings_sounds_group), R.string.lock_settings_sounds_group, R.string.lock_settings_sounds_switch);
        Switch sounds = screen.findViewById(R.id.lock_settings_sounds_switch);
        // The switch is toggled only once it is enabled.
        SettingsTestSupport.waitFor(sounds::isEnabled);
        // Flipping the current state keeps the test valid either way: if the switch is checked,
        // wanted is false and the lock must get 0.
        boolean wanted = !sounds.isChecked();
        sounds.setChecked(wanted);
        // The lock's parameters are keyed by this numeric id, looked up by name in the protocol's
        // table.
        int audio = AugustLockProtocol.nameId("AUDIO_ENABLED");
        SettingsTestSupport.waitFor(() -> gate.parameters.containsKey(audio));
        assertEquals(wanted ? 1 : 0, (int) gate.parameters.get(audio));
    }
}
