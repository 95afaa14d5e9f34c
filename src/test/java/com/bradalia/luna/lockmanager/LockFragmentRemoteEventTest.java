package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.stream.MqttBroker;

/** The lock screen over the bridge: the bridge's final report of a lock command reaches the lock screen on the MQTT data stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFragmentRemoteEventTest {
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final MqttBroker broker = new MqttBroker();
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        app.close();
        broker.close();
    }

    /** The next start of the app after the first sync, as a new process makes its parts: they read the stored data stream settings. */
    private void restart() {
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Injector.initForeground();
        Injector.get().inject(LunaBridgeController.getInstance());
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Test
    public void lockStatusComesFromTheBridgesReport() throws Exception {
        // The server puts the app and the Back Door's channel on MQTT, at this machine's broker.
        JsonObject back = app.mqtt("locks", "l-back", "lock-l-back", broker.getUri());
        for (Map.Entry<String, JsonElement> bell : app.server.getData().getAsJsonObject("doorbells").entrySet()) {
            bell.getValue().getAsJsonObject().addProperty("pubsubChannel", "doorbell-" + bell.getKey()); // the server names every channel
        }
        app.sync();
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        restart();
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("lock-l-back"));

        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home", "l-back"))
            .setup().visible().get();
        LockFragment[] found = new LockFragment[1];
        SettingsTestSupport.waitFor(() -> {
            if (house.lockFragment == null) return false;
            for (Fragment f : house.lockFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof LockFragment && "l-back".equals(((LockFragment) f).lockId) && ((LockFragment) f).seamlessController != null) found[0] = (LockFragment) f;
            }
            return found[0] != null;
        });
        LockFragment lock = found[0];
        lock.wifiIndicator.performClick(); // the owner switches to the bridge
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.UNLOCKED);

        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.LOCKED);
        assertEquals("locked", back.getAsJsonObject("LockStatus").get("status").getAsString());
        // The circle's text shows the same state.
        SettingsTestSupport.waitFor(() -> lock.lockView.getLockAndDoorStateAnimationFinder().getStateString(Lock.LockStatus.LOCKED, lock.doorState, lock.getContext())
            .equals(lock.lockViewText.getText().toString()));
    }
}
