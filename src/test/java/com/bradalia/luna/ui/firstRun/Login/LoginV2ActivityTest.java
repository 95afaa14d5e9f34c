/*
 * Drives the V2 login screen against the fixture server from a signed-out state. login() switches
 * to email mode, checks the visible texts, fills the credentials and submits. next() waits for the
 * next started activity and consumes it. The main test takes the code the server recorded for the
 * email, enters it on the validation screen and ends on first-time setup with this install
 * registered for the user. A wrong password shows an error, and a WeChat answer for an unknown
 * identity leads to sign-up.
 */
package com.bradalia.luna.ui.firstRun.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.databinding.ActivityLoginV2Binding;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignUpAndLoginActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Log in V2 with an email and a password, then prove the email by code on a new phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class LoginV2ActivityTest {
    /**
     * Rebuilt signed out before each test, after the clock is pinned.
     */
    private SettingsTestSupport app;

    @Before public void point() {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
    }

    @After public void reset() { app.close(); }

    private LoginV2Activity login(String password) {
        // setup() takes the activity through create, start and resume, so its views exist when
        // they are used.
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        ActivityLoginV2Binding b = login.getBinding();
        b.emailLogin.performClick();
        ShadowLooper.idleMainLooper(); // the email field shows
        SettingsTestSupport.assertShows(login.findViewById(android.R.id.content), R.string.forgot_password, R.string.lost_phone, R.string.submit, R.string.login_top_tip);
        b.emailEntry.setText("olivia@example.com");
        b.passwordEntry.setText(password);
        // The click goes to the button's container, which is what submits.
        b.validationSubmitButtonContainer.performClick();
        return login;
    }

    private Intent next(Activity from) throws Exception {
        // Peek only waits; getNextStartedActivity then consumes the intent, so a later call sees
        // the following start.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(from).peekNextStartedActivity() != null);
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    @Test public void passwordThenEmailCode() throws Exception {
        Intent validate = next(login("olivia-pass"));
        assertEquals(CredentialValidateV2Activity.class.getName(), validate.getComponent().getClassName());

        // Built from the intent login started, so the code screen gets whatever extras login
        // passed to it.
        Activity codeScreen = Robolectric.buildActivity(CredentialValidateV2Activity.class, validate).setup().get();
        SettingsTestSupport.assertShows(codeScreen.findViewById(android.R.id.content), R.string.didnt_receive_code);
        // The server records the code under "email:<address>" only once the screen has asked for
        // it, so it is awaited first.
        SettingsTestSupport.waitFor(() -> app.server.getData().has("validations")
                && app.server.getData().getAsJsonObject("validations").has("email:olivia@example.com"));
        String code = app.server.getData().getAsJsonObject("validations").get("email:olivia@example.com").getAsString();
        ((TextView) codeScreen.findViewById(R.id.credential_validate_textfield)).setText(code);
        assertEquals(FirstTimeSetupActivity.class.getName(), next(codeScreen).getComponent().getClassName()); // over the house list
        // The install ID appearing in the user's installIds shows that the phone was registered.
        assertTrue(app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").getAsJsonArray("installIds")
                .toString().contains(Prefs.getInstallID()));
    }

    @Test public void wrongPasswordIsShown() throws Exception {
        LoginV2Activity login = login("nope");
        // The error is set only after the server's reply, so it is awaited rather than read at
        // once.
        SettingsTestSupport.waitFor(() -> login.getBinding().passwordEntry.getError() != null);
        assertEquals(login.getString(R.string.login_bad_email_pass), login.getBinding().passwordEntry.getError().toString());
    }

    /** WeChat's answer for an identity no account holds: the user is sent to give a phone. */
    @Test public void newWechatIdentityAsksForPhone() throws Exception {
        LoginV2Activity login = Robolectric.buildActivity(LoginV2Activity.class).setup().get();
        // The response code is passed straight in, standing for what WeChat returns for an
        // identity no account holds.
        login.onWechatResponse("wx-code-new");
        assertEquals(SignUpAndLoginActivity.class.getName(), next(login).getComponent().getClassName());
    }
}
