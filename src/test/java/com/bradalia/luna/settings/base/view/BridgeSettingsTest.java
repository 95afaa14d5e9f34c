/*
 * Tests the bridge settings for lock l-back and bridge b-back in the generic settings screen. One
 * test turns on offline notifications through the first switch on the screen and checks both the
 * server's notifications array and the confirmation text shown. The other finds the serial on the
 * last row, then clicks the troubleshooting row and checks the ACTION_VIEW intent it starts. Rows
 * appear only after data loads, so each step polls with waitFor.
 */
package com.bradalia.luna.settings.base.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bridge's settings, in the generic settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class BridgeSettingsTest {
    /**
     * Fixture for u-olivia, synced before the screen opens.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * Depth-first, in layout order: returns the view itself if it is a CompoundButton, otherwise
     * the first one below it, or null when none exists.
     */
    static CompoundButton firstSwitch(View v) {
        if (v instanceof CompoundButton) return (CompoundButton) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            CompoundButton found = firstSwitch(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void offlineNotificationsAreTurnedOnForTheUser() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                BridgeSettingsViewModel.newIntent(Luna.getApp(), "Connect", "l-back", "b-back")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("2.2.1")); // the bridge's firmware, from the server
        SettingsTestSupport.waitFor(() -> firstSwitch(root).isEnabled()); // once the user's setting is read
        // The first switch on the screen is the offline notifications toggle.
        firstSwitch(root).performClick();
        // After the click, the server's bridge record must hold a notifications array with exactly
        // one entry.
        SettingsTestSupport.waitFor(() -> app.data("bridges", "b-back").has("notifications")
                && app.data("bridges", "b-back").getAsJsonArray("notifications").size() == 1);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.offline_notifications_enabled)));
    }

    /** The bridge's serial from the server's data, and its troubleshooting help page. */
    @Test
    public void serialAndTroubleshootingHelpRows() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                BridgeSettingsViewModel.newIntent(Luna.getApp(), "Connect", "l-back", "b-back")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        RecyclerView rows = screen.findViewById(R.id.settings_recycler);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1); // the serial is the last row
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("BR-0002"));
        // Scrolling back to the top binds the troubleshooting row, which the previous scroll may
        // have moved off screen.
        rows.scrollToPosition(0);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.wifisetup_troubleshooting_help)));
        SettingsTestSupport.click(root, screen.getString(R.string.wifisetup_troubleshooting_help));
        Intent help = null;
        // Drains recorded starts until one is ACTION_VIEW and skips any others; if none is found,
        // help stays null and the assertion below fails with a NullPointerException.
        for (Intent next; help == null && (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) help = next;
        }
        assertTrue(help.getDataString(), help.getData().getPath().startsWith("/brands/urls/")); // the web host's branded pages
        // The page is chosen by the last path segment.
        assertEquals("kb-connect-troubleshooting", help.getData().getLastPathSegment());
    }
}
