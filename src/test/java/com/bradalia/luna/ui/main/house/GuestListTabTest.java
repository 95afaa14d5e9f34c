/*
 * Checks that the owner's invite tab on the house screen lists the people who hold access to house
 * h-home. The field syncs the owner account u-olivia as each test instance is built, and close
 * releases it after the test, so the test starts from the seeded server data.
 */
package com.bradalia.luna.ui.main.house;

import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner's guest tab lists the people with access to the house. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class GuestListTabTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void guestTabListsGuests() throws Exception {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.INVITE);
        // The invite fragment may still be null, or have no view, just after the tab is selected,
        // and its names arrive from an asynchronous load, so the wait covers all three before the
        // texts are read.
        SettingsTestSupport.waitFor(() -> house.inviteFragment != null && house.inviteFragment.getView() != null
            && SettingsTestSupport.texts(house.inviteFragment.getView()).toString().contains("Gary"));
        List<String> shown = SettingsTestSupport.texts(house.inviteFragment.getView());
        assertTrue(shown.toString(), shown.contains("Gary Guest") && shown.contains("Rita Resident"));
    }
}
