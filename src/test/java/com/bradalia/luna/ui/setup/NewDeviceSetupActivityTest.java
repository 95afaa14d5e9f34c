package com.bradalia.luna.ui.setup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Job 40, the legacy entry ("add device" in the menu): the server's device list is shown and a picked doorbell starts its setup flow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class NewDeviceSetupActivityTest {
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void pickedDoorbellStartsItsSetup() throws Exception {
        Activity screen = Robolectric.buildActivity(NewDeviceSetupActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.device_picker_recycler_view);
        SettingsTestSupport.waitFor(() -> list.isShown() && list.getChildCount() == 2);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (SettingsTestSupport.texts(list.getChildAt(i)).contains("Doorbell Camera")) list.getChildAt(i).performClick();
        }
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(ISSNewDeviceSetupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(221, next.getIntExtra("ONBOARDINGTYPE", 0));
    }
}
