/*
 * Tests the Airbnb integration screen for u-olivia against the fake server. Before each test the
 * user gets an airbnb token, and the server gets a listing al-loft named City Loft with no locks
 * and no access; sync is then called. One test removes the token and refetches the user, then
 * checks the sign-in URL that the connect button opens. It then restores the token and returns to
 * the screen with result=complete, expecting the listing to appear. The other test selects the
 * Front Door lock for the listing in AirbnbDialogFragment, then checks the listing saved on the
 * server and the row the screen shows.
 */
package com.bradalia.luna.ui.setup.augustWorksWith;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.texts;
import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.augustaccess.AugustAccessPartner;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.augustWorksWith.Airbnb.AirbnbDialogFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A host connects to Airbnb, and lets a listing's guests use a lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class AirbnbListingTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia");

    @Before
    public void connectedToAirbnb() {
        JsonObject data = olivia.server.getData();
        // The airbnb token on the user record is what hostLetsAListingUseALock relies on to open
        // straight onto the listings.
        olivia.data("users", "u-olivia").add("tokens", JsonParser.parseString("[{\"type\": \"airbnb\", \"token\": \"ab-olivia\"}]"));
        // The listing's hostID ties it to u-olivia, and its empty locks and access lists are what
        // the lock test later expects to be filled.
        data.add("airbnbListings", JsonParser.parseString("{\"al-loft\": {\"hostID\": \"u-olivia\", \"name\": \"City Loft\", \"locks\": [], \"access\": []}}"));
        olivia.sync();
    }

    @After
    public void close() {
        olivia.close();
    }

    /**
     * Returns the first laid-out row whose texts contain the text, or null; the waits poll it
     * until the row appears.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    private static WorksWithIntegrationActivity airbnbScreen() {
        // A minimal partner holding only an id and a name, parsed with Gson the same way the
        // server's JSON would be.
        AugustAccessPartner airbnb = new Gson().fromJson("{\"_id\": \"579a5dfaf1a1227b4049a2af\", \"name\": \"Airbnb\"}", AugustAccessPartner.class);
        return Robolectric.buildActivity(WorksWithIntegrationActivity.class,
                WorksWithIntegrationActivity.createIntent(Luna.getApp(), airbnb, false)).setup().visible().get();
    }

    @Test
    public void hostConnectsThroughAirbnbsSignInPage() throws Exception {
        olivia.data("users", "u-olivia").remove("tokens");
        // Refetches the user after the token is removed and blocks until that finishes, so the
        // screen opens without a connection.
        User.currentUser().fetchInfo().blockingGet();
        WorksWithIntegrationActivity screen = airbnbScreen();
        waitFor(() -> screen.findViewById(R.id.workswith_integration_connect_connect_button) != null);
        screen.findViewById(R.id.workswith_integration_connect_connect_button).performClick();

        Intent[] browser = new Intent[1];
        // browser[0] keeps the first intent found, because getNextStartedActivity consumes each
        // intent it returns, and a later poll would get null.
        waitFor(() -> browser[0] != null || (browser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        // The state parameter is the user id followed by .android.
        assertEquals("https://www.airbnb.example/oauth2/auth?client_id=lockcloud&response_type=code&state=u-olivia.android", browser[0].getDataString());
        // Airbnb hands the host's grant to the server, which keeps the token, and sends the browser back to the app.
        olivia.data("users", "u-olivia").add("tokens", JsonParser.parseString("[{\"type\": \"airbnb\", \"token\": \"ab-olivia\"}]"));
        // onNewIntent is called directly with result=complete in place of the browser returning to
        // the app; the token is restored first so the screen's refresh finds the account
        // connected.
        screen.onNewIntent(new Intent(Intent.ACTION_VIEW).putExtra("result", "complete"));

        waitFor(() -> screen.findViewById(R.id.listings_recycler_view) != null);
        RecyclerView listings = screen.findViewById(R.id.listings_recycler_view);
        waitFor(() -> rowWith(listings, "City Loft") != null);
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.disconnect); // connected: it may be undone
    }

    @Test
    public void hostLetsAListingUseALock() throws Exception {
        WorksWithIntegrationActivity screen = airbnbScreen();
        waitFor(() -> screen.findViewById(R.id.listings_recycler_view) != null);

        RecyclerView listings = screen.findViewById(R.id.listings_recycler_view);
        waitFor(() -> rowWith(listings, "City Loft") != null);
        rowWith(listings, "City Loft").findViewById(R.id.airbnb_listing_select_listing).performClick();

        // The listing dialog belongs to the fragment in the integration container, so it is looked
        // up in that fragment's child fragment manager under the tag AirbnbListing.
        FragmentManager shown = screen.getSupportFragmentManager().findFragmentById(R.id.workswith_integration_fragment_container).getChildFragmentManager();
        waitFor(() -> shown.findFragmentByTag("AirbnbListing") != null);
        AirbnbDialogFragment choose = (AirbnbDialogFragment) shown.findFragmentByTag("AirbnbListing");
        waitFor(() -> rowWith(choose.houseRecyclerView, "Front Door") != null);
        SettingsTestSupport.assertBelowBar(choose.toolbar, choose.headerTextView);
        // Ticks the Front Door lock's checkbox in the dialog's house list, then saves.
        rowWith(choose.houseRecyclerView, "Front Door").findViewById(R.id.airbnb_lock_checkbox).performClick();
        choose.saveButton.performClick();

        // After saving, the listing row names the lock; on the server the listing's locks become
        // exactly l-front, and its first access entry has appAccess set to true.
        waitFor(() -> rowWith(listings, "Front Door") != null);
        JsonObject loft = olivia.server.getData().getAsJsonObject("airbnbListings").getAsJsonObject("al-loft");
        assertEquals("[\"l-front\"]", loft.getAsJsonArray("locks").toString());
        assertTrue(loft.getAsJsonArray("access").get(0).getAsJsonObject().get("appAccess").getAsBoolean());
        assertTrue(texts(rowWith(listings, "Front Door")).contains("Home"));
    }
}
