/*
 * Seeds the server data with an access partner and a user app that points at it, then opens the
 * cooperation screen. It picks the listed partner and flips its voice unlock switch. It then waits
 * for the seeded ability to turn true.
 */
package com.bradalia.luna.ui.main.cooperation;

import static org.junit.Assert.assertTrue;

import android.widget.CompoundButton;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The voice assistant the user linked is listed, and its voice unlock is switched on at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class CooperationPlatformActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void linkedAssistantGetsVoiceUnlock() throws Exception {
        JsonObject data = olivia.server.getData();
        // The partner's _id matches the app's partnerID below, which ties the user's app to this
        // named partner.
        data.getAsJsonArray("accessPartners").add(JsonParser.parseString("{\"_id\": \"p-voice\", \"name\": \"Voice Helper\"}"));
        // The app object is kept in a local so its abilities can be read after the click; the
        // check expects the change to land in this same object inside the server data.
        JsonObject app = JsonParser.parseString("{\"id\": \"app-1\", \"partnerID\": \"p-voice\", \"abilities\": {\"voiceUnlock\": false}}").getAsJsonObject();
        // Replaces any existing apps array with a new one, so the user holds just this app.
        data.getAsJsonObject("users").getAsJsonObject("u-olivia").add("apps", new com.google.gson.JsonArray());
        data.getAsJsonObject("users").getAsJsonObject("u-olivia").getAsJsonArray("apps").add(app);

        CooperationPlatformActivity screen = Robolectric.buildActivity(CooperationPlatformActivity.class).setup().visible().get();
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.menu_item_co_platform);
        RecyclerView list = screen.findViewById(R.id.guest_list_recycler);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(list).contains("Voice Helper"));
        assertTrue(SettingsTestSupport.texts(list).toString(), SettingsTestSupport.texts(list).contains("Voice Helper"));

        // Clicking the first row opens the details holding the voice unlock switch, which the next
        // wait expects to appear.
        list.getChildAt(0).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.sw_voice_unlock) != null);
        CompoundButton voiceUnlock = screen.findViewById(R.id.sw_voice_unlock);
        SettingsTestSupport.settle(); // the current abilities arrive
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.text_voice_unlock, R.string.text_unbundling, R.string.coo_plat_authorized_instructions, R.string.coo_plat_open_app);
        voiceUnlock.performClick();
        // The seeded ability starts false, so it turning true can only come from the click; the
        // test waits for that before asserting.
        SettingsTestSupport.waitFor(() -> app.getAsJsonObject("abilities").get("voiceUnlock").getAsBoolean());
        assertTrue(app.getAsJsonObject("abilities").get("voiceUnlock").getAsBoolean());
    }
}
