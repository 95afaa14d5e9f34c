/*
 * Opens the house screen for h-home, waits until its tabs exist, then switches the bottom
 * navigation to the doorbell tab. It then waits for the doorbell fragment's view to contain the
 * bell's name. The second test first gives the bell a snapshot that has no time and syncs, then
 * passes if the same listing still appears.
 */
package com.bradalia.luna.ui.main.house;

import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The doorbell tab lists the house's doorbells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellTabFragmentTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void doorbellTabListsTheBell() throws Exception {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        // The tab is selected only after tabsInitialized turns true, so the selection acts on tabs
        // that already exist.
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.DOORBELL);
        // The fragment and its view may still be null right after the selection, so both are
        // checked before their texts are read.
        SettingsTestSupport.waitFor(() -> house.doorbellFragment != null && house.doorbellFragment.getView() != null
            && SettingsTestSupport.texts(house.doorbellFragment.getView()).contains("Front Bell"));
        List<String> shown = SettingsTestSupport.texts(house.doorbellFragment.getView());
        assertTrue(shown.toString(), shown.contains("Front Bell"));
    }

    @Test
    public void bellWhoseSnapshotHasNoTimeIsListed() throws Exception {
        // The bell's latest snapshot comes from the server without the time it was taken.
        JsonObject snapshot = new JsonObject();
        // The snapshot carries only a url and no time field, which is the case under test.
        snapshot.addProperty("url", olivia.server.getRoot() + "snapshots/d-front.jpg");
        olivia.data("doorbells", "d-front").add("recentImage", snapshot);
        // The edit is made to the server data and then synced before the house screen is built.
        olivia.sync();
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.DOORBELL);
        // There is no assert after this; reaching the bell's name without the wait failing is the
        // pass condition.
        SettingsTestSupport.waitFor(() -> house.doorbellFragment != null && house.doorbellFragment.getView() != null
            && SettingsTestSupport.texts(house.doorbellFragment.getView()).contains("Front Bell"));
    }
}
