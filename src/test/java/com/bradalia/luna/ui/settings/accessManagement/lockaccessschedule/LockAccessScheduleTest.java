/*
 * Opens a guest's version-2 access screen, goes to the schedule page, clicks each temporary row
 * and saves, then checks the porch lock at the server and on a fake lock in range. At the server,
 * the guest must have one rule, and its userSettings entry must reach a loaded state with a
 * temporary access type. The fake lock must get a schedule for the guest's code slot. The list is
 * measured and laid out by hand so that its view holders exist before they are clicked.
 */
package com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule;

import static org.junit.Assert.assertEquals;

import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.accessManagement.AccessManagementActivityV2;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view.LockAccessScheduleFragment;
import com.bradalia.luna.ui.settings.accessManagement.lockaccessschedule.view.TemporaryViewHolder;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The owner limits a guest's access to a lock to a time span: a rule at the server, the guest's entry code slot scheduled on the lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockAccessScheduleTest {
    static final String PORCH = "ACCE55ACCE55ACCE55ACCE55ACCE55AC";
    private final SettingsTestSupport app = new SettingsTestSupport("u-ada").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void temporaryAccessReachesServerAndLock() throws Exception {
        FakeLock porch = app.lockInRange(PORCH, "AA:BB:CC:DD:EE:05");
        // The code goes into slot 1, the same key the final wait looks for in pinSchedules.
        porch.pins.put(1, "246810");
        FragmentActivity screen = Robolectric.buildActivity(AccessManagementActivityV2.class,
                AccessManagementActivityV2.createIntent(Luna.getApp(), "h-porch", "u-ben")).setup().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.access_schedule)));
        SettingsTestSupport.click(root, screen.getString(R.string.access_schedule));
        FragmentManager graph = screen.getSupportFragmentManager().findFragmentById(R.id.access_management_nav_host).getChildFragmentManager();
        SettingsTestSupport.waitFor(() -> graph.getPrimaryNavigationFragment() instanceof LockAccessScheduleFragment);

        View schedule = graph.getPrimaryNavigationFragment().requireView();
        RecyclerView rows = schedule.findViewById(R.id.recyclerView);
        // The adapter must exist and hold more than two items before the rows are laid out and
        // searched.
        SettingsTestSupport.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 2);
        // Laid out as a frame would lay it out.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        // Without this layout pass, findViewHolderForAdapterPosition returns null for the rows and
        // the loop below clicks nothing.
        rows.layout(0, 0, 1080, 1920);
        SettingsTestSupport.assertShows(rows, R.string.smartalert_start_time, R.string.smartalert_end_time);
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // A null holder fails the instanceof check, so only laid-out temporary rows are
            // clicked.
            if (rows.findViewHolderForAdapterPosition(i) instanceof TemporaryViewHolder) rows.findViewHolderForAdapterPosition(i).itemView.performClick();
        }
        View save = schedule.findViewById(R.id.saveButton);
        // The save button is polled until enabled, which follows the row choice above.
        SettingsTestSupport.waitFor(save::isEnabled);
        SettingsTestSupport.assertShows(schedule, R.string.save);
        save.performClick();

        JsonObject lock = app.data("locks", PORCH);
        // The guest is taken off the lock and put back on it with the new rule.
        SettingsTestSupport.waitFor(() -> lock.getAsJsonObject("users").has("u-ben")
                && lock.getAsJsonObject("users").getAsJsonObject("u-ben").getAsJsonArray("rules").size() == 1);
        // The guest's userSettings entry must reach state "loaded" before its access type is read.
        SettingsTestSupport.waitFor(() -> lock.getAsJsonObject("userSettings").has("u-ben")
                && "loaded".equals(lock.getAsJsonObject("userSettings").getAsJsonObject("u-ben").get("state").getAsString()));
        // "temporary" matches the temporary rows clicked above.
        assertEquals("temporary", lock.getAsJsonObject("userSettings").getAsJsonObject("u-ben").get("accessType").getAsString());
        SettingsTestSupport.waitFor(() -> porch.pinSchedules.containsKey(1));
    }
}
