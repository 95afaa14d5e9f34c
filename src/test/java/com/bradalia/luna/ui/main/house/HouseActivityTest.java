package com.bradalia.luna.ui.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The house screen shows the house and the owner's tabs; its settings tab lists the devices. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class HouseActivityTest {
    private SettingsTestSupport signedIn;

    @After
    public void close() {
        signedIn.close();
    }

    @Test
    public void ownerSeesHouseTabs() throws Exception {
        signedIn = SettingsTestSupport.synced("u-olivia");
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        assertEquals("Home", house.houseNameView.getText().toString());
        // An owner gets locks, activity, guests and settings; no "my access" tab.
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.LOCK));
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.ACTIVITY));
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.INVITE));
        assertNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.ACCESS));
        assertTrue(house.currentFragment instanceof LockManagerFragment);

        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.SETTINGS);
        SettingsTestSupport.waitFor(() -> house.settingsFragment != null && house.settingsFragment.isResumed());
        assertTrue(house.currentFragment instanceof SettingsTabFragment);
        assertTrue(house.lockFragment.isHidden());
        // The settings tab lists the house's doors (a lock with the doorbell paired to it).
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(house.settingsFragment.getView()).contains("Back Door"));
        List<String> shown = SettingsTestSupport.texts(house.settingsFragment.getView());
        assertTrue(shown.toString(), shown.contains("Back Door") && shown.contains("Front Door"));
        SettingsTestSupport.assertShows(house.settingsFragment.getView(), R.string.settings_house_settings_title,
                R.string.settings_house_name_photo, R.string.edit_owners_action_bar_title);
    }

    @Test
    public void storedHouseShowsWhenTheServerFailsToSendIt() throws Exception {
        // The house is stored, but the server answers its fetch with an error (not a denial): the stored house shows.
        signedIn = SettingsTestSupport.synced("u-olivia");
        signedIn.server.getData().getAsJsonObject("houses").remove("h-home");
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        assertEquals("Home", house.houseNameView.getText().toString());
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.LOCK));
    }

    @Test
    public void guestSeesOwnAccessTab() throws Exception {
        // A guest of the front door: the house's doorbell is the owner's alone.
        signedIn = SettingsTestSupport.synced("u-gary");
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.ACCESS));
        assertNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.INVITE));
        assertNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.DOORBELL));
    }
}
