/*
 * Opens the keychain screen and waits for the drawer header to show the user's name. It then fires
 * two drawer items through the menu and checks which activity each one starts.
 */
package com.bradalia.luna.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.handbook.UserHandbookActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The drawer names the user and its items open their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class NavigationDrawerTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void drawerRoutesItems() throws Exception {
        KeychainActivity keychain = Robolectric.buildActivity(KeychainActivity.class).setup().visible().get();
        TextView name = keychain.navigationView.getHeaderView(0).findViewById(R.id.keydraw_header_username);
        // The header name is filled in some time after setup, so the test waits for any text
        // before comparing it to the full name.
        SettingsTestSupport.waitFor(() -> name.getText().length() > 0);
        assertEquals("Olivia Owner", name.getText().toString());

        // performIdentifierAction returns true only when the item was handled, so this item's
        // return value is asserted as well as the screen it starts.
        assertTrue(keychain.navigationView.getMenu().performIdentifierAction(R.id.menu_item_premium, 0));
        assertNotNull(SettingsTestSupport.started(keychain, AugustPremiumActivity.class));

        // Here only the started activity is checked, not the return value of the menu action.
        keychain.navigationView.getMenu().performIdentifierAction(R.id.menu_item_user_handbook, 0);
        assertNotNull(SettingsTestSupport.started(keychain, UserHandbookActivity.class));
    }
}
