/*
 * Tests the firmware update that runs when Z-Wave is turned on. serverOffers puts an "sd" image
 * under the server's latest firmware. The screen is opened with the lock id, and until() drives
 * the main looper while moving the shadow clock, so the update's timed steps advance. The fake
 * lock takes on the version written in the image header, so a header that differs from the offered
 * version makes each install miss. The screen controller is kept in a field so that close() can
 * destroy the activity before the support object closes.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.ble2.proto.ZWaveCommandResponse.ZWaveState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** Turning Z-Wave on first brings the lock's Z-Wave chip to the firmware the server offers, over BLE. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class ZWaveFirmwareUpdateTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();
    private final FakeLock gate = app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
    private ActivityController<ZWaveSettingsActivity> screen;

    @After
    public void close() {
        screen.pause().stop().destroy(); // background sync back on
        app.close();
    }

    /** The server's newest image for the Z-Wave chip: an 11-byte header with the version it installs, the patch, a 64-byte signature. */
    private void serverOffers(String version, int... installs) {
        // Three version bytes in hex followed by eight zero bytes make the 11-byte header. For
        // example, 1, 3, 0 gives "010300" plus sixteen zeros. installs needs at least three
        // values.
        StringBuilder image = new StringBuilder(String.format("%02x%02x%02x", installs[0], installs[1], installs[2]) + "00".repeat(8));
        // 300 patch bytes counting up, where i & 0xFF wraps 256 to 00, so the tail runs 00 to 2b.
        for (int i = 0; i < 300; i++) image.append(String.format("%02x", i & 0xFF));
        // 64 bytes of 0x5a fill the signature.
        image.append("5a".repeat(64));
        JsonObject sd = new JsonObject();
        sd.addProperty("version", version);
        sd.addProperty("image", image.toString());
        // This replaces any "sd" entry already there, and the firmware and latest objects must
        // exist in the server data.
        app.server.getData().getAsJsonObject("firmware").getAsJsonObject("latest").add("sd", sd);
    }

    /** Runs the main looper, with the system clock following the real one (the update task paces itself by it). */
    private static void until(int seconds, BooleanSupplier condition) throws InterruptedException {
        // Runs seconds / 5 rounds of at most 5 real seconds each: 20 gives 4 rounds and 420 gives
        // 84. It stops early once the condition holds.
        for (int i = 0; i < seconds / 5 && !condition.getAsBoolean(); i++) {
            long end = System.currentTimeMillis() + 5000;
            SettingsTestSupport.waitFor(() -> {
                // Each poll moves the shadow clock 25 ms. The round ends when the condition holds
                // or when 5 real seconds have passed.
                ShadowSystemClock.advanceBy(Duration.ofMillis(25));
                return condition.getAsBoolean() || System.currentTimeMillis() > end;
            });
        }
        // Fails the test if the condition never held in the time given.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void turningZWaveOnUpdatesTheChipFirst() throws Exception {
        // The header bytes match "1.3.0", so after one install the chip reports the offered
        // version.
        serverOffers("1.3.0", 1, 3, 0);
        screen = Robolectric.buildActivity(ZWaveSettingsActivity.class, new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup();
        ZWaveSettingsActivity zwave = screen.get();
        // progressDialog is null once the first read from the lock is done.
        until(20, () -> zwave.progressDialog == null);
        zwave.positiveButton.performClick();
        // A non-null otaProgressDialog shows the update started before pairing was offered.
        until(120, () -> zwave.otaProgressDialog != null);
        until(120, () -> zwave.positiveButtonInner.getText().toString().equals(zwave.getString(R.string.zwave_button_start_pairing)));
        assertEquals("1.3.0", gate.zwaveVersion);
        assertFalse(zwave.otaProgressDialog.isShowing());
        // A successful update leaves the retry counter at 0.
        assertEquals(0, zwave.firmwareAttempts);
    }

    /** An image that does not bring the chip to the version offered is tried three times; then Z-Wave is turned off and the user told. */
    @Test
    public void anUpdateThatNeverTakesEndsInAnError() throws Exception {
        // The header installs 1.2.9 while the server offers 1.3.0, so no attempt can take.
        serverOffers("1.3.0", 1, 2, 9);
        screen = Robolectric.buildActivity(ZWaveSettingsActivity.class, new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup();
        ZWaveSettingsActivity zwave = screen.get();
        until(20, () -> zwave.progressDialog == null);
        zwave.positiveButton.performClick();
        // The 420 seconds leave room for three full attempts. The wait ends on a showing dialog
        // titled error_updating_lock.
        until(420, () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && zwave.getString(R.string.error_updating_lock).equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText())));
        assertEquals(3, zwave.firmwareAttempts);
        assertEquals("1.2.9", gate.zwaveVersion);
        // After the last failure the chip is turned off on the lock.
        assertEquals(ZWaveState.DISABLED, gate.zwaveState);
        // The screen never moved on to pairing.
        assertFalse(zwave.positiveButtonInner.getText().toString().equals(zwave.getString(R.string.zwave_button_start_pairing)));
    }
}
