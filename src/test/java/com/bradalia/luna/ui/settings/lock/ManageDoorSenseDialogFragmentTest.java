/*
 * Robolectric test that disabling DoorSense from its manage dialog recalibrates the lock and
 * leaves it shown as not set up. The lock's server data gets doorSense and hasMagnetometer, a
 * FakeLock is put in range, and the hub's DoorSense row is clicked once enabled and visible. The
 * dialog, found by its tag, must first show the set-up text; its negative button raises a
 * MaterialDialog whose positive button confirms. The test then expects a MagCal command on the
 * lock, the dialog closed, and on reopening the not-set-up text with calibrate and installation
 * options.
 */
package com.bradalia.luna.ui.settings.lock;


import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ManageDoorSenseDialogFragmentTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void disablingDoorSenseResetsTheLocksCalibration() throws Exception {
        // A lock with DoorSense (a magnetometer), its door closed: DoorSense is set up.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("doorSense", true);
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("hasMagnetometer", true);
        app.sync();
        // The FakeLock is kept to read the BLE commands the app sends it.
        FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockSettingsActivity hub = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        View doorSense = hub.findViewById(R.id.lock_settings_doorsense_container);
        SettingsTestSupport.waitFor(() -> doorSense.isEnabled() && doorSense.getVisibility() == View.VISIBLE); // connected
        doorSense.performClick();
        SettingsTestSupport.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("Manage Doorsense") != null);
        ManageDoorSenseDialogFragment manage = (ManageDoorSenseDialogFragment) hub.getSupportFragmentManager().findFragmentByTag("Manage Doorsense");
        TextView body = manage.getView().findViewById(R.id.doorstate_manage_button_body);
        // Polled, because the body text is filled in after the dialog is shown.
        SettingsTestSupport.waitFor(() -> hub.getString(R.string.doorstate_manage_setup).equals(body.getText().toString()));
        SettingsTestSupport.assertShows(manage.getView(), R.string.disable_doorsense);
        manage.getView().findViewById(R.id.doorstate_manage_button_negative).performClick();
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog); // asks first
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Only the command name is checked, not its arguments.
        SettingsTestSupport.waitFor(() -> gate.commands.contains("MagCal"));
        SettingsTestSupport.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("Manage Doorsense") == null);
        // Opened again, it shows the lock's door sensor as not set up.
        doorSense.performClick();
        SettingsTestSupport.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("Manage Doorsense") != null);
        TextView again = hub.getSupportFragmentManager().findFragmentByTag("Manage Doorsense").getView().findViewById(R.id.doorstate_manage_button_body);
        SettingsTestSupport.waitFor(() -> hub.getString(R.string.doorstate_manage_not_setup).equals(again.getText().toString()));
        SettingsTestSupport.assertShows(again.getRootView(), R.string.doorstate_manage_calibrate, R.string.installation_instructions);
    }
}
