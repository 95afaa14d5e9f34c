/*
 * Opens the setup Wi-Fi test screen for a lock passed as an intent extra, and controls each result
 * by setting wlanRSSI on a bridge record in the SettingsTestSupport data. A run at -72 must show
 * the value with a retest prompt, and no progress text once it is done. After the value is changed
 * to -50, clicking the same test button must reveal the finalize button. Clicking that must finish
 * the screen with RESULT_OK. Expected texts come from string resources, so the checks follow the
 * resolved strings.
 */
package com.bradalia.luna.ui.settings.bridge;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The Wi-Fi signal test of a lock's bridge during setup: a poor signal asks for a retest, a good one lets setup finish. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class SetupFlowWifiTestActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void aPoorSignalIsShownAndARetestWithAGoodOneFinishes() throws Exception {
        JsonObject bridge = app.data("bridges", "b-back");
        // Set before the screen opens, so the very first test run reads -72 and must treat it as a
        // poor signal.
        bridge.addProperty("wlanRSSI", -72);
        SetupFlowWifiTestActivity screen = Robolectric.buildActivity(SetupFlowWifiTestActivity.class,
                new Intent(Luna.getApp(), SetupFlowWifiTestActivity.class).putExtra("com.bradalia.lock_extras_key", "l-back")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.assertShows(root, R.string.signal_strength_test_button, R.string.signal_strength_skip_button);
        screen.findViewById(R.id.signal_strength_test_button).performClick();
        // The result format gets the value as text, so -72 appears as "-72" in the message.
        String poor = screen.getString(R.string.signal_strength_result, "-72");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(poor));
        assertTrue(SettingsTestSupport.texts(root).contains(screen.getString(R.string.signal_strength_retest_signal)));
        SettingsTestSupport.assertShows(root, R.string.signal_strength_header_text);
        assertFalse(SettingsTestSupport.texts(root).contains(screen.getString(R.string.signal_strength_progress_text)));

        // The same bridge record is changed between runs, so the retest must read the new -50
        // rather than a cached result.
        bridge.addProperty("wlanRSSI", -50);
        screen.findViewById(R.id.signal_strength_test_button).performClick();
        View finish = screen.findViewById(R.id.signal_strength_finalize_button);
        // The result arrives asynchronously, so the test waits for the button to show before
        // reading or clicking it.
        SettingsTestSupport.waitFor(() -> finish.getVisibility() == View.VISIBLE);
        SettingsTestSupport.assertShows(finish, R.string.signal_strength_finalize_button);
        // The poor result's number is gone beside the good one.
        assertFalse(SettingsTestSupport.texts(root).contains(poor));
        finish.performClick();
        assertTrue(screen.isFinishing());
        assertTrue(Shadows.shadowOf(screen).getResultCode() == Activity.RESULT_OK);
    }
}
