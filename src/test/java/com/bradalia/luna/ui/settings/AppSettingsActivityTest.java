package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;

import android.widget.CompoundButton;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.system.LunaConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AppSettingsActivityTest {
    @After
    public void close() {
        LunaConfig.instance = null;
    }

    @Test
    public void videoInNotificationsIsKept() {
        AppSettingsActivity screen = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        CompoundButton preload = screen.findViewById(R.id.appsettings_preload_video_switch);
        boolean wanted = !preload.isChecked();
        preload.setChecked(wanted);
        LunaConfig.instance = null; // read back from the database
        assertEquals(wanted, LunaConfig.getConfig().isVideoInNotificationEnabled());
        assertEquals(screen.getString(wanted ? R.string.live_video_on_doorbell_ringing : R.string.live_video_until_user_answer),
                ((android.widget.TextView) screen.findViewById(R.id.appsettings_preload_video_flavor)).getText().toString());
    }
}
