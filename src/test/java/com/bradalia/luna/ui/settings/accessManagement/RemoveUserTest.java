/*
 * Removes a user from the house through the version-2 access screen's remove button and its
 * confirmation dialog. It then checks the porch lock both at the server and on a fake lock in
 * range. The shared remove helper waits until the server's lock no longer lists the user and
 * returns that lock record for further checks. The first test covers an entry code in slot 1; the
 * second covers three credential slots, all of which must be emptied on the fake lock.
 */
package com.bradalia.luna.ui.settings.accessManagement;

import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.ble2.standin.FakeLock;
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

/** The owner removes a guest from the house: the guest's entry code and cards leave the lock, the guest the lock's users. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RemoveUserTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void removedGuestLosesCodeAndAccess() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        // Slot 1 holds a code before removal, so the wait for an empty map shows that the code was
        // taken off the lock.
        porch.pins.put(1, "246810");
        JsonObject lock = remove("u-ben");
        SettingsTestSupport.waitFor(porch.pins::isEmpty);
        // No server pin record may still carry the removed user's id.
        assertTrue(lock.getAsJsonArray("pins").asList().stream().noneMatch(p -> "u-ben".equals(p.getAsJsonObject().get("userID").getAsString())));
    }

    @Test
    public void removedGuestLosesEveryCard() throws Exception {
        // Cy holds a fingerprint and two cards on the porch lock.
        app.data("locks", PORCH).getAsJsonArray("pins").add(JsonParser.parseString(
                "{\"_id\":\"r-cy2\",\"userID\":\"u-cy\",\"type\":\"rf\",\"slot\":5,\"state\":\"loaded\",\"accessType\":\"always\"}"));
        // The extra record is added to the server data before this sync, so the app has it before
        // the lock comes in range.
        app.sync();
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        porch.credentials.put(2, 1);
        porch.credentials.put(3, 2);
        // Slot 5 matches the slot of the record added above; the wait below needs all three
        // entries gone.
        porch.credentials.put(5, 2);
        remove("u-cy");
        SettingsTestSupport.waitFor(porch.credentials::isEmpty);
    }

    /** The owner removes the user from the house on the user's access screen; returns the porch lock at the server once the user is off it. */
    private JsonObject remove(String userId) throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-porch", userId)).setup().get();
        // The access screen's current page is the primary navigation fragment of the nav host's
        // child manager, and the remove button lives in that page's view.
        Fragment control = screen.getSupportFragmentManager().findFragmentById(R.id.access_management_nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        View remove = control.requireView().findViewById(R.id.remove_user);
        // The button view is looked up once and then polled until it is both visible and enabled.
        SettingsTestSupport.waitFor(() -> remove.getVisibility() == View.VISIBLE && remove.isEnabled());
        SettingsTestSupport.assertShows(control.requireView(), R.string.remove_user);
        remove.performClick();
        // The confirmation is a dialog fragment added under the tag "verifyRemoveUser" in the
        // page's own child fragment manager.
        SettingsTestSupport.waitFor(() -> control.getChildFragmentManager().findFragmentByTag("verifyRemoveUser") != null);
        DialogFragment confirm = (DialogFragment) control.getChildFragmentManager().findFragmentByTag("verifyRemoveUser");
        confirm.requireDialog().findViewById(R.id.dialogPositiveButton).performClick();

        JsonObject lock = app.data("locks", PORCH);
        SettingsTestSupport.waitFor(() -> !lock.getAsJsonObject("users").has(userId));
        return lock;
    }
}
