/*
 * Tests the partner screen, which groups the fake server's accessPartners under the tags listed in
 * partnerTags, one tab per tag. Each test appends a partner and tags to the seed data before the
 * screen is built. It then waits for the tabs and for the first page's list to fill. A tag whose
 * appItems name no known partner gets no tab, whichever position it holds. The first test also
 * follows a row to WorksWithIntegrationActivity, where the confirmed connect dialog opens the
 * partner URL in a browser intent.
 */
package com.bradalia.luna.ui.setup.augustAccess;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.texts;
import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.augustWorksWith.WorksWithIntegrationActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.HashSet;
import java.util.Set;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Partners are listed by tag from the server; connecting one hands off to its page in the browser. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class AugustAccessActivityTest {
    /**
     * Built with beforeExpiry for u-olivia and closed after each test.
     */
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    /**
     * Depth-first search that returns the first RecyclerView in a view tree, or null when none is
     * attached yet; the waits treat null as not ready, and the tests find the page's list through
     * it rather than by id.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) return (RecyclerView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView found = firstList(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void partnerListedByTagConnectsThroughTheBrowser() throws Exception {
        // The seed is edited before the screen is built, so the screen's first request already
        // sees the added partner and tags.
        JsonObject data = olivia.server.getData();
        data.getAsJsonArray("accessPartners").add(JsonParser.parseString(
                "{\"_id\": \"579a8560e33fc1c6719a494c\", \"name\": \"IFTTT\", \"partnerTagline\": \"Applets for your lock\", \"partnerURL\": \"https://partner.example/connect\"}"));
        // The Works with tag lists the new partner's id, while the Services tag below lists only
        // an id that matches no partner.
        data.getAsJsonArray("partnerTags").add(JsonParser.parseString("{\"tag\": \"Works with\", \"appItems\": [\"579a8560e33fc1c6719a494c\"]}"));
        data.getAsJsonArray("partnerTags").add(JsonParser.parseString("{\"tag\": \"Services\", \"appItems\": [\"pa-gone\"]}"));

        AugustAccessActivity screen = Robolectric.buildActivity(AugustAccessActivity.class).setup().visible().get();
        // Both the tab count and a laid-out first row must be ready before the assertions read
        // them.
        waitFor(() -> screen.tabs.getTabCount() > 0 && firstList(screen.viewPager) != null && firstList(screen.viewPager).getChildCount() > 0);
        // A tag whose partners are all unknown gets no tab.
        assertEquals(1, screen.tabs.getTabCount());
        // The tab's custom view shows the tag in upper case, so Works with appears as WORKS WITH.
        assertEquals("WORKS WITH", ((TextView) screen.tabs.getTabAt(0).getCustomView().findViewById(android.R.id.text1)).getText().toString());
        View row = firstList(screen.viewPager).getChildAt(0);
        // The set comparison requires the row to show exactly the name and the tagline, in any
        // order.
        assertEquals(Set.of("IFTTT", "Applets for your lock"), new HashSet<>(texts(row)));
        SettingsTestSupport.assertApart(row.findViewById(R.id.access_title), row.findViewById(R.id.access_tagline));

        row.performClick();
        Intent integration = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(WorksWithIntegrationActivity.class.getName(), integration.getComponent().getClassName());
        WorksWithIntegrationActivity connect = Robolectric.buildActivity(WorksWithIntegrationActivity.class, integration).setup().visible().get();
        waitFor(() -> connect.findViewById(R.id.workswith_integration_connect_connect_button) != null);
        connect.findViewById(R.id.workswith_integration_connect_connect_button).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Intent browser = Shadows.shadowOf(connect).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser is pointed at the partnerURL given in the seed.
        assertEquals("https://partner.example/connect", browser.getDataString());
    }

    @Test
    public void tagAfterASkippedTagShowsItsPartners() throws Exception {
        JsonObject data = olivia.server.getData();
        data.getAsJsonArray("accessPartners").add(JsonParser.parseString(
                "{\"_id\": \"579a8560e33fc1c6719a494c\", \"name\": \"IFTTT\", \"partnerTagline\": \"Applets for your lock\"}"));
        data.getAsJsonArray("partnerTags").add(JsonParser.parseString("{\"tag\": \"Services\", \"appItems\": [\"pa-gone\"]}"));
        data.getAsJsonArray("partnerTags").add(JsonParser.parseString("{\"tag\": \"Works with\", \"appItems\": [\"579a8560e33fc1c6719a494c\"]}"));

        AugustAccessActivity screen = Robolectric.buildActivity(AugustAccessActivity.class).setup().visible().get();
        waitFor(() -> screen.tabs.getTabCount() > 0 && firstList(screen.viewPager) != null && firstList(screen.viewPager).getChildCount() > 0);
        assertEquals(1, screen.tabs.getTabCount());
        assertEquals("WORKS WITH", ((TextView) screen.tabs.getTabAt(0).getCustomView().findViewById(android.R.id.text1)).getText().toString());
        assertEquals(Set.of("IFTTT", "Applets for your lock"), new HashSet<>(texts(firstList(screen.viewPager).getChildAt(0))));
    }
}
