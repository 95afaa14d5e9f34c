/*
 * Tests the smart alerts list of a lock against a fake server. The shared support object syncs a
 * user whose lock l-back has scheduled alerts enabled in the server data before the sync. Creation
 * tests open the list, tap add, build the edit screen from the intent the list started, choose an
 * event and a time, save, and then wait on the server's data. chooseEvent picks an event in a
 * fragment and waits for the back stack to empty before the next step. Deletion uses an alert
 * seeded on the server before the list opens; the bridge warning is checked on lock l-front.
 */
package com.bradalia.luna.ui.smartAlerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.smartAlerts.activity.NewSmartAlertActivity;
import com.bradalia.luna.ui.smartAlerts.activity.SmartAlertsActivity;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Smart alerts of a lock, created from its list and deleted from it at the server; a lock without a bridge is warned of. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class SmartAlertsActivityTest {
    /**
     * The lambda edits the server data before the sync, so only l-back carries the scheduled
     * alerts flag.
     */
    private final SettingsTestSupport olivia = SettingsTestSupport.synced("u-olivia", data -> data.getAsJsonObject("locks").getAsJsonObject("l-back")
        .getAsJsonObject("capabilities").addProperty("scheduledSmartAlerts", true));

    @After
    public void close() {
        olivia.close();
    }

    @Test
    public void newAlertReachesTheServer() throws Exception {
        SmartAlertsActivity alerts = Robolectric.buildActivity(SmartAlertsActivity.class, SmartAlertsActivity.createIntent(Luna.getApp(), "l-back"))
            .setup().visible().get();
        alerts.findViewById(R.id.add_smart_alerts).performClick();
        Intent next = SettingsTestSupport.started(alerts, NewSmartAlertActivity.class);
        NewSmartAlertActivity edit = Robolectric.buildActivity(NewSmartAlertActivity.class, next).setup().visible().get();
        // A new alert starts with the prompt to choose an event.
        SettingsTestSupport.assertShows(edit.findViewById(R.id.event_chooser), R.string.smartalert_choose_an_event);

        edit.findViewById(R.id.event_chooser).performClick();
        // The event choices appear only after the chooser has been shown, so the test waits for
        // them to exist.
        SettingsTestSupport.waitFor(() -> edit.findViewById(R.id.choose_smartalert_manual_lock) != null);
        edit.findViewById(R.id.choose_smartalert_manual_lock).performClick();
        ShadowLooper.idleMainLooper(); // a click is taken once the previous one has settled
        edit.findViewById(R.id.choose_smartalert_done).performClick();
        // An empty back stack means the event chooser has closed and the edit screen is in front
        // again.
        SettingsTestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.time_chooser).performClick();
        edit.timeOptionMenu.getMenu().performIdentifierAction(R.id.menu_time_anytime, 0); // "any time" in the menu it shows
        ShadowLooper.idleMainLooper();
        edit.findViewById(R.id.save_button).performClick();

        JsonObject data = olivia.server.getData();
        // Exactly one stored alert is expected, so the next line can take the only entry whatever
        // key it was stored under.
        SettingsTestSupport.waitFor(() -> data.has("smartAlerts") && data.getAsJsonObject("smartAlerts").size() == 1);
        JsonObject rule = data.getAsJsonObject("smartAlerts").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("l-back", rule.get("deviceID").getAsString());
        assertEquals("manuallock", rule.get("otherUserID").getAsString()); // the chosen event
        // A successful save finishes the edit screen.
        assertTrue(edit.isFinishing());
    }

    /** A timed schedule chosen before the event is changed is the one saved with the new event. */
    @Test
    public void scheduleStaysWhenTheEventIsChanged() throws Exception {
        SmartAlertsActivity alerts = Robolectric.buildActivity(SmartAlertsActivity.class, SmartAlertsActivity.createIntent(Luna.getApp(), "l-back"))
            .setup().visible().get();
        alerts.findViewById(R.id.add_smart_alerts).performClick();
        NewSmartAlertActivity edit = Robolectric.buildActivity(NewSmartAlertActivity.class, SettingsTestSupport.started(alerts, NewSmartAlertActivity.class))
            .setup().visible().get();
        chooseEvent(edit, R.id.choose_smartalert_manual_lock);
        edit.findViewById(R.id.time_chooser).performClick();
        edit.timeOptionMenu.getMenu().performIdentifierAction(R.id.menu_time_scheduled, 0); // weekdays, 8:00 to 18:00
        ShadowLooper.idleMainLooper();
        // The event is changed after the scheduled time was picked, the order this test checks.
        chooseEvent(edit, R.id.choose_smartalert_auto_lock);
        edit.findViewById(R.id.save_button).performClick();

        JsonObject data = olivia.server.getData();
        SettingsTestSupport.waitFor(() -> data.has("smartAlerts") && data.getAsJsonObject("smartAlerts").size() == 1);
        JsonObject rule = data.getAsJsonObject("smartAlerts").entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("autorelock", rule.get("otherUserID").getAsString());
        // The rule's JSON is the failure message, so a missing or wrong schedule shows what was
        // saved.
        assertTrue(rule.toString(), rule.has("schedule") && rule.get("schedule").getAsString().contains("BYDAY=MO,TU,WE,TH,FR"));
    }

    /**
     * Runs the same steps the first test takes inline: open the chooser, wait for the event's
     * view, click it, confirm, and wait for the chooser to close.
     */
    private static void chooseEvent(NewSmartAlertActivity edit, int event) throws Exception {
        edit.findViewById(R.id.event_chooser).performClick();
        SettingsTestSupport.waitFor(() -> edit.findViewById(event) != null);
        edit.findViewById(event).performClick();
        ShadowLooper.idleMainLooper(); // a click is taken once the previous one has settled
        edit.findViewById(R.id.choose_smartalert_done).performClick();
        SettingsTestSupport.waitFor(() -> edit.getSupportFragmentManager().getBackStackEntryCount() == 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void listedAlertIsDeleted() throws Exception {
        // The same object is put into the server's data, so a removal on the server empties it,
        // which the wait below relies on.
        JsonObject kept = new JsonObject();
        olivia.server.getData().add("smartAlerts", kept);
        kept.add("sa-1", JsonParser.parseString("{\"ruleID\": \"sa-1\", \"otherUserID\": \"manuallock\", \"deviceID\": \"l-back\", "
            + "\"deviceType\": \"lock\", \"userID\": \"u-olivia\"}"));
        SmartAlertsActivity alerts = Robolectric.buildActivity(SmartAlertsActivity.class, SmartAlertsActivity.createIntent(Luna.getApp(), "l-back"))
            .setup().visible().get();
        // The list shows a title row, then one row per alert, so two children mean the seeded
        // alert is listed.
        SettingsTestSupport.waitFor(() -> alerts.smartAlertView.getChildCount() == 2); // the title, then the alert
        alerts.smartAlertView.getChildAt(1).performClick();
        NewSmartAlertActivity edit = Robolectric.buildActivity(NewSmartAlertActivity.class, SettingsTestSupport.started(alerts, NewSmartAlertActivity.class))
            .setup().visible().get();
        edit.findViewById(R.id.delete_button).performClick();
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        SettingsTestSupport.waitFor(() -> kept.size() == 0);
        assertEquals(0, kept.size());
    }

    @Test
    public void lockWithoutBridgeIsWarned() {
        // l-front is the lock opened for the no-bridge warning, unlike l-back used by the other
        // tests.
        SmartAlertsActivity alerts = Robolectric.buildActivity(SmartAlertsActivity.class, SmartAlertsActivity.createIntent(Luna.getApp(), "l-front"))
            .setup().visible().get();
        TextView banner = alerts.findViewById(R.id.banner_text);
        assertEquals(alerts.getString(R.string.smartalert_banner_no_bridge), banner.getText().toString());
        // The warning comes with a visible learn-more link.
        assertEquals(View.VISIBLE, alerts.findViewById(R.id.learn_more).getVisibility());
    }
}
