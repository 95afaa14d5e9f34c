package com.bradalia.luna.ui.main.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.videostream.DoorbellStreamController;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import standin.stream.MqttBroker;
import standin.webrtc.WebRtcNative;

/**
 * The doorbell's live view as the doorbell tab opens it: the app wakes the doorbell over its data stream,
 * answers the doorbell's offer, shows the video once the connection is up and keeps the call record on the server;
 * the microphone button opens and closes the app's audio to the doorbell, a pinch zooms the video. Then a ring
 * answered on the screen, and the doorbell's errors during a call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "org.webrtc", shadows = {WebRtcNative.FactoryShadow.class,
        WebRtcNative.ConnectionShadow.class, WebRtcNative.TrackShadow.class, WebRtcNative.VideoTrackShadow.class,
        WebRtcNative.StreamShadow.class, WebRtcNative.ReceiverShadow.class})
public class DoorbellStreamActivityTest {
    private static final String CHANNEL = "doorbell-d-front";
    private static final String OFFER = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=sendrecv\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=fmtp:96 profile-level-id=640c1f\r\na=sendonly\r\n";
    private final MqttBroker broker = new MqttBroker();
    private SettingsTestSupport app;
    private ActivityController<DoorbellStreamActivity> screen;

    @Before
    public void signIn() throws InterruptedException {
        app = new SettingsTestSupport("u-olivia");
        app.mqtt("doorbells", "d-front", CHANNEL, broker.getUri());
        app.doorbellStream("d-front");
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains(CHANNEL));
        shadowOf(Luna.getApp()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void close() {
        if (screen != null) screen.pause().stop().destroy();
        WebRtcNative.reset();
        broker.close();
        app.close();
    }

    @Test
    public void liveViewConnectsAndTheMicrophoneReachesTheDoorbell() throws Exception {
        // Created, the screen starts the call record with a call id: the channel hears of the call and the doorbell
        // confirms the id at once (the app waits for it a few seconds), again each time the app repeats that news (as
        // it does when the confirmation came before the app listened for it, i.e. before the server's reply).
        created(DoorbellStreamController.StreamType.LIVE_STREAM);
        SettingsTestSupport.waitFor(() -> actions().contains("initiate"));
        String callId = sessions().get(0).getAsJsonObject().get("token").getAsString();
        String confirmation = "{\"status\":\"initiate\",\"callID\":\"" + callId + "\"}";
        broker.publish(CHANNEL, "{\"status\":\"doorbell_call_initiated\"}");
        broker.publish(CHANNEL, confirmation);
        int[] repeats = {0};
        // Answered once the server's reply to "respond" is back (leaving before that declines): the heartbeat starts then.
        SettingsTestSupport.waitFor(() -> {
            if (published("doorbell_call_initiated").size() > repeats[0]) {
                repeats[0]++;
                broker.publish(CHANNEL, confirmation);
            }
            return actions().contains("respond heartbeat");
        });
        DoorbellStreamActivity activity = screen.start().postCreate(null).resume().visible().topActivityResumed(true).get();

        // The doorbell, woken, offers its media; the app answers in that session.
        JsonObject answer = offerOnWakeup(77);
        assertEquals("answer", answer.getAsJsonObject("jsep").get("type").getAsString());
        broker.publish(CHANNEL, "{\"status\":\"ack\",\"tid\":" + answer.get("tid") + "}");

        // Connected: the video takes the snapshot's place; there is no ring to answer.
        SettingsTestSupport.waitFor(() -> activity.snapshotView.getVisibility() == View.INVISIBLE);
        assertEquals(View.VISIBLE, activity.rtcSurface.getVisibility());
        assertNotEquals(View.VISIBLE, activity.answerCallButton.getVisibility());

        // The call starts muted; the microphone button opens the app's audio to the doorbell and closes it again.
        WebRtcNative.Connection call = WebRtcNative.connections.get(0);
        SettingsTestSupport.waitFor(() -> !call.receives("audio"));
        activity.micOffButton.performClick();
        SettingsTestSupport.waitFor(() -> call.receives("audio"));
        activity.micOnButton.performClick();
        SettingsTestSupport.waitFor(() -> !call.receives("audio"));

        // Pinched, the video zooms in and the overview shows; pinched back to full size, the overview goes.
        pinch(activity.rtcSurface, 220, 310);
        assertEquals(View.VISIBLE, activity.surfaceOverview.getVisibility());
        pinch(activity.rtcSurface, 310, 120);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.surfaceOverview.getVisibility());

        // Hung up on leaving.
        screen.pause().stop().destroy();
        screen = null;
        SettingsTestSupport.waitFor(() -> actions().contains("hangup"));
        assertFalse(actions().contains("decline"));
    }

    @Test
    public void ringIsAnsweredOnTheScreen() throws Exception {
        // The chime as Robolectric's media player plays it: any sound lasts two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // As the ring's full-screen notification opens it: the screen rings, and without video in the notification
        // nothing is asked of the doorbell before the answer.
        DoorbellStreamActivity activity = open(DoorbellStreamController.StreamType.BUTTON_PUSH);
        assertEquals(View.VISIBLE, activity.answerCallButton.getVisibility());
        assertEquals("Front Bell", activity.headerDoorbellName.getText().toString());
        assertTrue(WebRtcNative.connections.isEmpty());

        activity.answerCallButton.performClick();
        SettingsTestSupport.waitFor(() -> !published("wakeup").isEmpty() && actions().contains("respond"));
        assertFalse(actions().contains("initiate"));
    }

    @Test
    public void doorbellErrorsReconnectUntilTheAttemptsRunOut() throws Exception {
        app.server.getData().getAsJsonObject("appFeatures").addProperty("vulcanReconnectAttempts", 1);
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        DoorbellStreamActivity activity = open(DoorbellStreamController.StreamType.LIVE_STREAM);
        offerOnWakeup(77);
        SettingsTestSupport.waitFor(() -> activity.snapshotView.getVisibility() == View.INVISIBLE);

        // An error of the doorbell in this session: the video gives way to the reconnection, and the doorbell is woken again.
        broker.publish(CHANNEL, "{\"status\":\"error\",\"error\":{\"code\":1,\"reason\":\"camera busy\",\"session_id\":77}}");
        SettingsTestSupport.waitFor(() -> activity.rtcSurface.getVisibility() == View.INVISIBLE);
        SettingsTestSupport.waitFor(() -> published("wakeup").size() == 2);
        offerOnWakeup(78);

        // With the attempts used up, the next error ends the call: the screen closes and the record is declined.
        broker.publish(CHANNEL, "{\"status\":\"error\",\"error\":{\"code\":1,\"reason\":\"camera busy\",\"session_id\":78}}");
        SettingsTestSupport.waitFor(activity::isFinishing);
        SettingsTestSupport.waitFor(() -> actions().endsWith("decline"));
    }

    @Test
    public void ringOfADoorbellNoLongerStoredClosesTheScreen() {
        // The ring's notification names a doorbell that the app no longer holds: the screen closes without ringing.
        Doorbell doorbell = new DoorbellRepository().doorbellFromDB("d-front");
        screen = Robolectric.buildActivity(DoorbellStreamActivity.class,
                DoorbellStreamActivity.createIntent(Luna.getApp(), DoorbellStreamController.StreamType.BUTTON_PUSH, doorbell, false)
                        .putExtra("com.bradalia.luna.extras.doorbell", "d-removed")).create();
        DoorbellStreamActivity activity = screen.get();
        assertTrue(activity.isFinishing());
        assertNull(activity.chimePlayer);
        screen.destroy();
        screen = null;
    }

    /** The live view as the doorbell tab or the ring's notification opens it. */
    private DoorbellStreamActivity open(DoorbellStreamController.StreamType type) {
        return created(type).start().postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    private ActivityController<DoorbellStreamActivity> created(DoorbellStreamController.StreamType type) {
        Doorbell doorbell = new DoorbellRepository().doorbellFromDB("d-front");
        screen = Robolectric.buildActivity(DoorbellStreamActivity.class, DoorbellStreamActivity.createIntent(Luna.getApp(), type, doorbell, false)).create();
        return screen;
    }

    /** Offers the doorbell's media in a session, as the doorbell does once woken, and returns the app's answer. */
    private JsonObject offerOnWakeup(long session) throws InterruptedException {
        int answers = published("answer").size();
        SettingsTestSupport.waitFor(() -> !published("wakeup").isEmpty());
        JsonObject offer = new JsonObject();
        offer.addProperty("status", "offer");
        offer.add("tid", last(published("wakeup")).get("tid"));
        offer.addProperty("session_id", session);
        JsonObject jsep = new JsonObject();
        jsep.addProperty("type", "offer");
        jsep.addProperty("sdp", OFFER);
        offer.add("jsep", jsep);
        broker.publish(CHANNEL, offer.toString());
        SettingsTestSupport.waitFor(() -> published("answer").size() > answers);
        JsonObject answer = last(published("answer"));
        assertEquals(session, answer.get("session_id").getAsLong());
        return answer;
    }

    /** Two fingers on the view's middle move from this far apart to that far apart. */
    private static void pinch(View view, float from, float to) {
        long start = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_DOWN, view, from, 1));
        view.dispatchTouchEvent(touch(start, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, from, 2));
        for (int step = 1; step <= 10; step++) {
            view.dispatchTouchEvent(touch(start + step * 20, MotionEvent.ACTION_MOVE, view, from + (to - from) * step / 10, 2));
        }
        view.dispatchTouchEvent(touch(start + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), view, to, 2));
        view.dispatchTouchEvent(touch(start + 240, MotionEvent.ACTION_UP, view, to, 1));
    }

    private static MotionEvent touch(long time, int action, View view, float apart, int fingers) {
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[fingers];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[fingers];
        for (int i = 0; i < fingers; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            properties[i].id = i;
            properties[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = view.getWidth() / 2f + (i == 0 ? -apart : apart) / 2;
            coords[i].y = view.getHeight() / 2f;
        }
        return MotionEvent.obtain(time - 1, time, action, fingers, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static JsonObject last(List<JsonObject> messages) {
        return messages.get(messages.size() - 1);
    }

    /** The messages with this status that the app published on the doorbell's channel, in order. */
    private List<JsonObject> published(String status) {
        List<JsonObject> found = new ArrayList<>();
        for (MqttBroker.Message message : broker.getPublished()) {
            JsonObject json = JsonParser.parseString(message.getPayload()).getAsJsonObject();
            if (message.getTopic().equals(CHANNEL) && json.has("status") && status.equals(json.get("status").getAsString())) {
                found.add(json);
            }
        }
        return found;
    }

    private JsonArray sessions() {
        JsonObject all = app.server.getData().getAsJsonObject("avsessions");
        return all == null || !all.has("d-front") ? new JsonArray() : all.getAsJsonArray("d-front");
    }

    /** The call record's actions that reached the server, in order. */
    private String actions() {
        StringBuilder out = new StringBuilder();
        for (JsonElement entry : sessions()) out.append(' ').append(entry.getAsJsonObject().get("action").getAsString());
        return out.toString();
    }
}
