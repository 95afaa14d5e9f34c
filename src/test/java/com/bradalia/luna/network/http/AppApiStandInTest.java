package com.bradalia.luna.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AugustUtils;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.api.ApiServer;

/** The app's own client reaches the REST stand-in through the debug.apiRoot setting, over TLS pinned to its key. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class) // the User that the client builds injects its repositories
public class AppApiStandInTest {
    private final ApiServer server = new ApiServer().start();

    @After
    public void stop() {
        server.close();
    }

    @Test
    public void renamedUserIsReadBack() {
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        // As Luna starts it.
        AugustAPIClient.init(AugustUtils.getAugustAPI());

        assertTrue(AugustAPIClient.updateUserRx("Ada", "Lovelace", null).blockingGet());
        User me = AugustAPIClient.getUserInfo(new User("u-olivia")).blockingGet();
        assertEquals("Ada", me.getFirstName());
        assertEquals("Lovelace", me.getLastName());
    }
}
