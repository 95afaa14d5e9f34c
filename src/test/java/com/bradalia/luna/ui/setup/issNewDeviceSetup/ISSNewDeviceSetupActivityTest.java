/*
 * Runs ISSNewDeviceSetupActivity against a local ApiServer for three serials and checks which
 * setup screen follows each one. Before each test, the app's API root, public key, API key, access
 * token and API client are pointed at that server, and the clock is set. After each test, the
 * saved API key and LunaConfig are put back and the server closes. throughHolder finds a screen
 * opened through RxActivityResult's HolderActivity, builds the holder and returns what the holder
 * started. firstStep uses it to reach the first SetupStepActivity, and shown lists every text on a
 * screen.
 */
package com.bradalia.luna.ui.setup.issNewDeviceSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.setup.SetupStepActivity;
import com.bradalia.luna.ui.setup.doorbell.MarsSetupActivity;
import com.bradalia.luna.utils.AugustUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import rx_activity_result2.HolderActivity;
import standin.api.ApiServer;

/** The setup flow is decided from the device's serial number. */
@RunWith(RobolectricTestRunner.class)
// The expiry check reads the clock of its own class: set to a day before its cutoff, as on a device then.
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ISSNewDeviceSetupActivityTest {
    private final ApiServer server = new ApiServer().start();
    /**
     * Saved so stop() can put back the static API key and config that the setup replaces.
     */
    private final String apiKey = AugustAPIRestAdapter.API_KEY;
    private final LunaConfig config = LunaConfig.instance;

    @Before
    public void pointAtStandIn() {
        SystemClock.setCurrentTimeMillis(1678900000000L);
        Prefs.setApiRoot(server.getRoot());
        Prefs.setApiPubKey(server.getPublicKeyHex());
        AugustAPIRestAdapter.API_KEY = server.getApiKey();
        // As the landing page leaves the app before it opens a screen.
        Luna.getApp().initToLevel(Luna.InitLevel.FULL);
        // A fresh LunaConfig takes the token below; the saved one is restored in stop().
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        // Runs last so the client is built from the root, key and token set above.
        AugustAPIClient.init(AugustUtils.getAugustAPI());
    }

    @After
    public void stop() {
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = config;
        server.close();
    }

    /**
     * Depth-first: each TextView's text is added before its children are visited, and the same
     * list is returned so calls can chain.
     */
    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /**
     * Kept in fields so a test can hand a step's result back to the holder and read what setup
     * starts next.
     */
    private Activity setup;
    private Activity holder;

    /** The screen that the activity opened through RxActivityResult's holder, or null when none opens. */
    private Intent throughHolder(Activity from) throws InterruptedException {
        // Polls up to 200 times with a 25 ms sleep each, about 5 seconds, idling the main looper
        // each pass so the activity's work can run.
        Intent held = null;
        for (int i = 0; i < 200 && held == null; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
            Intent next;
            // Drains every started intent on each pass and keeps the last one aimed at
            // HolderActivity; the others are dropped.
            while ((next = Shadows.shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(HolderActivity.class.getName())) held = next;
            }
        }
        // null means no holder opened within the polling window.
        if (held == null) return null;
        holder = Robolectric.buildActivity(HolderActivity.class, held).setup().get();
        // The holder starts the real target; its intent is returned unbuilt so the caller chooses
        // whether to build it.
        return Shadows.shadowOf(holder).getNextStartedActivity();
    }

    /** Starts setup for a serial; returns the first setup step shown, or null when no step opens. */
    private Activity firstStep(String serial) throws InterruptedException {
        // Query string for all device types plus the serial; the setup decides its flow from the
        // serial.
        CapabilitiesInput input = new CapabilitiesInput(AugDeviceType.DEVICES.toQueryString(), serial, null);
        setup = Robolectric.buildActivity(ISSNewDeviceSetupActivity.class,
                ISSNewDeviceSetupActivity.Companion.createIntent(Luna.getApp(), input)).setup().get();
        Intent step = throughHolder(setup);
        if (step == null) return null;
        // A step that does open must be a SetupStepActivity.
        assertEquals(SetupStepActivity.class.getName(), step.getComponent().getClassName());
        return Robolectric.buildActivity(SetupStepActivity.class, step).setup().visible().get();
    }

    static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView(), new ArrayList<>());
    }

    @Test
    public void lockSerialOpensLockInstallStep() throws Exception {
        // L1NEW00001 gives a first step showing the lock install checklist text.
        assertTrue(shown(firstStep("L1NEW00001")).contains(Luna.getApp().getString(R.string.device_setup_checklist_asl_install)));
    }

    @Test
    public void doorbellSerialLeadsToDoorbellSetupAndUnknownSerialNowhere() throws Exception {
        Activity step = firstStep("D2NEW00001");
        assertTrue(shown(step).contains(Luna.getApp().getString(R.string.device_setup_checklist_dbc_setup)));
        // Continue: the doorbell's own setup opens for this serial and shows its first step.
        step.findViewById(R.id.setup_button_continue_root).performClick();
        // Hands the step's result code back to the holder as the answer to the step's intent, so
        // setup learns that the step ended.
        Shadows.shadowOf(holder).receiveResult(step.getIntent(),
                Shadows.shadowOf(step).getResultCode(), null);
        // Setup opens its next screen through a new holder, so throughHolder is called on setup
        // again.
        Intent mars = throughHolder(setup);
        assertEquals(MarsSetupActivity.class.getName(), mars.getComponent().getClassName());
        assertEquals("D2NEW00001", mars.getStringExtra("SERIAL_NUMBER"));
        Activity doorbell = Robolectric.buildActivity(MarsSetupActivity.class, mars).setup().visible().get();
        // Lets pending main-thread work draw the doorbell's first step before its texts are read.
        ShadowLooper.idleMainLooper();
        assertTrue(shown(doorbell).contains(Luna.getApp().getString(R.string.doorbellcam_welcome_info_message)));

        // X1NEW00001 opens no step: throughHolder returns null only after its full polling window,
        // so this check waits about 5 seconds.
        assertNull(firstStep("X1NEW00001"));
    }
}
