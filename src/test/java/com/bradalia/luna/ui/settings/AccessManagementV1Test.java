package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Access management (version 1) of one house user: the user's devices with their access. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AccessManagementV1Test {
    private final SettingsTestSupport standIn = new SettingsTestSupport("u-olivia").sync();

    @After
    public void stop() {
        standIn.close();
    }

    @Test
    public void guestsDevicesAreListed() throws Exception {
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-home", "u-gary")).setup().get();
        String guest = screen.getString(R.string.access_level_guest);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains(guest));
        List<String> shown = SettingsTestSupport.texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("Gary Guest") && shown.contains(guest));
    }
}
