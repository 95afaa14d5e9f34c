/*
 * Exercises JsonSerializer2 in both directions. A CallRequest built through its Builder is written
 * with server-side keys and a nested call object. A server answer with a nested agent is read into
 * CallSession. A map of Participant values is written and read back through a TypeToken2.
 */
package co.lorbemex.android.libs.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import co.lorbemex.android.api.dto.CallRequest;
import co.lorbemex.android.clean.repository.TypeToken2;
import co.lorbemex.android.data.enums.CallType;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.data.model.Participant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JsonSerializer2Test {

    private final JsonSerializer2 serializer = new JsonSerializer2();

    @Test
    public void requestBodiesUseTheServerKeysOfTheirAnnotations() throws Exception {
        // Each builder value lands under its own key: the phone number at top level as
        // phone_number, the count as call.menu_id, CallType.Scheduled as call.type with the value
        // app_scheduled_call, and the language as call.lang.
        CallRequest.Builder builder = new CallRequest.Builder()
                .setCount(7)
                .setCallType(CallType.Scheduled)
                .setPhoneNumber("+15550001")
                .setLanguage("en");

        JSONObject json = new JSONObject(serializer.toJson(builder.request));

        assertEquals("+15550001", json.getString("phone_number"));
        JSONObject call = json.getJSONObject("call");
        assertEquals(7, call.getInt("menu_id"));
        assertEquals("app_scheduled_call", call.getString("type"));
        assertEquals("en", call.getString("lang"));
    }

    @Test
    public void serverAnswersFillNestedModels() {
        // fail_reason is an explicit JSON null, which must read as a null failReason; the agent
        // object fills call.agent, with avatar_url mapped to avatarUrl.
        CallSession call = serializer.fromJson(
                "{\"id\":12,\"status\":\"queued\",\"fail_reason\":null,"
                        + "\"agent\":{\"id\":3,\"name\":\"Ada\",\"avatar_url\":\"a.png\"}}",
                CallSession.class);

        assertEquals(12, call.getId());
        assertEquals("queued", call.status);
        assertNull(call.failReason);
        assertEquals(3, call.agent.id);
        assertEquals("a.png", call.agent.avatarUrl);
    }

    @Test
    public void mapsOfModelsRoundTrip() {
        Map<String, Participant> agents = new HashMap<>();
        agents.put("user-3", new Participant(3, "Ada Lovelace", "a.png"));
        // The anonymous subclass keeps the full Map<String, Participant> type, so both toJson and
        // fromJson know the values are Participant objects and not plain maps.
        TypeToken2<Map<String, Participant>> type = new TypeToken2<Map<String, Participant>>() {
        };

        Map<String, Participant> read = serializer.fromJson(serializer.toJson(agents, type), type);

        assertEquals(1, read.size());
        assertEquals(3, read.get("user-3").id);
        assertEquals("a.png", read.get("user-3").avatarUrl);
    }
}
