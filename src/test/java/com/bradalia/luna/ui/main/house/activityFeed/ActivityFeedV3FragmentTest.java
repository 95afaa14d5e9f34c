package com.bradalia.luna.ui.main.house.activityFeed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The house's activity tab lists the server's events. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ActivityFeedV3FragmentTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void activityTabListsEvents() throws Exception {
        HouseActivity house = openFeed();
        View feed = house.activityFragment.getView();
        List<String> shown = SettingsTestSupport.texts(feed);
        assertTrue(shown.toString(), shown.contains("Front Door was locked by hand"));
        // One page only: the footer ends the feed and no longer says it is loading.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(feed).contains(house.getString(R.string.end_of_activity_feed)));
        assertFalse(SettingsTestSupport.texts(feed).toString(), SettingsTestSupport.texts(feed).contains(house.getString(R.string.loading)));
    }

    /** Scrolling down loads older pages, past the second, until the footer ends the feed. */
    @Test
    public void scrollingLoadsEveryPageToTheEnd() throws Exception {
        // 25 events after the seed's one, a minute apart: three pages of the server's ten, newest first.
        JsonArray events = olivia.server.getData().getAsJsonObject("activities").getAsJsonArray("h-home");
        List<String> expected = new ArrayList<>();
        for (int i = 25; i >= 1; i--) {
            JsonObject event = events.get(0).getAsJsonObject().deepCopy();
            event.addProperty("id", "e-p" + i);
            event.addProperty("timestamp", 1767348000000L + i * 60_000L);
            event.addProperty("title", "Front Door event " + i);
            events.add(event);
            expected.add("Front Door event " + i);
        }
        expected.add("Front Door was locked by hand");
        HouseActivity house = openFeed();
        RecyclerView list = house.activityFragment.getView().findViewById(R.id.rv_activity_feed);
        String end = house.getString(R.string.end_of_activity_feed), loading = house.getString(R.string.loading);
        // What each row of the list showed, by its place in the list: a row repeated or left out shows.
        Map<Integer, String> rows = new TreeMap<>();
        for (int step = 0; step < 60 && !SettingsTestSupport.texts(list).contains(end); step++) {
            note(list, rows);
            list.scrollBy(0, list.getHeight() / 2); // half a screen, so that no row passes unseen
            ShadowLooper.idleMainLooper(); // the list asks for the next page as its end comes into view
            SettingsTestSupport.waitFor(() -> !SettingsTestSupport.texts(list).contains(loading));
        }
        note(list, rows);
        assertEquals(expected, new ArrayList<>(rows.values()));
        assertTrue(SettingsTestSupport.texts(list).toString(), SettingsTestSupport.texts(list).contains(end));
    }

    private static void note(RecyclerView list, Map<Integer, String> rows) {
        for (int i = 0; i < list.getChildCount(); i++) {
            for (String text : SettingsTestSupport.texts(list.getChildAt(i))) {
                if (text.startsWith("Front Door")) rows.put(list.getChildAdapterPosition(list.getChildAt(i)), text);
            }
        }
    }

    private HouseActivity openFeed() throws InterruptedException {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.ACTIVITY);
        SettingsTestSupport.waitFor(() -> house.activityFragment != null && house.activityFragment.getView() != null
            && SettingsTestSupport.texts(house.activityFragment.getView()).toString().contains("Front Door"));
        return house;
    }
}
