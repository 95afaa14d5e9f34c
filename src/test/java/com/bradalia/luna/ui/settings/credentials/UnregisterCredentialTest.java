/*
 * Opens the card unregister screen for a guest with the RF type, and confirms through the
 * MaterialDialog that its button raises. The FakeLock first gets one credential entry, so there is
 * something to remove. The test then waits for the lock's credential map to empty, and for the
 * record with id r-cy to leave the server pins array. It also checks that a
 * DeleteCredentialCommand reached the lock. Before clicking, it asserts that the status text is on
 * screen and that the button carries the unregister label.
 */
package com.bradalia.luna.ui.settings.credentials;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The owner unregisters a guest's card, as the guest's access screen opens it: off the lock, then off the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UnregisterCredentialTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * Scans the pins array by _id, since card records share it with codes and fingerprints; it
     * returns true on the first match.
     */
    private boolean cyHasCard() {
        for (JsonElement p : app.data("locks", PORCH).getAsJsonArray("pins")) {
            if (p.getAsJsonObject().get("_id").getAsString().equals("r-cy")) return true;
        }
        return false;
    }

    @Test
    public void cardLeavesLockAndServer() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        // One entry on the lock gives the deletion something to clear; only an empty map is
        // checked afterwards.
        porch.credentials.put(3, 2);
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        Activity screen = Robolectric.buildActivity(UnregisterCredentialActivity.class,
                UnregisterCredentialActivity.Companion.getIntent(caller, PORCH, "u-cy", CredentialType.RF)).setup().get();
        View unregister = screen.findViewById(R.id.unregister_credential_neutral_light);
        // The button becomes visible once the screen has loaded its data, so the test waits before
        // asserting or clicking.
        SettingsTestSupport.waitFor(() -> unregister.getVisibility() == View.VISIBLE);
        // android.R.id.content is the activity's content root, so the status text may sit anywhere
        // on the screen.
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.unregister_credential_status);
        SettingsTestSupport.assertShows(unregister, R.string.unregister_rfid); // the word is on the button
        unregister.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The lock must be emptied first, then the server record must go.
        SettingsTestSupport.waitFor(porch.credentials::isEmpty);
        SettingsTestSupport.waitFor(() -> !cyHasCard());
        assertTrue(porch.commands.contains("DeleteCredentialCommand"));
    }
}
