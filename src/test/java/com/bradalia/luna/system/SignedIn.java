package com.bradalia.luna.system;

import static org.junit.Assert.assertTrue;

import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.utils.AugustUtils;
import java.io.Closeable;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** The app pointed at the REST stand-in and signed in as a seeded user, as after sign-in; close() undoes it. */
public final class SignedIn implements Closeable {
    public final ApiServer server = new ApiServer().start();
    private final String oldKey = AugustAPIRestAdapter.API_KEY;

    public SignedIn(String userId) {
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf(userId);
        AugustAPIClient.init(AugustUtils.getAugustAPI());
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User(userId)).blockingGet());
    }

    /** Runs the main looper until the condition holds (background work posts its results there). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    @Override
    public void close() {
        User._currentUser = null;
        LunaConfig.instance = null;
        AugustAPIRestAdapter.API_KEY = oldKey;
        server.close();
    }
}
