/*
 * Drives the whole approval across three activities: request detail, lock selector and lock
 * description. Robolectric only records startActivityForResult, so opened builds each started
 * activity from its recorded intent and returnResult feeds results back by hand, innermost first.
 * The final checks read the server's access record for status, lockID and lockLocation, then
 * confirm the detail screen now offers only revoke.
 */
package com.bradalia.luna.orchestra.v1.request;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.texts;
import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.orchestra.v1.lockdescription.OrihsLockDescriptionActivity;
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory;
import com.bradalia.luna.orchestra.v1.lockselector.OrihsLockSelectorActivity;
import com.bradalia.luna.orchestra.v1.lockselector.OrihsLockSelectorViewModel;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The owner approves a service provider's request for the lock chosen and described, from the request detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class OrihsAccessRequestApproveTest {
    // The owner's bridged Back Door gets a keypad, which makes it able to take access requests.
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia").keypad("l-back", "k-back", "K-BACK-01").sync();

    /**
     * Releases the fixture after each test.
     */
    @After
    public void close() {
        olivia.close();
    }

    /**
     * Waits until the adapter has more than position items, then scrolls, because RecyclerView
     * binds only rows on screen; a position at or beyond the count keeps the wait polling.
     */
    private static View row(RecyclerView list, int position) throws InterruptedException {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The activity a screen started last, made and shown as Android would. */
    private static <A extends Activity> A opened(ShadowActivity from, Class<A> type) {
        // peek leaves the recorded start in place, so returnResult can later consume the same
        // record through getNextStartedActivityForResult.
        Intent started = from.peekNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().visible().get();
    }

    /**
     * Delivers from's result code and intent to to, as Android does when the started activity
     * finishes, paired with the request intent that to recorded.
     */
    private static void returnResult(Activity from, Activity to) {
        ShadowActivity shadow = Shadows.shadowOf(from);
        Shadows.shadowOf(to).receiveResult(Shadows.shadowOf(to).getNextStartedActivityForResult().intent, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void ownerApprovesForTheChosenLock() throws Exception {
        OrihsAccessRequestDetailActivity detail = Robolectric.buildActivity(OrihsAccessRequestDetailActivity.class,
                OrihsAccessRequestDetailActivity.newIntent(Luna.getApp(), "oa-parcel")).setup().visible().get();
        RecyclerView rows = detail.findViewById(R.id.recyclerView);
        // The lock row opens the selector.
        row(rows, 7).performClick();

        OrihsLockSelectorActivity selector = opened(Shadows.shadowOf(detail), OrihsLockSelectorActivity.class);
        RecyclerView locks = selector.findViewById(R.id.recyclerView);
        // Taps count once the selector has read the bridges' state.
        OrihsLockSelectorViewModel model = new ViewModelProvider(selector, OrchestraViewModelFactory.newInstance(Luna.getApp())).get(OrihsLockSelectorViewModel.class);
        waitFor(() -> texts(locks).contains("Back Door") && Boolean.FALSE.equals(model.isProcessingObservable().getValue()));
        // Position 1 in the selector is the Back Door row; the action button then moves on to the
        // description screen.
        row(locks, 1).performClick();
        selector.findViewById(R.id.actionButton).performClick();

        OrihsLockDescriptionActivity description = opened(Shadows.shadowOf(selector), OrihsLockDescriptionActivity.class);
        ((EditText) description.findViewById(R.id.lockDescription)).setText("Side gate, code on the keypad");
        description.findViewById(R.id.lockDescriptionConfirmButton).performClick();
        // The confirm click finishes the description at once, so its result is ready to pass on.
        assertTrue(description.isFinishing());
        // The description's result goes to the selector first, which then finishes itself, and
        // only after that is its result, the chosen lock, passed to the detail.
        returnResult(description, selector);
        waitFor(selector::isFinishing);
        returnResult(selector, detail);

        View approve = detail.findViewById(R.id.approveRequest);
        // The approve button may show before a lock is set, so both visible and enabled are
        // awaited.
        waitFor(() -> approve.getVisibility() == View.VISIBLE && approve.isEnabled());
        approve.performClick();
        waitFor(() -> "granted".equals(olivia.data("orchestraAccesses", "oa-parcel").get("status").getAsString()));
        // The lock chosen in the selector and the text typed in the description end up on the
        // access record.
        assertEquals("l-back", olivia.data("orchestraAccesses", "oa-parcel").get("lockID").getAsString());
        assertEquals("Side gate, code on the keypad", olivia.data("orchestraAccesses", "oa-parcel").get("lockLocation").getAsString());
        // The screen reloads the request: now granted, it can only be revoked.
        waitFor(() -> detail.findViewById(R.id.revokeRequest).getVisibility() == View.VISIBLE && approve.getVisibility() != View.VISIBLE);
    }
}
