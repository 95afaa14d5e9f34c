/*
 * Drives the doorbell stream controller's signalling over a local MQTT broker. The fixture gives
 * the server's doorbell record a topic and the broker's URI, the app starts, and the controller is
 * fetched from the doorbell stream services as the live view gets it. Each test waits until the
 * broker reports the doorbell topic subscribed before publishing. A "respond" message from another
 * user posts a missed-call notification naming who answered, and a "hangup" clears the
 * controller's streaming user. The second test seeds storage by hand so that the answerer is a
 * stored invitee and not an owner.
 */
package com.bradalia.luna.system.videostream;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Doorbell;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.notifications.LunaNotifications;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import standin.stream.MqttBroker;

/**
 * The doorbell's live view, its signalling only: the doorbell's stream controller, as the live view gets it, listens on the
 * doorbell's data stream; a ring answered on another phone is shown, and a hang-up clears it. (The media,
 * WebRTC's native part, does not run on the JVM.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellStreamControllerTest {
    /**
     * The process lifecycle cast to its registry, so that the test can fire ON_RESUME itself.
     */
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final SettingsTestSupport app = SettingsTestSupport.inBackground("u-olivia");
    private final MqttBroker broker = new MqttBroker();

    @After
    public void close() {
        broker.close();
        app.close();
    }

    @Test
    public void answerElsewhereIsShownAndHangupClearsIt() throws Exception {
        // The server's record for this doorbell now names the topic "doorbell-d-front" and this
        // broker, so the app connects here.
        app.mqtt("doorbells", "d-front", "doorbell-d-front", broker.getUri());
        SettingsTestSupport.startWithDoorbell("d-front");

        Doorbell doorbell = new DoorbellRepository().doorbellFromDB("d-front");
        DoorbellStreamController controller = Injector.get().doorbellStreamServices().getController(doorbell);
        // Publishing only after the subscription shows up ensures the message has a listener to
        // reach.
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front"));

        broker.publish("doorbell-d-front", "{\"status\":\"respond\",\"data\":{\"userID\":\"u-gary\"}}");
        NotificationManager manager = Luna.getApp().getSystemService(NotificationManager.class);
        // The notification is posted asynchronously after the message arrives, so it is awaited
        // before it is read.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(manager).getNotification(LunaNotifications.MISSED_CALL_NOTIFICATION_ID) != null);
        Notification shown = Shadows.shadowOf(manager).getNotification(LunaNotifications.MISSED_CALL_NOTIFICATION_ID);
        // The expected text is built from the controller's streaming user, so a match also proves
        // the respond message set that user.
        assertEquals(controller.getStreamingUser().fullName() + " answered the ring from Front Bell",
                shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        broker.publish("doorbell-d-front", "{\"status\":\"hangup\"}");
        // A hangup clears the streaming user; waiting on null is the whole check.
        SettingsTestSupport.waitFor(() -> controller.getStreamingUser() == null);
    }

    @Test
    public void answerByTheDoorbellsInviteeShowsTheirName() throws Exception {
        app.mqtt("doorbells", "d-front", "doorbell-d-front", broker.getUri());
        // Only the background level is reached first, so storage can be written before full init
        // and the app starts with the invitee already stored.
        Luna.getApp().initToLevel(Luna.InitLevel.BACKGROUND_OPERATION);
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        // Gary is invited to the doorbell, not one of its owners.
        User gary = new User("Gary", "Hill");
        gary.setUserID("u-gary");
        gary.writeToDB();
        DoorbellData stored = new DoorbellData(AugustAPIClient.getDoorbell("d-front").blockingGet());
        // Listed among the doorbell's invites, not its owners, so the name has to come from the
        // stored user record.
        stored.invites.add("u-gary");
        stored.save();
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        // The foreground event follows full init, as the app would see at start.
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        // The controller is not kept; requesting it is enough, and the wait below confirms the
        // subscription.
        Injector.get().doorbellStreamServices().getController(new DoorbellRepository().doorbellFromDB("d-front"));
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front"));

        broker.publish("doorbell-d-front", "{\"status\":\"respond\",\"data\":{\"userID\":\"u-gary\"}}");
        NotificationManager manager = Luna.getApp().getSystemService(NotificationManager.class);
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(manager).getNotification(LunaNotifications.MISSED_CALL_NOTIFICATION_ID) != null);
        assertEquals("Gary Hill answered the ring from Front Bell", Shadows.shadowOf(manager)
                .getNotification(LunaNotifications.MISSED_CALL_NOTIFICATION_ID).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
