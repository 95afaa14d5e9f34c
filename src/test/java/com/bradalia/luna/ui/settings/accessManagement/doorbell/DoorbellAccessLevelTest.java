/*
 * Opens a guest's version-2 access screen for the house, follows the doorbell row into its
 * access-level page, picks the permitted option and saves. The server's doorbell record is then
 * polled for the guest's entry. After the page closes, the overview row carrying the doorbell
 * title must show exactly that title and the registered state. The nav host's child fragment
 * manager is read throughout to tell which page is current.
 */
package com.bradalia.luna.ui.settings.accessManagement.doorbell;

import static org.junit.Assert.assertEquals;

import android.view.View;
import java.util.ArrayList;
import java.util.List;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2;
import com.bradalia.luna.ui.settings.accessManagement.doorbell.view.DoorbellAccessLevelFragment;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner lets a guest of the house use its doorbell. */
@RunWith(RobolectricTestRunner.class)
// A tall screen: the doorbell's row comes last in the list.
@Config(application = Luna.class, qualifiers = "w360dp-h740dp")
public class DoorbellAccessLevelTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void permittedGuestIsAddedToTheDoorbell() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-home", "u-gary")).setup().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.access_doorbell)));
        SettingsTestSupport.click(root, screen.getString(R.string.access_doorbell));
        FragmentManager graph = screen.getSupportFragmentManager().findFragmentById(R.id.access_management_nav_host).getChildFragmentManager();
        // The manager is captured once, while its primary navigation fragment changes as pages
        // open and close.
        SettingsTestSupport.waitFor(() -> graph.getPrimaryNavigationFragment() instanceof DoorbellAccessLevelFragment);

        View levels = graph.getPrimaryNavigationFragment().requireView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(levels).contains(screen.getString(R.string.doorbell_access_permitted)));
        SettingsTestSupport.click(levels, screen.getString(R.string.doorbell_access_permitted));
        View save = levels.findViewById(R.id.saveButton);
        // Save is pressed only once it is enabled, after the option choice has taken effect.
        SettingsTestSupport.waitFor(save::isEnabled);
        save.performClick();
        JsonObject users = app.data("doorbells", "d-front").getAsJsonObject("users");
        SettingsTestSupport.waitFor(() -> users.has("u-gary"));
        // The doorbell's users map holds a plain string per user, here "user", rather than an
        // object.
        assertEquals("user", users.get("u-gary").getAsString());

        // Back on the overview, the doorbell's row shows the saved access.
        SettingsTestSupport.waitFor(() -> !(graph.getPrimaryNavigationFragment() instanceof DoorbellAccessLevelFragment));
        List<String> row = List.of(screen.getString(R.string.access_doorbell), screen.getString(R.string.access_v2_state_registered));
        // row() is called again on each poll, so the check follows the overview as it redraws
        // after the page returns.
        SettingsTestSupport.waitFor(() -> row.equals(row(root, row.get(0))));
    }

    /** The texts of the overview's row with this title. */
    private static List<String> row(View root, String title) {
        // findViewsWithText collects the views whose text matches the title, and the first match's
        // parent is taken as the row. An empty list comes back when nothing matches, so the
        // comparison fails and the wait goes on.
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found.isEmpty() ? List.of() : SettingsTestSupport.texts((View) found.get(0).getParent());
    }
}
