package com.bradalia.luna.ui.settings.user.userSettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.user.ChangePasswordActivity;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class UserSettingsActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        app.close();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        UserSettingsActivity screen = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        assertTrue(SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Olivia Owner"));

        screen.findViewById(R.id.user_settings_name).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_first_name_field)).setText("Liv");
        ((EditText) dialog.getCustomView().findViewById(R.id.user_name_last_name_field)).setText("Stone");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();

        JsonObject olivia = app.data("users", "u-olivia");
        SettingsTestSupport.waitFor(() -> "Stone".equals(olivia.get("LastName").getAsString()));
        assertEquals("Liv", olivia.get("FirstName").getAsString());
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(screen.getWindow().getDecorView()).contains("Liv Stone"));

        screen.findViewById(R.id.fab_menu_action_1).performClick();
        assertEquals(ChangePasswordActivity.class.getName(), Shadows.shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
