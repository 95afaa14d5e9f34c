package com.bradalia.luna.ui.settings.credentials;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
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

/** The owner registers a fingerprint or a card for a guest, as the guest's access screen opens it: the lock learns it, the server commits it, the result screen names the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RegisterCredentialTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    private JsonObject bens(String type) {
        for (JsonElement p : app.data("locks", PORCH).getAsJsonArray("pins")) {
            JsonObject c = p.getAsJsonObject();
            if ("u-ben".equals(str(c, "userID")) && type.equals(str(c, "type"))) return c;
        }
        return null;
    }

    /** A field of a record that the server may still be filling in. */
    private static String str(JsonObject record, String key) {
        return record.has(key) ? record.get(key).getAsString() : null;
    }

    private View positive(FragmentActivity screen, Class<? extends Fragment> step) throws InterruptedException {
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.register_credential_host_fragment);
        SettingsTestSupport.waitFor(() -> step.isInstance(host.getChildFragmentManager().getPrimaryNavigationFragment()));
        View button = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.register_credential_positive);
        SettingsTestSupport.waitFor(button::isEnabled);
        return button;
    }

    /** Registers Ben's credential of that type on the porch lock, then waits for the server to hold it loaded and the lock to know its slot. */
    private FragmentActivity register(CredentialType type, String serverType) throws InterruptedException {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        FragmentActivity screen = Robolectric.buildActivity(RegisterCredentialForUserActivity.class,
                RegisterCredentialForUserActivity.Companion.getIntent(caller, PORCH, "u-ben", type, false)).setup().get();
        View start = positive(screen, ManagerRegisterCredentialFragment.class);
        SettingsTestSupport.assertShows(start, R.string.register_credential_positive_button); // the word is on the button
        start.performClick();
        positive(screen, RegisterCredentialFragment.class).performClick();
        SettingsTestSupport.waitFor(() -> bens(serverType) != null && "loaded".equals(str(bens(serverType), "state")));
        SettingsTestSupport.waitFor(() -> porch.credentials.containsKey(bens(serverType).get("slot").getAsInt()));
        return screen;
    }

    /** The text under the result screen's title, once that screen is up. */
    private String resultMessage(FragmentActivity screen) throws InterruptedException {
        positive(screen, RegisterCredentialResultFragment.class);
        Fragment host = screen.getSupportFragmentManager().findFragmentById(R.id.register_credential_host_fragment);
        View result = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView();
        return ((TextView) result.findViewById(R.id.register_credential_sub_message)).getText().toString();
    }

    @Test
    public void fingerprintIsLearnedAndCommitted() throws Exception {
        FragmentActivity screen = register(CredentialType.FINGER, "finger");
        assertEquals("Register finger print success message: Porch", resultMessage(screen));
    }

    @Test
    public void cardIsLearnedAndCommitted() throws Exception {
        FragmentActivity screen = register(CredentialType.RF, "rf");
        assertEquals("Register rfid success message: Porch", resultMessage(screen));
    }
}
