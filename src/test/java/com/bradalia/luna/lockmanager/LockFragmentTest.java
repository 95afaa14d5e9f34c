/*
 * Opens a house screen on one lock and drives its LockFragment, here operating the Back Door
 * through its bridge. open builds and shows HouseActivity, then polls the lock pager's children
 * until the fragment for the requested lock exists with its SeamlessController. The test taps the
 * wifi indicator to force bridge-only mode and waits for the unlocked reading. It then taps the
 * lock view and checks both the server's stored LockStatus and the fragment's state.
 */
package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import com.bradalia.luna.Luna;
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

/** The lock screen operates a lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFragmentTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    /**
     * Static and package-visible, so the other lock screen tests, such as LockFragmentBleTest,
     * reuse it to reach a ready fragment.
     */
    static LockFragment open(String houseId, String lockId) throws Exception {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), houseId, lockId))
            .setup().visible().get();
        LockFragment[] found = new LockFragment[1];
        SettingsTestSupport.waitFor(() -> {
            if (house.lockFragment == null) return false;
            for (Fragment f : house.lockFragment.getChildFragmentManager().getFragments()) {
                // The loop has no break, so if several child fragments carry this lockId, the last
                // one scanned is returned.
                if (f instanceof LockFragment && lockId.equals(((LockFragment) f).lockId)) found[0] = (LockFragment) f;
            }
            // A found fragment is not yet enough: callers use seamlessController at once, so the
            // wait lasts until it is set.
            return found[0] != null && found[0].seamlessController != null;
        });
        return found[0];
    }

    /**
     * Out of Bluetooth range, the owner switches the Back Door to its bridge, which reads the lock
     * as unlocked; a tap sends the lock command through the bridge and shows it pending (the
     * bridge's final report comes over the data stream).
     */
    @Test
    public void tapLocksThroughTheBridge() throws Exception {
        LockFragment lock = open("h-home", "l-back");
        lock.wifiIndicator.performClick();
        assertEquals(SeamlessController.OperationMode.OnlyBridge, lock.seamlessController.getMode());
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.UNLOCKED);
        assertEquals(Lock.LockStatus.UNLOCKED, lock.lockStatus);

        lock.lockView.performClick();
        // The poll below reads the server's JSON for l-back each time, so it sees the status
        // change once the bridge command lands.
        JsonObject backDoor = olivia.server.getData().getAsJsonObject("locks").getAsJsonObject("l-back");
        SettingsTestSupport.waitFor(() -> backDoor.getAsJsonObject("LockStatus").get("status").getAsString().equals("locked"));
        assertEquals("locked", backDoor.getAsJsonObject("LockStatus").get("status").getAsString());
        // This is checked after the server already says locked, yet the fragment still shows
        // PENDING_LOCKED, because it waits for the bridge's own report.
        assertEquals(Lock.LockStatus.PENDING_LOCKED, lock.lockStatus);
    }
}
