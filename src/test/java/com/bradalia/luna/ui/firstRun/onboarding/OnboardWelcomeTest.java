/*
 * Starts the onboarding activity signed out and taps its welcome buttons in turn. It checks that
 * sign-in opens LoginActivity and that the invited button opens SignupActivity.
 */
package com.bradalia.luna.ui.firstRun.onboarding;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.LoginActivity;
import com.bradalia.luna.ui.firstRun.signUpFlow.SignupActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The welcome's buttons lead to the log-in and to the sign-up of an invited user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class OnboardWelcomeTest {
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    /**
     * Each getNextStartedActivity call consumes one started intent, so the second assertion sees
     * only the intent fired by the invited button.
     */
    @Test public void welcomeButtonsLeadOn() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        Activity onboarding = Robolectric.buildActivity(AugustSetupOnboardingActivity.class).setup().visible().get();
        // Both button labels must be shown before the test taps either button.
        SettingsTestSupport.assertShows(onboarding.getWindow().getDecorView(), R.string.welcome_sign_in, R.string.welcome_create_account);

        onboarding.findViewById(R.id.welcome_sign_in).performClick();
        assertEquals(LoginActivity.class.getName(), Shadows.shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
        ShadowLooper.idleMainLooper(); // the click debounce ends on the next frame
        // Without the idle before it, this second tap would fall inside the debounce window and
        // start nothing.
        onboarding.findViewById(R.id.welcome_invited).performClick();
        assertEquals(SignupActivity.class.getName(), Shadows.shadowOf(onboarding).getNextStartedActivity().getComponent().getClassName());
    }
}
