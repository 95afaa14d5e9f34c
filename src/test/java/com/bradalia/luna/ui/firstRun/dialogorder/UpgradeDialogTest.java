/*
 * Checks which upgrade prompt the onboarding screen shows for the version numbers the server
 * returns. Each test writes a minimum and a recommended version into the server's "appVersions"
 * data through prompt, starts the onboarding activity, and waits for the dialog fragment filed
 * under TAG. The tests then read the dialog's views and the stored version preferences. Setup
 * fixes the clock and marks the policy as shown, and teardown closes the support and resets the
 * fragment's shown flag, so each test starts from the same state.
 */
package com.bradalia.luna.ui.firstRun.dialogorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.main.view.UpdateDialogFragment;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.policy.PolicyManager;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The server's version answer brings a forced or a recommended upgrade prompt. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = {
        "com.bradalia.luna.ui.firstRun.dialogorder.repository", "com.bradalia.luna.ui.main.view"})
public class UpgradeDialogTest {
    // Fragment tag under which the upgrade dialog is added; prompt looks the dialog up by this
    // exact string.
    private static final String TAG = "BaseActivityViewHelper.UpgradeDialog";
    private SettingsTestSupport app;

    // The clock is set before the signed-out support is created, so the expiry check sees the
    // fixed time from the start.
    @Before public void point() {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.signedOut();
        PolicyManager.INSTANCE.setShowFlag(2); // the policy was agreed to before
    }

    // Clears the shown flag kept on UpdateDialogFragment's companion, which outlives a single test
    // instance.
    @After public void reset() {
        app.close();
        UpdateDialogFragment.Companion.setShown(false);
    }

    // The versions must be written before the activity is built, because the check that opens the
    // dialog runs while the screen starts. The helper polls until the tagged fragment is attached,
    // then returns its Dialog.
    private Dialog prompt(String minimum, String recommended) throws Exception {
        app.server.getData().getAsJsonObject("appVersions").addProperty("minimum", minimum);
        app.server.getData().getAsJsonObject("appVersions").addProperty("recommended", recommended);
        FragmentActivity screen = Robolectric.buildActivity(AugustSetupOnboardingActivity.class).setup().visible().get();
        SettingsTestSupport.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(TAG) != null);
        return ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(TAG)).getDialog();
    }

    // Minimum and recommended are both 3.0.0, and the tests expect the forced text with no "later"
    // button.
    @Test public void forcedUpgradeOffersNoLater() throws Exception {
        Dialog dialog = prompt("3.0.0", "3.0.0");
        assertEquals(dialog.getContext().getString(R.string.update_dialog_force_content),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.update_later).getVisibility());
        assertEquals(dialog.getContext().getString(R.string.update_dialog_exit),
                ((TextView) dialog.findViewById(R.id.remind_or_exit)).getText().toString());
    }

    // Minimum 2.0.0 with recommended 2.22.0 gives the recommended variant. The newest server
    // version is stored, and the remind button both records a hidden version and dismisses the
    // dialog.
    @Test public void recommendedUpgradeCanBeHidden() throws Exception {
        Dialog dialog = prompt("2.0.0", "2.22.0");
        assertEquals(dialog.getContext().getString(R.string.update_dialog_recommend_content),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_later).getVisibility());
        SettingsTestSupport.assertShows(dialog.getWindow().getDecorView(), R.string.update, R.string.update_later);
        assertEquals("2.22.0", Prefs.getVersionServerNewest());
        dialog.findViewById(R.id.remind_or_exit).performClick();
        assertEquals("2.21.0", Prefs.getVersionHideUpdateDialog());
        assertFalse(dialog.isShowing());
    }
}
