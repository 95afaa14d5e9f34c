/*
 * Opens the version-2 access screen for a user who has only an entry code, follows its edit-name
 * option to the name form, changes just the first name and saves. The result is checked in two
 * places. The server's user record is polled until its first name changes, and the window's texts
 * must come to include the success message.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner renames a person who only has an entry code on the lock, from access management (version 2). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class CredentialOnlyUserNameV2Test {
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        Activity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-porch", "u-dan")).setup().get();
        String rename = screen.getString(R.string.access_v2_credential_only_edit_name);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains(rename));
        SettingsTestSupport.click(screen.getWindow().getDecorView(), rename);
        // Waiting for the prefilled first name means the form has loaded the current name, so the
        // text typed next is not replaced by that load.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.edit_first_name) != null
                && "Dan".equals(((EditText) screen.findViewById(R.id.edit_first_name)).getText().toString()));
        ((EditText) screen.findViewById(R.id.edit_first_name)).setText("Daniel");
        screen.findViewById(R.id.saveButton).performClick();
        // The record is fetched once and polled afterwards, so the check relies on this same
        // object showing the server's later writes.
        JsonObject dan = app.server.getData().getAsJsonObject("users").getAsJsonObject("u-dan");
        SettingsTestSupport.waitFor(() -> "Daniel".equals(dan.get("FirstName").getAsString()));
        String saved = screen.getString(R.string.message_save_successfully);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains(saved));
        // Only the first-name field was edited, so the last name must stay as it was.
        assertEquals("Door", dan.get("LastName").getAsString());
    }
}
