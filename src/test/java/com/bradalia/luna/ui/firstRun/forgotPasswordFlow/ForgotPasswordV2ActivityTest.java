package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.StandInApp;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import standin.api.ApiServer;

/** Job 9: forgot password V2 proves the email and then the phone by code and sets a new password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ForgotPasswordV2ActivityTest {
    private final ApiServer server = new ApiServer().start();

    @After public void reset() { StandInApp.reset(server); }

    private void prove(Activity screen, int field, String typed, String identifier) throws Exception {
        StandInApp.waitFor(() -> screen.findViewById(field) != null);
        ((TextView) screen.findViewById(field)).setText(typed);
        screen.findViewById(R.id.validation_send).performClick();
        StandInApp.waitFor(() -> server.getData().has("validations") && server.getData().getAsJsonObject("validations").has(identifier)
                && !screen.findViewById(R.id.loading_spinner).isShown());
        ((TextView) screen.findViewById(R.id.validation_entry))
                .setText(server.getData().getAsJsonObject("validations").get(identifier).getAsString());
        screen.findViewById(R.id.next_button).performClick();
    }

    @Test public void emailAndPhoneCodesSetNewPassword() throws Exception {
        StandInApp.point(server, null);
        JsonObject olivia = server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia");
        olivia.addProperty("PhoneNo", "+8613800000001");
        Activity forgot = Robolectric.buildActivity(ForgotPasswordV2Activity.class).setup().visible().get();
        forgot.findViewById(R.id.next_button).performClick();
        prove(forgot, R.id.email_entry, "olivia@example.com", "email:olivia@example.com");
        prove(forgot, R.id.container_phone_entry, "13800000001", "phone:+8613800000001");

        StandInApp.waitFor(() -> forgot.findViewById(R.id.password_entry_again) != null);
        ((TextView) forgot.findViewById(R.id.password_entry)).setText("Fresh#Start2026");
        ((TextView) forgot.findViewById(R.id.password_entry_again)).setText("Fresh#Start2026");
        forgot.findViewById(R.id.submit_new_password).performClick();
        StandInApp.waitFor(() -> forgot.findViewById(R.id.complete) != null);
        assertEquals("Fresh#Start2026", olivia.get("password").getAsString());
        forgot.findViewById(R.id.complete).performClick();
        assertEquals(AugustSetupOnboardingActivity.class.getName(), Shadows.shadowOf(forgot).getNextStartedActivity().getComponent().getClassName());
    }
}
