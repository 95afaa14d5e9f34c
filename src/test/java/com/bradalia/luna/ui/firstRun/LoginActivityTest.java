/*
 * Drives the older login screen against the fixture server from a signed-out state. login() checks
 * the visible texts, switches the credential mode, fills email and password and submits.
 * codeScreen() logs in correctly, takes the started validation intent, builds that screen and lets
 * its delayed code request run. Tests then cover a correct code opening the keychain with the
 * install registered, a wrong password, a wrong code, and a resend that fails because the server
 * is gone.
 */
package com.bradalia.luna.ui.firstRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Log in with an email and a password; an unknown phone then proves the email with a code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class LoginActivityTest {
    private SettingsTestSupport app;

    @Before public void point() {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
    }

    @After public void reset() { app.close(); }

    private LoginActivity login(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The texts are checked on the freshly built screen, before the credential switch is
        // clicked.
        SettingsTestSupport.assertShows(login.findViewById(android.R.id.content), R.string.forgot_password, R.string.lost_phone, R.string.submit);
        login.binding.loginSwitchCredential.performClick();
        login.binding.loginEmailInner.setText(email);
        login.binding.loginPasswordField.setText(password);
        // The click goes to the button's container, which is what submits.
        login.binding.loginSubmitButtonContainer.performClick();
        return login;
    }

    private CredentialValidateActivity codeScreen() throws Exception {
        LoginActivity login = login("olivia@example.com", "olivia-pass");
        // Waits for a start, then consumes that intent; a wrong target fails the equality check
        // below.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
        Intent next = Shadows.shadowOf(login).getNextStartedActivity();
        assertEquals(CredentialValidateActivity.class.getName(), next.getComponent().getClassName());
        CredentialValidateActivity validate = Robolectric.buildActivity(CredentialValidateActivity.class, next).setup().get();
        // Idling for a duration advances the looper clock by that much, running tasks that are due
        // by then, such as the delayed code request.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); // the screen asks for the code 100 ms after it opens
        return validate;
    }

    @Test public void loginThenEmailCodeOpensKeychain() throws Exception {
        CredentialValidateActivity validate = codeScreen();
        // The email carries over into the code screen's field from the login intent.
        assertEquals("olivia@example.com", validate.credentialField.getText().toString());
        SettingsTestSupport.assertShows(validate.findViewById(android.R.id.content), R.string.credential_validate_message, R.string.didnt_receive_code);
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations") && app.server.getData().getAsJsonObject("validations").has("email:olivia@example.com"));
        // Entering the code is enough to submit; no button is clicked before the keychain is
        // expected.
        validate.pinView.setText(app.server.getData().getAsJsonObject("validations").get("email:olivia@example.com").getAsString());
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(validate).peekNextStartedActivity() != null);
        assertEquals(KeychainActivity.class.getName(), Shadows.shadowOf(validate).getNextStartedActivity().getComponent().getClassName());
        // The server now knows this install for the user.
        assertTrue(app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").getAsJsonArray("installIds").toString()
                .contains(Prefs.getInstallID()));
    }

    @Test public void wrongPasswordIsShown() throws Exception {
        LoginActivity login = login("olivia@example.com", "nope");
        SettingsTestSupport.waitFor(() -> login.binding.loginPasswordContainer.getError() != null);
        assertEquals(login.getString(R.string.login_bad_email_pass), login.binding.loginPasswordContainer.getError().toString());
        // Peeked, not consumed; the message shows the unexpected intent if one was started.
        Intent next = Shadows.shadowOf(login).peekNextStartedActivity();
        assertTrue(String.valueOf(next), next == null);
    }

    @Test public void wrongCodeIsShown() throws Exception {
        CredentialValidateActivity validate = codeScreen();
        // Waiting until the server holds a code means the wrong one is compared against a real
        // request.
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations"));
        // A code chosen not to match the one the server recorded.
        validate.pinView.setText("000000");
        // texts() gathers the shown strings under the window, so the error is found wherever the
        // screen places it.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(validate.getWindow().getDecorView()).contains(validate.getString(R.string.validate_incorrect_code)));
        assertTrue(Shadows.shadowOf(validate).peekNextStartedActivity() == null);
    }

    /** With the network gone, a resend tells that the code was not sent and offers to send it again. */
    @Test public void failedResendIsShown() throws Exception {
        CredentialValidateActivity validate = codeScreen();
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations"));
        // With the server closed, the resend request has nothing to reach and fails.
        app.server.close();
        validate.findViewById(R.id.credential_validate_resend_button_container).performClick();
        // Both the failure message and the resend offer have to be on screen.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(validate.getWindow().getDecorView()).containsAll(List.of(
                validate.getString(R.string.phonevalidate_failed_to_send), validate.getString(R.string.all_resend))));
    }
}
