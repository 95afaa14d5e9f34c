/*
 * Tests the device picker reached from the serial entry screen. Each test opens the serial screen,
 * taps the cannot-scan link and then the choose-device entry, idling the main looper so each
 * step's work runs. The pick helper taps the row showing a name and returns the first started
 * intent that names a component. The tests then check which setup screen it targets and its
 * extras. Two more tests edit the server's picker data first: one gives the first device an inline
 * background image, the other wraps that device into a category of one.
 */
package com.bradalia.luna.ui.setupv2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.issNewDeviceSetup.ISSNewDeviceSetupActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The device picker: from the serial entry the user opens the list of devices the server offers; a lock
 * opens the lock's setup with its device id, any other device the serial-driven setup with its onboarding type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class ChooseDevicePickerFragmentTest {
    /**
     * Signed in as u-olivia, with the clock before the expiry check's cutoff; closed after each
     * test.
     */
    private final SettingsTestSupport app = SettingsTestSupport.beforeExpiry("u-olivia");

    @After
    public void stop() {
        app.close();
    }

    /** Opens the picker from the serial entry and taps the row that shows the given name; gives the screen opened. */
    private Intent pick(String name) throws InterruptedException {
        ScanOrInputSNActivity activity = Robolectric.buildActivity(ScanOrInputSNActivity.class).setup().get();
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        // Idling runs the transaction that shows the next step before its view is clicked.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.choose_device_list).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.findViewById(R.id.device_picker_recycler_view);
        // Waits until exactly two rows are laid out; any other count times out.
        SettingsTestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals(View.VISIBLE, list.getVisibility());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Clicks every row whose texts include the name, so a name found in two rows clicks
            // both.
            if (SettingsTestSupport.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        }
        // The next screen opened, passing over the camera permission request.
        Intent next;
        // Each call takes one started intent; the loop skips those with no component and stops at
        // the first with one, or at null once none are left.
        while ((next = Shadows.shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() == null) { }
        assertTrue(next != null);
        return next;
    }

    /** A row's background image smaller than the pixel that picks its text colour still shows. */
    @Test
    public void smallBackgroundImageShowsInItsRow() throws Exception {
        // Only the first device gets the image; the rest of the picker data stays as the server
        // holds it.
        app.server.getData().getAsJsonObject("devicePicker").getAsJsonArray("devices").get(0).getAsJsonObject()
                .addProperty("backgroundImage", "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        ScanOrInputSNActivity activity = Robolectric.buildActivity(ScanOrInputSNActivity.class).setup().get();
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.choose_device_list).performClick();
        // The list is null-checked because it may not be inflated yet; the wait ends when any
        // row's background view holds a drawable.
        SettingsTestSupport.waitFor(() -> {
            RecyclerView list = activity.findViewById(R.id.device_picker_recycler_view);
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (((ImageView) list.getChildAt(i).findViewById(R.id.onboarding_choose_device_background)).getDrawable() != null) return true;
            }
            return false;
        });
    }

    /** A category of one device opens the choice of its generations, which shows that device. */
    @Test
    public void categoryOfOneDeviceShowsItsDevice() throws Exception {
        JsonArray devices = app.server.getData().getAsJsonObject("devicePicker").getAsJsonArray("devices");
        // A deep copy, so editing the category leaves the original device that is nested under it
        // unchanged.
        JsonObject category = devices.get(0).getAsJsonObject().deepCopy();
        category.addProperty("displayName", "Smart Locks");
        // Without a universal device id the entry is a category, not a device.
        category.remove("universalDeviceID");
        category.add("devices", new JsonArray());
        category.getAsJsonArray("devices").add(devices.get(0));
        // Replacing index 0 keeps the device count the same; the first device now shows only
        // inside the category.
        devices.set(0, category);
        ScanOrInputSNActivity activity = Robolectric.buildActivity(ScanOrInputSNActivity.class).setup().get();
        activity.findViewById(R.id.cannotScanBarcodeLink).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.choose_device_list).performClick();
        ShadowLooper.idleMainLooper();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(activity.findViewById(android.R.id.content)).contains("Smart Locks"));
        // Tapping the category opens its generations, which should list the one nested device.
        SettingsTestSupport.click(activity.findViewById(R.id.device_picker_recycler_view), "Smart Locks");
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(activity.findViewById(android.R.id.content)).contains("Smart Lock"));
    }

    @Test
    public void pickedLockOpensLockSetup() throws Exception {
        Intent next = pick("Smart Lock");
        assertEquals(SetupLockV2Activity.class.getName(), next.getComponent().getClassName());
        // The lock's device id is passed under this extra key.
        assertEquals("L-UDID-1", next.getStringExtra("SetUpLockV2.universalDeviceId"));
    }

    @Test
    public void pickedDoorbellOpensSerialDrivenSetup() throws Exception {
        Intent next = pick("Doorbell Camera");
        assertEquals(ISSNewDeviceSetupActivity.class.getName(), next.getComponent().getClassName());
        // The onboarding type extra is read with a default of 0, so 0 would mean it was absent.
        assertEquals(221, next.getIntExtra("ONBOARDINGTYPE", 0));
    }
}
