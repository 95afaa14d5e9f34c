package com.bradalia.luna.network.dataStream;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.repository.DoorbellRepository;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import io.reactivex.subscribers.TestSubscriber;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.stream.MqttBroker;

/** The data stream on MQTT: what a device publishes on its channel reaches the app's listener on that channel, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RxMqttTest {
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final SettingsTestSupport app = SettingsTestSupport.inBackground("u-olivia");
    private final MqttBroker broker = new MqttBroker();

    @After
    public void close() {
        broker.close();
        app.close();
    }

    @Test
    public void messagesArriveOnceAfterAQuickReturnAndALongerAbsence() throws Exception {
        app.mqtt("doorbells", "d-front", "doorbell-d-front", broker.getUri());
        SettingsTestSupport.startWithDoorbell("d-front");
        TestSubscriber<JsonObject> listener = Injector.get().dataStreamBroker()
                .getChannel(new DoorbellRepository().doorbellFromDB("d-front")).test();
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front"));

        // The user leaves the app and is back within ten seconds; later leaves it for longer, so the stream goes down, and comes back.
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().isEmpty());
        SettingsTestSupport.settle(); // the app's side of the disconnect ends after the broker's
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("doorbell-d-front"));

        broker.publish("doorbell-d-front", "{\"status\":\"awake\"}");
        broker.publish("doorbell-d-front", "{\"status\":\"sleep\"}");
        // Each message reaches the listener in full before the next: once the second is in, so are all copies of the first.
        SettingsTestSupport.waitFor(() -> listener.values().stream().anyMatch(m -> m.get("status").getAsString().equals("sleep")));
        assertEquals("[{\"status\":\"awake\"}, {\"status\":\"sleep\"}]", listener.values().toString());
    }
}
