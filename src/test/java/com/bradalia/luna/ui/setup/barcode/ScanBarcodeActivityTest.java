package com.bradalia.luna.ui.setup.barcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.network.http.AugustAPIRestAdapter;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.bradalia.luna.utils.AugustUtils;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import standin.api.ApiServer;

/** Job 46: a serial typed on the legacy scanner's manual page is checked at the server, shown, and handed to device setup. */
@RunWith(RobolectricTestRunner.class)
// The expiry check reads the clock of its own class: set to a day before its cutoff, as on a device then.
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ScanBarcodeActivityTest {
    private final ApiServer server = new ApiServer().start();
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
        LunaConfig.instance = new LunaConfig();
        LunaConfig.instance.accessToken = server.tokenOf("u-olivia");
        AugustAPIClient.init(AugustUtils.getAugustAPI());
    }

    @After
    public void stop() {
        AugustAPIRestAdapter.API_KEY = apiKey;
        LunaConfig.instance = config;
        server.close();
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        boolean met = false;
        for (int i = 0; i < 400 && !(met = done.getAsBoolean()); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
        assertTrue(met);
    }

    @Test
    public void typedSerialIsShownAndStartsDeviceSetup() throws Exception {
        ScanBarcodeActivity activity = Robolectric.buildActivity(ScanBarcodeActivity.class, ScanBarcodeActivity.createIntent(Luna.getApp())).setup().get();
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        ShadowLooper.idleMainLooper();
        ((TextView) activity.findViewById(R.id.barcode_scan_manual_input_inner)).setText("L1NEW00001");
        activity.findViewById(R.id.barcode_scan_manual_positive).performClick();

        String shown = activity.getString(R.string.barcode_code_result_serial_number_placeholder, "L1NEW00001");
        await(() -> activity.findViewById(R.id.qr_setup_scanned_device_body) != null
                && shown.equals(((TextView) activity.findViewById(R.id.qr_setup_scanned_device_body)).getText().toString()));
        Intent[] next = new Intent[1];
        await(() -> {
            Intent i;
            while ((i = Shadows.shadowOf(activity).getNextStartedActivity()) != null && i.getComponent() == null) { }
            return (next[0] = i) != null;
        });
        assertEquals(ISSNewDeviceSetupActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("L1NEW00001", ((CapabilitiesInput) next[0].getParcelableExtra("CAPABILITIES_INPUT")).getSerialID());
    }
}
