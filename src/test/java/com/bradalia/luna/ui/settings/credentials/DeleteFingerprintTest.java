/*
 * Opens the fingerprint delete screen with the lock id, the guest, the credential id, its label
 * and the FINGER type, then confirms through the MaterialDialog that the delete button raises. The
 * FakeLock first gets one stored credential, so the deletion has something to remove. The test
 * then waits for the lock's credential map to empty, and for the server pins array to drop the
 * record with id f-cy. Finally it checks that a DeleteCredentialCommand reached the lock.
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

/** The owner deletes a guest's fingerprint, as the fingerprint list opens it: off the lock, then off the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DeleteFingerprintTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * Scans the pins array by _id, since that array holds fingerprint records too; it returns true
     * on the first match.
     */
    private boolean cyHasFingerprint() {
        for (JsonElement p : app.data("locks", PORCH).getAsJsonArray("pins")) {
            if (p.getAsJsonObject().get("_id").getAsString().equals("f-cy")) return true;
        }
        return false;
    }

    @Test
    public void fingerprintLeavesLockAndServer() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        // Gives the lock one credential entry, so an empty map afterwards proves the delete
        // command cleared it.
        porch.credentials.put(2, 1);
        // This plain activity only supplies a Context for getIntent.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        Activity screen = Robolectric.buildActivity(DeleteFingerprintActivity.class,
                DeleteFingerprintActivity.Companion.getIntent(caller, PORCH, "u-cy", "f-cy", "Left thumb", CredentialType.FINGER)).setup().get();
        View delete = screen.findViewById(R.id.delete_fingerprint);
        // The button appears only after the screen has loaded, so the test waits before reading or
        // clicking it.
        SettingsTestSupport.waitFor(() -> delete.getVisibility() == View.VISIBLE);
        SettingsTestSupport.assertShows(delete, R.string.delete_fingerprint);
        delete.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The lock is checked before the server, following the order the deletion is expected to
        // take.
        SettingsTestSupport.waitFor(porch.credentials::isEmpty);
        SettingsTestSupport.waitFor(() -> !cyHasFingerprint());
        // commands records the command names the lock received.
        assertTrue(porch.commands.contains("DeleteCredentialCommand"));
    }
}
