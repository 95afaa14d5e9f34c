/*
 * Opens the generic settings screen for lock l-back's bridge b-back, finds the disconnect row,
 * clicks it and confirms the dialog. The test then waits for the server to have deleted the bridge
 * and for the screen to finish, and checks that the lock's record no longer has a Bridge field.
 */
package com.bradalia.luna.settings.base.view;

import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.settings.bridge.BridgeSettingsViewModel;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Disconnecting a lock from its bridge, confirmed in the generic settings screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class BridgeDisconnectTest {
    /**
     * Fixture for u-olivia, synced so the app holds the owner's locks.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    /** The settings row that shows the text. */
    private static View row(View v, String text) {
        // Depth-first search that returns the direct child of a RecyclerView whose texts contain
        // text, meaning the whole row and not the TextView, so the click reaches the row's
        // handler; it returns null when nothing matches.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View child = ((ViewGroup) v).getChildAt(i);
            if (v instanceof RecyclerView && SettingsTestSupport.texts(child).contains(text)) return child;
            View found = row(child, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void theConfirmedDisconnectRemovesTheBridgeAndCloses() throws Exception {
        SettingsActivity screen = Robolectric.buildActivity(SettingsActivity.class,
                BridgeSettingsViewModel.newIntent(Luna.getApp(), "Connect", "l-back", "b-back")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        String disconnect = screen.getString(R.string.wifisetup_disconnect_lock);
        // The firmware text shows that the bridge data has loaded; the row must also be bound
        // before it can be clicked.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("2.2.1") && row(root, disconnect) != null);
        row(root, disconnect).performClick();
        // Idling the main looper lets the confirmation dialog be created and shown before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> !app.server.getData().getAsJsonObject("bridges").has("b-back"));
        SettingsTestSupport.waitFor(screen::isFinishing);
        // The lock's stored record has lost its Bridge field as well.
        assertFalse(app.data("locks", "l-back").has("Bridge"));
    }
}
