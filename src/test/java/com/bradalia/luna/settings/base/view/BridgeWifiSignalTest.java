/*
 * Shows that the bridge's signal readings reach the settings screen. The server is set to put lock
 * l-back's channel on a local MQTT broker, the bridge record gets three readings, and the process
 * lifecycle is stopped and resumed around Injector.initForeground so the app's parts read the new
 * stream settings. Once the broker sees the lock's channel subscribed, the signal screen is opened
 * and must show each reading in dBm. close stops the process lifecycle before releasing the
 * fixture and broker.
 */
package com.bradalia.luna.settings.base.view;

import android.view.View;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.settings.bridge.BridgeWifiSignalSettingsViewModel;
import com.bradalia.luna.system.bridge.LunaBridgeController;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.List;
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

/** The bridge's signal readings: a status query through the bridge, whose report arrives on the lock's data stream. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class BridgeWifiSignalTest {
    /**
     * Static and shared by every test in the JVM, so the lifecycle events sent here and in close
     * reach every observer in the process.
     */
    private static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
    private final MqttBroker broker = new MqttBroker();
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        // Stopping the process, then idling the looper for up to 10 seconds, lets the app close
        // its stream connections before the fixture and broker go away.
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        app.close();
        broker.close();
    }

    @Test
    public void theBridgesReadingsAreShown() throws Exception {
        // The server puts the app and the Back Door's channel on MQTT, at this machine's broker.
        app.mqtt("locks", "l-back", "lock-l-back", broker.getUri());
        // Every doorbell gets a channel named doorbell- followed by its key.
        for (Map.Entry<String, JsonElement> bell : app.server.getData().getAsJsonObject("doorbells").entrySet()) {
            bell.getValue().getAsJsonObject().addProperty("pubsubChannel", "doorbell-" + bell.getKey());
        }
        JsonObject bridge = app.data("bridges", "b-back");
        // These three values are the ones expected back on screen as -61 dBm, 30 dBm and -73 dBm.
        bridge.addProperty("wlanRSSI", -61);
        bridge.addProperty("wlanSNR", 30);
        bridge.addProperty("rssi", -73);
        app.sync();
        // The app's feature settings are fetched from the server and stored before the simulated
        // restart reads them.
        AppFeaturesModel.create(AugustAPIClient.getAppFeatures("2.21.0").blockingGet());
        // The next start of the app, as a new process makes its parts: they read the stored data stream settings.
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        Injector.initForeground();
        Injector.get().inject(LunaBridgeController.getInstance());
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        // The screen is opened only after the broker has the lock's channel subscribed; otherwise
        // the readings could arrive before anything listens.
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains("lock-l-back"));

        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                BridgeWifiSignalSettingsViewModel.newIntent(Luna.getApp(), "Signal strength", "l-back")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        // All three readings must show; the wait keeps polling until they are all present.
        SettingsTestSupport.waitFor(() -> {
            List<String> shown = SettingsTestSupport.texts(root);
            return shown.contains("-61 dBm") && shown.contains("30 dBm") && shown.contains("-73 dBm");
        });
    }
}
