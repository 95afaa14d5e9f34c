/*
 * Walks the auto-unlock wizard from the lock's settings with a FakeLock in range, background
 * location granted and the phone joined to a Wi-Fi. Each step moves forward through the wizard's
 * big button, and confirm accepts the dialogs it shows on the way. The home location reaches the
 * wizard from a simulated GPS fix. The test then checks the saved location and network, a pending
 * job and that the lock settings row now opens AutoUnlockSettingsActivity.
 */
package com.bradalia.luna.autounlock.ui;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.job.JobScheduler;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowWifiInfo;

/** Auto-unlock's setup from the lock's settings: the home Wi-Fi and, next to the lock, the home location; it ends with auto-unlock on there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class AutoUnlockWizardActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport pat = SettingsTestSupport.beforeExpiry("u-pat").sync();

    @After
    public void close() {
        pat.close();
    }

    /**
     * Takes the most recent dialog and presses its positive button, so it must be called while the
     * dialog that needs the answer is still the newest.
     */
    private static void confirm() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
    }

    @Test
    public void setupTurnsAutoUnlockOnAtTheHomeLocation() throws Exception {
        Luna app = Luna.getApp();
        pat.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        // Background location is granted before the wizard opens, so the shadow application
        // already reports it held.
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // The phone at home, on its Wi-Fi.
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        // The connection reports the name in quotes, as WifiInfo does, and the picker shows it as
        // Pat's Home without them.
        Shadows.shadowOf(home).setSSID("\"Pat's Home\"");
        Shadows.shadowOf(home).setBSSID("10:20:30:40:50:60");
        Shadows.shadowOf(home).setNetworkId(4);
        // A completed supplicant state, together with the network id, makes the phone read as
        // joined to this network.
        Shadows.shadowOf(home).setSupplicantState(SupplicantState.COMPLETED);
        Shadows.shadowOf(wifi).setConnectionInfo(home);

        LockSettingsActivity settings = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        // The click only records the start, so the wizard is built from that intent.
        settings.findViewById(R.id.lock_settings_autounlock_container).performClick();
        AutoUnlockWizardActivity wizard = Robolectric.buildActivity(AutoUnlockWizardActivity.class,
                Shadows.shadowOf(settings).getNextStartedActivity()).setup().visible().get();
        TextView title = wizard.findViewById(R.id.unlock_wizard_title);
        View screen = wizard.findViewById(android.R.id.content);
        SettingsTestSupport.assertShows(screen, R.string.start);

        // From the start step, the first press raises a dialog that confirm accepts, and two more
        // presses pass the away and home steps.
        wizard.bigButton.performClick();
        confirm();
        wizard.bigButton.performClick(); // away
        wizard.bigButton.performClick(); // home
        // After those presses the wizard asks for the permission, and its screen offers a way
        // back.
        assertEquals(app.getString(R.string.au_wizard_5_permission_title), title.getText().toString());
        SettingsTestSupport.assertShows(screen, R.string.go_back);
        wizard.bigButton.performClick();
        // The home network is taken from the current connection, without the quotes.
        assertEquals("Pat's Home", wizard.pickerText.getText().toString());
        wizard.bigButton.performClick();
        assertEquals(app.getString(R.string.au_wizard_5_location_access_title), title.getText().toString());

        // This step starts listening for a GPS fix, so the test waits until a GPS request is
        // registered before it sends one.
        wizard.bigButton.performClick();
        ShadowLocationManager gps = Shadows.shadowOf(app.getSystemService(LocationManager.class));
        waitFor(() -> !gps.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(52.52);
        here.setLongitude(13.40);
        // The simulated fix reaches only the listeners already registered, and here it sets the
        // home point to 52.52, 13.40.
        gps.simulateLocation(here);
        // The wizard moves to the map step only once the fix arrives, so the title is awaited.
        waitFor(() -> app.getString(R.string.au_wizard_6_title).equals(title.getText().toString()));

        // The map step's button confirms the saved point and leads to the finished step.
        assertTrue(wizard.bigButton.isEnabled());
        wizard.bigButton.performClick();
        assertEquals(app.getString(R.string.au_wizard_7_title), title.getText().toString());
        // The last press shows a disclaimer, and the wizard finishes only after it is accepted.
        wizard.bigButton.performClick();
        confirm(); // disclaimer
        assertTrue(wizard.isFinishing());

        DeviceLocation saved = DeviceLocation.ofDevice(GATE);
        assertTrue(saved.hasAutoUnlockEnabled());
        // Compared with a tolerance of 1e-9, so only the stored value of the fix, not its
        // formatting, counts.
        assertEquals(52.52, saved.getLatitude(), 1e-9);
        assertEquals(13.40, saved.getLongitude(), 1e-9);
        // The network picked in the wizard is saved for the lock under its plain name.
        assertEquals("Pat's Home", DeviceNetwork.getNetworks(GATE).get(0).getSSID());
        // Finishing the wizard schedules a job under this id, and that job must be pending.
        assertNotNull(app.getSystemService(JobScheduler.class).getPendingJob(9791));
        // The lock's settings now open auto-unlock's own settings instead of the wizard.
        settings.findViewById(R.id.lock_settings_autounlock_container).performClick();
        assertEquals(AutoUnlockSettingsActivity.class.getName(),
                Shadows.shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }
}
