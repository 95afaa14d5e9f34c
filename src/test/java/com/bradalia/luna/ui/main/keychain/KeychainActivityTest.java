/*
 * Opens the keychain as u-olivia and checks that the list shows her house but not another user's
 * house. It also checks the first card's layout, and that tapping the card starts HouseActivity
 * with the house id as an extra. The list fills asynchronously, so the first wait needs both an
 * adapter and at least one laid-out child.
 */
package com.bradalia.luna.ui.main.keychain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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

/** The keychain lists the signed-in user's houses that hold devices, and a tap opens the house. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class KeychainActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void listsHousesAndOpensOne() throws Exception {
        KeychainActivity keychain = Robolectric.buildActivity(KeychainActivity.class).setup().visible().get();
        SettingsTestSupport.waitFor(() -> keychain.adapter != null && keychain.recyclerView.getChildCount() > 0);
        List<String> shown = SettingsTestSupport.texts(keychain.recyclerView);
        assertTrue(shown.toString(), shown.contains("Home"));
        assertFalse(shown.contains("Cabin")); // Gary's house

        View cell = keychain.recyclerView.getChildAt(0);
        assertEquals(cell.getHeight(), cell.findViewById(R.id.house_card_background).getHeight()); // the house's picture (or its colour) backs the whole card
        SettingsTestSupport.assertApart(cell.findViewById(R.id.house_card_name_textview), cell.findViewById(R.id.house_temperature));
        cell.performClick();
        Intent open = SettingsTestSupport.started(keychain, HouseActivity.class);
        // The test spells out the extra key com.bradalia.house_extras_key, so any change to that
        // key name must be made here too.
        assertEquals("h-home", open.getStringExtra("com.bradalia.house_extras_key"));
    }
}
