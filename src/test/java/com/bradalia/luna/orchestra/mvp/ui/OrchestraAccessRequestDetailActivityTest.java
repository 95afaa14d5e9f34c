/*
 * Walks the approval of an access request across three activities. The dashboard lists the
 * requests, a tapped row opens the detail, and Approve opens the lock chooser, whose result is
 * handed back to the detail by hand. Robolectric does not launch started activities, so opened
 * reads the last intent started for a result, checks its target class and builds that activity
 * itself. Layout helpers check key views along the way. The test ends once the server records the
 * access as granted for the chosen lock and the detail shows Revoke.
 */
package com.bradalia.luna.orchestra.mvp.ui;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.texts;
import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** Access requests in the first Orchestra version: the owner approves a request from its detail for the lock chosen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class OrchestraAccessRequestDetailActivityTest {
    // The owner's bridged Back Door gets a keypad, which makes it able to take access requests.
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia").keypad("l-back", "k-back", "K-BACK-01").sync();

    @After
    public void close() {
        olivia.close();
    }

    /**
     * Scans only the list's attached children, so a row not laid out reads as missing; the null
     * return keeps waitFor polling.
     */
    private static View rowWith(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        return null;
    }

    /** The activity a screen started last for a result, made and shown as Android would. */
    private static <A extends Activity> A opened(Activity from, Class<A> type) {
        // Peeking leaves the intent on the shadow's queue; the result hand-off later takes it with
        // getNextStartedActivityForResult.
        Intent started = Shadows.shadowOf(from).peekNextStartedActivityForResult().intent;
        // Fails at once if the screen started a different activity than the one expected.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().visible().get();
    }

    @Test
    public void ownerApprovesForTheChosenLock() throws Exception {
        OrchestraDashboardActivity dashboard = Robolectric.buildActivity(OrchestraDashboardActivity.class,
                OrchestraDashboardActivity.newIntent(Luna.getApp(), "u-olivia")).setup().visible().get();
        RecyclerView requests = dashboard.findViewById(R.id.orchestra_dashboard_recyclerview);
        // The list fills asynchronously, so the row is polled for before any layout check or tap.
        waitFor(() -> rowWith(requests, "Parcel Porters") != null);
        SettingsTestSupport.assertShows(dashboard.findViewById(android.R.id.content), R.string.orchestra_dashboard_header);
        SettingsTestSupport.assertBelowBar(dashboard.findViewById(R.id.orchestra_dashboard_toolbar), dashboard.findViewById(R.id.orchestra_dashboard_header));
        SettingsTestSupport.assertApart(dashboard.findViewById(R.id.orchestra_dashboard_toolbar), dashboard.findViewById(R.id.orchestra_dashboard_header), requests, dashboard.findViewById(R.id.orchestra_dashboard_opt_out_button));
        rowWith(requests, "Parcel Porters").performClick();

        OrchestraAccessRequestDetailActivity detail = opened(dashboard, OrchestraAccessRequestDetailActivity.class);
        // Waits until Approve is both shown and enabled before the layout check and the tap.
        waitFor(() -> detail.mApproveBtn.getVisibility() == View.VISIBLE && detail.mApproveBtn.isEnabled());
        SettingsTestSupport.assertShows(detail.findViewById(android.R.id.content), R.string.orchestra_access_request_status_title);
        SettingsTestSupport.assertApart(detail.mToolbar, detail.mLogoIv, detail.mCompanyNameTv, detail.mDescriptionTv,
                detail.findViewById(R.id.orchestra_access_request_status_title), detail.mStatusTv, detail.mTimeWindowTv, detail.mApproveBtn, detail.mDenyBtn);
        detail.mApproveBtn.performClick();

        OrchestraChooseLockActivity chooser = opened(detail, OrchestraChooseLockActivity.class);
        RecyclerView locks = chooser.findViewById(R.id.recycler_view);
        waitFor(() -> rowWith(locks, "Back Door") != null);
        SettingsTestSupport.assertApart(chooser.mToolbar, locks, chooser.mContinueBtn);
        rowWith(locks, "Back Door").performClick();
        chooser.findViewById(R.id.orchestra_choose_lock_continue).performClick();
        ShadowActivity chosen = Shadows.shadowOf(chooser);
        // Robolectric does not deliver a finished activity's result, so the chooser's result code
        // and intent are read from its shadow and passed to the detail, together with the intent
        // the detail started.
        Shadows.shadowOf(detail).receiveResult(Shadows.shadowOf(detail).getNextStartedActivityForResult().intent, chosen.getResultCode(), chosen.getResultIntent());

        // The server's record is polled, because the grant happens only after the detail handles
        // the chosen lock.
        waitFor(() -> "granted".equals(olivia.data("orchestraAccesses", "oa-parcel").get("status").getAsString()));
        assertEquals("l-back", olivia.data("orchestraAccesses", "oa-parcel").get("lockID").getAsString());
        // Revoke appearing shows that the detail screen updated as well, not only the server.
        waitFor(() -> detail.mRevokeBtn.getVisibility() == View.VISIBLE);
    }
}
