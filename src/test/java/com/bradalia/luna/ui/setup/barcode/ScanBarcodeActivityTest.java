/*
 * Drives the barcode screen's manual-entry path under Robolectric. The can't-scan link opens a
 * form with continue and skip. A typed serial is submitted, and the screen then shows it in its
 * serial text. After that it starts ISSNewDeviceSetupActivity with the serial carried in a
 * CapabilitiesInput extra. The support object made for each test is closed in stop().
 */
package com.bradalia.luna.ui.setup.barcode;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.model.capability.CapabilitiesInput;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** A serial typed on the legacy scanner's manual page is checked at the server, shown, and handed to device setup. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ScanBarcodeActivityTest {
    /**
     * JUnit builds a new instance for each test, so each test gets its own support object, and
     * stop() closes it.
     */
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void typedSerialIsShownAndStartsDeviceSetup() throws Exception {
        ScanBarcodeActivity activity = Robolectric.buildActivity(ScanBarcodeActivity.class, ScanBarcodeActivity.createIntent(Luna.getApp())).setup().get();
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        // Runs the main looper's pending tasks so the manual-entry form is laid out before its
        // texts are checked.
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.assertShows(activity.findViewById(android.R.id.content), R.string.continue_label, R.string.skip_label);
        ((TextView) activity.findViewById(R.id.barcode_scan_manual_input_inner)).setText("L1NEW00001");
        activity.findViewById(R.id.barcode_scan_manual_positive).performClick();

        // The expected body is the placeholder resource formatted with the serial, so the check
        // follows the string resource rather than fixed text.
        String shown = activity.getString(R.string.barcode_code_result_serial_number_placeholder, "L1NEW00001");
        // The view is looked up again on each poll because it may not be in the layout yet, so a
        // null is treated as not ready.
        SettingsTestSupport.waitFor(() -> activity.findViewById(R.id.qr_setup_scanned_device_body) != null
                && shown.equals(((TextView) activity.findViewById(R.id.qr_setup_scanned_device_body)).getText().toString()));
        // One-element array so the lambda can keep the intent it finds across polls; a plain local
        // would have to be effectively final.
        Intent[] next = new Intent[1];
        SettingsTestSupport.waitFor(() -> {
            Intent i;
            // Drains started intents that have no component, stopping at the first explicit one or
            // when the queue is empty.
            while ((i = Shadows.shadowOf(activity).getNextStartedActivity()) != null && i.getComponent() == null) { }
            // Keeps the first explicit intent found on any poll and returns true once one is held.
            return (next[0] = next[0] != null ? next[0] : i) != null;
        });
        assertEquals(ISSNewDeviceSetupActivity.class.getName(), next[0].getComponent().getClassName());
        // The serial travels inside the parcelable CapabilitiesInput under the CAPABILITIES_INPUT
        // key.
        assertEquals("L1NEW00001", ((CapabilitiesInput) next[0].getParcelableExtra("CAPABILITIES_INPUT")).getSerialID());
    }
}
