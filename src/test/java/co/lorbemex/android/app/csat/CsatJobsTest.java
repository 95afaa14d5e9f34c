/*
 * Covers rating a call once it has finished. A finished call saved in the rate repository makes
 * the next Ujet.start open UjetActivity and then UjetCsatActivity with the rating dialog. setUp
 * points the settings at the fake server and initialises Ujet. tearDown clears the Facebook
 * application id that one test sets, then closes the server. rate saves the call, builds both
 * activities in order, keeps the CSAT controller and sets the rating to 4. Each test then submits
 * and follows the retry, success or sharing dialog, checking what the server recorded for that
 * call.
 */
package co.lorbemex.android.app.csat;

import static co.lorbemex.android.SupportTestApp.await;
import static co.lorbemex.android.SupportTestApp.fragment;
import static co.lorbemex.android.SupportTestApp.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.R;
import co.lorbemex.android.SupportTestApp;
import co.lorbemex.android.Ujet;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.data.model.CallSession;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.json.JsonSerializer2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class CsatJobsTest {

    private SupportServer server;
    private SupportTestApp app;
    /**
     * Kept in a field so a test can pause, stop and restart the CSAT activity after rate has built
     * it.
     */
    private ActivityController<UjetCsatActivity> csatController;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
        app = ApplicationProvider.getApplicationContext();
        SupportTestApp.writeSettings(app, server.baseUrl());
        Ujet.init(app);
    }

    @After
    public void tearDown() throws Exception {
        // The Facebook SDK's application id is static, so it is reset here to keep the Twitter
        // test's value out of later tests.
        com.facebook.FacebookSdk.setApplicationId(null);
        server.close();
    }

    /** A finished call waiting for its rating, and the rating dialog that the next start shows. */
    private Dialog rate(JSONObject finished, UjetCsatActivity[] csat) {
        // The server's call JSON becomes a CallSession saved as awaiting its rating, which the
        // following start picks up.
        ComponentProvider.getContextState(app).repository.getRateRepository()
                .saveCallRating(new JsonSerializer2().fromJson(finished.toString(), CallSession.class));
        Ujet.start();
        // The first started intent opens UjetActivity and the next opens UjetCsatActivity; both
        // are set up in that order.
        Robolectric.buildActivity(UjetActivity.class, nextStarted()).setup();
        csatController = Robolectric.buildActivity(UjetCsatActivity.class, nextStarted()).setup();
        // The activity goes back through the array because the method already returns the dialog.
        csat[0] = csatController.get();
        Dialog rating = ((DialogFragment) fragment(csat[0], "CsatRatingDialogFragment")).getDialog();
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(4);
        return rating;
    }

    @Test
    public void aRatingLostOnTheWayIsResent() throws Exception {
        JSONObject finished = server.add("calls", new JSONObject().put("type", "in_app_ivr_call")
                .put("status", "finished").put("csat_settings", server.seed().getJSONObject("csat_settings")));
        UjetCsatActivity[] csat = new UjetCsatActivity[1];
        Dialog rating = rate(finished, csat);
        // Has the server drop the rating PUT so the submit fails and the retry dialog appears. The
        // later call with 0 lets the resend through.
        server.dropNext("PUT .*/rating", 100);
        rating.findViewById(R.id.submit).performClick();

        Dialog retry = ((DialogFragment) fragment(csat[0], "CsatRetryDialogFragment")).getDialog();
        // Nothing was stored for the call after the dropped send.
        assertFalse(server.interaction("calls", finished.getInt("id")).has("rating"));
        server.dropNext("PUT .*/rating", 0);
        retry.findViewById(R.id.ujet_rating_resend).performClick();
        fragment(csat[0], "CsatSuccessDialogFragment");
        assertEquals(4, server.interaction("calls", finished.getInt("id")).getInt("rating"));
    }

    @Test
    public void aFinishedCallIsRatedOnTheNextStart() throws Exception {
        JSONObject finished = server.add("calls", new JSONObject().put("type", "in_app_ivr_call")
                .put("status", "finished").put("agent", server.seed().getJSONObject("agent"))
                .put("csat_settings", server.seed().getJSONObject("csat_settings")));
        int callId = finished.getInt("id");
        UjetCsatActivity[] csat = new UjetCsatActivity[1];
        Dialog rating = rate(finished, csat);
        rating.findViewById(R.id.submit).performClick();
        // The rating reaches the server asynchronously, so await polls until the call holds it.
        await(() -> server.interaction("calls", callId).has("rating"));
        assertEquals(4, server.interaction("calls", callId).getInt("rating"));

        fragment(csat[0], "CsatSuccessDialogFragment");
    }

    @Test
    public void theThanksStayTheirWholeDelayForAUserWhoComesBack() throws Exception {
        JSONObject finished = server.add("calls", new JSONObject().put("type", "in_app_ivr_call")
                .put("status", "finished").put("csat_settings", server.seed().getJSONObject("csat_settings")));
        UjetCsatActivity[] csat = new UjetCsatActivity[1];
        rate(finished, csat).findViewById(R.id.submit).performClick();
        fragment(csat[0], "CsatSuccessDialogFragment");

        // The user switches to another app for half a second and comes back to the thanks.
        csatController.pause().stop();
        Thread.sleep(500);
        long back = System.currentTimeMillis();
        csatController.restart().start().resume();

        await(csat[0]::isFinishing);
        // At least 1500 ms pass between returning and finishing, so time spent away does not cut
        // the thanks short.
        assertTrue(System.currentTimeMillis() - back >= 1500);
    }

    @Test
    public void aFiveStarRatingIsSharedOnTwitter() throws Exception {
        // The Facebook SDK's own setting, which a host gives in its manifest; sharing asks for it.
        com.facebook.FacebookSdk.setApplicationId("standin-app");
        JSONObject finished = server.add("calls", new JSONObject().put("type", "in_app_ivr_call")
                .put("status", "finished").put("csat_settings", server.seed().getJSONObject("csat_settings")));
        int callId = finished.getInt("id");
        UjetCsatActivity[] csat = new UjetCsatActivity[1];
        Dialog rating = rate(finished, csat);
        ((RatingBar) rating.findViewById(R.id.rating_bar)).setRating(5);
        rating.findViewById(R.id.submit).performClick();

        Dialog sharing = ((DialogFragment) fragment(csat[0], "CsatSharingDialogFragment")).getDialog();
        sharing.findViewById(R.id.twitter).performClick();
        // Twitter is started for a result; passing RESULT_OK back makes the app report the share,
        // which the server records as "Twitter".
        org.robolectric.shadows.ShadowActivity.IntentForResult tweet =
                org.robolectric.Shadows.shadowOf(csat[0]).getNextStartedActivityForResult();
        assertTrue(tweet.intent.getDataString().startsWith("https://twitter.com/intent/tweet"));
        org.robolectric.Shadows.shadowOf(csat[0]).receiveResult(tweet.intent, android.app.Activity.RESULT_OK, null);
        await(() -> server.interaction("calls", callId).has("sharing"));
        assertEquals("Twitter", server.interaction("calls", callId).getString("sharing"));
    }
}
