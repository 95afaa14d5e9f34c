/*
 * Freezes the clock, stores a user, opens the keychain screen and waits for it to launch the EULA
 * for a result. Agreeing there finishes the EULA screen with RESULT_OK. Handing that result back
 * to the keychain should then lead to legalApproved being set on the server.
 */
package com.bradalia.luna.ui.main.eula;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The house list opens the EULA while the server has it unaccepted; agreeing records it on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class EulaActivityTest {
    /**
     * Created inside the test, after the clock is set, rather than as a field initializer that
     * would run before the test body.
     */
    private SettingsTestSupport app;

    @After public void reset() { app.close(); }

    @Test public void agreeingRecordsTheEula() throws Exception {
        SystemClock.setCurrentTimeMillis(1678924800000L); // a day before the certificate's expiry, for the expiry check
        app = SettingsTestSupport.stored("u-olivia");
        KeychainActivity keychain = Robolectric.buildActivity(KeychainActivity.class).setup().get();
        ShadowActivity shadow = Shadows.shadowOf(keychain);
        // The keychain starts the EULA asynchronously, so the test polls with peek, which leaves
        // the intent queued, and then takes it with get.
        SettingsTestSupport.waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult eula = shadow.getNextStartedActivityForResult();
        assertEquals(EulaActivity.class.getName(), eula.intent.getComponent().getClassName());

        EulaActivity screen = Robolectric.buildActivity(EulaActivity.class, eula.intent).setup().get();
        SettingsTestSupport.waitFor(() -> screen.findViewById(R.id.signup_flow_eula_agree_container) != null);
        screen.findViewById(R.id.signup_flow_eula_agree_container).performClick();
        // Finishing and the RESULT_OK code are checked right after the click, without waiting.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());

        // Robolectric does not deliver the result by itself; receiveResult hands it to the
        // keychain, and the server update awaited next is expected to follow from that.
        shadow.receiveResult(eula.intent, Activity.RESULT_OK, new Intent());
        SettingsTestSupport.waitFor(() -> app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").has("legalApproved"));
        assertTrue(app.server.getData().getAsJsonObject("users").getAsJsonObject("u-olivia").get("legalApproved").getAsBoolean());
    }
}
