/*
 * Checks each action on the main doorbell settings page: rename, notification switches, ring sound
 * and volume, indoor chime and motion light, and offline notifications. It also covers removing
 * the lock link, the advanced night vision and power saving settings, links to other screens, and
 * refused saves. Each test calls open() with a change to the server's doorbell; open() applies it,
 * keeps the doorbell's settings object in the field settings, syncs, builds the activity and waits
 * until the page shows. Actions go through tap(), which clicks and then drains the main looper.
 * Results are awaited in the server's JSON and in the page's texts, and page() hands back the
 * fragment now on screen for menus that are reachable only through it.
 */
package com.bradalia.luna.ui.settings.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.SeekBar;
import android.widget.Switch;
import androidx.fragment.app.Fragment;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.AppSettingsActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.setup.DeviceInstallationWebviewActivity;
import com.bradalia.luna.ui.setup.doorbell.SyncLockAndDoorbellActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The main doorbell settings page's own actions, each as it reaches the server and shows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class DoorbellSettingsActivityTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    private DoorbellSettingsActivity screen;
    /**
     * The server's settings object for d-front. Saves from the app appear in it, so tests poll
     * this object instead of reading the server again.
     */
    private JsonObject settings;

    @After
    public void close() {
        app.close();
    }

    private View root() {
        return screen.getWindow().getDecorView();
    }

    /** The front doorbell as the server keeps it after the given change, synced and its settings opened. */
    private void open(Consumer<JsonObject> doorbell) throws Exception {
        // The change is made on the server's data before the sync, so the app loads the doorbell
        // with it already applied.
        doorbell.accept(app.data("doorbells", "d-front"));
        settings = app.data("doorbells", "d-front").getAsJsonObject("settings");
        app.sync();
        screen = Robolectric.buildActivity(DoorbellSettingsActivity.class,
                DoorbellSettingsActivity.createIntent(Luna.getApp(), "d-front")).setup().visible().get();
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains("Front Bell"));
        SettingsTestSupport.settle(); // the refresh of onResume
        // Seeing these four rows confirms that the whole page has been laid out, not just the
        // name, before a test begins.
        SettingsTestSupport.assertShows(root(), R.string.doorbell_settings_firmware, R.string.serial_number, R.string.doorbell_settings_speaker_title, R.string.doorbell_settings_troubleshooting);
    }

    @SuppressWarnings("unchecked")
    private <T extends Fragment> T page() {
        // The nav host's child fragment manager holds the page now on screen, and its first
        // fragment is that page. The cast is unchecked, so a caller that expects the wrong page
        // type gets a ClassCastException at its assignment.
        return (T) screen.getSupportFragmentManager().findFragmentById(R.id.doorbell_settings_nav_host)
                .getChildFragmentManager().getFragments().get(0);
    }

    private void tap(int id) {
        screen.findViewById(id).performClick();
        // Draining the main looper makes the dialogs, menus or pages that the click posted exist
        // before the test looks for them.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void renameReachesTheServerAndShows() throws Exception {
        open(d -> { });
        tap(R.id.doorbell_settings_doorbell_name_container);
        // The rename dialog is the latest one shown; the text in its input is what the positive
        // button sends.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText("Porch");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The new name must first reach the server and then appear on the page.
        SettingsTestSupport.waitFor(() -> "Porch".equals(app.data("doorbells", "d-front").get("name").getAsString()));
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains("Porch"));
    }

    @Test
    public void notificationSwitchesReachTheUsersSettings() throws Exception {
        open(d -> d.getAsJsonObject("settings").addProperty("IREnabled", true));
        tap(R.id.doorbell_settings_buttonpush_notifications);
        // The key may be missing from the seed, so has() is checked before it is read; the tap
        // must store true.
        SettingsTestSupport.waitFor(() -> settings.has("buttonpush_notifications") && settings.get("buttonpush_notifications").getAsBoolean());
        tap(R.id.doorbell_settings_visitor_announce_switch);
        SettingsTestSupport.waitFor(() -> settings.has("buttonpush_notifications_partners") && settings.get("buttonpush_notifications_partners").getAsBoolean());
        tap(R.id.doorbell_settings_motion_notification); // on in the seed
        SettingsTestSupport.waitFor(() -> !settings.get("motion_notifications").getAsBoolean());
    }

    @Test
    public void ringSoundAndVolumeReachTheDoorbellSettings() throws Exception {
        // A seeded volume of 30 lets the test check that the slider loads it before changing it.
        open(d -> d.getAsJsonObject("settings").addProperty("speakerVolume", 30));
        tap(R.id.doorbell_settings_chime_switch);
        SettingsTestSupport.waitFor(() -> settings.has("ringSoundEnabled") && settings.get("ringSoundEnabled").getAsBoolean());
        // Waits for the work that follows the ring-sound save to finish before the slider is read.
        SettingsTestSupport.settle();

        SeekBar volume = screen.findViewById(R.id.doorbell_settings_speaker_slider);
        assertEquals(30, volume.getProgress());
        // The listener is driven by hand, in drag order, so that the change counts as made by the
        // user.
        SeekBar.OnSeekBarChangeListener drag = Shadows.shadowOf(volume).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(volume);
        volume.setProgress(60);
        drag.onProgressChanged(volume, 60, true); // as the user's drag reports it
        drag.onStopTrackingTouch(volume);
        SettingsTestSupport.waitFor(() -> settings.get("speakerVolume").getAsInt() == 60);
        // The label for the slider shows the saved 60 as "60%".
        assertTrue(SettingsTestSupport.texts(root()).contains("60%"));
    }

    @Test
    public void indoorChimeAndMotionLightOfASecondGenerationDoorbell() throws Exception {
        open(d -> {
            // A second-generation serial with the canDisableWiredChime and hasFloodlight
            // capabilities. The test expects both the indoor chime switch and the motion-light row
            // to act on this doorbell.
            d.addProperty("serialNumber", "D2-0001");
            d.getAsJsonObject("capabilities").addProperty("canDisableWiredChime", true);
            d.getAsJsonObject("capabilities").addProperty("hasFloodlight", true);
        });
        tap(R.id.doorbell_settings_indoor_chime_switch);
        // Turning on the indoor chime switch stores bellTimerConfig as 50.
        SettingsTestSupport.waitFor(() -> settings.has("bellTimerConfig") && settings.get("bellTimerConfig").getAsInt() == 50);
        SettingsTestSupport.settle();

        tap(R.id.doorbell_settings_motion_activate_light_container);
        DoorbellSettingsFragment main = page();
        // The item is chosen through the menu itself, as a selection would be, since the menu is
        // not on screen as views. Medium must store flashBrightness 40 and show the medium label.
        main.motionLightMenu.getMenu().performIdentifierAction(R.id.dbc_flash_medium_brightness, 0);
        SettingsTestSupport.waitFor(() -> settings.has("flashBrightness") && settings.get("flashBrightness").getAsInt() == 40);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(screen.getString(R.string.brightness_medium)));
    }

    @Test
    public void offlineNotificationsShowAndReachTheUserAndTheLocksBridge() throws Exception {
        // The bridge's notification list starts with one system notification for this user. The
        // offline switch is expected to remove and add it back along with notify_when_offline.
        JsonObject mine = new JsonObject();
        mine.addProperty("userID", "u-olivia");
        mine.addProperty("type", "system");
        JsonArray notifications = new JsonArray();
        notifications.add(mine);
        app.data("bridges", "b-back").add("notifications", notifications);
        open(d -> {
            d.addProperty("LockID", "l-back"); // the lock that bridge b-back serves
            d.getAsJsonObject("settings").addProperty("notify_when_offline", true);
        });
        Switch offline = screen.findViewById(R.id.doorbell_settings_offline_notify);
        // The seeded notify_when_offline must show as checked before the first tap.
        SettingsTestSupport.waitFor(offline::isChecked);

        tap(R.id.doorbell_settings_offline_notify);
        // Turning it off clears both the doorbell setting and the bridge's list; turning it on
        // restores the setting and one entry. notifications is the same array that was added to
        // the server data, so its size follows the server.
        SettingsTestSupport.waitFor(() -> !settings.get("notify_when_offline").getAsBoolean() && notifications.size() == 0);
        tap(R.id.doorbell_settings_offline_notify);
        SettingsTestSupport.waitFor(() -> settings.get("notify_when_offline").getAsBoolean() && notifications.size() == 1);
    }

    @Test
    public void removingTheLockLinkReachesTheServerAndOffersASync() throws Exception {
        open(d -> { });
        // With the seeded lock link in place, the row offers to disconnect.
        assertTrue(SettingsTestSupport.texts(root()).contains(screen.getString(R.string.lock_sync_disconnect)));
        tap(R.id.doorbell_settings_sync_lock);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming removes LockID from the server's doorbell, and the row then offers a sync
        // instead.
        SettingsTestSupport.waitFor(() -> !app.data("doorbells", "d-front").has("LockID"));
        String sync = screen.getString(R.string.doorbell_settings_sync_doorbell_to_lock);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(sync));

        tap(R.id.doorbell_settings_sync_lock); // the user owns the front door lock
        // A second tap on the same row now starts the sync screen rather than the removal dialog.
        assertNotNull(SettingsTestSupport.started(screen, SyncLockAndDoorbellActivity.class));
    }

    @Test
    public void cancellingTheLockLinkRemovalKeepsTheLink() throws Exception {
        open(d -> { });
        tap(R.id.doorbell_settings_sync_lock);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        SettingsTestSupport.settle();
        assertTrue(SettingsTestSupport.texts(root()).contains(screen.getString(R.string.lock_sync_disconnect)));
        // Cancelling leaves the seeded lock l-front linked and keeps the disconnect label.
        assertEquals("l-front", app.data("doorbells", "d-front").get("LockID").getAsString());
    }

    @Test
    public void advancedNightVisionBrightnessAndPowerSavingsReachTheServer() throws Exception {
        open(d -> {
            d.addProperty("serialNumber", "D3-0001");
            // A preset of -1 is seeded so that enabling power savings later shows up as a change
            // to 0.
            d.getAsJsonObject("settings").addProperty("powerProfilePreset", -1);
        });
        tap(R.id.doorbell_settings_hydra_power_profile_container);
        // The night vision switch sits on the advanced page opened by the previous tap. Turning it
        // on stores nightModeAlsThreshold 10.
        tap(R.id.doorbell_settings_hydra_night_vision);
        SettingsTestSupport.waitFor(() -> settings.has("nightModeAlsThreshold") && settings.get("nightModeAlsThreshold").getAsInt() == 10);
        SettingsTestSupport.settle();

        tap(R.id.doorbell_settings_hydra_night_vision_brightness);
        AdvancedDoorbellSettingsFragment advanced = page();
        // Choosing high stores irLedBrightness 60 and shows the high label.
        advanced.brightnessMenu.getMenu().performIdentifierAction(R.id.menu_setting_high, 0);
        SettingsTestSupport.waitFor(() -> settings.has("irLedBrightness") && settings.get("irLedBrightness").getAsInt() == 60);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(screen.getString(R.string.brightness_high)));
        SettingsTestSupport.settle();

        tap(R.id.doorbell_settings_advanced_power_savings_enable);
        // Enabling power savings stores preset 0 and shows the confirmation text.
        SettingsTestSupport.waitFor(() -> settings.get("powerProfilePreset").getAsInt() == 0);
        String confirmation = screen.getString(R.string.doorbell_power_savings_confirmation);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(confirmation));
    }

    @Test
    public void appSettingsTroubleshootingAndInstallationGuideOpen() throws Exception {
        open(d -> { });
        tap(R.id.doorbell_settings_ringing_notification);
        assertNotNull(SettingsTestSupport.started(screen, AppSettingsActivity.class));
        tap(R.id.doorbell_settings_installation_guide_container);
        // The installation guide opens the web view with onboardingType 222. The default of 0
        // makes a missing extra fail the check.
        assertEquals(222, SettingsTestSupport.started(screen, DeviceInstallationWebviewActivity.class).getIntExtra("onboardingType", 0));
        tap(R.id.doorbell_settings_troubleshooting);
        // Troubleshooting starts an activity whose data URI ends in the knowledge-base path.
        assertTrue(Shadows.shadowOf(screen).getNextStartedActivity().getDataString().endsWith("/kb-doorbell-cam-troubleshooting"));
    }

    @Test
    public void aSaveTheServerRefusesShowsTheError() throws Exception {
        open(d -> { });
        // With d-front gone from the server, the next save is refused, and the page must show the
        // change error message.
        app.server.getData().getAsJsonObject("doorbells").remove("d-front"); // another owner removed it meanwhile
        tap(R.id.doorbell_settings_buttonpush_notifications);
        String error = screen.getString(R.string.doorbell_settings_change_error_msg);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(error));
    }

    @Test
    public void savesAfterARefusedOneStillReachTheServer() throws Exception {
        open(d -> { });
        JsonObject doorbells = app.server.getData().getAsJsonObject("doorbells");
        // remove returns the doorbell object, which is kept so the same object can be put back.
        // settings still points into it, so polls made after it is added back see the server's
        // writes.
        JsonObject front = doorbells.remove("d-front").getAsJsonObject(); // gone from the server for a moment
        // Both taps happen while the doorbell is gone, so both saves are refused before the error
        // is awaited.
        tap(R.id.doorbell_settings_chime_switch);
        tap(R.id.doorbell_settings_buttonpush_notifications);
        String error = screen.getString(R.string.doorbell_settings_change_error_msg);
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root()).contains(error));
        SettingsTestSupport.settle();
        // The doorbell is put back only after settle, so no refused save is still under way.
        doorbells.add("d-front", front);

        // The switch may show either state after the refused saves, so the expected value is the
        // opposite of what it shows now. If it is unchecked, for example, the tap must store true.
        boolean ring = !((Switch) screen.findViewById(R.id.doorbell_settings_chime_switch)).isChecked();
        tap(R.id.doorbell_settings_chime_switch);
        SettingsTestSupport.waitFor(() -> settings.has("ringSoundEnabled") && settings.get("ringSoundEnabled").getAsBoolean() == ring);
        SettingsTestSupport.settle(); // the doorbell as the server now keeps it, shown again
        // This switch is read only after the page has been refreshed from the server, for the same
        // reason.
        boolean push = !((Switch) screen.findViewById(R.id.doorbell_settings_buttonpush_notifications)).isChecked();
        tap(R.id.doorbell_settings_buttonpush_notifications);
        SettingsTestSupport.waitFor(() -> settings.has("buttonpush_notifications") && settings.get("buttonpush_notifications").getAsBoolean() == push);
    }
}
