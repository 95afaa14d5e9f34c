/*
 * Tests the version 2 access-management screen for one house user. It adds two credentials to the
 * server data, opens the screen for that user, waits for the name, then checks the role, the
 * schedule and each credential's state in the visible texts. It then taps the access-level row,
 * finds the current destination through the nav host's child fragment manager, picks owner and
 * saves. Last, it polls the server's record of the user on the lock until its UserType reads
 * superuser.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.accessManagement.lockaccesslevel.view.LockAccessLevelFragment;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.api.ApiServer;

/** Access management (version 2) of one house user, opened as the guest list opens it. */
@RunWith(RobolectricTestRunner.class)
// A tall screen: every row of the lock is laid out.
@Config(application = Luna.class, qualifiers = "w360dp-h740dp")
public class AccessManagementV2Test {
    private final SettingsTestSupport standIn = new SettingsTestSupport("u-olivia").sync();

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void guestAccessIsListed() throws Exception {
        // Beside the seed's code and fingerprint, a card and a distress code of the guest's at the server.
        JsonArray credentials = standIn.data("locks", "l-front").getAsJsonArray("pins");
        // These entries are added after the sync but before the screen opens, so they exist only
        // in the server's data at that point.
        credentials.add(JsonParser.parseString("{\"userID\": \"u-gary\", \"type\": \"rf\", \"slot\": 3, \"state\": \"loaded\"}"));
        credentials.add(JsonParser.parseString("{\"userID\": \"u-gary\", \"type\": \"pin_distress\", \"pin\": \"918273\", \"slot\": 4, \"state\": \"loaded\"}"));
        Activity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-home", "u-gary")).setup().get();
        // The guest's name shows once the screen's data has loaded, so the checks below wait for
        // it.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Gary Guest"));
        List<String> shown = SettingsTestSupport.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Gary Guest"));
        // The seed: a guest on a weekday rule; each credential shows as registered.
        assertTrue(shown.contains(screen.getString(R.string.access_level_guest)));
        assertTrue(shown.contains(screen.getString(R.string.access_v2_schedule_recurring)));
        String registered = screen.getString(R.string.access_v2_state_registered);
        // Texts are collected depth-first, so each state is expected to be the next text after its
        // title; for example, the list [title, registered] passes for that title, and the
        // assertion message names the title.
        for (int title : new int[]{R.string.access_entry_code, R.string.distress_code_title, R.string.fingerprint, R.string.contact_less_key}) {
            assertEquals(screen.getString(title), registered, shown.get(shown.indexOf(screen.getString(title)) + 1));
        }

        // A row opens its screen in the host's graph.
        SettingsTestSupport.click(screen.getWindow().getDecorView(), screen.getString(R.string.access_level));
        // The graph's destinations live in the nav host fragment's child manager, and its primary
        // navigation fragment is the current page.
        androidx.fragment.app.FragmentManager graph = ((androidx.fragment.app.FragmentActivity) screen).getSupportFragmentManager()
                .findFragmentById(R.id.access_management_nav_host).getChildFragmentManager();
        SettingsTestSupport.waitFor(() -> graph.getPrimaryNavigationFragment() instanceof LockAccessLevelFragment);
        assertTrue(graph.getPrimaryNavigationFragment() instanceof LockAccessLevelFragment);

        // Made an owner: the server is told first, at its own level names.
        View levels = graph.getPrimaryNavigationFragment().requireView();
        // The level page fills its options in after it opens, so the click waits for any text to
        // show.
        SettingsTestSupport.waitFor(() -> !SettingsTestSupport.texts(levels).isEmpty());
        SettingsTestSupport.click(levels, screen.getString(R.string.access_level_owner));
        // Save is awaited until enabled after the owner choice, and its own label is checked
        // before the click.
        View save = levels.findViewById(R.id.saveButton);
        SettingsTestSupport.waitFor(save::isEnabled);
        SettingsTestSupport.assertShows(save, R.string.save);
        save.performClick();
        JsonObject gary = ApiServer.Companion.obj(ApiServer.Companion.obj(ApiServer.Companion.obj(standIn.server.getData(), "locks"), "l-front"), "users")
                .getAsJsonObject("u-gary");
        // On the server, the owner level is stored as the name superuser.
        SettingsTestSupport.waitFor(() -> "superuser".equals(ApiServer.Companion.str(gary, "UserType")));
        assertEquals("superuser", ApiServer.Companion.str(gary, "UserType"));
    }
}
