/*
 * Covers two ways into the message box. Through the keychain, whose red point shows while the
 * seeded message is unread, and directly through MessageBoxActivity.getIntent. The first test
 * builds the box from the intent the keychain started, presses clear, and polls the server's
 * stored message until its status is read. The second adds a message without a body to the server
 * data before opening the box. List texts are read only after waiting, since the messages load
 * asynchronously.
 */
package com.bradalia.luna.ui.main.messagebox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.main.messagebox.view.MessageBoxActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The keychain's red point tells of an unread message; the message box lists it and marks all read. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class MessageBoxActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void unreadMessageIsListedAndCleared() throws Exception {
        KeychainActivity keychain = Robolectric.buildActivity(KeychainActivity.class).setup().visible().get();
        SettingsTestSupport.waitFor(() -> keychain.messageRedPointView.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, keychain.messageRedPointView.getVisibility());
        keychain.findViewById(R.id.header_right_message_container).performClick();
        // Robolectric records a started activity instead of launching it, so the recorded intent
        // is taken and MessageBoxActivity is built from it by hand.
        Intent open = SettingsTestSupport.started(keychain, MessageBoxActivity.class);

        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class, open).setup().visible().get();
        RecyclerView list = box.findViewById(R.id.message_recycle_view);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(list).contains("Battery low"));
        assertTrue(SettingsTestSupport.texts(list).toString(), SettingsTestSupport.texts(list).contains("Battery low"));

        SettingsTestSupport.assertShows(box.findViewById(android.R.id.content), R.string.clear_unread_message_box);
        box.findViewById(R.id.clear_unread_message_box).performClick();
        // This JsonObject is fetched once and then read again on every poll, so the wait can only
        // pass if the server updates this same object in place.
        JsonObject message = olivia.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia")
            .getAsJsonArray("messages").get(0).getAsJsonObject();
        SettingsTestSupport.waitFor(() -> message.get("status").getAsString().equals("read"));
        assertEquals("read", message.get("status").getAsString());
    }

    /** A message that the server sends without a body is listed by its title. */
    @Test
    public void messageWithoutBodyIsListed() throws Exception {
        // The added message has an id, title, time and unread status but no body field, which is
        // the case under test.
        olivia.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").getAsJsonArray("messages")
            .add(JsonParser.parseString("{\"messageID\": \"m-2\", \"title\": \"Door left open\", \"dateTime\": 1767351600000, \"status\": \"unread\"}"));
        // Opened straight from getIntent, without going through the keychain.
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class,
            MessageBoxActivity.getIntent(Luna.getApp(), false)).setup().visible().get();
        RecyclerView list = box.findViewById(R.id.message_recycle_view);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(list).contains("Door left open"));
        assertTrue(SettingsTestSupport.texts(list).toString(), SettingsTestSupport.texts(list).contains("Door left open"));
    }
}

