/*
 * Checks AugustPremiumActivity's subscription list against the synced server data, and its error
 * path when the server cannot be reached. The first test records an unpaid subscription for
 * doorbell d-front and waits for the list. It then taps the doorbell's row and takes the
 * PremiumWebviewActivity intent to inspect the plan-selection URL and the token inside it. The
 * second test closes the server before the activity starts and checks that only the error dialog
 * is left showing.
 */
package com.bradalia.luna.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The subscriptions list shows what the server holds; an unpaid doorbell stays basic, and its plan is chosen on the premium site. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AugustPremiumActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void unpaidDoorbellIsListedAsBasic() throws Exception {
        olivia.subscription("d-front", "u-olivia", "unpaid");

        AugustPremiumActivity premium = Robolectric.buildActivity(AugustPremiumActivity.class).setup().visible().get();
        // More than one child is awaited because the doorbell's cell is read from index 1 below,
        // not index 0.
        SettingsTestSupport.waitFor(() -> premium.recyclerView.getChildCount() > 1);
        List<String> shown = SettingsTestSupport.texts(premium.recyclerView);
        assertTrue(shown.toString(), shown.contains("Home - Front Bell"));
        assertTrue(shown.contains(premium.getString(R.string.basic)));
        assertEquals(View.GONE, premium.noDeviceContainer.getVisibility());
        View bell = premium.recyclerView.getChildAt(1);
        SettingsTestSupport.assertApart(bell.findViewById(R.id.premium_cell_housename), bell.findViewById(R.id.premium_cell_status), bell.findViewById(R.id.premium_cell_subtext));

        // Choosing a plan opens the premium site for that subscription, with the user's management token.
        SettingsTestSupport.click(premium.recyclerView, "Home - Front Bell");
        Intent[] site = new Intent[1];
        // The one-element array carries the intent out of the lambda. Once started returns an
        // intent, the first condition short-circuits further calls and the wait ends.
        SettingsTestSupport.waitFor(() -> site[0] != null || (site[0] = SettingsTestSupport.started(premium, PremiumWebviewActivity.class)) != null);
        String url = site[0].getStringExtra("premium.url");
        assertTrue(url, url.contains("/#/select-plan?managetoken=") && url.endsWith("&subscriptionID=s-1"));
        // The token lies between managetoken= (12 characters, hence the +12) and &subscriptionID.
        String token = url.substring(url.indexOf("managetoken=") + 12, url.indexOf("&subscriptionID"));
        // The token is read as a JWT: its second dot-separated part is base64url-decoded into JSON
        // claims, whose identifier and aud are then checked.
        JsonObject claims = JsonParser.parseString(new String(Base64.decode(token.split("\\.")[1], Base64.URL_SAFE))).getAsJsonObject();
        assertEquals("u-olivia", claims.get("identifier").getAsString());
        assertEquals("subscription-management", claims.get("aud").getAsString());
    }

    @Test
    public void failedFetchLeavesTheErrorAlone() throws Exception {
        // The network is down, so the subscriptions cannot be fetched.
        olivia.server.close();
        AugustPremiumActivity premium = Robolectric.buildActivity(AugustPremiumActivity.class).setup().visible().get();
        String error = premium.getString(R.string.error_fetching_subscriptions);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(error));
        // The fetch's progress dialog is gone: nothing but the error covers the screen.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Every dialog shown during the test, other than the latest, must no longer be
            // showing.
            assertTrue(dialog == ShadowDialog.getLatestDialog() || !dialog.isShowing());
        }
    }
}
