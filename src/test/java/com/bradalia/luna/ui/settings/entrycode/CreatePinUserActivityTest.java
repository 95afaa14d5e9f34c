/*
 * Walks the entry-code-only invitation screen from a house's guest list: a name is typed in, a
 * code is requested from the server and saved, and then the whole invitation is saved.
 * createAndSave() drives these steps and returns the six-digit code. One test then checks that the
 * server made the person and that the lock in range received the code; the other checks that an
 * error dialog appears when no lock is in range. state() reads a user's pin state from the lock's
 * record on the server.
 */
package com.bradalia.luna.ui.settings.entrycode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.api.ApiServer;

/** The owner invites a person with an entry code only: the person is made at the server and the code loaded on the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class CreatePinUserActivityTest {
    /**
     * Id of the porch lock, whose pins are held both at the server and on the lock.
     */
    private static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    /**
     * Syncing at construction loads the user's data before any screen is built.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();
    private ActivityController<CreatePinUserActivity> controller;
    private Activity screen;

    @After
    public void close() {
        // The screen turns the background sync off until it is destroyed.
        if (controller != null) controller.pause().stop().destroy();
        app.close();
    }

    @Test
    public void pinOnlyUserIsCreatedAndItsCodeLoaded() throws Exception {
        // Putting the lock in range is what lets the code be written to it; the other test leaves
        // this step out.
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        String code = createAndSave();
        // The new person's id is not known in advance, so it is found as the first server user
        // with FirstName Eve. get() throws if no such user was made.
        String eve = app.server.getData().getAsJsonObject("users").entrySet().stream()
                .filter(u -> "Eve".equals(ApiServer.Companion.str(u.getValue().getAsJsonObject(), "FirstName")))
                .map(Map.Entry::getKey).findFirst().get();
        // Once the server marks the pin loaded, the lock's own pin map must hold the same code.
        SettingsTestSupport.waitFor(() -> "loaded".equals(state(eve)));
        assertTrue(porch.pins.containsValue(code));
        SettingsTestSupport.waitFor(screen::isFinishing);
        // When done, the screen closes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void codeThatCannotReachTheLockIsReported() throws Exception {
        createAndSave();
        // With no lock in range the code cannot be written, so a dialog with the generic error
        // appears and the screen stays open.
        String error = screen.getString(R.string.entry_code_generic_error);
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && SettingsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error));
        assertFalse(screen.isFinishing());
    }

    /** From the house's guest list: a name typed in, a code made for the lock, then saved. */
    private String createAndSave() throws Exception {
        controller = Robolectric.buildActivity(CreatePinUserActivity.class,
                CreatePinUserActivity.getIntent(Luna.getApp(), "h-porch")).setup();
        screen = controller.get();
        ((EditText) screen.findViewById(R.id.user_name_first_name_field)).setText("Eve");
        ((EditText) screen.findViewById(R.id.user_name_last_name_field)).setText("Evans");
        screen.findViewById(R.id.pin_code_continue).performClick();
        // The name step gives way to the code step, and waiting for its container to exist avoids
        // clicking before the view is there.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.create_pin_entry_code_container) != null);
        screen.findViewById(R.id.create_pin_entry_code_container).performClick();

        // The server makes the person and hands out a free code.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.manage_pin_value) != null
                && ((EditText) screen.findViewById(R.id.manage_pin_value)).getText().toString().matches("\\d{6}"));
        // The code is read only after the field matches six digits, so a blank or partial value is
        // never returned.
        String code = ((EditText) screen.findViewById(R.id.manage_pin_value)).getText().toString();
        screen.findViewById(R.id.manage_pin_save).performClick();
        // Saving the code returns to the invitation screen, which must list the code before the
        // invitation is saved.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains(code));
        screen.findViewById(R.id.create_pin_save).performClick();
        return code;
    }

    private String state(String userId) {
        // Returns the state of the first pin whose userID matches. It returns null if the lock
        // holds none for the user, which keeps waitFor polling.
        for (JsonElement p : app.data("locks", PORCH).getAsJsonArray("pins")) {
            JsonObject pin = p.getAsJsonObject();
            if (userId.equals(pin.get("userID").getAsString())) return pin.get("state").getAsString();
        }
        return null;
    }
}
