/*
 * Robolectric tests for the app settings screen's preload-video switch. One test flips the switch,
 * drops the cached LunaConfig so the value is read back from the database, and checks that the
 * flavor text under the switch follows it. The other connects the app to a local MqttBroker, turns
 * the setting on, opens the doorbell stream screen the way a ring's notification does, and checks
 * that a wakeup message reaches the doorbell's topic before anyone answers. The WebRtcNative
 * shadows let that stream screen start under Robolectric.
 */
package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.stream.MqttBroker;
import standin.webrtc.WebRtcNative;

/**
 * instrumentedPackages makes Robolectric instrument org.webrtc, so the listed WebRtcNative shadows
 * replace those classes for the stream screen the second test opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "org.webrtc", shadows = {WebRtcNative.FactoryShadow.class,
        WebRtcNative.ConnectionShadow.class, WebRtcNative.TrackShadow.class, WebRtcNative.VideoTrackShadow.class,
        WebRtcNative.StreamShadow.class, WebRtcNative.ReceiverShadow.class})
public class AppSettingsActivityTest {
    @After
    public void close() {
        // LunaConfig.instance is a static cache shared across tests. Clearing it means the next
        // test builds its config afresh instead of seeing values this test wrote.
        LunaConfig.instance = null;
    }

    @Test
    public void videoInNotificationsIsKept() {
        AppSettingsActivity screen = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.appsettings_notification_title);
        CompoundButton preload = screen.findViewById(R.id.appsettings_preload_video_switch);
        // The test inverts whatever state the switch starts in, so it does not depend on the
        // default and always causes a real change through the switch's listener.
        boolean wanted = !preload.isChecked();
        preload.setChecked(wanted);
        LunaConfig.instance = null; // read back from the database
        // getConfig has to rebuild the cache here, so this checks the persisted value rather than
        // an in-memory one.
        assertEquals(wanted, LunaConfig.getConfig().isVideoInNotificationEnabled());
        // An on switch shows the ringing text and an off switch shows the until-answer text.
        assertEquals(screen.getString(wanted ? R.string.live_video_on_doorbell_ringing : R.string.live_video_until_user_answer),
                ((android.widget.TextView) screen.findViewById(R.id.appsettings_preload_video_flavor)).getText().toString());
    }

    @Test
    public void withVideoInNotificationsARingWakesTheDoorbellBeforeItIsAnswered() throws Exception {
        MqttBroker broker = new MqttBroker();
        SettingsTestSupport app = new SettingsTestSupport("u-olivia");
        try {
            // Registers doorbell d-front with the broker's URI. Its topic, "doorbell-d-front", is
            // the one the assertions below watch.
            app.mqtt("doorbells", "d-front", "doorbell-d-front", broker.getUri());
            app.doorbellStream("d-front");
            // Waits for the app's subscription, so its MQTT connection is up before the ring
            // screen opens.
            SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front"));
            AppSettingsActivity settings = Robolectric.buildActivity(AppSettingsActivity.class).setup().get();
            // Sets the switch field directly instead of finding it by id.
            settings.preloadVideoSwitch.setChecked(true);

            // As the ring's notification opens the screen: nothing answered yet; the chime as Robolectric's media player plays it.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
            // MediaInfo(2000, 0) gives the chime a 2000 ms duration and no preparation delay.
            ActivityController<DoorbellStreamActivity> ring = Robolectric.buildActivity(DoorbellStreamActivity.class, DoorbellStreamActivity.createIntent(
                    Luna.getApp(), DoorbellStreamController.StreamType.BUTTON_PUSH, new DoorbellRepository().doorbellFromDB("d-front"), false)).setup();
            SettingsTestSupport.settle(); // the app's early work on the screen (without the setting, the doorbell stays asleep)
            // Passes only if some message on the doorbell's topic carries "status":"wakeup" in its
            // payload.
            assertTrue(broker.getPublished().stream().anyMatch(m -> m.getTopic().equals("doorbell-d-front")
                    && m.getPayload().contains("\"status\":\"wakeup\"")));
            // The screen is torn down inside the try, so its stream work ends before the broker
            // and app are closed.
            ring.pause().stop().destroy();
        } finally {
            // The finally block resets the shadow state, stops the broker and closes the support,
            // even when an assertion fails.
            WebRtcNative.reset();
            broker.close();
            app.close();
        }
    }
}
