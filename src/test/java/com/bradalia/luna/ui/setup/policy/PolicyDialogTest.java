/*
 * Tests the privacy policy consent dialog shown by the onboarding screen. Both tests fix the
 * clock, start signed out and find the dialog by its fragment tag. The first test taps agree and
 * waits for the stored show flag to read 2. A second onboarding screen must then end its dialog
 * sequence with no dialog added. The second test sets the flag to 1, re-creates the screen and
 * expects the restored dialog with the update title. PolicyManager's flag is global, so reset puts
 * it back to 2 after each test.
 */
package com.bradalia.luna.ui.setup.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.firstRun.dialogorder.viewmodel.BaseActivityViewModel;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.utils.viewmodel.ViewModelResult;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** A first start asks for consent to the server's privacy policy; agreeing is kept and not asked again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class PolicyDialogTest {
    /**
     * The tag under which the onboarding screen adds the dialog fragment; both tests find it only
     * through this tag.
     */
    private static final String TAG = "BaseActivityViewHelper.PolicyDialog";
    /**
     * Created inside each test, because the clock must be set before sign-out support starts.
     */
    private SettingsTestSupport app;

    @After public void reset() {
        app.close();
        // Puts the shared flag back to 2, the value agreeing stores, so a flag of 1 set by one
        // test does not leak into the next.
        PolicyManager.INSTANCE.setShowFlag(2);
    }

    @Test public void agreeingIsKept() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        // Signed out, so the first start goes through the onboarding screen.
        app = SettingsTestSupport.signedOut();
        FragmentActivity onboarding = Robolectric.buildActivity(AugustSetupOnboardingActivity.class).setup().visible().get();
        SettingsTestSupport.waitFor(() -> onboarding.getSupportFragmentManager().findFragmentByTag(TAG) != null);
        DialogFragment dialog = (DialogFragment) onboarding.getSupportFragmentManager().findFragmentByTag(TAG);
        // The dialog fills its title after it is shown, so an empty title means it is not ready
        // yet.
        SettingsTestSupport.waitFor(() -> ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().length() > 0);
        assertEquals(onboarding.getString(R.string.policy_title_privacy),
                ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
        assertTrue(((TextView) dialog.getDialog().findViewById(R.id.content)).getText().toString()
                .contains(onboarding.getString(R.string.policy_content_2)));

        dialog.getDialog().findViewById(R.id.agree).performClick();
        // A new repository reads the stored flag, which shows the agreement was persisted and not
        // only held in memory.
        SettingsTestSupport.waitFor(() -> new PolicyRepository().getShowFlag() == 2);
        assertFalse(dialog.isAdded());

        AugustSetupOnboardingActivity next = Robolectric.buildActivity(AugustSetupOnboardingActivity.class).setup().visible().get();
        // ShowDialogEnd as a success value marks that the screen's dialog sequence has finished,
        // so checking for the dialog before this could pass too early.
        SettingsTestSupport.waitFor(() -> next.baseActivityViewHelper.getBaseViewModel().getGetViewState().getValue() instanceof ViewModelResult.Success
                && ((ViewModelResult.Success<?>) next.baseActivityViewHelper.getBaseViewModel().getGetViewState().getValue()).getValue()
                == BaseActivityViewModel.ViewState.ShowDialogEnd.INSTANCE);
        assertTrue(next.getSupportFragmentManager().findFragmentByTag(TAG) == null);
    }

    /** Turned while the updated policy is asked for: the re-created screen shows the same dialog. */
    @Test public void dialogOutlivesRotation() throws Exception {
        // Same clock as the first test, for the same expiry check.
        SystemClock.setCurrentTimeMillis(1678924800000L);
        app = SettingsTestSupport.signedOut();
        PolicyManager.INSTANCE.setShowFlag(1); // as stored when the server's policy version changed
        // Kept as a controller so the same screen can be re-created below.
        ActivityController<AugustSetupOnboardingActivity> screen = Robolectric.buildActivity(AugustSetupOnboardingActivity.class).setup().visible();
        SettingsTestSupport.waitFor(() -> screen.get().getSupportFragmentManager().findFragmentByTag(TAG) != null);

        // recreate destroys the screen and builds a new one from its saved state; the dialog must
        // come back from the fragment manager.
        screen.recreate();
        // Looked up on the new instance returned by get(), as the old one is destroyed.
        DialogFragment dialog = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag(TAG);
        SettingsTestSupport.waitFor(() -> ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().length() > 0);
        // Flag 1 selects the update title, where the first test's start shows the privacy title.
        assertEquals(screen.get().getString(R.string.policy_title_update),
                ((TextView) dialog.getDialog().findViewById(R.id.title)).getText().toString());
    }
}
