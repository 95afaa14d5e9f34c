package com.bradalia.luna.ui.settings.credentials;

import android.app.Activity;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.credential.CredentialType;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner registers a fingerprint for a guest, as the guest's access screen opens it: the lock learns it, the server commits it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RegisterCredentialTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    private JsonObject bensFingerprint() {
        for (JsonElement p : app.data("locks", PORCH).getAsJsonArray("pins")) {
            JsonObject c = p.getAsJsonObject();
            if ("u-ben".equals(c.get("userID").getAsString()) && "finger".equals(c.has("type") ? c.get("type").getAsString() : null)) return c;
        }
        return null;
    }

    private View positive(FragmentActivity screen, Class<? extends Fragment> step) throws InterruptedException {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.register_credential_host_fragment);
        SettingsTestSupport.waitFor(() -> step.isInstance(host.getChildFragmentManager().getPrimaryNavigationFragment()));
        View button = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.register_credential_positive);
        SettingsTestSupport.waitFor(button::isEnabled);
        return button;
    }

    @Test
    public void fingerprintIsLearnedAndCommitted() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05", 1, "a1b2c3d4e5f60718293a4b5c6d7e8f90");
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        FragmentActivity screen = Robolectric.buildActivity(RegisterCredentialForUserActivity.class,
                RegisterCredentialForUserActivity.Companion.getIntent(caller, PORCH, "u-ben", CredentialType.FINGER, false)).setup().get();
        View start = positive(screen, ManagerRegisterCredentialFragment.class);
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.register_credential_positive_button);
        start.performClick();
        positive(screen, RegisterCredentialFragment.class).performClick();
        SettingsTestSupport.waitFor(() -> bensFingerprint() != null && "loaded".equals(bensFingerprint().get("state").getAsString()));
        SettingsTestSupport.waitFor(() -> porch.credentials.containsKey(bensFingerprint().get("slot").getAsInt()));
    }
}
