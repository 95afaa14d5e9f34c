/*
 * Opens the doorbell settings screen over seeded server data and checks that the motion
 * sensitivity slider, the video quality choice, reboot and factory reset each change what the
 * server holds. open() syncs the app with the server first, so any edits to the server's doorbell
 * must be made before it is called. It then builds the activity and waits for the doorbell's name.
 * Checks poll the server's JSON objects directly, so each waitFor passes once the app's write has
 * landed there.
 */
package com.bradalia.luna.ui.settings.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The doorbell's advanced settings, video quality, reboot and removal, as they reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellMaintenanceTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    private DoorbellSettingsActivity screen;

    @After
    public void close() {
        app.close();
    }

    /**
     * Looked up on each call, because screen is only assigned inside open().
     */
    private View root() {
        return screen.getWindow().getDecorView();
    }

    private void open() throws Exception {
        // The sync comes before the activity is built, so the screen reads the doorbell as the
        // server now keeps it.
        app.sync();
        screen = Robolectric.buildActivity(DoorbellSettingsActivity.class,
                DoorbellSettingsActivity.createIntent(Luna.getApp(), "d-front")).setup().visible().get();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains("Front Bell"));
    }

    @Test
    public void motionSensitivityAndVideoQualityReachTheServer() throws Exception {
        // A third-generation doorbell with its motion sensor on, as the server keeps it.
        JsonObject doorbell = app.data("doorbells", "d-front");
        // These fields are set on the server's own objects before open(), so the sync carries them
        // to the app. settings stays the object that is later polled for the saved values.
        doorbell.addProperty("serialNumber", "D3-0001");
        JsonObject settings = doorbell.getAsJsonObject("settings");
        settings.addProperty("IREnabled", true);
        settings.addProperty("pirSensitivity", 40);
        settings.addProperty("videoResolution", "720x576");
        open();

        screen.findViewById(R.id.doorbell_settings_hydra_power_profile_container).performClick();
        ShadowLooper.idleMainLooper();
        SeekBar pir = screen.findViewById(R.id.doorbell_settings_pir_slider);
        // Waiting for the seeded 40 makes sure the loaded value reached the slider before it is
        // dragged.
        SettingsTestSupport.waitFor(() -> pir.getProgress() == 40);
        // The listener is called by hand because setProgress on its own reports a change that is
        // not from the user. Start, change and stop follow the order of a real drag.
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(pir).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(pir);
        pir.setProgress(75);
        drag.onProgressChanged(pir, 75, true); // as the user's drag reports it
        drag.onStopTrackingTouch(pir);
        SettingsTestSupport.waitFor(() -> settings.get("pirSensitivity").getAsInt() == 75);

        screen.findViewById(R.id.doorbell_settings_video_quality_container).performClick();
        ShadowLooper.idleMainLooper();
        // Three quality choices must be offered. Picking the third turns the seeded 720x576 into
        // 1920x1440 on the server.
        SettingsTestSupport.assertShows(screen.findViewById(R.id.video_quality_radios), R.string.video_quality_low, R.string.video_quality_medium, R.string.video_quality_best);
        screen.findViewById(R.id.video_quality_radio_3).performClick();
        SettingsTestSupport.waitFor(() -> "1920x1440".equals(settings.get("videoResolution").getAsString()));
    }

    @Test
    public void rebootAndFactoryResetReachTheServer() throws Exception {
        open();
        screen.findViewById(R.id.doorbell_settings_reboot).performClick();
        // Reboot takes effect without a confirmation: the server marks the doorbell offline, and a
        // dialog with the reboot title is shown. That dialog is dismissed so the factory-reset
        // dialog becomes the latest one.
        SettingsTestSupport.waitFor(() -> "doorbell_offline".equals(app.data("doorbells", "d-front").get("status").getAsString()));
        assertEquals(screen.getString(R.string.doorbell_settings_reboot_dialog_title),
                ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        screen.findViewById(R.id.doorbell_settings_factory_reset_container).performClick();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertFalse(app.server.getData().getAsJsonObject("doorbells").has("d-front"));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        while (next != null && !KeychainActivity.class.getName().equals(next.getComponent().getClassName())) next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(KeychainActivity.class.getName(), next.getComponent().getClassName());
    }
}
