/*
 * Opens CameraEventDetailActivity on a completed DVR clip of doorbell d-front and checks the
 * premium upsell. Without a subscription, the upsell shows the clip's remaining days and leads to
 * AugustPremiumActivity; once a paid subscription is recorded, it is hidden. The field's sync adds
 * the clip to the server data before each test, and openClip builds the event detail that both
 * tests display.
 */
package com.bradalia.luna.ui.main.house.activitylog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.premium.AugustPremiumActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A doorbell event's clip is ready; without a subscription the detail offers the premium plans, with one it offers none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class CameraEventDetailActivityTest {
    /**
     * The clip expires two days and one hour from now (86400000 ms per day, 3600000 ms per hour).
     * The whole-day count shown therefore stays at 2 even after the time the test itself takes.
     */
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia", data -> data.getAsJsonObject("doorbells").getAsJsonObject("d-front")
        .add("dvr", JsonParser.parseString("{\"dvr-1\": {\"videoUploadProgress\": \"completed\", \"url\": \"https://video.example/dvr-1.mp4\", "
            + "\"videoExpiresAt\": " + (System.currentTimeMillis() + 2 * 86400000L + 3600000L) + "}}")));

    @After
    public void close() {
        olivia.close();
    }

    private CameraEventDetailActivity openClip() {
        // The event names doorbell d-front and clip dvr-1, matching the entry added to the server,
        // with a completed upload and a time two minutes ago.
        CameraEventDetail event = new CameraEventDetail("e-2", "d-front", null, 640, 480, "Motion at Front Bell",
            null, "dvr-1", DateTime.now().minusMinutes(2), "completed", true, null);
        return Robolectric.buildActivity(CameraEventDetailActivity.class,
            CameraEventDetailActivity.createIntent(Luna.getApp(), event)).setup().visible().get();
    }

    @Test
    public void unpaidClipOffersPremium() throws Exception {
        CameraEventDetailActivity detail = openClip();
        // The clip is ready, and the upsell banner tells how many days it is kept.
        String expected = "Dvr detail unpaid expiring upsell: 2 days";
        // The banner's text is filled in after loading, so the wait polls for the exact expected
        // string and not just for the view.
        SettingsTestSupport.waitFor(() -> detail.findViewById(R.id.motion_doorbell_dvr_trial_cta) != null
            && expected.equals(((TextView) detail.findViewById(R.id.motion_doorbell_dvr_trial_cta)).getText().toString()));
        TextView upsell = detail.findViewById(R.id.motion_doorbell_dvr_trial_cta);
        assertEquals(View.VISIBLE, upsell.getVisibility());
        assertEquals(expected, upsell.getText().toString());

        detail.findViewById(R.id.motion_doorbell_dvr_trial_cta_container).performClick();
        assertNotNull(SettingsTestSupport.started(detail, AugustPremiumActivity.class));
    }

    @Test
    public void paidClipShowsNoTrialBanner() throws Exception {
        // The subscription is recorded before openClip, so it is already on the server when the
        // screen starts.
        olivia.subscription("d-front", "u-olivia", "paid");
        CameraEventDetailActivity detail = openClip();
        // The paid clip is ready to download, and neither the trial banner nor its button shows.
        SettingsTestSupport.waitFor(() -> detail.findViewById(R.id.motion_download) != null
            && detail.findViewById(R.id.motion_download).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, detail.findViewById(R.id.motion_doorbell_dvr_trial_cta).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.motion_doorbell_dvr_trial_cta_container).getVisibility());
    }
}
