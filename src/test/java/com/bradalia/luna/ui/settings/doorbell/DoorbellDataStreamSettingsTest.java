/*
 * Drives the doorbell settings screen against an MQTT broker running inside the test, checking
 * that the Wi-Fi signal, power and speed-test rows send a request on the doorbell's channel and
 * show the doorbell's answer. Setup registers the channel with the server at the broker's URI,
 * opens the doorbell's stream, and waits for a subscription to the channel before it builds the
 * activity and waits for the doorbell's name. Each test taps a row and waits until asked() finds
 * the expected request among the published messages. It then publishes the doorbell's JSON reply
 * on the same channel and waits for the formatted value to appear among the screen's texts.
 */
package com.bradalia.luna.ui.settings.doorbell;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.stream.MqttBroker;

/** The doorbell settings that talk to the doorbell on its data stream: its Wi-Fi and power telemetry and the speed test. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellDataStreamSettingsTest {
    /**
     * The one topic carries both what the app sends the doorbell and what the tests publish back
     * as the doorbell's replies.
     */
    private static final String CHANNEL = "doorbell-d-front";
    private final MqttBroker broker = new MqttBroker();
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    private DoorbellSettingsActivity screen;
    private View root;

    @Before
    public void onTheDataStream() throws Exception {
        // The server puts the app and the doorbell's channel on MQTT, at this machine's broker.
        app.mqtt("doorbells", "d-front", CHANNEL, broker.getUri());
        app.doorbellStream("d-front");
        // Waiting for the subscription before the screen exists means the replies the tests
        // publish later have a listener on the channel.
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains(CHANNEL));
        screen = Robolectric.buildActivity(DoorbellSettingsActivity.class,
                DoorbellSettingsActivity.createIntent(Luna.getApp(), "d-front")).setup().visible().get();
        root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Front Bell"));
    }

    @After
    public void close() {
        broker.close();
        app.close();
    }

    /** Whether the app has sent the doorbell this request. */
    private boolean asked(String request) {
        // Scans every message published so far and matches only those on CHANNEL whose payload
        // holds the request as a quoted JSON string. The quotes matter: asked("speed_test") does
        // not match a payload holding "upload_speed_test", because the character before speed_test
        // there is an underscore, not a quote.
        for (MqttBroker.Message message : broker.getPublished()) {
            if (message.getTopic().equals(CHANNEL) && message.getPayload().contains("\"" + request + "\"")) return true;
        }
        return false;
    }

    @Test
    public void theWifiSignalComesFromTheDoorbellsTelemetry() throws Exception {
        screen.findViewById(R.id.doorbell_settings_wifi_signal_container).performClick();
        // Runs the tasks the click posted on the main looper, so the row's page is open before the
        // request is awaited.
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.waitFor(() -> asked("get_telemetry"));
        // The reported level of -58 must come back on the page as the text "-58 dBm".
        broker.publish(CHANNEL, "{\"telemetry\": {\"signal_level\": -58}}");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("-58 dBm"));
        assertTrue(SettingsTestSupport.texts(root).contains(screen.getString(R.string.doorbell_settings_wi_fi_signal)));
    }

    /** A wired doorbell reports its AC input and no battery: its power shows as fine. */
    @Test
    public void aWiredDoorbellsPowerIsShownFine() throws Exception {
        screen.findViewById(R.id.doorbell_settings_power_battery_container).performClick();
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.waitFor(() -> asked("get_telemetry"));
        // With no battery fields, ac_in and steady_ac_in alone must bring up the OK header, and
        // the voltage shows with two decimals, so 16.4 becomes "16.40 V". The message argument
        // prints every text on the page if the check fails.
        broker.publish(CHANNEL, "{\"telemetry\": {\"signal_level\": -58, \"ac_in\": 16.4, \"steady_ac_in\": 16.4}}");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.doorbell_info_doorbell_ok_header)));
        assertTrue(SettingsTestSupport.texts(root).toString(), SettingsTestSupport.texts(root).contains(screen.getString(R.string.doorbell_ac_voltage_powered) + " (16.40 V)"));
    }

    @Test
    public void theSpeedTestShowsWhatTheDoorbellMeasured() throws Exception {
        screen.findViewById(R.id.doorbell_settings_speed_test_container).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.speed_test_begin_button).performClick();
        SettingsTestSupport.waitFor(() -> asked("speed_test"));
        // The app is expected to ask for the upload test only after download_speed_test_completed.
        // The 12.345 Mbps it carries shows rounded to two decimals as "12.35 Mbps".
        broker.publish(CHANNEL, "{\"status\": \"download_speed_test_started\"}");
        broker.publish(CHANNEL, "{\"status\": \"download_speed_test_completed\", \"speed_mbps\": 12.345}");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("12.35 Mbps"));
        SettingsTestSupport.waitFor(() -> asked("upload_speed_test"));
        broker.publish(CHANNEL, "{\"status\": \"upload_speed_test_started\"}");
        broker.publish(CHANNEL, "{\"status\": \"upload_speed_test_completed\", \"speed_mbps\": 3.5}");
        // The run counts as finished when the upload result, 3.5 shown as "3.50 Mbps", is on the
        // page and the begin button is visible again.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("3.50 Mbps")
                && screen.findViewById(R.id.speed_test_begin_button).getVisibility() == View.VISIBLE);
    }

    /** The doorbell reports how far its upload is, as it does while a test runs. */
    @Test
    public void theSpeedTestWithUploadProgressEndsInItsResult() throws Exception {
        screen.findViewById(R.id.doorbell_settings_speed_test_container).performClick();
        ShadowLooper.idleMainLooper();
        screen.findViewById(R.id.speed_test_begin_button).performClick();
        SettingsTestSupport.waitFor(() -> asked("speed_test"));
        // There is no started status here, so the app must move on to the upload from the
        // completed download alone.
        broker.publish(CHANNEL, "{\"status\": \"download_speed_test_completed\", \"speed_mbps\": 12.345}");
        SettingsTestSupport.waitFor(() -> asked("upload_speed_test"));
        // A progress report halfway through the upload (1 of 2) with an interim 3.1 Mbps must not
        // end the test as an error. The final result comes from the completed message, 3.5.
        broker.publish(CHANNEL, "{\"status\": \"upload_speed_test_progress\", \"upload_now\": 1, \"upload_total\": 2, \"speed_mbps\": 3.1}");
        broker.publish(CHANNEL, "{\"status\": \"upload_speed_test_completed\", \"speed_mbps\": 3.5}");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("3.50 Mbps")
                && screen.findViewById(R.id.speed_test_begin_button).getVisibility() == View.VISIBLE);
        assertFalse(SettingsTestSupport.texts(root).contains(screen.getString(R.string.error_during_speed_test)));
    }
}
