package com.bradalia.luna.ui.main;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;
import android.widget.ListView;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.clean.presentation.menu.MenuFragment;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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

    @Test
    public void helpOpensTheSupportMenuSignedInAsTheUser() throws Exception {
        server = new SupportServer();
        Luna app = Luna.getApp();
        // The run points the SDK at the support stand-in; the company comes with the app.
        app.getSharedPreferences("co.lorbemex.android.internal.config", Context.MODE_PRIVATE).edit()
                .putString("endpoint_url", server.baseUrl()).commit();

        AugustStoreWebViewActivity home = drawer(true);
        assertTrue(home.navigationView.getMenu().performIdentifierAction(com.bradalia.luna.R.id.menu_item_help, 0));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UjetActivity.class.getName(), started.getComponent().getClassName());
        UjetActivity support = Robolectric.buildActivity(UjetActivity.class, started).setup().get();
        await(support.findViewById(R.id.next_button)::isEnabled);
        support.findViewById(R.id.next_button).performClick();
        ListView menus = fragment(support, MenuFragment.buildTag(0)).getView().findViewById(R.id.menu_list);
        await(() -> menus.getAdapter() != null && menus.getAdapter().getCount() == 3);

        JSONObject signIn = server.sent("POST auth/token").get(0).json().getJSONObject("end_user");
        assertEquals("bradalia", signIn.getString("company_id"));
        String token = signIn.getString("token");
        assertEquals(Prefs.getUjetAuthToken(), token);
        JSONObject claims = new JSONObject(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE)));
        assertEquals("u-olivia", claims.getString("identifier"));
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
