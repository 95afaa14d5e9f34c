package com.bradalia.luna.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.constants.Prefs;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DebugActivityTest {
    @Test
    public void customApiRootIsKept() {
        Prefs.setApiRoot(null); // as installed (Prefs outlive a test's app)
        DebugActivity screen = Robolectric.buildActivity(DebugActivity.class).setup().visible().get();
        Spinner roots = screen.findViewById(R.id.debug_spinner_api_root);
        roots.setSelection(roots.getCount() - 1); // "Custom…"
        ShadowLooper.idleMainLooper();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("https://127.0.0.1:8443");
        assertTrue(dialog.getActionButton(DialogAction.POSITIVE).isEnabled());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("https://127.0.0.1:8443/", Prefs.getApiRoot(null));
    }
}
