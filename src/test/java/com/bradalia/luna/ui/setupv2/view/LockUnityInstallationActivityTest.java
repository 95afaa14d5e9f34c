package com.bradalia.luna.ui.setupv2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
import com.google.gson.JsonObject;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;
import standin.api.ApiServer;

/** The lock's registration: the scanned lock is added to the chosen house at the server. */
@RunWith(RobolectricTestRunner.class)
// The expiry check reads the clock of its own class: set to a day before its cutoff, as on a device then.
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class LockUnityInstallationActivityTest {
    static final String LOCK_ID = "A0B1C2D3E4F5061728394A5B6C7D8E9F";
    private final ApiServer server = new ApiServer().start();
    private final String apiKey = AugustAPIRestAdapter.API_KEY;
    private final LunaConfig config = LunaConfig.instance;

    @Before
    public void pointAtStandIn() {
        SystemClock.setCurrentTimeMillis(1678900000000L);
        // The screen animates while it works: frames come every 16 ms of the looper's clock, which the test moves on.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        // As the landing page leaves the app before it opens a screen.
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        // Logged in, as the user who sets up the lock is.
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User("u-olivia")).blockingGet());
    }

    @After
    public void stop() {
        User._currentUser = null;
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = config;
        server.close();
    }

    @Test
    public void lockIsAddedToTheChosenHouse() throws Exception {
        ActivityController<LockUnityInstallationActivity> screen = Robolectric.buildActivity(LockUnityInstallationActivity.class,
                LockUnityInstallationActivity.Companion.createIntent(Luna.getApp(), "h-cabin", LOCK_ID, "Garden Gate", null, false)).setup();
        JsonObject lock = server.getData().getAsJsonObject("locks").getAsJsonObject(LOCK_ID);
        for (int i = 0; i < 400 && !lock.has("HouseID"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            Thread.sleep(25);
        }
        screen.destroy();
        assertEquals("h-cabin", lock.get("HouseID").getAsString());
        assertEquals("Garden Gate", lock.get("LockName").getAsString());
        assertTrue(lock.getAsJsonObject("users").has("u-olivia"));
    }
}
