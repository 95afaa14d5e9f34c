package com.bradalia.luna.ui.premium;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 30: the subscriptions list shows what the server holds; an unpaid doorbell stays basic. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AugustPremiumActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia");

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void unpaidDoorbellIsListedAsBasic() throws Exception {
        JsonObject unpaid = new JsonObject();
        unpaid.addProperty("subscriptionID", "s-1");
        unpaid.addProperty("type", "doorbellDvr");
        unpaid.addProperty("deviceID", "d-front");
        unpaid.addProperty("userID", "u-olivia");
        unpaid.addProperty("status", "unpaid");
        olivia.server.getData().getAsJsonArray("subscriptions").add(unpaid);

        AugustPremiumActivity premium = Robolectric.buildActivity(AugustPremiumActivity.class).setup().visible().get();
        SettingsTestSupport.waitFor(() -> premium.recyclerView.getChildCount() > 1);
        List<String> shown = SettingsTestSupport.texts(premium.recyclerView);
        assertTrue(shown.toString(), shown.contains("Home - Front Bell"));
        assertTrue(shown.contains(premium.getString(R.string.basic)));
        assertEquals(View.GONE, premium.noDeviceContainer.getVisibility());
    }
}
