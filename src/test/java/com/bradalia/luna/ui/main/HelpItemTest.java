package com.bradalia.luna.ui.main;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.userSettings.UserSettingsActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.ujet.SupportServer;

/** The drawer's Help item opens the support SDK, signed in with the support token that the app gets for its user. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class HelpItemTest {
    private final SettingsTestSupport olivia = new SettingsTestSupport("u-olivia");
    private SupportServer server;

    @After
    public void tearDown() throws Exception {
        olivia.close();
        if (server != null) {
            server.close();
        }
    }

    /** The drawer of the signed-in user's screen, once the app has fetched its features from the server. */
    private AugustStoreWebViewActivity drawer(boolean inAppHelp) {
        olivia.server.getData().getAsJsonObject("appFeatures").addProperty("ujet", inAppHelp);
        await(() -> Luna.getApp().getAppFeatures().has("ujet") && AppFeaturesModel.isUJetEnabled() == inAppHelp);
        return Robolectric.buildActivity(AugustStoreWebViewActivity.class).setup().get();
    }

    /** Help from the drawer, as far as the support menu; the user that the SDK's latest sign-in at the support stand-in names. */
    private String help() throws Exception {
        AugustStoreWebViewActivity home = drawer(true);
        assertTrue(home.navigationView.getMenu().performIdentifierAction(com.bradalia.luna.R.id.menu_item_help, 0));

        Intent started = SettingsTestSupport.started(home, UjetActivity.class);
        assertNotNull(started);
        UjetActivity support = Robolectric.buildActivity(UjetActivity.class, started).setup().get();
        await(support.findViewById(R.id.next_button)::isEnabled);
        support.findViewById(R.id.next_button).performClick();
        ListView menus = fragment(support, MenuFragment.buildTag(0)).getView().findViewById(R.id.menu_list);
        await(() -> menus.getAdapter() != null && menus.getAdapter().getCount() == 3);

        List<SupportServer.Sent> signIns = server.sent("POST auth/token");
        JSONObject signIn = signIns.get(signIns.size() - 1).json().getJSONObject("end_user");
        assertEquals("bradalia", signIn.getString("company_id"));
        String token = signIn.getString("token");
        assertEquals(Prefs.getUjetAuthToken(), token);
        return new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE))).getString("identifier");
    }

    /**
     * Signs out from the profile, then the next user signs in on this device; the app's return to the foreground (as
     * when the sign-in's code is read in another app) fetches the features that the sign-out dropped.
     */
    private void signOutThenSignIn(String next) {
        UserSettingsActivity profile = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        profile.findViewById(com.bradalia.luna.R.id.user_settings_signout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        LunaConfig.getConfig().setAccessToken(olivia.server.tokenOf(next));
        User.setCurrentUser(AugustAPIClient.getUserInfo(new User(next)).blockingGet());
        LifecycleRegistry process = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
    }

    @Test
    public void helpOpensTheSupportMenuSignedInAsTheUser() throws Exception {
        server = new SupportServer();
        // The run points the SDK at the support stand-in; the company comes with the app.
        Luna.getApp().getSharedPreferences("co.lorbemex.android.internal.config", Context.MODE_PRIVATE).edit()
                .putString("endpoint_url", server.baseUrl()).commit();
        assertEquals("u-olivia", help());

        // The next user's Help signs the SDK in as that user, in the same process and after a restart.
        signOutThenSignIn("u-ada");
        assertEquals("u-ada", help());
        signOutThenSignIn("u-gary");
        SupportTestApp.writeSettings(Luna.getApp(), server.baseUrl()); // a new process: the SDK's memory is gone
        assertEquals("u-gary", help());
    }

    @Test
    public void withTheInAppHelpOffHelpOpensTheSupportPage() {
        AugustStoreWebViewActivity home = drawer(false);
        home.navigationView.getMenu().performIdentifierAction(com.bradalia.luna.R.id.menu_item_help, 0);

        Intent started = shadowOf(Luna.getApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("support-main", started.getData().getLastPathSegment());
    }
}
