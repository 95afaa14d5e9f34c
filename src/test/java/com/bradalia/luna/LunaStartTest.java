package com.bradalia.luna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.database.DatabaseSyncService;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** A signed-in user's app starts with the debug setting pointing at the REST stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = LunaStartTest.OnStandIn.class)
public class LunaStartTest {
    public static ApiServer server;
    static String apiKey;
    public static final LifecycleRegistry PROCESS = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();

    /** Luna in a process where the setting and the session were stored before it started. */
    public static class OnStandIn extends Luna {
        @Override
        public void onCreate() {
            server = new ApiServer().start();
            Prefs.init(this);
            Prefs.setApiRoot(server.getRoot());
            Prefs.setApiPubKey(server.getPublicKeyHex());
            apiKey = AugustAPIRestAdapter.API_KEY;
            AugustAPIRestAdapter.API_KEY = server.getApiKey();
            LunaConfig.instance = new LunaConfig();
            LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
            LunaConfig.instance.currentUserID = "u-olivia";
            super.onCreate();
        }
    }

    @After
    public void stop() {
        reset();
    }

    /** Undoes what OnStandIn and the foreground left in static state. */
    public static void reset() {
        DatabaseSyncService.syncOngoing.set(false);
        Prefs.setApiRoot(null);
        Prefs.setApiPubKey(null);
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = null;
        User._currentUser = null;
        server.close();
    }

    /** The request for a sync of every table among the services started (other requests may wait too). */
    public static Intent startedFullSync(Luna app) {
        for (Intent started; (started = Shadows.shadowOf(app).getNextStartedService()) != null; ) {
            if (DatabaseSyncService.class.getName().equals(started.getComponent().getClassName())
                    && started.getIntExtra("com.bradalia.luna.database.sync.tables", 0) == DatabaseSyncService.allTables()) return started;
        }
        return null;
    }

    /** Runs the main looper until this app holds the group in memory and in its database. */
    static void waitFor(String group) throws InterruptedException {
        Luna app = Luna.getApp();
        for (int i = 0; i < 200 && !(app.getAppFeatures().has("group")
                && group.equals(app.getAppFeatures().get("group").getAsString()) && group.equals(AppFeaturesModel.getGroupName())); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertEquals(group, app.getAppFeatures().get("group").getAsString());
        assertEquals(group, AppFeaturesModel.getGroupName());
    }

    @Test
    public void startSyncsAndEachForegroundRefreshesFeatures() throws Exception {
        Luna app = Luna.getApp();
        ShadowLooper.idleMainLooper();
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);

        // The start asks for the first sync of every table once the app is in the foreground.
        assertNotNull(startedFullSync(app));

        // The features come from the stand-in's data and are stored.
        waitFor("standin");
        assertEquals("pubnub", AppFeaturesModel.getMessagingProtocol());

        // Back in the foreground, the features are fetched again.
        server.getData().getAsJsonObject("appFeatures").addProperty("group", "beta");
        server.getData().getAsJsonObject("appFeatures").addProperty("nsScanning", true);
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        PROCESS.handleLifecycleEvent(Lifecycle.Event.ON_START);
        waitFor("beta");
        assertTrue(AppFeaturesModel.isNsScanning());
    }
}
