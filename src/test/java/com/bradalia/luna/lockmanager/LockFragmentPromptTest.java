/*
 * Opens the house screen on the front door lock, which has no bridge, and waits until its
 * LockFragment is attached with a SeamlessController. It then checks that the wifi indicator is
 * GONE.
 */
package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.Fragment;
import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.main.house.HouseActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The Connect bridge offer on the lock screen. UserPromptManager.isEligibleForConnect reports no lock as
 * eligible, so a lock without a bridge shows no remote indicator to tap for the offer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFragmentPromptTest {
    /**
     * JUnit builds a new instance per test, so sync() runs once for each test and every test
     * starts with the server's data stored.
     */
    private final SettingsTestSupport olivia = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void lockWithoutBridgeOffersNoConnect() throws Exception {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home", "l-front"))
            .setup().visible().get();
        LockFragment[] found = new LockFragment[1];
        // Each poll rescans the child fragments for the l-front screen and keeps the match in a
        // one-element array, since a lambda can write only into the contents of an effectively
        // final holder.
        SettingsTestSupport.waitFor(() -> {
            if (house.lockFragment == null) return false;
            for (Fragment f : house.lockFragment.getChildFragmentManager().getFragments()) {
                if (f instanceof LockFragment && "l-front".equals(((LockFragment) f).lockId) && ((LockFragment) f).seamlessController != null) found[0] = (LockFragment) f;
            }
            // Waiting ends once the indicator is not VISIBLE; the assertion below then demands
            // GONE rather than INVISIBLE.
            return found[0] != null && found[0].wifiIndicator.getVisibility() != View.VISIBLE;
        });
        assertEquals(View.GONE, found[0].wifiIndicator.getVisibility());
    }
}
