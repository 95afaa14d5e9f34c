/*
 * Edits a smart alert seeded into the fake server, through the real list and edit screens.
 * editWith enables scheduled alerts on lock l-back, stores alert sa-1, syncs, opens the list,
 * clicks the alert, builds the edit screen from the intent the list started and picks an entry in
 * the time menu. Each test then saves and reads the outcome from the rule object, which is the
 * same instance placed in the server's data, or from the dialog the screen shows.
 */
package com.bradalia.luna.ui.smartAlerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A listed smart alert is edited: its new schedule reaches the server, or the user is told it could not be saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class SmartAlertEditTest {
    /**
     * An iCalendar rule repeating weekly on Saturday and Sunday from 08:00 to 18:00 UTC, stored on
     * the alert before anyTimeClearsTheSchedule opens it.
     */
    private static final String WEEKLY = "BEGIN:VCALENDAR\r\nVERSION:2.0\r\nBEGIN:VEVENT\r\nDTSTART:20230101T080000Z\r\n"
        + "DTEND:20230101T180000Z\r\nRRULE:FREQ=WEEKLY;INTERVAL=1;BYDAY=SA,SU\r\nEND:VEVENT\r\nEND:VCALENDAR\r\n";
    /**
     * editWith calls sync only after seeding the alert, so the phone sees sa-1 when the list
     * opens.
     */
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    /**
     * The tests assert on this object after saving, because it is the alert held in the server's
     * data.
     */
    private final JsonObject rule = JsonParser.parseString("{\"ruleID\": \"sa-1\", \"otherUserID\": \"manuallock\", \"deviceID\": \"l-back\", "
        + "\"deviceType\": \"lock\", \"userID\": \"u-olivia\"}").getAsJsonObject();

    @After
    public void close() {
        app.close();
    }

    /** The alert's screen, opened from its lock's list, with its time menu set to the given choice. */
    private NewSmartAlertActivity editWith(int timeChoice) throws Exception {
        // Without this capability flag the lock would not offer scheduled alerts, and the
        // scheduled time choice would not apply.
        app.data("locks", "l-back").getAsJsonObject("capabilities").addProperty("scheduledSmartAlerts", true);
        JsonObject alerts = new JsonObject();
        alerts.add("sa-1", rule);
        app.server.getData().add("smartAlerts", alerts);
        app.sync();

        SmartAlertsActivity list = Robolectric.buildActivity(SmartAlertsActivity.class, SmartAlertsActivity.createIntent(Luna.getApp(), "l-back"))
            .setup().visible().get();
        SettingsTestSupport.waitFor(() -> list.smartAlertView.getChildCount() == 2); // the title, then the alert
        list.smartAlertView.getChildAt(1).performClick();
        // Started intents that are not the edit screen are skipped until its own is reached.
        Intent next = Shadows.shadowOf(list).getNextStartedActivity();
        while (!NewSmartAlertActivity.class.getName().equals(next.getComponent().getClassName())) next = Shadows.shadowOf(list).getNextStartedActivity();
        NewSmartAlertActivity edit = Robolectric.buildActivity(NewSmartAlertActivity.class, next).setup().visible().get();
        // The edit title, not the new-alert title, shows that the screen opened the existing
        // alert.
        assertEquals(edit.getString(R.string.smartalert_edit_smartalert), edit.headerTitle.getText().toString());

        edit.findViewById(R.id.time_chooser).performClick();
        // Acts on the menu entry directly, without a drawn popup; idling the main looper then runs
        // the work the choice posts.
        edit.timeOptionMenu.getMenu().performIdentifierAction(timeChoice, 0);
        ShadowLooper.idleMainLooper();
        return edit;
    }

    @Test
    public void scheduleOfAListedAlertReachesTheServer() throws Exception {
        NewSmartAlertActivity edit = editWith(R.id.menu_time_scheduled); // weekdays, 8:00 to 18:00
        // Only a scheduled time shows the day picker.
        SettingsTestSupport.assertShows(edit.findViewById(android.R.id.content), R.string.label_day_picker);
        edit.findViewById(R.id.save_button).performClick();

        // The wait reads the shared rule, since the saved schedule is expected to land on the same
        // alert object.
        SettingsTestSupport.waitFor(() -> rule.has("schedule") && rule.get("schedule").getAsString().contains("BYDAY=MO,TU,WE,TH,FR"));
        assertEquals("manuallock", rule.get("otherUserID").getAsString()); // the same alert, changed in place
        SettingsTestSupport.waitFor(edit::isFinishing);
        assertTrue(edit.isFinishing());
    }

    /** Any time drops a stored schedule: the weekend days it held are not sent on. */
    @Test
    public void anyTimeClearsTheSchedule() throws Exception {
        // Set before editWith so that its sync carries the weekend schedule into the phone.
        rule.addProperty("schedule", WEEKLY);
        NewSmartAlertActivity edit = editWith(R.id.menu_time_anytime);
        edit.findViewById(R.id.save_button).performClick();

        SettingsTestSupport.waitFor(edit::isFinishing);
        assertFalse(rule.has("schedule"));
    }

    /** An alert removed meanwhile (from another phone) is not saved: the user is told and stays on it. */
    @Test
    public void removedAlertIsReportedNotSaved() throws Exception {
        NewSmartAlertActivity edit = editWith(R.id.menu_time_scheduled);
        // Removed only after the screen has opened the alert, so the phone still holds it when
        // saving.
        app.server.getData().getAsJsonObject("smartAlerts").remove("sa-1");
        edit.findViewById(R.id.save_button).performClick();

        // Waits until the latest dialog is a showing MaterialDialog whose title is the saving
        // error.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
            && ShadowDialog.getLatestDialog().isShowing()
            && edit.getString(R.string.smartalert_error_saving).equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView().getText().toString()));
        // On this error the screen stays open rather than finishing.
        assertFalse(edit.isFinishing());
    }
}
