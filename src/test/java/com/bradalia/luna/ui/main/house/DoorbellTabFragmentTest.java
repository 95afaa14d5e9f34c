package com.bradalia.luna.ui.main.house;

import static org.junit.Assert.assertTrue;

import com.bradalia.luna.Luna;
import com.bradalia.luna.ui.main.SignedIn;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 23: the doorbell tab lists the house's doorbells. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellTabFragmentTest {
    private final SignedIn olivia = new SignedIn("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void doorbellTabListsTheBell() {
        HouseActivity house = Robolectric.buildActivity(HouseActivity.class, HouseActivity.createIntent(Luna.getApp(), "h-home"))
            .setup().visible().get();
        SignedIn.await(() -> house.tabsInitialized);
        house.bottomNavigationView.setSelectedItemId(HouseActivity.Tabs.DOORBELL);
        SignedIn.await(() -> house.doorbellFragment != null && house.doorbellFragment.getView() != null
            && SignedIn.texts(house.doorbellFragment.getView()).contains("Front Bell"));
        List<String> shown = SignedIn.texts(house.doorbellFragment.getView());
        assertTrue(shown.toString(), shown.contains("Front Bell"));
    }
}
