/*
 * Robolectric tests of the account-removal screen, built from the intent that the user settings
 * screen's remove row starts. They check the URL its web view loaded. They then call the object
 * registered there under the name android directly, as a page script would: a success call signs
 * out, and a wechat login message brings up an error dialog.
 */
package com.bradalia.luna.ui.settings.user.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.firstRun.onboarding.AugustSetupOnboardingActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.userSettings.model.RemoveAccountInterface;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

/** Account removal: the branded page under the API root, and its script bridge. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RemoveAccountActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    /**
     * The user settings screen is built only to obtain, from its click, the intent and extras the
     * removal screen is started with.
     */
    private RemoveAccountActivity open() {
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        settings.findViewById(R.id.user_settings_remove_user_container_account).performClick();
        Intent started = Shadows.shadowOf(settings).getNextStartedActivity();
        return Robolectric.buildActivity(RemoveAccountActivity.class, started).setup().get();
    }

    @Test
    public void thePageLoadsAndItsSuccessSignsOut() throws Exception {
        RemoveAccountActivity screen = open();
        ShadowWebView web = Shadows.shadowOf(screen.getWebView());
        // The page lives under the app's fixed web root (no setting points it here): the test stops at its load.
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith(AugustAPIRestAdapter.getApiHtmlRoot()));
        // The path and a userid query naming the signed-in user.
        assertTrue(web.getLastLoadedUrl().endsWith("/remove-account?userid=u-olivia"));

        ((RemoveAccountInterface) web.getJavascriptInterface("android")).unregisterSuccess();
        // The success call finishes the screen, starts onboarding with FLAG_ACTIVITY_CLEAR_TASK
        // and leaves no access token in the config.
        SettingsTestSupport.waitFor(screen::isFinishing);
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(AugustSetupOnboardingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(LunaConfig.getConfig().getAccessToken());
    }

    @Test
    public void aWechatSignInWithoutWechatSaysSo() throws Exception {
        RemoveAccountActivity screen = open();
        RemoveAccountInterface bridge = (RemoveAccountInterface) Shadows.shadowOf(screen.getWebView()).getJavascriptInterface("android");
        // A JSON string with loginType and action fields, passed as a page script would pass it.
        bridge.jsToAndroid("{\"loginType\":\"wechat\",\"action\":\"login\"}");
        // Waits for a showing MaterialDialog, since the latest dialog could be of another kind.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        // The dialog's body must be the third_party_uninstall_error text.
        assertEquals(screen.getString(R.string.third_party_uninstall_error),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
    }
}
