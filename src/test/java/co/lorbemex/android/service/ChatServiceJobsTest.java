/*
 * Runs ChatService against a SupportServer, after Ujet.init has been pointed at it. With no
 * messaging provider, a new chat reports CHAT_CONNECTION_ERROR to the error listener and posts no
 * chat. A chat stored in the repository is fetched again by id when the service starts; once it is
 * ended, it is finished on the server and the service stops itself.
 */
package co.lorbemex.android.service;

import static co.lorbemex.android.SupportTestApp.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.UjetErrorCode;
import co.lorbemex.android.data.model.ChatSession;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.json.JsonSerializer2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class ChatServiceJobsTest {

    private SupportServer server;
    private SupportTestApp app;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
        app = ApplicationProvider.getApplicationContext();
        // Settings are written before Ujet.init so that init sees this server's base URL.
        SupportTestApp.writeSettings(app, server.baseUrl());
        Ujet.init(app);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void aNewChatNeedsItsMessagingProviderAndReportsItsAbsence() {
        List<Integer> errors = new ArrayList<>();
        Ujet.setUjetErrorListener(code -> errors.add(code));
        Robolectric.buildService(ChatService.class).create();
        // The error is reported asynchronously, so the first code is awaited before it is
        // compared.
        await(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(UjetErrorCode.CHAT_CONNECTION_ERROR), errors.get(0));
        // sent lists the requests the server received, by method and path; an empty list for POST
        // chats means no chat was created.
        assertEquals(0, server.sent("POST chats").size());
    }

    @Test
    public void aStoredChatIsRestoredFromTheServerAndFinished() throws Exception {
        // The chat is added on the server first to get its id. The same JSON is then parsed into a
        // ChatSession and stored in the repository, as a chat left from before.
        JSONObject queued = server.add("chats", new JSONObject().put("status", "queued")
                .put("csat_settings", server.seed().getJSONObject("csat_settings")));
        int chatId = queued.getInt("id");
        ComponentProvider.getContextState(app).repository
                .setChat(new JsonSerializer2().fromJson(queued.toString(), ChatSession.class));

        ChatService service = Robolectric.buildService(ChatService.class).create().get();
        // Exactly one GET for that id shows that the service restored the stored chat instead of
        // starting a new one.
        await(() -> server.sent("GET chats/" + chatId).size() == 1);

        service.endChat();
        await(() -> shadowOf(service).isStoppedBySelf());
        assertEquals("finished", server.interaction("chats", chatId).getString("status"));
    }
}
