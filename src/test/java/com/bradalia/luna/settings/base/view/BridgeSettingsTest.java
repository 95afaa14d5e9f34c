package com.bradalia.luna.settings.base.view;


import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The bridge's settings, in the generic settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class BridgeSettingsTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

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
        firstSwitch(root).performClick();
        SettingsTestSupport.waitFor(() -> app.data("bridges", "b-back").has("notifications")
                && app.data("bridges", "b-back").getAsJsonArray("notifications").size() == 1);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.offline_notifications_enabled)));
    }
}
