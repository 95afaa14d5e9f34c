/*
 * Covers the legacy sign-up, whose form, photo step and code step run in one activity.
 * fillUserInfo fills the form, checks the box and taps next. The code helper polls the server
 * until a code exists for an identifier. The main test skips the photo, enters the email code and
 * then the phone code into the same pin field, waits for FirstTimeSetupActivity, and checks the
 * server's user record. Two more tests close the server, once before the code is typed and once
 * before the form is sent, and expect a recovery screen each time. point fixes the clock and
 * creates app before every test.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The legacy sign-up creates the account, proves its email and its phone by code and accepts the terms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class SignupActivityTest {
    private SettingsTestSupport app;

    @Before public void point() {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
    }

    @After public void reset() { app.close(); }

    private String code(String identifier) throws Exception {
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations") && app.server.getData().getAsJsonObject("validations").has(identifier));
        return app.server.getData().getAsJsonObject("validations").get(identifier).getAsString();
    }

    /**
     * The password goes in through type rather than setText, unlike the plain fields. The looper
     * is idled so queued form work runs before the next tap.
     */
    private Activity fillUserInfo() {
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().visible().get();
        SettingsTestSupport.assertShows(signup.findViewById(android.R.id.content), R.string.text_view_length);
        ((TextView) signup.findViewById(R.id.signup_userinfo_firstname_inner)).setText("Ada");
        ((TextView) signup.findViewById(R.id.signup_userinfo_lastname_inner)).setText("Lovelace");
        ((TextView) signup.findViewById(R.id.signup_userinfo_email_inner)).setText("ada@example.com");
        ((TextView) signup.findViewById(R.id.signup_userinfo_phone_container_phone_entry)).setText("13812345678");
        SettingsTestSupport.type(((PasswordRulesView) signup.findViewById(R.id.password_rule_view)).getPasswordEditText(), "Engine#Analytic1843");
        ((CheckBox) signup.findViewById(R.id.checkbox_again)).setChecked(true);
        ShadowLooper.idleMainLooper();
        signup.findViewById(R.id.signup_userinfo_next).performClick();
        return signup;
    }

    @Test public void newAccountIsCreatedAndProven() throws Exception {
        Activity signup = fillUserInfo();
        // The photo step is reached only after the form is accepted.
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.signup_collectphoto_skip) != null);
        SettingsTestSupport.assertShows(signup.findViewById(android.R.id.content), R.string.signup_collectphoto_1, R.string.signup_collectphoto_gallery);
        // Skipping the photo moves the flow on; the email code is awaited only after that tap.
        signup.findViewById(R.id.signup_collectphoto_skip).performClick();
        String emailCode = code("email:ada@example.com");
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.signup_twofactor_pin) != null);
        ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).setText(emailCode);
        // The phone code is read only after the email code is typed, and it goes into the same pin
        // field.
        String phoneCode = code("phone:+8613812345678");
        ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).setText(phoneCode);

        // The keychain, then the setup on top, started from the sign-up's worker thread.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(signup).peekNextStartedActivity() != null
                && FirstTimeSetupActivity.class.getName().equals(Shadows.shadowOf(signup).peekNextStartedActivity().getComponent().getClassName()));
        // The poll waits for FirstTimeSetupActivity, not just any start. getNextStartedActivity
        // then takes that intent.
        assertEquals(FirstTimeSetupActivity.class.getName(), Shadows.shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        // The user is found by LastName; a record without LastName would throw in this filter.
        JsonObject ada = app.server.getData().getAsJsonObject("users").entrySet().stream().map(Map.Entry::getValue)
                .map(u -> u.getAsJsonObject()).filter(u -> "Lovelace".equals(u.get("LastName").getAsString())).findFirst().get();
        assertEquals("ada@example.com", ada.get("Email").getAsString());
        assertEquals("+8613812345678", ada.get("PhoneNo").getAsString());
        assertEquals("Engine#Analytic1843", ada.get("password").getAsString());
        // legalApproved being true shows that the terms were accepted during sign-up.
        assertTrue(ada.get("legalApproved").getAsBoolean());
    }

    /** An email code sent while the server cannot be reached ends the wait and clears the code, to be entered again. */
    @Test public void unreachableEmailCodeCanBeEnteredAgain() throws Exception {
        Activity signup = fillUserInfo();
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.signup_collectphoto_skip) != null);
        signup.findViewById(R.id.signup_collectphoto_skip).performClick();
        String emailCode = code("email:ada@example.com");
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.signup_twofactor_pin) != null);
        app.server.close();
        ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).setText(emailCode);
        // The progress view hidden and the pin field empty together mean the wait ended and the
        // code must be typed again.
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.signup_twofactor_progress).getVisibility() == View.GONE
                && ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).getText().length() == 0);
    }

    /**
     * Closing the server before the form is sent makes account creation fail. The test waits for
     * the try-again text, then checks that a restart option is also shown.
     */
    @Test public void failedCreationOffersRestart() throws Exception {
        app.server.close(); // the server cannot be reached
        Activity signup = fillUserInfo();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(signup.getWindow().getDecorView()).contains(signup.getString(R.string.signup_error_try_again)));
        assertTrue(SettingsTestSupport.texts(signup.getWindow().getDecorView()).contains(signup.getString(R.string.signup_restart)));
    }
}
