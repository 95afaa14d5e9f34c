package com.bradalia.luna.ui.settings.otasetting;

import static androidx.compose.ui.test.ActionsKt.performClick;
import static androidx.compose.ui.test.FindersKt.onAllNodesWithText;
import static androidx.compose.ui.test.FindersKt.onNodeWithText;

import androidx.compose.ui.test.junit4.AndroidComposeTestRule_androidKt;
import androidx.compose.ui.test.junit4.ComposeTestRule;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFirmwareUpdateActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";

    @Rule
    public final ComposeTestRule compose = AndroidComposeTestRule_androidKt.createEmptyComposeRule();

    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aLockWithNothingNewerOnTheServerIsUpToDate() throws Exception {
        app.sync();
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04", 1, "8899aabbccddeeff0011223344556677");
        LockFirmwareUpdateActivity screen = Robolectric.buildActivity(LockFirmwareUpdateActivity.class,
                LockFirmwareUpdateActivity.createIntent(Luna.getApp(), GATE, null)).setup().get();
        // The versions the lock reports are checked with the server: nothing newer.
        String upToDate = Luna.getApp().getString(R.string.manual_update_device_headline_up_to_date);
        SettingsTestSupport.waitFor(() -> {
            compose.waitForIdle();
            return !onAllNodesWithText(compose, upToDate, false, false, false).fetchSemanticsNodes(true, "").isEmpty();
        });
        performClick(onNodeWithText(compose, Luna.getApp().getString(R.string.uppercase_confirm), false, false, false));
        SettingsTestSupport.waitFor(screen::isFinishing);
    }

    private boolean shown(String text) {
        compose.waitForIdle();
        return !onAllNodesWithText(compose, text, false, false, false).fetchSemanticsNodes(true, "").isEmpty();
    }
}
