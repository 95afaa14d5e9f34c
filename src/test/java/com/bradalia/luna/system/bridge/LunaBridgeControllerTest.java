package com.bradalia.luna.system.bridge;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.stream.MqttBroker;

/**
 * At start the app opens a connection per bridged lock, and a status its bridge publishes on the MQTT
 * data stream becomes the lock's status.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LunaBridgeControllerTest {
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final SettingsTestSupport app = SettingsTestSupport.inBackground("u-olivia");
    private final MqttBroker broker = new MqttBroker();

    @After
    public void close() {
        broker.close();
        app.close();
    }

    @Test
    public void bridgeStatusReachesTheLock() throws Exception {
        // The server names the lock's bridge, channel, protocol and broker (this machine's).
        JsonObject back = app.mqtt("locks", "l-back", "lock-l-back", broker.getUri());
        back.add("Bridge", JsonParser.parseString("{\"_id\":\"b-back\",\"mfgBridgeID\":\"BR-0002\",\"deviceModel\":\"connect\",\"status\":{\"current\":\"online\"}}"));
        // What an earlier run stored: the app features, the house, the lock and its capabilities.
        Luna.getApp().initToLevel(Luna.InitLevel.BACKGROUND_OPERATION);
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        User.currentUser().writeToDB();
        Injector.getBackground().houseRepository().writeToDBAsync(AugustAPIClient.getHouseInfo("h-home").blockingGet());
        LockRepository locks = Injector.getBackground().lockRepository();
        locks.writeToDBAsync(new Lock(AugustAPIClient.getRawLockInfo("l-back").blockingGet()));
        locks.updateLockInfo(new Lock("l-back")).blockingGet();
        Injector.getBackground().lockCapabilitiesRepository().updateDeviceCapabilities(
                new CapabilitiesInput("lock", "l-back")).blockingGet();

        // The start: full init, then the app comes to the foreground.
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        ShadowLooper.idleMainLooper();
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        LunaBridgeController controller = LunaBridgeController.getInstance();
        Lock lock = locks.lockFromDB("l-back");
        // The start has settled once the lock shows the server's state (unlocked): until then a status published on
        // the stream could be replaced by a connection built later. The bridge reports as a remote event, which ends
        // the app's polling of the server (whose data still says unlocked, and would overwrite the report).
        SettingsTestSupport.waitFor(() -> controller.connections.containsKey(lock) && broker.getSubscribed().contains("lock-l-back")
                && controller.getCurrentStatus(lock) != null
                && controller.getCurrentStatus(lock).getLockState() == Lock.LockStatus.UNLOCKED);

        broker.publish("lock-l-back", "{\"remoteEvent\":1,\"status\":\"kAugLockState_Locked\",\"doorState\":\"kAugDoorState_Closed\"}");
        SettingsTestSupport.waitFor(() -> controller.getCurrentStatus(lock) != null && controller.getCurrentStatus(lock).getLockState() == Lock.LockStatus.LOCKED);
        assertEquals(1, controller.connections.size());
    }
}
