/*
 * Runs the legacy forgot-password flow against the server held by SettingsTestSupport. The prove
 * helper fills the phone or the email entry, asks for a code, copies the code the server recorded
 * under "validations" into the code field, and continues. One test proves the phone and then the
 * email, then follows the started intent into ChangePasswordActivity and waits until the server
 * holds the new password. The other test agrees to the policy dialog, recreates the activity, and
 * checks that one phone screen remains and still sends its code. Each test creates app after
 * fixing the clock, and reset closes it.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The legacy forgot-password flow proves the phone and the email by code, then the new password is set. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ForgotPasswordActivityTest {
    /**
     * Assigned inside each test after the clock is fixed; reset closes it.
     */
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    /**
     * Picks the entry field from the identifier's prefix: "phone:+8613800000001" selects the phone
     * entry, and any other prefix selects the email entry. The code is read from the server's
     * "validations" object under the same identifier, so the identifier must match the key the
     * server stores.
     */
    private void prove(Activity screen, String typed, String identifier) throws Exception {
        TextView field = screen.findViewById(identifier.startsWith("phone") ? R.id.signup_flow_phone_container_phone_entry : R.id.signup_flow_email_entry);
        field.setText(typed);
        screen.findViewById(R.id.signup_flow_phone_collection_continue).performClick();
        // Polls until the code screen exists; before that the field lookup would return null.
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.signup_flow_enter_email_code_field) != null);
        ((TextView) screen.findViewById(R.id.signup_flow_enter_email_code_field))
                .setText(app.server.getData().getAsJsonObject("validations").get(identifier).getAsString());
        screen.findViewById(R.id.signup_flow_validate_email_code_continue_button).performClick();
    }

    /**
     * The test adds a PhoneNo to u-olivia so that the number typed on the phone step matches a
     * user on the server.
     */
    @Test public void phoneAndEmailCodesLeadToNewPassword() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        JsonObject olivia = app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia");
        olivia.addProperty("PhoneNo", "+8613800000001");
        Activity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        SettingsTestSupport.assertShows(forgot.findViewById(android.R.id.content), R.string.forgot_password, R.string.continue_label);
        // The user types 11 digits, but the server's key carries the +86 prefix. The screen must
        // add the country code for the lookup in prove to succeed.
        prove(forgot, "13800000001", "phone:+8613800000001");
        // A shown email entry means the phone code was accepted and the flow moved to the email
        // step.
        SettingsTestSupport.waitFor(() -> forgot.findViewById(R.id.signup_flow_email_entry) != null
                && forgot.findViewById(R.id.signup_flow_email_entry).isShown());
        prove(forgot, "olivia@example.com", "email:olivia@example.com");

        // The next activity may start asynchronously, so the test peeks until one is queued before
        // it takes the intent.
        SettingsTestSupport.waitFor(() -> Shadows.shadowOf(forgot).peekNextStartedActivity() != null);
        Intent change = Shadows.shadowOf(forgot).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), change.getComponent().getClassName());
        // Built from the captured intent so that ChangePasswordActivity receives whatever extras
        // the forgot flow put on it.
        Activity screen = Robolectric.buildActivity(ChangePasswordActivity.class, change).setup().get();
        SettingsTestSupport.type(screen.findViewById(R.id.change_pass_new_pass_field), "Fresh#Start2026");
        SettingsTestSupport.type(screen.findViewById(R.id.change_pass_confirm_new_pass_field), "Fresh#Start2026");
        screen.findViewById(R.id.change_pass_action_bar_right_button).performClick();
        // Polls the server's user record until the change request has stored the typed password.
        SettingsTestSupport.waitFor(() -> "Fresh#Start2026".equals(olivia.get("password").getAsString()));
    }

    /** Turned while the first screen shows: one phone screen stays, and it still signs in and sends the code. */
    @Test public void turnedFirstScreenStillProvesThePhone() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").addProperty("PhoneNo", "+8613800000001");
        ActivityController<ForgotPasswordActivity> controller = Robolectric.buildActivity(ForgotPasswordActivity.class).setup();
        // The user first agrees to the policy that the first start shows.
        SettingsTestSupport.waitFor(() -> controller.get().getSupportFragmentManager().findFragmentByTag("BaseActivityViewHelper.PolicyDialog") != null);
        DialogFragment policy = (DialogFragment) controller.get().getSupportFragmentManager().findFragmentByTag("BaseActivityViewHelper.PolicyDialog");
        SettingsTestSupport.waitFor(() -> ((TextView) policy.getDialog().findViewById(R.id.title)).getText().length() > 0);
        policy.getDialog().findViewById(R.id.agree).performClick();
        SettingsTestSupport.waitFor(() -> !policy.isAdded());
        // Recreating after the policy is dismissed stands in for a rotation while the first screen
        // shows.
        controller.recreate();
        ForgotPasswordActivity forgot = controller.get();
        // Exactly one child shows that recreation did not stack a second phone screen into the
        // container.
        assertEquals(1, ((ViewGroup) forgot.findViewById(R.id.forgot_pass_flow_content_container)).getChildCount());
        prove(forgot, "13800000001", "phone:+8613800000001");
        SettingsTestSupport.waitFor(() -> forgot.findViewById(R.id.signup_flow_email_entry) != null
                && forgot.findViewById(R.id.signup_flow_email_entry).isShown());
    }
}
