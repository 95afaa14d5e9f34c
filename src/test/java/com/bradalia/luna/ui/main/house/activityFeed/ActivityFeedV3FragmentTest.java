package com.bradalia.luna.ui.main.house.activityFeed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 21: the house's activity tab lists the server's events. */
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
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.ACTIVITY);
        SettingsTestSupport.waitFor(() -> house.activityFragment != null && house.activityFragment.getView() != null
            && SettingsTestSupport.texts(house.activityFragment.getView()).toString().contains("Front Door was locked by hand"));
        View feed = house.activityFragment.getView();
        List<String> shown = SettingsTestSupport.texts(feed);
        assertTrue(shown.toString(), shown.contains("Front Door was locked by hand"));
        // One page only: the footer ends the feed and no longer says it is loading.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(feed).contains(house.getString(R.string.end_of_activity_feed)));
        assertFalse(SettingsTestSupport.texts(feed).toString(), SettingsTestSupport.texts(feed).contains(house.getString(R.string.loading)));
    }
}
