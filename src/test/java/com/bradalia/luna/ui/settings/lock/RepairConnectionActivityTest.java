/*
 * Robolectric tests of the screen that checks a lock's Bluetooth connection: a lock in range is
 * reported connected, Bluetooth turned off makes the button offer to enable it, and each lock's
 * picture comes from its own device resources. open() puts GATE in range and builds the screen;
 * the support object syncs once when built, so a test that changes server data syncs again.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class RepairConnectionActivityTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    /**
     * Synced at construction; the picture test syncs a second time after adding the porch lock and
     * resources.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * Every screen opened through here has GATE in Bluetooth range at the same address.
     */
    private RepairConnectionActivity open() {
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        return Robolectric.buildActivity(RepairConnectionActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
    }

    @Test
    public void aLockThatAnswersIsReportedWorking() throws Exception {
        RepairConnectionActivity screen = open();
        SettingsTestSupport.assertShows(screen.findViewById(android.R.id.content), R.string.start);
        // One tap runs the check; the text must then turn to the success string.
        screen.findViewById(R.id.repairconn_button).performClick();
        TextView text = screen.findViewById(R.id.repairconn_text);
        SettingsTestSupport.waitFor(() -> screen.getString(R.string.connection_successful).equals(text.getText().toString()));
    }

    @Test
    public void withBluetoothOffItOffersToEnableIt() throws Exception {
        RepairConnectionActivity screen = open();
        // The adapter is disabled after the screen is built and before the first tap.
        Luna.getApp().getSystemService(BluetoothManager.class).getAdapter().disable();
        Button button = screen.findViewById(R.id.repairconn_button);
        button.performClick();
        SettingsTestSupport.waitFor(() -> "Enable and Retry".equals(button.getText().toString()));
        // The second tap, now labelled Enable and Retry, must turn the adapter back on and show
        // the enabling text.
        button.performClick();
        assertTrue(Luna.getApp().getSystemService(BluetoothManager.class).getAdapter().isEnabled());
        assertEquals(screen.getString(R.string.enabling_bluetooth), ((TextView) screen.findViewById(R.id.repairconn_text)).getText().toString());
    }

    /** Two locks that the server gives an empty device id: the repair screen of each shows that lock's own picture (one wide, one tall). */
    @Test
    public void eachLockShowsItsOwnPicture() throws Exception {
        String porch = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
        // Gives u-pat superuser access to the porch lock, whose serial is set on the next line.
        app.data("locks", porch).getAsJsonObject("users").add("u-pat", JsonParser.parseString("{\"UserType\":\"superuser\",\"rules\":[]}"));
        app.data("locks", porch).addProperty("SerialNumber", "P-PORCH-05");
        JsonObject resources = app.server.getData().getAsJsonObject("deviceResources");
        // Resources are keyed S and P; the assertions below require the gate's picture to be wider
        // than tall and the porch's taller than wide.
        resources.add("S", picture("iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4z8AARAAI/gH/xp559wAAAABJRU5ErkJggg=="));
        resources.add("P", picture("iVBORw0KGgoAAAANSUhEUgAAAAEAAAACCAIAAAAW4yFwAAAADklEQVR4nGNgYPjPAMQABgIB/xARhfEAAAAASUVORK5CYII="));
        // Both locks get an empty universalDeviceID, so it cannot tell the two pictures apart.
        for (String lock : new String[] {GATE, porch}) app.data("locks", lock).getAsJsonObject("capabilities").addProperty("universalDeviceID", "");
        app.sync();
        RepairConnectionActivity gate = open();
        SettingsTestSupport.waitFor(() -> gate.deviceImage.getDrawable() != null);
        assertTrue(gate.deviceImage.getDrawable().getIntrinsicWidth() > gate.deviceImage.getDrawable().getIntrinsicHeight());
        // The porch lock is not put in range; only its picture is checked.
        RepairConnectionActivity other = Robolectric.buildActivity(RepairConnectionActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", porch)).setup().get();
        SettingsTestSupport.waitFor(() -> other.deviceImage.getDrawable() != null);
        Drawable shown = other.deviceImage.getDrawable();
        assertTrue(shown.getIntrinsicWidth() < shown.getIntrinsicHeight());
    }

    /**
     * Wraps a base64 PNG as a data URL in the productImage field of a device-resources record,
     * with the other URLs and image lists empty.
     */
    private static JsonObject picture(String png) {
        return JsonParser.parseString("{\"projectName\":\"lock\",\"backgroundImage\":\"\",\"webUrls\":{},\"mainImageUrls\":{\"productImage\":\"data:image/png;base64,"
                + png + "\",\"settingsIcon\":\"\"},\"calibrationImageUrls\":{},\"featureResources\":{\"setupGuideImageUrls\":{\"rf\":[],\"fingerprint\":[]}}}").getAsJsonObject();
    }
}
