/*
 * Adds a chime with its settings to a doorbell's record in the SettingsTestSupport data, syncs,
 * and opens the chime settings screen with the chime's id as an extra. The screen's RecyclerView
 * rows are searched for the switch labelled with the doorbell-light string. That switch must start
 * checked to match the seeded doorbellLed value, and turning it off must show up as false in the
 * same settings object. The chime's name must also appear in the list.
 */
package com.bradalia.luna.ui.settings.doorbell;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.Switch;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A chime's settings, read from and written to the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ChimeSettingsActivityTest {
    /**
     * No sync here: it runs only after the chime is added, so the synced data includes it.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    /**
     * Only rows currently attached to the RecyclerView are searched. The result is null while rows
     * are unbound, or when the matching row is off screen, and the wait that calls this tolerates
     * that.
     */
    private static Switch toggleTitled(View list, String title) {
        RecyclerView rows = (RecyclerView) list;
        for (int i = 0; i < rows.getChildCount(); i++) {
            Switch toggle = rows.getChildAt(i).findViewById(R.id.ag_settings_toggle);
            if (toggle != null && title.equals(toggle.getText().toString())) return toggle;
        }
        return null;
    }

    @Test
    public void theDoorbellLightSettingReachesTheServer() throws Exception {
        // The doorbell's chime, as the server keeps it.
        JsonObject chime = new JsonObject();
        chime.addProperty("chimeID", "c-hall");
        chime.addProperty("name", "Hall Chime");
        chime.addProperty("serialNumber", "CH-0001");
        chime.addProperty("type", 1);
        JsonObject settings = new JsonObject();
        settings.addProperty("volume", 2);
        settings.addProperty("doorbellLed", true);
        chime.add("settings", settings);
        app.data("doorbells", "d-front").getAsJsonArray("chimes").add(chime);
        // Syncing after the edit is what lets the screen find the chime by its id.
        app.sync();

        ChimeSettingsActivity screen = Robolectric.buildActivity(ChimeSettingsActivity.class,
                new Intent(Luna.getApp(), ChimeSettingsActivity.class).putExtra("chime::id", "c-hall")).setup().visible().get();
        View list = screen.findViewById(R.id.chime_setting_recyclerview);
        String light = screen.getString(R.string.doorbellLed);
        // The switch must exist and be checked; seeding doorbellLed as true is what makes checked
        // the expected state.
        SettingsTestSupport.waitFor(() -> toggleTitled(list, light) != null && toggleTitled(list, light).isChecked());
        assertTrue(SettingsTestSupport.texts(list).contains("Hall Chime"));

        // setChecked fires the switch's change listener just as a tap would, and that listener is
        // what sends the new value.
        toggleTitled(list, light).setChecked(false);
        // The test watches the very settings object it seeded, so the write has to land in that
        // record.
        SettingsTestSupport.waitFor(() -> !settings.get("doorbellLed").getAsBoolean());
    }
}
