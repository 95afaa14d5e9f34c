/*
 * Drives HouseActivity for house h-home against the synced server data and checks which
 * bottom-navigation tabs it builds for an owner and for a guest, and what the settings tab lists.
 * It also checks that a stored house still shows when the server's fetch fails, and that each
 * lock's own settings icon is loaded. Each test assigns signedIn itself, because one test edits
 * the server data inside the sync call, and close releases it after every test. Every check that
 * depends on background loading goes through SettingsTestSupport.waitFor rather than asserting at
 * once.
 */
package com.bradalia.luna.ui.main.house;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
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
    /**
     * Set inside each test rather than at construction; close reads it unconditionally, so a new
     * test must assign it before anything can fail.
     */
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
        // Menu lookups wait for tabsInitialized, so an unfinished menu during loading cannot be
        // mistaken for a missing tab.
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        assertEquals("Home", house.houseNameView.getText().toString());
        // An owner gets locks, activity, guests and settings; no "my access" tab.
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.LOCK));
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.ACTIVITY));
        assertNotNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.INVITE));
        assertNull(house.bottomNavigationView.getMenu().findItem(HouseActivity.Tabs.ACCESS));
        // Before any tab is chosen, the lock manager is the current fragment.
        assertTrue(house.currentFragment instanceof LockManagerFragment);

        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.SETTINGS);
        SettingsTestSupport.waitFor(() -> house.settingsFragment != null && house.settingsFragment.isResumed());
        assertTrue(house.currentFragment instanceof SettingsTabFragment);
        // Once the settings tab is current, the lock fragment is kept but hidden.
        assertTrue(house.lockFragment.isHidden());
        // The settings tab lists the house's doors (a lock with the doorbell paired to it).
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(house.settingsFragment.getView()).contains("Back Door"));
        List<String> shown = SettingsTestSupport.texts(house.settingsFragment.getView());
        assertTrue(shown.toString(), shown.contains("Back Door") && shown.contains("Front Door"));
        // Besides the device names, the settings tab must show the house settings, name-and-photo
        // and owners entries, each checked by its string resource.
        SettingsTestSupport.assertShows(house.settingsFragment.getView(), R.string.settings_house_settings_title,
                R.string.settings_house_name_photo, R.string.edit_owners_action_bar_title);
    }

    @Test
    public void storedHouseShowsWhenTheServerFailsToSendIt() throws Exception {
        // The house is stored, but the server answers its fetch with an error (not a denial): the stored house shows.
        signedIn = SettingsTestSupport.synced("u-olivia");
        // Deleting h-home from the server's houses after the sync makes the house fetch fail while
        // the copy stored by the sync remains, so the stored name and the lock tab are expected.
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

    /** Two locks that the server gives an empty device id: the settings tab shows each lock's own picture (one wide, one tall). */
    @Test
    public void settingsTabShowsEachLocksOwnPicture() throws Exception {
        // Before the sync, l-back gets its own serial number and both locks get an empty
        // universalDeviceID. Two resource entries are then added under the keys S and B, each
        // carrying a PNG settings icon, one wide and one tall.
        signedIn = SettingsTestSupport.synced("u-olivia", data -> {
            JsonObject locks = data.getAsJsonObject("locks");
            locks.getAsJsonObject("l-back").addProperty("SerialNumber", "B-BACK-02");
            for (String lock : new String[] {"l-front", "l-back"}) locks.getAsJsonObject(lock).getAsJsonObject("capabilities").addProperty("universalDeviceID", "");
            data.getAsJsonObject("deviceResources").add("S", icon("iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4z8AARAAI/gH/xp559wAAAABJRU5ErkJggg=="));
            data.getAsJsonObject("deviceResources").add("B", icon("iVBORw0KGgoAAAANSUhEUgAAAAEAAAACCAIAAAAW4yFwAAAADklEQVR4nGNgYPjPAMQABgIB/xARhfEAAAAASUVORK5CYII="));
        });
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.SETTINGS);
        List<BitmapDrawable> pictures = new ArrayList<>();
        SettingsTestSupport.waitFor(() -> {
            // The helper appends to the list, so it is cleared on every poll; otherwise repeated
            // polls would count the same icons again and could reach the size of two early.
            pictures.clear();
            return pictures(house.settingsFragment.getView(), pictures).size() == 2;
        });
        // Counting wide pictures tells the two icons apart. If both cells had loaded the same
        // image, wide would be 0 or 2, never 1.
        int wide = 0;
        for (BitmapDrawable picture : pictures) wide += picture.getIntrinsicWidth() > picture.getIntrinsicHeight() ? 1 : 0;
        assertEquals(1, wide);
    }

    /** The pictures loaded into the device cells' icons under v. */
    private static List<BitmapDrawable> pictures(View v, List<BitmapDrawable> out) {
        if (v == null) return out;
        // Only device-icon views whose drawable is a BitmapDrawable are collected; an icon with no
        // drawable yet, or with another drawable type, is skipped.
        if (v.getId() == R.id.cell_settings_device_icon && ((ImageView) v).getDrawable() instanceof BitmapDrawable) out.add((BitmapDrawable) ((ImageView) v).getDrawable());
        // Recurses depth first into every child, so icons nested at any depth inside the list
        // cells are found.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) pictures(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Builds a deviceResources entry with project name lock and every other field empty, except
     * mainImageUrls.settingsIcon, which carries the given base64 PNG as a data URI.
     */
    private static JsonObject icon(String png) {
        return JsonParser.parseString("{\"projectName\":\"lock\",\"backgroundImage\":\"\",\"webUrls\":{},\"mainImageUrls\":{\"productImage\":\"\",\"settingsIcon\":\"data:image/png;base64,"
                + png + "\"},\"calibrationImageUrls\":{},\"featureResources\":{\"setupGuideImageUrls\":{\"rf\":[],\"fingerprint\":[]}}}").getAsJsonObject();
    }
}
