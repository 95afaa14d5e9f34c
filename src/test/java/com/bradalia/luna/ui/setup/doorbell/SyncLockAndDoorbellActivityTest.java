/*
 * Checks the flow that links a doorbell to a lock, using a local MQTT broker and the server data
 * held by SettingsTestSupport. link() first makes the doorbell unlinked with an integrated bridge
 * and opens its data stream. It then opens the doorbell's settings, follows them to
 * SyncLockAndDoorbellActivity, picks the lock by name and confirms. Each test then waits for the
 * app to publish service_restart and doorbell_ping on the doorbell's channel. It answers with the
 * online status as the doorbell would, then checks the server data. The broker is closed before
 * the support object after each test.
 */
package com.bradalia.luna.ui.setup.doorbell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.ui.settings.doorbell.DoorbellSettingsActivity;
import com.google.gson.JsonObject;
import java.util.List;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.stream.MqttBroker;

/** Linking a doorbell to a lock: from the doorbell's settings the user picks a lock; the doorbell is named after it and paired with it at the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class SyncLockAndDoorbellActivityTest {
    /**
     * Topic of the doorbell stream: sent() matches the app's messages against it, and the tests
     * publish the doorbell's replies on it.
     */
    private static final String CHANNEL = "doorbell-d-front";
    private final MqttBroker broker = new MqttBroker();
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");

    @After
    public void close() {
        broker.close();
        app.close();
    }

    /** A doorbell with its own bridge radio, linked to no lock, on the data stream at this machine's broker: its settings link it to the lock. */
    private Activity link(String lockName) throws Exception {
        // Gives the doorbell's server record set to stream on CHANNEL at this broker; the edits
        // below are made on that record.
        JsonObject bell = app.mqtt("doorbells", "d-front", CHANNEL, broker.getUri());
        // Without LockID the doorbell starts unlinked, so the flow offers locks to pick.
        bell.remove("LockID");
        bell.getAsJsonObject("capabilities").addProperty("hasIntegratedBridge", true);
        app.doorbellStream("d-front");
        // Waits until the app has subscribed to the channel, so later publishes have a subscriber
        // to reach.
        SettingsTestSupport.waitFor(() -> broker.getSubscribed().contains(CHANNEL));

        Activity settings = Robolectric.buildActivity(DoorbellSettingsActivity.class,
                DoorbellSettingsActivity.createIntent(Luna.getApp(), "d-front")).setup().visible().get();
        // The doorbell's name showing means settings have loaded before the sync row is clicked.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(settings.getWindow().getDecorView()).contains("Front Bell"));
        settings.findViewById(R.id.doorbell_settings_sync_lock).performClick();
        // started() gives the intent that settings launched for the sync screen; the test builds
        // that activity itself, as Robolectric does not start launched activities.
        Intent sync = SettingsTestSupport.started(settings, SyncLockAndDoorbellActivity.class);
        Activity screen = Robolectric.buildActivity(SyncLockAndDoorbellActivity.class, sync).setup().visible().get();
        View root = screen.getWindow().getDecorView();

        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(lockName));
        SettingsTestSupport.click(root, lockName);
        // The confirmation is formatted with the chosen lock's name, which shows the pick was
        // taken.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(screen.getString(R.string.sync_lock_doorbell_use_with_lockname, lockName)));
        screen.findViewById(R.id.sync_lock_doorbell_positive).performClick();
        return screen;
    }

    @Test
    public void doorbellIsLinkedToTheChosenLock() throws Exception {
        Activity screen = link("Back Door");
        View root = screen.getWindow().getDecorView();

        // The doorbell answers on its channel once the app restarts its service; the lock's bridge is online at the server.
        SettingsTestSupport.waitFor(() -> "l-back".equals(app.data("doorbells", "d-front").has("LockID") ? app.data("doorbells", "d-front").get("LockID").getAsString() : null));
        // The online status is published only after both commands have gone out, as the doorbell
        // would answer them.
        SettingsTestSupport.waitFor(() -> sent("service_restart") && sent("doorbell_ping"));
        broker.publish(CHANNEL, "{\"status\": \"doorbell_call_status_online\"}");
        // A full stop is appended to the resource string to match the text as the screen displays
        // it.
        String connected = screen.getString(R.string.sync_lock_doorbell_connected) + ".";
        // Either text is accepted because the screen may still be testing the bridge connection at
        // this point.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(connected)
                || SettingsTestSupport.texts(root).contains(screen.getString(R.string.sync_lock_doorbell_testing_bridge_connection)));
        // The bridge is polled five seconds on, then the lock's house is synced again.
        for (int i = 0; i < 4; i++) SettingsTestSupport.settle();
        // After the four settles the connected text must be showing; the name check then shows the
        // doorbell was renamed after the lock with " Doorbell" appended.
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(connected));
        assertEquals("Back Door Doorbell", app.data("doorbells", "d-front").get("name").getAsString());

        // Pressing the positive button once connected finishes the screen, and the result code is
        // RESULT_OK.
        screen.findViewById(R.id.sync_lock_doorbell_positive).performClick();
        SettingsTestSupport.waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(screen).getResultCode());
    }

    @Test
    public void lockOwnersAreCopiedToTheDoorbellThatBecomesTheLockBridge() throws Exception {
        // The front door has two more owners than the doorbell, and no bridge.
        JsonObject front = app.data("locks", "l-front").getAsJsonObject("users");
        // Sets both users to superuser in l-front's users record, giving the lock owners that the
        // doorbell does not have.
        for (String owner : new String[] {"u-gary", "u-rita"}) front.getAsJsonObject(owner).addProperty("UserType", "superuser");
        Activity screen = link("Front Door");
        View root = screen.getWindow().getDecorView();

        // The owners dialog must be showing before it is read; its texts list the users' display
        // names, not their ids.
        SettingsTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        MaterialDialog owners = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> listed = SettingsTestSupport.texts(owners.getWindow().getDecorView());
        // The listed texts are the assertion message, so a failure shows what the dialog held.
        assertTrue(listed.toString(), listed.containsAll(List.of("Gary Guest", "Rita Resident")));
        // Confirming the dialog lets the flow go on; the checks below show that both users were
        // added to the doorbell.
        owners.getActionButton(DialogAction.POSITIVE).performClick();

        // The doorbell brings the lock its bridge; it answers on its channel once the app restarts its service.
        SettingsTestSupport.waitFor(() -> sent("service_restart") && sent("doorbell_ping"));
        broker.publish(CHANNEL, "{\"status\": \"doorbell_call_status_online\"}");
        String connected = screen.getString(R.string.sync_lock_doorbell_connected) + ".";
        SettingsTestSupport.waitFor(() -> SettingsTestSupport.texts(root).contains(connected));
        JsonObject bell = app.data("doorbells", "d-front");
        assertEquals("l-front", bell.get("LockID").getAsString());
        assertTrue(bell.toString(), bell.getAsJsonObject("users").keySet().containsAll(List.of("u-gary", "u-rita")));
        // The lock now has a Bridge record whose mfgBridgeID is DB-0001.
        assertEquals("DB-0001", app.data("locks", "l-front").getAsJsonObject("Bridge").get("mfgBridgeID").getAsString());
    }

    /**
     * True if any message published on CHANNEL contains the payload as a substring; messages on
     * other topics are ignored.
     */
    private boolean sent(String payload) {
        return broker.getPublished().stream().anyMatch(m -> m.getTopic().equals(CHANNEL) && m.getPayload().contains(payload));
    }
}
