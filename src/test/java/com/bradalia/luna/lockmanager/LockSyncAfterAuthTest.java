package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Once the lock screen has authorized over Bluetooth, the background sync sets the lock's clock and tells the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockSyncAfterAuthTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport pat = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        pat.close();
    }

    @Test
    public void authorizedLockGetsThePhonesClock() throws Exception {
        FakeLock gate = pat.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        long lockClock = System.currentTimeMillis() / 1000 - 3600; // an hour behind the phone
        gate.clockSeconds = lockClock;
        AugustBluetoothManager.getInstance().addListener(BackgroundSyncTask.getBluetoothStateListener()); // as Luna does when it makes the manager
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-yard", GATE))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> {
            if (house.lockFragment == null) return false;
            for (Fragment f : house.lockFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof LockFragment && ((LockFragment) f).lockStatus == Lock.LockStatus.LOCKED) return true;
            }
            return false;
        });

        // The lock's clock is far off the phone's, so the sync sets it and reports both times.
        JsonObject lock = pat.data("locks", GATE);
        SettingsTestSupport.waitFor(() -> lock.has("timeAdjustments"));
        JsonObject adjustment = lock.getAsJsonArray("timeAdjustments").get(0).getAsJsonObject();
        assertEquals(lockClock, adjustment.get("old").getAsLong());
        assertEquals(gate.clockSeconds, adjustment.get("new").getAsLong());
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - gate.clockSeconds) < 60);
    }
}
