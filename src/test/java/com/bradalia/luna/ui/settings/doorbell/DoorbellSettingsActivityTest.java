package com.bradalia.luna.ui.settings.doorbell;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import android.view.View;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellSettingsActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia").sync();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        DoorbellSettingsActivity screen = Robolectric.buildActivity(DoorbellSettingsActivity.class,
                DoorbellSettingsActivity.createIntent(Luna.getApp(), "d-front")).setup().visible().get();
        View root = screen.getWindow().getDecorView();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Front Bell"));
        screen.findViewById(R.id.doorbell_settings_doorbell_name_container).performClick();
        ShadowLooper.idleMainLooper(); // the dialog opens on the main looper
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Porch");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> "Porch".equals(app.data("doorbells", "d-front").get("name").getAsString()));
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains("Porch"));
    }
}
