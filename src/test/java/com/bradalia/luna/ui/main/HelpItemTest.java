package com.bradalia.luna.ui.main;

import static co.lorbemex.android.SupportTestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.TextView;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.activity.UjetActivity;

import com.bradalia.luna.Luna;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.AppFeaturesModel;
import com.bradalia.luna.ui.main.store.AugustStoreWebViewActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

/** The drawer's Help item opens the support SDK, which signs in with the token the app holds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class HelpItemTest {
    private SupportServer server;

    @After
    public void tearDown() throws Exception {
        User._currentUser = null;
        if (server != null) {
            server.close();
        }
    }

    /** The drawer of a signed-in user's screen, with the in-app help switched on by the app's features. */
    private static AugustStoreWebViewActivity drawer() {
        JsonObject features = new JsonObject();
        features.addProperty("ujet", true);
        AppFeaturesModel.create(features);
        await(AppFeaturesModel::isUJetEnabled); // stored on the database's queue
        User._currentUser = new User("u-help");
        return Robolectric.buildActivity(AugustStoreWebViewActivity.class).setup().get();
    }

    @Test
    public void helpOpensSupportSignedInAsTheUser() throws Exception {
        server = new SupportServer();
        Luna app = Luna.getApp();
        // The app holds no company key: the SDK's own settings point it at the stand-in.
        SupportTestApp.writeSettings(app, server.baseUrl());
        String token = Base64.encodeToString("{\"alg\":\"none\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)
                + "." + Base64.encodeToString("{\"identifier\":\"u-help\"}".getBytes(), Base64.URL_SAFE | Base64.NO_WRAP)
                + ".signed";
        Prefs.setUjetAuthToken(token);

        AugustStoreWebViewActivity home = drawer();
        assertTrue(home.navigationView.getMenu().performIdentifierAction(com.bradalia.luna.R.id.menu_item_help, 0));

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UjetActivity.class.getName(), started.getComponent().getClassName());
        UjetActivity support = Robolectric.buildActivity(UjetActivity.class, started).setup().get();
        TextView name = support.findViewById(R.id.company_name);
        await(() -> "Stand-in Support".contentEquals(name.getText()));
        assertEquals(token, server.sent("POST auth/token").get(0).json().getJSONObject("end_user").getString("token"));
    }

    @Test
    public void withoutACompanyKeyHelpOpensTheSupportPage() {
        AugustStoreWebViewActivity home = drawer();
        home.navigationView.getMenu().performIdentifierAction(com.bradalia.luna.R.id.menu_item_help, 0);

        Intent started = shadowOf(Luna.getApp()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("support-main", started.getData().getLastPathSegment());
    }
}
