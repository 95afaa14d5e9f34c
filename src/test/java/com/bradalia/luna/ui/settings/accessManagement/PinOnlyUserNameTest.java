/*
 * Opens the version-1 access screen for a user who holds only an entry code and follows two paths:
 * renaming through the name dialog, and opening the entry code row. Both tests first wait for the
 * pin-code container to be present and shown, which marks the pin-only layout as loaded. The
 * rename is checked on the server's user record and in the name view's text. The code row is
 * checked by the title of the page it opens.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.AccessManagementActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The owner renames a person who only has an entry code on the lock (no account of their own), and opens that code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class PinOnlyUserNameTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-porch", "u-dan")).setup().get();
        // A pin-only person's cell shows the entry code row alone (the access level row is hidden).
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_pin_code_container) != null
                && screen.findViewById(R.id.cell_access_control_pin_code_container).isShown());
        screen.findViewById(R.id.access_control_user_name).performClick();
        // Clicking the name opens a MaterialDialog; Robolectric's ShadowDialog returns the latest
        // dialog shown, whose custom view holds both name fields.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_first_name_field)).setText("Daniel");
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_last_name_field)).setText("Doorman");
        // The positive action button commits both fields from the same dialog.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        JsonObject dan = app.server.getData().getAsJsonObject("users").getAsJsonObject("u-dan");
        // The server record is polled until the first name changes, and the last name is then read
        // once, since both come from the same dialog.
        SettingsTestSupport.waitFor(() -> "Daniel".equals(dan.get("FirstName").getAsString()));
        assertEquals("Doorman", dan.get("LastName").getAsString());
        // The name view must show the first and last name joined by one space.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.findViewById(R.id.access_control_user_name)).contains("Daniel Doorman"));
    }

    @Test
    public void entryCodeOpensNamingThePersonAndTheLock() throws Exception {
        Activity screen = Robolectric.buildActivity(AccessManagementActivity.class,
                AccessManagementActivity.createIntent(Luna.getApp(), "h-porch", "u-dan")).setup().get();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.cell_access_control_pin_code_container) != null
                && screen.findViewById(R.id.cell_access_control_pin_code_container).isShown());
        // Before the click, the row must show the entry-code title string.
        SettingsTestSupport.assertShows(screen.findViewById(R.id.cell_access_control_pin_code_container), R.string.entry_code_title);
        // The expected title is the question text followed, after the colon, by the person's first
        // name, last name and the lock's name.
        screen.findViewById(R.id.cell_access_control_pin_code_container).performClick();
        // The entry code screen asks the owner about this person's code on this lock.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.manage_pin_title) != null
                && "Do you want to change lock personal entry code: Dan Door Porch".equals(
                        ((TextView) screen.findViewById(R.id.manage_pin_title)).getText().toString()));
    }
}
