/*
 * Runs SmartLockSetupActivity with a lock reported in range to the Bluetooth scanner through
 * SettingsTestSupport, then checks the server data. scanFor places the lock, grants coarse
 * location and opens the screen. It then presses start and advances the main looper in 100 ms
 * steps past the scanner's timeout. An unowned lock reaches the house picker and is added to the
 * chosen house under the typed name, with the user as superuser. A lock that already has another
 * superuser leads to the no-locks dialog and stays out of any house.
 */
package com.bradalia.luna.ui.setup.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The legacy lock setup: the lock in range is scanned, asked about at the server, added to a chosen house and synced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class SmartLockSetupActivityTest {
    /** A lock the stand-in knows and no account has set up. */
    private static final String NEW_LOCK = "A0B1C2D3E4F5061728394A5B6C7D8E9F";
    /**
     * sync() returns the support object, so it can run while the field is set, before any activity
     * opens.
     */
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    /** Opened as SetupFlows.smartLockSetup opens it, with the location permissions granted: the setup button starts the scan. */
    private SmartLockSetupActivity scanFor(String lockId, String address) {
        app.lockInRange(lockId, address, 1, "00112233445566778899aabbccddeeff");
        shadowOf(Luna.getApp()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        SmartLockSetupActivity screen = Robolectric.buildActivity(SmartLockSetupActivity.class,
                SmartLockSetupActivity.createIntent(Luna.getApp(), 212, null)).setup().get();
        // Checks the start button's text before clicking, so a different first screen fails here
        // rather than later.
        SettingsTestSupport.assertShows(screen.positiveButton, R.string.smartlock_setup_start_setup);
        screen.positiveButton.performClick();
        // The scan collects what it hears until its timeout.
        for (int i = 0; i <= AugustBleScanner.scanTimeoutMillis / 100; i++) {
            // Idles 100 ms per pass for timeout/100 + 1 passes: a 1000 ms timeout gives 11 passes
            // and 1100 ms, so the loop always runs past the timeout.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        return screen;
    }

    @Test
    public void unownedLockJoinsTheChosenHouse() throws Exception {
        SmartLockSetupActivity screen = scanFor(NEW_LOCK, "A0:00:00:00:00:09");
        // The recycler is looked up on each poll because the house picker may not be in the layout
        // yet, so a null counts as not ready.
        SettingsTestSupport.waitFor(() -> {
            RecyclerView houses = screen.findViewById(R.id.choose_house_houses_recycler);
            return houses != null && SettingsTestSupport.texts(houses).contains("Home");
        });
        SettingsTestSupport.click(screen.findViewById(R.id.choose_house_houses_recycler), "Home");
        ((EditText) screen.findViewById(R.id.choose_house_name_device)).setText("Garage");
        screen.findViewById(R.id.choose_house_continue).performClick();

        // Waits for the activity to finish; its result then carries the lock id under the lock
        // extras key.
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(NEW_LOCK, shadowOf(screen).getResultIntent().getStringExtra("com.bradalia.lock_extras_key"));
        JsonObject lock = app.data("locks", NEW_LOCK);
        assertEquals("h-home", lock.get("HouseID").getAsString());
        assertEquals("Garage", lock.get("LockName").getAsString());
        // The account that set the lock up becomes its superuser.
        assertEquals("superuser", lock.getAsJsonObject("users").getAsJsonObject("u-olivia").get("UserType").getAsString());
    }

    @Test
    public void anotherAccountsLockIsNotOffered() throws Exception {
        JsonObject users = app.data("locks", NEW_LOCK).getAsJsonObject("users");
        // Adds u-gary as a superuser with no rules to the lock's server record before the scan, so
        // the lock already has an owner.
        users.add("u-gary", JsonParser.parseString("{\"UserType\": \"superuser\", \"rules\": []}"));
        SmartLockSetupActivity screen = scanFor(NEW_LOCK, "A0:00:00:00:00:09");
        String noLocks = screen.getString(R.string.smartlock_setup_no_locks_discovered);
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && SettingsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(noLocks));
        // The lock was put in no house, and its users record still has exactly one entry.
        assertNull(app.data("locks", NEW_LOCK).get("HouseID"));
        assertEquals(1, users.size());
    }
}
