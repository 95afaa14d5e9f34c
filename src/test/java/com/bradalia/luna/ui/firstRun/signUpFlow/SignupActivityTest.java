package com.bradalia.luna.ui.firstRun.signUpFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.StandInApp;
import com.bradalia.luna.ui.startup.FirstTimeSetupActivity;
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
import standin.api.ApiServer;

/** Job 6: the legacy sign-up creates the account, proves its email and its phone by code and accepts the terms. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class SignupActivityTest {
    private final ApiServer server = new ApiServer().start();

    @After public void reset() { StandInApp.reset(server); }

    private String code(String identifier) throws Exception {
        StandInApp.waitFor(() -> server.getData().has("validations") && server.getData().getAsJsonObject("validations").has(identifier));
        return server.getData().getAsJsonObject("validations").get(identifier).getAsString();
    }

    private Activity fillUserInfo() {
        StandInApp.point(server, null);
        Activity signup = Robolectric.buildActivity(SignupActivity.class).setup().visible().get();
        ((TextView) signup.findViewById(R.id.signup_userinfo_firstname_inner)).setText("Ada");
        ((TextView) signup.findViewById(R.id.signup_userinfo_lastname_inner)).setText("Lovelace");
        ((TextView) signup.findViewById(R.id.signup_userinfo_email_inner)).setText("ada@example.com");
        ((TextView) signup.findViewById(R.id.signup_userinfo_phone_container_phone_entry)).setText("13812345678");
        ((PasswordRulesView) signup.findViewById(R.id.password_rule_view)).getPasswordEditText().setText("Engine#Analytic1843");
        ((CheckBox) signup.findViewById(R.id.checkbox_again)).setChecked(true);
        ShadowLooper.idleMainLooper();
        signup.findViewById(R.id.signup_userinfo_next).performClick();
        return signup;
    }

    @Test public void newAccountIsCreatedAndProven() throws Exception {
        Activity signup = fillUserInfo();
        StandInApp.waitFor(() -> signup.findViewById(R.id.signup_collectphoto_skip) != null);
        signup.findViewById(R.id.signup_collectphoto_skip).performClick();
        String emailCode = code("email:ada@example.com");
        StandInApp.waitFor(() -> signup.findViewById(R.id.signup_twofactor_pin) != null);
        ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).setText(emailCode);
        String phoneCode = code("phone:+8613812345678");
        ((TextView) signup.findViewById(R.id.signup_twofactor_pin)).setText(phoneCode);

        StandInApp.waitFor(() -> Shadows.shadowOf(signup).peekNextStartedActivity() != null);
        assertEquals(FirstTimeSetupActivity.class.getName(), Shadows.shadowOf(signup).getNextStartedActivity().getComponent().getClassName());
        JsonObject ada = server.getData().getAsJsonObject("users").entrySet().stream().map(Map.Entry::getValue)
                .map(u -> u.getAsJsonObject()).filter(u -> "Ada".equals(u.get("FirstName").getAsString())).findFirst().get();
        assertEquals("ada@example.com", ada.get("Email").getAsString());
        assertEquals("+8613812345678", ada.get("PhoneNo").getAsString());
        assertEquals("Engine#Analytic1843", ada.get("password").getAsString());
        assertTrue(ada.get("legalApproved").getAsBoolean());
    }

    @Test public void failedCreationOffersRestart() throws Exception {
        server.close(); // the server cannot be reached
        Activity signup = fillUserInfo();
        StandInApp.waitFor(() -> StandInApp.texts(signup).contains(signup.getString(R.string.signup_error_try_again)));
        assertTrue(StandInApp.texts(signup).contains(signup.getString(R.string.signup_restart)));
    }
}
