/*
 * Walks the invite flow of the house's guest list against a server copy. A new contact is typed in
 * by phone and name, and access options are picked or left alone. The right-hand action bar button
 * moves each step on until the invite is sent. Each test then waits for the porch lock's users map
 * to reach five entries before checking the new user's type or rule count. The last two tests
 * choose an option for one contact, go back twice and invite a second contact, checking that the
 * first choice is not carried over; idOf maps a first name back to its server user id.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.InvitePersonToLockActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner invites a new person, typed in by phone and name, to the house's lock as a guest, as the guest list opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class InvitePersonToLockTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    /**
     * Signs in as the given user and syncs before any test builds a screen.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void newContactBecomesGuestOfTheLock() throws Exception {
        FragmentActivity screen = newContact();
        screen.findViewById(R.id.invite_person_action_bar_right_button).performClick();
        JsonObject users = app.data("locks", PORCH).getAsJsonObject("users");
        // Five entries is taken as the sign that the invite has reached the lock; the users object
        // is polled in place while the server fills it.
        SettingsTestSupport.waitFor(() -> users.size() == 5);
        inviteSent(screen);
        // With no access level chosen, the invitee lands as a plain "user" type.
        assertEquals("user", users.getAsJsonObject(nia()).get("UserType").getAsString());
    }

    @Test
    public void newContactOnAScheduleBecomesAGuestWithThatRule() throws Exception {
        FragmentActivity screen = newContact();
        // Picks the temporary cell in the schedule row, then presses the action bar button to send
        // the invite.
        SettingsTestSupport.chooseAndSave(screen, R.id.cell_access_control_access_schedule_layout, R.id.access_schedule_temp_cell, R.id.invite_person_action_bar_right_button);

        // Named by phone, the invitee becomes a user of its own, on the lock with the rule.
        JsonObject users = app.data("locks", PORCH).getAsJsonObject("users");
        SettingsTestSupport.waitFor(() -> users.size() == 5);
        inviteSent(screen);
        JsonObject nia = app.data("users", nia());
        assertEquals("Newcomer", nia.get("LastName").getAsString());
        // Only the ending is checked, so any prefix the app puts before the typed number still
        // passes.
        assertTrue(nia.get("PhoneNo").getAsString().endsWith("5550000077"));
        // Exactly one rule sits on the lock entry: the temporary schedule picked above.
        assertEquals(1, users.getAsJsonObject(nia()).getAsJsonArray("rules").size());
    }

    @Test
    public void aContactPickedAfterGoingBackGetsTheirOwnAccess() throws Exception {
        FragmentActivity screen = newContact();
        // Nia is made an owner; then the owner goes back to the contacts and invites someone else instead.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_access_level_layout) != null);
        screen.findViewById(R.id.cell_access_control_access_level_layout).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_level_owner_button) != null);
        screen.findViewById(R.id.access_level_owner_button).performClick();
        screen.findViewById(R.id.invite_person_action_bar_right_button).performClick();
        // The owner button leaving the view shows the flow has moved past the access page; only
        // then do the two back presses return to where typeContact finds the new-contact button.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_level_owner_button) == null);
        screen.onBackPressed();
        screen.onBackPressed();
        typeContact(screen, "5550000078", "Omar", "Other");
        screen.findViewById(R.id.invite_person_action_bar_right_button).performClick();
        JsonObject users = app.data("locks", PORCH).getAsJsonObject("users");
        SettingsTestSupport.waitFor(() -> users.size() == 5);
        inviteSent(screen);
        // The second contact gets the plain "user" type, so the owner level picked for the first
        // contact was not carried over.
        assertEquals("user", users.getAsJsonObject(idOf("Omar")).get("UserType").getAsString());
    }

    @Test
    public void aContactPickedAfterGoingBackGetsNoScheduleChosenBefore() throws Exception {
        FragmentActivity screen = newContact();
        // Nia is given a temporary schedule; then the owner goes back to the contacts and invites someone else instead.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_access_schedule_layout) != null);
        screen.findViewById(R.id.cell_access_control_access_schedule_layout).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_schedule_temp_cell) != null);
        screen.findViewById(R.id.access_schedule_temp_cell).performClick();
        screen.findViewById(R.id.invite_person_action_bar_right_button).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.access_schedule_temp_cell) == null);
        screen.onBackPressed();
        screen.onBackPressed();
        typeContact(screen, "5550000078", "Omar", "Other");
        screen.findViewById(R.id.invite_person_action_bar_right_button).performClick();
        JsonObject users = app.data("locks", PORCH).getAsJsonObject("users");
        SettingsTestSupport.waitFor(() -> users.size() == 5);
        inviteSent(screen);
        // An empty rules array shows the temporary schedule picked for the first contact was not
        // applied to the second.
        assertEquals(0, users.getAsJsonObject(idOf("Omar")).getAsJsonArray("rules").size());
    }

    /** The screen says the invite was sent once the house's sync after it is done, so none of it runs on into the next test. */
    private static void inviteSent(FragmentActivity screen) throws Exception {
        String sent = screen.getString(R.string.invite_sent);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(android.R.id.content)).contains(sent));
    }

    /** From the house's guest list: a new person typed in by phone and name, the access screen next. */
    private FragmentActivity newContact() throws Exception {
        // Only the house id travels in the intent extra, so the screen opens on contact selection,
        // with no person chosen yet.
        Intent intent = new Intent(Luna.getApp(), InvitePersonToLockActivity.class).putExtra("com.bradalia.house_extras_key", "h-porch");
        FragmentActivity screen = Robolectric.buildActivity(InvitePersonToLockActivity.class, intent).setup().get();
        typeContact(screen, "5550000077", "Nia", "Newcomer");
        return screen;
    }

    private static void typeContact(FragmentActivity screen, String number, String first, String last) throws Exception {
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.select_contact_new_contact_button) != null);
        screen.findViewById(R.id.select_contact_new_contact_button).performClick();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.create_contact_phone_container_phone_entry) != null);
        EditText phone = screen.findViewById(R.id.create_contact_phone_container_phone_entry);
        phone.setText(number);
        // Editor actions are sent as a keyboard would send them: NEXT after the phone number here,
        // DONE after the last name below.
        phone.onEditorAction(EditorInfo.IME_ACTION_NEXT);
        ((EditText) screen.findViewById(R.id.create_contact_user_first_name)).setText(first);
        EditText lastName = screen.findViewById(R.id.create_contact_user_last_name);
        lastName.setText(last);
        lastName.onEditorAction(EditorInfo.IME_ACTION_DONE);

        // The action bar button gaining click listeners marks the contact as accepted; a
        // performClick before that would reach no listener.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.invite_person_action_bar_right_button).hasOnClickListeners());
    }

    private String nia() {
        return idOf("Nia");
    }

    /**
     * Scans the server's users in map order and returns the key of the first whose FirstName
     * equals the argument, or null if none does. With two users sharing a first name, the first
     * one met wins.
     */
    private String idOf(String firstName) {
        for (Map.Entry<String, com.google.gson.JsonElement> u : app.server.getData().getAsJsonObject("users").entrySet()) {
            if (firstName.equals(u.getValue().getAsJsonObject().get("FirstName").getAsString())) return u.getKey();
        }
        return null;
    }
}
