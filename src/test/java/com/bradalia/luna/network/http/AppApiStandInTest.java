/*
 * Points the app's own HTTP client at a local ApiServer and checks three round trips through it.
 * Before each test the API root, the pinned public key and the API key are replaced with the
 * server's, a new LunaConfig holds the test user's token, and AugustAPIClient is initialised on
 * that API. After each test the root and key settings are cleared, the API key is restored and the
 * server is closed. The tests rename the user through the Rx client, rename and reread a lock
 * through the coroutine wrapper, and ask the wrapper about a house the server does not hold.
 */
package com.bradalia.luna.network.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.utils.AuResult;
import com.bradalia.luna.utils.AugustUtils;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.After;
import org.junit.Before;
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
    private final String apiKey = AugustAPIRestAdapter.API_KEY;

    @Before
    public void pointAtStandIn() {
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        // A fresh LunaConfig for each test keeps a token from an earlier test from carrying over.
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        // As Luna starts it.
        AugustAPIClient.init(AugustUtils.getAugustAPI());
    }

    @After
    public void stop() {
        // Null clears the overrides; API_KEY is static and shared across tests, so it is restored
        // from the saved copy.
        Prefs.setApiRoot(null);
        Prefs.setApiPubKey(null);
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = null;
        server.close();
    }

    @Test
    public void renamedUserIsReadBack() {
        assertTrue(AugustAPIClient.updateUserRx("Ada", "Lovelace", null).blockingGet());
        User me = AugustAPIClient.getUserInfo(new User("u-olivia")).blockingGet();
        assertEquals("Ada", me.getFirstName());
        assertEquals("Lovelace", me.getLastName());
    }

    @Test
    public void wrapperReadsBackTheRenamedLock() throws Exception {
        AugustAPIClientWrapper wrapper = new AugustAPIClientWrapper(AugustUtils.getAugustAPI());
        // runBlocking calls the suspend function from Java by handing it the continuation cont,
        // and blocks until it finishes; the result comes back as Object, hence the instanceof
        // check.
        Object renamed = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> wrapper.modifyLockName("l-front", Map.of("LockName", "Porch"), cont));
        assertTrue(renamed instanceof AuResult.Success);
        AuResult<?> read = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> wrapper.getLockInfo("l-front", cont));
        // No instanceof check comes before this cast, so a Failure here ends the test with a
        // ClassCastException.
        JsonObject lock = (JsonObject) ((AuResult.Success<?>) read).getValue();
        assertEquals("Porch", lock.get("LockName").getAsString());
    }

    @Test
    public void invitedUserDevicesOfAHouseTheServerNoLongerHoldsAreAFailure() throws Exception {
        AugustAPIClientWrapper wrapper = new AugustAPIClientWrapper(AugustUtils.getAugustAPI());
        AuResult<?> result = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> wrapper.getInvitedUserDevices("h-gone", List.of("inv-1"), cont));
        // String.valueOf(result) is the assertion message, so a non-Failure result prints its
        // contents.
        assertTrue(String.valueOf(result), result instanceof AuResult.Failure);
    }
}
