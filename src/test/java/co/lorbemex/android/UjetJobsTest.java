/*
 * Robolectric tests of the SDK's sign-in flows against SupportServer, which records each request
 * and serves seeded data. setUp writes the server's URL through writeSettings before Ujet.init.
 * Each test then drives the SDK from a public entry point and builds the activity that Robolectric
 * recorded as started. It polls with await until the screen or the server's request log shows the
 * effect.
 */
package co.lorbemex.android;

import static co.lorbemex.android.SupportTestApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import co.lorbemex.android.activity.UjetActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.ujet.SupportServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = SupportTestApp.class)
public class UjetJobsTest {

    private SupportServer server;
    private SupportTestApp app;

    @Before
    public void setUp() throws Exception {
        server = new SupportServer();
        app = ApplicationProvider.getApplicationContext();
        SupportTestApp.writeSettings(app, server.baseUrl());
        // init's result is asserted, so a failed setup stops the test here instead of timing out
        // in a later wait.
        assertTrue(Ujet.init(app));
    }

    @After
    public void tearDown() throws Exception {
        server.close();
    }

    @Test
    public void startSignsInAndShowsTheCompany() throws Exception {
        Ujet.start();
        // Ujet.start only requests UjetActivity. Robolectric records the intent without running
        // it, so the test builds the activity from that intent.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UjetActivity.class.getName(), started.getComponent().getClassName());

        UjetActivity activity = Robolectric.buildActivity(UjetActivity.class, started).setup().get();
        TextView name = activity.findViewById(R.id.company_name);
        // The company name arrives asynchronously, so it is polled instead of asserted once.
        await(() -> "Stand-in Support".contentEquals(name.getText()));

        // The first recorded POST to auth/token. Its end_user object carries the company id and
        // the device type that are checked below.
        JSONObject auth = server.sent("POST auth/token").get(0).json().getJSONObject("end_user");
        assertEquals("bradalia", auth.getString("company_id"));
        assertEquals("android", auth.getJSONObject("device").getString("device_type"));
        assertEquals(UjetStatus.None, Ujet.getStatus());
    }

    @Test
    public void anIvrDeepLinkSignsInWithItsNonceAndOpensTheCall() throws Exception {
        // The call is seeded with the same nonce that the link carries, which lets the sign-in be
        // matched to this call.
        int callId = server.add("calls", new JSONObject().put("type", "in_app_ivr_call")
                .put("status", "connected").put("nonce", "n-42")).getInt("id");
        Intent link = new Intent(Intent.ACTION_VIEW,
                android.net.Uri.parse("supportline://call?call_id=" + callId + "&nonce=n-42"));
        // Only the deep link drives this flow. Its call_id and nonce are expected in the sign-in
        // body checked below.
        Robolectric.buildActivity(UjetActivity.class, link).setup();

        assertEquals(co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity.class.getName(),
                SupportTestApp.nextStarted().getComponent().getClassName());
        // Polls until exactly one sign-in has been recorded before reading it, because it is sent
        // off the main thread.
        await(() -> server.sent("POST auth/token").size() == 1);
        JSONObject auth = server.sent("POST auth/token").get(0).json();
        assertEquals("n-42", auth.getString("nonce"));
        assertEquals(callId, auth.getInt("call_id"));
    }

    @Test
    public void aRefusedSignInReachesTheErrorListener() throws Exception {
        // Seeding a different company key leads to the refused sign-in that this test expects.
        server.seed().put("company_key", "another-company");
        java.util.List<Integer> errors = new java.util.ArrayList<>();
        Ujet.setUjetErrorListener(code -> errors.add(code));
        Ujet.start();
        Robolectric.buildActivity(UjetActivity.class, shadowOf(app).getNextStartedActivity()).setup();

        await(() -> !errors.isEmpty());
        assertEquals(Integer.valueOf(UjetErrorCode.AUTHENTICATION_ERROR), errors.get(0));
    }
}
