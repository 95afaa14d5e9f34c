/*
 * Drives the version-1 access screen, run under Robolectric with one fake lock in range, picks the
 * temporary schedule for a guest and saves. It then checks two places. On the server's copy of the
 * lock, the guest's rules array and the lock's ruleHash map are polled until the save lands. On
 * the fake lock, its pin maps are read.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Access management (version 1): the owner limits a guest's access to a time span and saves. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, qualifiers = "w360dp-h740dp")
public class AccessScheduleV1Test {
    /**
     * The same string is given to lockInRange and to data("locks", ...), so the fake lock and the
     * server record describe one lock.
     */
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void temporaryAccessIsSaved() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        // An entry code is loaded into slot 1 before the screen opens, and the last wait looks for
        // that same slot key in pinSchedules.
        porch.pins.put(1, "246810");
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-porch", "u-ben")).setup().get();
        SettingsTestSupport.chooseAndSave(screen, R.id.cell_access_control_access_schedule_layout, R.id.access_schedule_temp_cell, R.id.manage_access_action_bar_right_button);

        JsonObject lock = app.data("locks", PORCH);
        SettingsTestSupport.waitFor(() -> lock.getAsJsonObject("users").has("u-ben")
                && lock.getAsJsonObject("users").getAsJsonObject("u-ben").getAsJsonArray("rules").size() == 1);
        // The rule id taken from the guest's rules array is the key into the lock's ruleHash map,
        // whose entry must lack a recurrence field.
        String rule = lock.getAsJsonObject("users").getAsJsonObject("u-ben").getAsJsonArray("rules").get(0).getAsString();
        assertEquals(false, lock.getAsJsonObject("ruleHash").getAsJsonObject(rule).has("recurrence"));
        // The guest's entry code slot gets the time span on the lock.
        SettingsTestSupport.waitFor(() -> porch.pinSchedules.containsKey(1));
    }
}
