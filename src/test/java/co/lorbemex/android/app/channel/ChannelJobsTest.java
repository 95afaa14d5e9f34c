/*
 * Checks the channel screen for the "billing" menu. openChannels reaches it directly by starting
 * support with that key and pressing Next. The tests cover waiting times, the header naming the
 * chosen menu, the email handoff, chat start, after-hours text in the device language, and the
 * channels shown when a menu comes without settings. Tests that change server.seed() do so before
 * openChannels, so the screen loads the altered data. expiry reads the stored connect time
 * straight from a repository's ScopedPreferences, which lets the chat and call stores be compared.
 */
package co.lorbemex.android.app.channel;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static co.lorbemex.android.SupportTestApp.openSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.data.LocalRepository;
import co.lorbemex.android.data.repository.ScopedPreferences;
import co.lorbemex.android.internal.ComponentProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class ChannelJobsTest {

    /**
     * A new fake backend for every test; tearDown closes it.
     */
    private SupportServer server;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    /** Direct access: startIvr with a menu's key leads through Next straight to its channels. */
    private ChannelFragment openChannels() {
        UjetActivity activity = openSupport(server.baseUrl(), "billing");
        activity.findViewById(R.id.next_button).performClick();
        return fragment(activity, "ChannelFragment");
    }

    @Test
    public void channelsShowTheirWaitingTimesAndEmailOpensAMailTo() {
        // Registers a mail app for ACTION_SEND with type message/rfc822 so the email channel finds
        // a handler. The intent it starts carries the SENDTO intent inside EXTRA_INTENT.
        SupportTestApp app = ApplicationProvider.getApplicationContext();
        ResolveInfo mailApp = new ResolveInfo();
        mailApp.activityInfo = new android.content.pm.ActivityInfo();
        mailApp.activityInfo.packageName = "mail.app";
        mailApp.activityInfo.name = "Compose";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("message/rfc822"), mailApp);

        ChannelFragment channels = openChannels();
        TextView chatTime = channels.getView().findViewById(R.id.channel_chat).findViewById(R.id.channel_description);
        // The chat row's description shows its waiting time, which must contain "2" with the
        // seeded data.
        await(() -> chatTime.getText().toString().contains("2"));
        // The header names the menu the user chose (by its path where that is found).
        TextView description = channels.getView().findViewById(R.id.description);
        await(() -> description.getText().toString().matches("Channel description: (.* / )?Billing"));
        // The waiting times for menu 11 are requested exactly once while the screen loads.
        assertEquals(1, server.sent("GET menus/11/wait_times").size());

        channels.getView().findViewById(R.id.channel_email).performClick();
        Intent send = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        // For a mailto URI the scheme-specific part is the address itself.
        assertEquals("billing@example.com", send.getData().getSchemeSpecificPart());
    }

    @Test
    public void chatKeepsTheChatWaitingTimeApartFromTheCall() throws Exception {
        // Gives menu 11 a chat wait of 0 and a voice call wait of 600, so a mix-up between the two
        // stores shows in the asserts.
        server.seed().getJSONObject("wait_times").put("11", new JSONObject().put("chat", 0).put("voice_call", 600));
        ChannelFragment channels = openChannels();
        LocalRepository repository = ComponentProvider.getContextState(channels.requireContext()).repository;
        // The call repository holds 600 once the waiting times have loaded.
        await(() -> repository.getCallRepository().getWaitingTime() == 600);

        // Taken before the click, so expiries written after it are measured against an earlier
        // time and the bounds below stay safe.
        long now = System.currentTimeMillis();
        channels.getView().findViewById(R.id.channel_chat).performClick();
        assertEquals(ChatActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Waits until the call store's expected connect time has been written after chat started.
        await(() -> expiry(repository.getCallRepository()) != 0);

        assertEquals(0, repository.getChatRepository().getWaitingTime());
        assertEquals(600, repository.getCallRepository().getWaitingTime());
        // Chat's wait of 0 gives an expiry under a minute past now. The call's 600, read as
        // seconds, is 600000 ms and puts its expiry at least that far ahead, so starting chat left
        // the call value untouched.
        assertTrue(expiry(repository.getChatRepository()) < now + 60000);
        assertTrue(expiry(repository.getCallRepository()) >= now + 600000);
    }

    @Test
    @Config(qualifiers = "es")
    public void afterHoursTheChannelsSayItInTheDevicesLanguage() throws Exception {
        // Enables in-app after hours for the company and turns on the after-hours message in the
        // first setting of billing (first child of the first menu).
        server.seed().getJSONObject("company").getJSONObject("after_hours").put("enable_in_app", true);
        server.seed().getJSONArray("menus").getJSONObject(0).getJSONArray("children").getJSONObject(0).getJSONArray("settings")
                .getJSONObject(0).getJSONObject("after_hours").getJSONObject("message").put("enabled", true);
        ChannelFragment channels = openChannels();
        java.util.ArrayList<android.view.View> shown = new java.util.ArrayList<>();
        // findViewsWithText appends each match to shown; the loop keeps polling until some view
        // shows the Spanish text.
        await(() -> {
            channels.getView().findViewsWithText(shown, "Estamos cerrados", android.view.View.FIND_VIEWS_WITH_TEXT);
            return !shown.isEmpty();
        });
        // Audible messages are fetched once, in the language the es qualifier gives the device.
        assertEquals(1, server.sent("GET audible_messages/es").size());
    }

    @Test
    public void aMenuSentWithoutItsSettingsOrChannelSwitchesShowsItsCallChannels() throws Exception {
        // Removes billing's settings and the enabled flags of its email and chat channels.
        JSONObject billing = server.seed().getJSONArray("menus").getJSONObject(0).getJSONArray("children").getJSONObject(0);
        billing.remove("settings");
        billing.getJSONObject("channels").getJSONObject("email").remove("enabled");
        billing.getJSONObject("channels").getJSONObject("chat").remove("enabled");
        android.view.View root = openChannels().getView();
        // Only the phone call channel becomes visible; email and chat stay GONE.
        await(() -> root.findViewById(R.id.channel_phone_call).getVisibility() == android.view.View.VISIBLE);
        assertEquals(android.view.View.GONE, root.findViewById(R.id.channel_email).getVisibility());
        assertEquals(android.view.View.GONE, root.findViewById(R.id.channel_chat).getVisibility());
    }

    /**
     * Reads "expected_connect_time" under the store's key prefix; it returns 0 while nothing has
     * been written, which the wait in the chat test relies on.
     */
    private static long expiry(ScopedPreferences preferences) {
        return preferences.preferences.getLong(preferences.keyPrefix + "expected_connect_time", 0);
    }
}
