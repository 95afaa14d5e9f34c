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
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner removes a guest from the house: the guest's entry code leaves the lock, the guest the lock's users. */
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
        porch.pins.put(1, "246810");
        FragmentActivity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-porch", "u-ben")).setup().get();
        Fragment control = screen.getSupportFragmentManager().findFragmentById(R.id.access_management_nav_host)
                .getChildFragmentManager().getPrimaryNavigationFragment();
        View remove = control.requireView().findViewById(R.id.remove_user);
        SettingsTestSupport.waitFor(() -> remove.getVisibility() == View.VISIBLE && remove.isEnabled());
        SettingsTestSupport.assertShows(control.requireView(), R.string.remove_user);
        remove.performClick();
        SettingsTestSupport.waitFor(() -> control.getChildFragmentManager().findFragmentByTag("verifyRemoveUser") != null);
        DialogFragment confirm = (DialogFragment) control.getChildFragmentManager().findFragmentByTag("verifyRemoveUser");
        confirm.requireDialog().findViewById(R.id.dialogPositiveButton).performClick();

        JsonObject lock = app.data("locks", PORCH);
        SettingsTestSupport.waitFor(() -> !lock.getAsJsonObject("users").has("u-ben"));
        SettingsTestSupport.waitFor(porch.pins::isEmpty);
        assertTrue(lock.getAsJsonArray("pins").asList().stream().noneMatch(p -> "u-ben".equals(p.getAsJsonObject().get("userID").getAsString())));
    }
}
