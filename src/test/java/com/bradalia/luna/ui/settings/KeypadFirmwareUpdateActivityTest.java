/*
 * Robolectric test for keypad firmware updates. It puts a keypad with firmware 1.0.0 and an
 * offered 1.4.0 image on the server, then registers a FakeKeypad on the Bluetooth side. It
 * rebuilds the app's Bluetooth singletons against this app and opens the update screen. After the
 * start button is clicked, it checks that the button hides, the completion message appears, the
 * progress text hides and the keypad holds exactly the image's bytes. Finally the server records
 * version 1.4.0 and the button reads as done.
 */
package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.Manifest;
import android.bluetooth.BluetoothManager;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.PeripheralInfoCache;
import com.bradalia.ble2.standin.FakeKeypad;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.util.Data;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** A keypad's pending firmware, installed over Bluetooth from the server's image; the server learns the new version. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class KeypadFirmwareUpdateActivityTest {
    /**
     * The gate lock's id, the key under which the server's locks map holds the gate.
     */
    private static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private static final String SERIAL = "K12345G1234567";
    /**
     * The handshake key as hex, given both to the server record and to the FakeKeypad so the two
     * share it.
     */
    private static final String KEY = "a0a1a2a3a4a5a6a7a8a9aaabacadaeaf";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat");
    /**
     * Kept so close() can unregister the receiver that this test's manager registered.
     */
    private AugustBluetoothManager bluetooth;

    @After
    public void close() {
        // Unregisters the receiver and clears the singleton, so the next test starts without this
        // manager.
        if (bluetooth != null) Luna.getApp().unregisterReceiver(bluetooth.bluetoothStateReceiver);
        AugustBluetoothManager.instance = null;
        app.close();
    }

    @Test
    public void thePendingFirmwareIsInstalledAndReported() throws Exception {
        JsonObject data = app.server.getData();
        data.add("keypads", JsonParser.parseString("{\"k-gate\": {\"serialNumber\": \"" + SERIAL + "\", \"lockID\": \"" + GATE
                + "\", \"currentFirmwareVersion\": \"1.0.0\", \"currentHandshakeKey\": \"" + KEY + "\"}}"));
        data.getAsJsonObject("locks").getAsJsonObject(GATE).add("keypad", JsonParser.parseString("{\"_id\": \"k-gate\", \"serialNumber\": \"" + SERIAL + "\"}"));
        // 32 hex characters repeated 40 times give 1280 hex characters, an image of 640 bytes.
        String image = "0102030405060708090a0b0c0d0e0f10".repeat(40);
        data.getAsJsonObject("firmware").add("keypad", JsonParser.parseString("{\"version\": \"1.4.0\", \"image\": \"" + image + "\"}"));
        app.sync();

        // The keypad in Bluetooth range with the radio on, and the app's Bluetooth manager made as a start with the radio on makes it.
        Luna luna = Luna.getApp();
        // Grants the runtime permissions the scan and connection need.
        Shadows.shadowOf(luna).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        Shadows.shadowOf(luna.getSystemService(BluetoothManager.class).getAdapter()).setEnabled(true);
        FakeKeypad keypad = new FakeKeypad(SERIAL, "AA:BB:CC:DD:EE:12", Data.hexToBytes(KEY));
        keypad.install(luna);
        try {
            // A manager made earlier may have registered its receiver with this app. If it did
            // not, unregisterReceiver throws IllegalArgumentException, which is ignored.
            luna.unregisterReceiver(AugustBluetoothManager.getInstance().bluetoothStateReceiver);
        } catch (IllegalArgumentException madeForAnEarlierApp) {
            // an earlier start made it
        }
        // Clears the manager, scanner and cache singletons, so the next call builds all three
        // fresh against this app with the radio on.
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        PeripheralInfoCache.instance = null;
        bluetooth = AugustBluetoothManager.createInstance(luna, true);

        KeypadFirmwareUpdateActivity screen = Robolectric.buildActivity(KeypadFirmwareUpdateActivity.class,
                new android.content.Intent(luna, KeypadFirmwareUpdateActivity.class).putExtra(KeypadFirmwareUpdateActivity.KEYPAD_ID_EXTRA, "k-gate")).setup().visible().get();
        // Waits until the screen's keypad reports 1.4.0 pending, since the start button acts on
        // that version.
        SettingsTestSupport.waitFor(() -> "1.4.0".equals(screen.keypad.getPendingFirmwareVersion()));
        // Starts the update.
        screen.footerRightButton.performClick();
        assertFalse(screen.footerRightButton.isShown()); // no second start while the update runs
        String done = screen.getString(R.string.keypad_firmware_update_complete);
        SettingsTestSupport.waitFor(() -> done.equals(screen.messageText.getText().toString()));
        assertFalse(screen.progressText.isShown()); // the progress goes with its bar once done
        // The fake keypad must end up holding exactly the image's bytes.
        assertArrayEquals(Data.hexToBytes(image), keypad.firmware);
        // The server's record for k-gate moves to 1.4.0 once the app reports the update.
        SettingsTestSupport.waitFor(() -> "1.4.0".equals(app.data("keypads", "k-gate").get("currentFirmwareVersion").getAsString()));
        assertEquals(screen.getString(R.string.all_action_done), screen.footerRightButton.getText().toString());
    }
}
