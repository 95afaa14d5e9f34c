/*
 * Robolectric test that the door-ajar timing screen shows a lock's stored open timeout and sends a
 * new choice back to the server. It gives the lock's server data DoorSense and a 300-second
 * timeout, syncs, and opens the screen for that lock. It then waits for the label to read 5m,
 * moves the seek bar, fires its stop-tracking callback, and waits for the server's
 * doorStateOpenTimeout to become 600.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorAjarNotificationsActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void theChosenDelayReachesTheServer() throws Exception {
        // A lock with DoorSense, notifying after five minutes.
        app.data("locks", GATE).getAsJsonObject("capabilities").addProperty("doorSense", true);
        // 300 seconds is the value the label must render as 5m; the sync comes after both edits so
        // the app's copy holds them.
        app.data("locks", GATE).addProperty("doorStateOpenTimeout", 300);
        app.sync();
        DoorAjarNotificationsActivity screen = Robolectric.buildActivity(DoorAjarNotificationsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        TextView value = screen.findViewById(R.id.door_ajar_value);
        // Polled, because the value label is filled in after the screen has been set up.
        SettingsTestSupport.waitFor(() -> "5m".equals(value.getText().toString()));
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.door_ajar_t2, R.string.door_ajar_timing_body, R.string.door_ajar_open_smart_alerts);
        SeekBar bar = screen.findViewById(R.id.door_ajar_seekbar);
        bar.setProgress(5); // the user drags to ten minutes and lets go
        // The change goes out through the listener's stop-tracking callback, which the test calls
        // itself as a finger release would.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        // Progress 5 must reach the server as 600 seconds and show as 10m on the label.
        SettingsTestSupport.waitFor(() -> app.data("locks", GATE).get("doorStateOpenTimeout").getAsInt() == 600);
        assertEquals("10m", value.getText().toString());
    }
}
