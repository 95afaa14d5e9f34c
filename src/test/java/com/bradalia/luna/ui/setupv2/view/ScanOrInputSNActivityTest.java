package com.bradalia.luna.ui.setupv2.view;

import static org.junit.Assert.assertEquals;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import androidx.fragment.app.Fragment;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.mlkit.common.internal.MlKitInitProvider;
import androidx.lifecycle.ViewModelProvider;
import com.bradalia.luna.ui.setupv2.viewmodel.ScanQRCodeViewModel;
import com.bradalia.luna.utils.viewmodel.ViewModelResult;
import java.util.ArrayList;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The user types a serial number; its device is looked up at the server and the lock's setup opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ScanOrInputSNActivityTest {
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void stop() {
        app.close();
    }

    static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        return out;
    }

    /** The next screen the activity opened, passing over the camera permission request. */
    static Intent started(android.app.Activity activity) {
        Intent i;
        while ((i = Shadows.shadowOf(activity).getNextStartedActivity()) != null && i.getComponent() == null) { }
        return i;
    }

    /** Opens the manual entry from the scanner and types a serial number key by key, then sends it. */
    private ScanOrInputSNActivity typeSerial(String serial) throws InterruptedException {
        ScanOrInputSNActivity activity = Robolectric.buildActivity(ScanOrInputSNActivity.class).setup().get();
        // The screen's start-up check (the privacy policy, looked up at the server) answers and shows its dialog first, as
        // a user sees it before typing: an answer as late as the serial's would put that dialog over the serial's own.
        SettingsTestSupport.waitFor(() -> !(activity.baseActivityViewHelper.getBaseViewModel().getGetViewState().getValue() instanceof ViewModelResult.Processing));
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.type(activity.findViewById(R.id.input_serial_number), serial);
        activity.findViewById(R.id.next_step).performClick();
        return activity;
    }

    @Test
    public void typedLockSerialOpensLockSetup() throws Exception {
        ScanOrInputSNActivity activity = typeSerial("L1NEW00001");
        Intent[] next = new Intent[1];
        SettingsTestSupport.waitFor(() -> next[0] != null || (next[0] = started(activity)) != null);
        assertEquals(SetupLockV2Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("L1NEW00001", next[0].getStringExtra("SetUpLockV2.serialNumber"));
        assertEquals("A0B1C2D3E4F5061728394A5B6C7D8E9F", next[0].getStringExtra("SetUpLockV2.lockId"));
    }

    @Test
    public void scannedCodeOpensLockSetup() throws Exception {
        Shadows.shadowOf(Luna.getApp()).grantPermissions(Manifest.permission.CAMERA);
        // The code reader's provider, which the host creates as the app's process starts.
        Robolectric.setupContentProvider(MlKitInitProvider.class, "com.bradalia.luna.mlkitinitprovider");
        ScanOrInputSNActivity activity = Robolectric.buildActivity(ScanOrInputSNActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Fragment scanner = activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments().get(0);
        ViewModelResult.Success<?> state = (ViewModelResult.Success<?>) new ViewModelProvider(scanner).get(ScanQRCodeViewModel.class).getGetViewState().getValue();
        // The camera and the code reader are devices: the reader's text enters where the reader hands it on.
        ((ScanQRCodeViewModel.ViewState.StartCameraWithBarcodeProcessor) state.getValue()).getProcessor().observe().onNext("AUG:L1NEW00001$5f3a");
        Intent[] next = new Intent[1];
        SettingsTestSupport.waitFor(() -> next[0] != null || (next[0] = started(activity)) != null);
        assertEquals(SetupLockV2Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals("L1NEW00001", next[0].getStringExtra("SetUpLockV2.serialNumber"));
    }

    @Test
    public void unknownOrTakenSerialIsRefused() throws Exception {
        Object[][] cases = {{"L1NOPE0001", R.string.set_lock_v2_serial_number_invalid}, {"L1TAKEN001", R.string.set_lock_v2_lock_registered}};
        for (Object[] c : cases) {
            ScanOrInputSNActivity activity = typeSerial((String) c[0]);
            String title = activity.getString((Integer) c[1]);
            SettingsTestSupport.waitFor(() -> {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && texts(d.getWindow().getDecorView(), new ArrayList<>()).contains(title);
            });
            assertEquals(null, started(activity));
        }
    }
}
