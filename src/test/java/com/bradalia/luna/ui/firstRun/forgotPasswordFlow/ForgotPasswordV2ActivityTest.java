/*
 * Runs forgot-password V2, which proves the email, then the phone, and then sets a new password.
 * The prove helper waits for an entry field, types into it, taps send, waits until the server
 * holds a code for the identifier and the spinner is hidden, then enters that code and taps next.
 * After both proofs the test types the password twice, submits, and checks that the server stored
 * it. It then checks that the completion button opens the onboarding activity.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** Forgot password V2 proves the email and then the phone by code and sets a new password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ForgotPasswordV2ActivityTest {
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    /**
     * field is a view id so the same helper serves the email entry and the phone entry. Waiting
     * for the spinner to hide as well as for the code ensures the send request has finished before
     * the code is typed and next is tapped.
     */
    private void prove(Activity screen, int field, String typed, String identifier) throws Exception {
        SettingsTestSupport.waitFor(() -> screen.findViewById(field) != null);
        ((TextView) screen.findViewById(field)).setText(typed);
        screen.findViewById(R.id.validation_send).performClick();
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations") && app.server.getData().getAsJsonObject("validations").has(identifier)
                && !screen.findViewById(R.id.loading_spinner).isShown());
        ((TextView) screen.findViewById(R.id.validation_entry))
                .setText(app.server.getData().getAsJsonObject("validations").get(identifier).getAsString());
        screen.findViewById(R.id.next_button).performClick();
    }

    @Test public void emailAndPhoneCodesSetNewPassword() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        JsonObject olivia = app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia");
        olivia.addProperty("PhoneNo", "+8613800000001");
        Activity forgot = Robolectric.buildActivity(ForgotPasswordV2Activity.class).setup().visible().get();
        // The first next tap leaves the opening screen, so the email entry can appear for prove.
        forgot.findViewById(R.id.next_button).performClick();
        prove(forgot, R.id.email_entry, "olivia@example.com", "email:olivia@example.com");
        SettingsTestSupport.waitFor(() -> forgot.findViewById(R.id.container_phone_entry) != null);
        SettingsTestSupport.assertShows(forgot.findViewById(android.R.id.content), R.string.forgot_password_verify_phone_tip);
        // As in the legacy flow, the typed 11 digits are stored on the server under the
        // +86-prefixed key.
        prove(forgot, R.id.container_phone_entry, "13800000001", "phone:+8613800000001");

        SettingsTestSupport.waitFor(() -> forgot.findViewById(R.id.password_entry_again) != null);
        SettingsTestSupport.assertShows(forgot.findViewById(android.R.id.content), R.string.regular_title, R.string.forgot_password_new_password_tip, R.string.submit);
        SettingsTestSupport.type(forgot.findViewById(R.id.password_entry), "Fresh#Start2026");
        SettingsTestSupport.type(forgot.findViewById(R.id.password_entry_again), "Fresh#Start2026");
        // The submit button becomes enabled only after both password entries are filled with the
        // same text.
        assertTrue(forgot.findViewById(R.id.submit_new_password).isEnabled());
        forgot.findViewById(R.id.submit_new_password).performClick();
        SettingsTestSupport.waitFor(() -> forgot.findViewById(R.id.complete) != null);
        // The server's record is checked directly, after the completion screen has appeared.
        assertEquals("Fresh#Start2026", olivia.get("password").getAsString());
        SettingsTestSupport.assertShows(forgot.findViewById(android.R.id.content), R.string.complete);
        forgot.findViewById(R.id.complete).performClick();
        // getNextStartedActivity returns the intent that the completion tap fired.
        assertEquals(AugustSetupOnboardingActivity.class.getName(), Shadows.shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }
}
