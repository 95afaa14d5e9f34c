/*
 * Robolectric test that the lock information dialog, opened from the lock settings hub, lists the
 * lock's serial number and copies it to the clipboard when its row is tapped. The lock is put in
 * Bluetooth range, the hub is built, and its device-info row is clicked once enabled. The dialog
 * is then found in the fragment manager by its tag, and the recursive rowWithValue search finds
 * the serial row in its view tree.
 */
package com.bradalia.luna.ui.settings.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.widgets.RippleTitleValueView;
import com.bradalia.luna.ui.settings.LockSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockInformationDialogFragmentTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport app = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        app.close();
    }

    /**
     * Depth-first search of the view tree for the first RippleTitleValueView whose value equals
     * the given text, returning null when none matches; value must not be null, since equals is
     * called on it.
     */
    private static RippleTitleValueView rowWithValue(View v, String value) {
        if (v instanceof RippleTitleValueView && value.equals(((RippleTitleValueView) v).getValue())) return (RippleTitleValueView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RippleTitleValueView found = rowWithValue(((ViewGroup) v).getChildAt(i), value);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void showsTheSerialNumberAndCopiesIt() throws Exception {
        app.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        LockSettingsActivity hub = Robolectric.buildActivity(LockSettingsActivity.class,
                new Intent().putExtra("com.bradalia.lock_extras_key", GATE)).setup().get();
        View info = hub.findViewById(R.id.lock_settings_device_info);
        SettingsTestSupport.waitFor(info::isEnabled); // connected
        info.performClick();
        // The dialog is added asynchronously, so the test polls for its tag before casting.
        SettingsTestSupport.waitFor(() -> hub.getSupportFragmentManager().findFragmentByTag("Lock Info") != null);
        LockInformationDialogFragment shown = (LockInformationDialogFragment) hub.getSupportFragmentManager().findFragmentByTag("Lock Info");
        // The info container must lie below the dialog's toolbar.
        SettingsTestSupport.assertBelowBar(shown.toolbar, shown.getView().findViewById(R.id.lock_device_info_container));
        RippleTitleValueView serial = rowWithValue(shown.getView(), "S-GATE-04");
        // On failure the message lists every text in the dialog, to show what it held instead of
        // the serial.
        assertNotNull(SettingsTestSupport.texts(shown.getView()).toString(), serial);
        serial.performClick();
        ClipboardManager clipboard = Luna.getApp().getSystemService(ClipboardManager.class);
        // The clipboard's first item must carry the same serial the row shows.
        assertEquals("S-GATE-04", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
