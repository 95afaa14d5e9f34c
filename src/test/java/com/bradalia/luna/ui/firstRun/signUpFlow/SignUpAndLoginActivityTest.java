/*
 * Runs sign-up V2 for a new phone number. The test types the phone, taps send, waits for the "code
 * sent" text, and copies the server's recorded code into the entry. It then sets and confirms the
 * password and waits for the account screen. Finally it finds the new user on the server by
 * PhoneNo, checks the stored password, and checks that OK opens KeychainActivity.
 */
package com.bradalia.luna.ui.firstRun.signUpFlow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.CheckBox;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.widgets.passwords.PasswordRulesView;
import com.google.gson.JsonObject;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** Sign-up V2 proves a new phone by SMS code, sets the password and shows the new account. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class SignUpAndLoginActivityTest {
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    @Test public void phoneCodeCreatesAccount() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        Activity signup = Robolectric.buildActivity(SignUpAndLoginActivity.class).setup().visible().get();
        ((TextView) signup.findViewById(R.id.container_phone_entry)).setText("13900000042");
        // Runs the main-thread work queued by setText before the send tap.
        ShadowLooper.idleMainLooper();
        signup.findViewById(R.id.validation_send).performClick();
        // The server stores the code under the +86-prefixed number, not under the 11 typed digits.
        String key = "phone:+8613900000042";
        // The test waits for the sent-message text because the code is in "validations" only after
        // the send request has finished.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(signup.getWindow().getDecorView()).contains(signup.getString(R.string.phonevalidate_code_sent)));
        ((TextView) signup.findViewById(R.id.validation_entry)).setText(app.server.getData().getAsJsonObject("validations").get(key).getAsString());
        signup.findViewById(R.id.validation_submit_button_container).performClick();

        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.create_account_submit_container) != null);
        ((PasswordRulesView) signup.findViewById(R.id.password_rules_view)).getPasswordEditText().setText("Engine#Analytic1843");
        ((CheckBox) signup.findViewById(R.id.checkbox_again)).setChecked(true);
        signup.findViewById(R.id.create_account_submit_container).performClick();

        // The tv_ok view alone is not enough; the phone text must be filled too, which shows the
        // account data has loaded.
        SettingsTestSupport.waitFor(() -> signup.findViewById(R.id.tv_ok) != null
                && ((TextView) signup.findViewById(R.id.phone)).getText().length() > 0);
        // Searches all users for the PhoneNo the sign-up used; findFirst().get() throws, failing
        // the test, if no such account exists.
        JsonObject account = app.server.getData().getAsJsonObject("users").entrySet().stream().map(Map.Entry::getValue)
                .map(u -> u.getAsJsonObject()).filter(u -> u.has("PhoneNo") && "+8613900000042".equals(u.get("PhoneNo").getAsString()))
                .findFirst().get();
        assertEquals("Engine#Analytic1843", account.get("password").getAsString());
        signup.findViewById(R.id.tv_ok).performClick();
        assertEquals(KeychainActivity.class.getName(), Shadows.shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
    }
}
