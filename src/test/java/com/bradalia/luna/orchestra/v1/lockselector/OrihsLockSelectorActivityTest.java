package com.bradalia.luna.orchestra.v1.lockselector;

import static com.bradalia.luna.ui.settings.SettingsTestSupport.texts;
import static com.bradalia.luna.ui.settings.SettingsTestSupport.waitFor;
import static org.junit.Assert.assertTrue;

import android.view.View;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.orchestra.v1.OrchestraViewModelFactory;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

/** The rule for the lock an access request may open: its bridge must be online. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class, instrumentedPackages = "com.bradalia.luna.ui.firstRun.dialogorder.repository")
public class OrihsLockSelectorActivityTest {
    private final SettingsTestSupport olivia = SettingsTestSupport.beforeExpiry("u-olivia").keypad("l-back", "k-back", "K-BACK-01").sync();

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void aLockWhoseBridgeIsOfflineCannotBeChosen() throws Exception {
        // The selector reads each bridge's state from the server as it lists the locks.
        olivia.data("bridges", "b-back").addProperty("status", "offline");
        OrihsLockSelectorActivity selector = Robolectric.buildActivity(OrihsLockSelectorActivity.class,
                OrihsLockSelectorActivity.Companion.newIntent(Luna.getApp(), null, true)).setup().visible().get();
        RecyclerView locks = selector.findViewById(R.id.recyclerView);
        // Taps count once the selector has read the bridges' state.
        OrihsLockSelectorViewModel model = new ViewModelProvider(selector, OrchestraViewModelFactory.newInstance(Luna.getApp())).get(OrihsLockSelectorViewModel.class);
        waitFor(() -> texts(locks).contains("Back Door") && Boolean.FALSE.equals(model.isProcessingObservable().getValue())
                && locks.findViewHolderForAdapterPosition(1) != null);
        View backDoor = locks.findViewHolderForAdapterPosition(1).itemView;
        SettingsTestSupport.assertShows(selector.findViewById(android.R.id.content), R.string.footnote, R.string.next_step);
        backDoor.performClick();
        selector.findViewById(R.id.actionButton).performClick();
        // Nothing was chosen: the selector hands back an empty choice instead of asking for a description.
        assertTrue(selector.isFinishing());
        assertTrue(Shadows.shadowOf(selector).getResultIntent().getParcelableArrayListExtra("selectedLocks").isEmpty());
    }
}
