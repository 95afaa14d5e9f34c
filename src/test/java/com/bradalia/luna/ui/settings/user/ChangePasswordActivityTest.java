/*
 * Robolectric tests of the change-password screen. Typed values drive a strength label and whether
 * the save actions show. A save is checked in the server's copy of the user, then by the screen
 * finishing and starting the onboarding activity. A mismatched pair sent through changePassword()
 * directly is checked to leave the server's password as it was.
 */
package com.bradalia.luna.ui.settings.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ChangePasswordActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    /**
     * Empties each field before SettingsTestSupport.type fills it, so a second call starts from
     * blank fields; the password goes in before its confirmation.
     */
    private void type(ChangePasswordActivity screen, String password, String confirmation) {
        ((EditText) screen.findViewById(R.id.change_pass_new_pass_field)).setText("");
        SettingsTestSupport.type(screen.findViewById(R.id.change_pass_new_pass_field), password);
        ((EditText) screen.findViewById(R.id.change_pass_confirm_new_pass_field)).setText("");
        SettingsTestSupport.type(screen.findViewById(R.id.change_pass_confirm_new_pass_field), confirmation);
    }

    /**
     * The strength label's text as shown, compared against the screen's own strength strings.
     */
    private String strength(ChangePasswordActivity screen) {
        return ((TextView) screen.findViewById(R.id.change_pass_password_strength_text)).getText().toString();
    }

    /** A password of all five parts (its eighth key adds the length) shows strong, is saved and signs the user out. */
    @Test
    public void strongMatchingPasswordIsSavedAndUserSignedOut() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.change_pass_action_bar_title, R.string.password_rules);
        // Eight characters with one each of capital, lowercase, digit and sign, so every rule line
        // listed below applies.
        type(screen, "Luna#204", "Luna#204");
        assertEquals(screen.getString(R.string.password_strong), strength(screen));
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.save, R.string.text_view_length,
                R.string.change_pass_password_lowercase_text, R.string.change_pass_password_uppercase_text, R.string.change_pass_password_number_text,
                R.string.change_pass_password_special_character_text, R.string.change_pass_password_matches_text);
        View save = screen.findViewById(R.id.save_password);
        assertEquals(View.VISIBLE, save.getVisibility());
        save.performClick();
        // The server's stored user is polled until its password field holds the new value; only
        // then is the finish awaited.
        SettingsTestSupport.waitFor(() -> "Luna#204".equals(app.data("users", "u-olivia").get("password").getAsString()));
        SettingsTestSupport.waitFor(screen::isFinishing);
        // The next activity started is the onboarding one.
        assertEquals(AugustSetupOnboardingActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** The save action shows only for a strong password that matches; a later edit of the first field is not sent. */
    @Test
    public void saveIsGatedOnStrengthAndMatch() throws Exception {
        ChangePasswordActivity screen = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        type(screen, "abcdefgh1", "abcdefgh1"); // medium: no capital, no sign
        assertEquals(screen.getString(R.string.password_medium), strength(screen));
        // INVISIBLE, not GONE, for both save actions while the strength is medium.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.save_password).getVisibility());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.change_pass_action_bar_right_button).getVisibility());

        // This pair matches; the first field is then changed so it no longer does, and
        // changePassword() is called without the button.
        type(screen, "abcdefgH1", "abcdefgH1");
        ((EditText) screen.findViewById(R.id.change_pass_new_pass_field)).setText("abcdefgH2");
        screen.changePassword();
        // Real time for any background request to run, then the main looper for its result, before
        // the server's password is read; it must still be the user's starting one.
        Thread.sleep(300);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("olivia-pass", app.data("users", "u-olivia").get("password").getAsString());
    }
}
