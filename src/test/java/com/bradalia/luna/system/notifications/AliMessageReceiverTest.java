/*
 * Tests that push messages broadcast to the app's receiver become posted notifications, read back
 * through Robolectric's shadow notification manager. Each test sends the server's JSON as the
 * "content" extra of a push intent and drains the main looper so the receiver finishes. It then
 * inspects what was posted, unwrapping pending intents to see which screen or action they fire.
 * The cases are a doorbell ring with a full-screen live view, a lock event that opens the
 * keychain, and pushes that must post nothing: an unknown version, an unknown doorbell, and any
 * push while signed out.
 */
package com.bradalia.luna.system.notifications;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import com.alibaba.sdk.android.push.PushIntents;
import com.bradalia.luna.Luna;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.intermediary.DoorbellData;
import com.bradalia.luna.network.http.AugustAPIClient;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.ui.main.doorbell.DoorbellStreamActivity;
import com.bradalia.luna.ui.main.keychain.KeychainActivity;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

/** A push delivered to the app's receiver posts the notification the handler builds, with the screen it opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AliMessageReceiverTest {
    private final SettingsTestSupport app = new SettingsTestSupport("u-olivia");
    /**
     * Shadow of the app's notification manager; every check on what was posted goes through it.
     */
    private final ShadowNotificationManager notifications =
            Shadows.shadowOf(Luna.getApp().getSystemService(NotificationManager.class));

    @After
    public void close() {
        app.close();
    }

    /** What the push service hands on: a message whose content is the server's JSON. */
    private static void push(String json) {
        // setPackage limits delivery of the broadcast to this app's own receivers.
        Luna.getApp().sendBroadcast(new Intent(PushIntents.ACTION_PUSH).setPackage(Luna.getApp().getPackageName())
                .putExtra(PushIntents.EXTRA_TYPE, PushIntents.TYPE_MESSAGE).putExtra("content", json));
        // The receiver's work runs on the main looper, so idling it here means anything posted is
        // already visible when push returns, and no test needs to wait.
        ShadowLooper.idleMainLooper();
    }

    private static Intent opened(PendingIntent intent) {
        // The shadow keeps the Intent the PendingIntent was built from, which shows the activity
        // or action a tap would fire.
        return Shadows.shadowOf(intent).getSavedIntent();
    }

    @Test
    public void doorbellRingOpensTheLiveView() {
        // The doorbell is stored before the ring, because a ring from a doorbell the app does not
        // hold posts nothing, as the "d-none" push in dropsWhatCannotBeShown shows.
        new DoorbellData(AugustAPIClient.getDoorbell("d-front").blockingGet()).save();
        push("{\"version\":\"2\",\"status\":\"buttonpush\",\"body\":\"Someone is at Front Bell\",\"doorbellID\":\"d-front\",\"timestamp\":"
                + System.currentTimeMillis() + "}");
        Notification ring = notifications.getNotification(AliMessageHelper.RINGING_NOTIFICATION_ID);
        // The posted text is the body with "..." appended: "Someone is at Front Bell" becomes
        // "Someone is at Front Bell...".
        assertEquals("Someone is at Front Bell...", ring.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The full-screen intent opens the live view for this doorbell, while tapping the
        // notification body only carries the action "respond".
        Intent screen = opened(ring.fullScreenIntent);
        assertEquals(DoorbellStreamActivity.class.getName(), screen.getComponent().getClassName());
        assertEquals("d-front", screen.getStringExtra("com.bradalia.luna.extras.doorbell"));
        assertEquals("respond", opened(ring.contentIntent).getAction());
    }

    @Test
    public void lockEventOpensTheKeychain() {
        push("{\"version\":\"2\",\"status\":\"unlocked\",\"title\":\"Front Door\",\"body\":\"Olivia unlocked Front Door\","
                + "\"timestamp\":1,\"extra\":{\"deviceType\":\"lock\",\"deviceID\":\"l-front\"}}");
        // Exactly one notification is posted for a single lock event.
        assertEquals(1, notifications.size());
        Notification shown = notifications.getAllNotifications().get(0);
        assertEquals("Front Door", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Olivia unlocked Front Door", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(KeychainActivity.class.getName(), opened(shown.contentIntent).getComponent().getClassName());
    }

    @Test
    public void dropsWhatCannotBeShown() {
        // An unknown message version, a ring from a doorbell the app does not hold, and any push while signed out.
        push("{\"version\":\"9\",\"status\":\"unlocked\",\"timestamp\":1,\"extra\":{\"deviceType\":\"lock\",\"deviceID\":\"l-front\"}}");
        push("{\"version\":\"2\",\"status\":\"buttonpush\",\"doorbellID\":\"d-none\",\"timestamp\":" + System.currentTimeMillis() + "}");
        // Signing out clears both the in-memory user and the stored user ID, so that neither can
        // satisfy the receiver.
        User._currentUser = null;
        LunaConfig.instance.setCurrentUserID(null);
        push("{\"version\":\"2\",\"status\":\"unlocked\",\"timestamp\":1,\"extra\":{\"deviceType\":\"lock\",\"deviceID\":\"l-front\"}}");
        // One count at the end covers all three pushes, since any of them posting would make it
        // nonzero.
        assertEquals(0, notifications.size());
    }

    @Test
    public void motionPushWithoutVersionWhileSignedOutShowsNothing() {
        // Same sign-out as above, here for a motion push that has no version field at all.
        User._currentUser = null;
        LunaConfig.instance.setCurrentUserID(null);
        push("{\"status\":\"doorbell_motion_detected\",\"message\":\"Motion\",\"doorbellID\":\"d-front\",\"houseName\":\"Home\",\"timestamp\":1}");
        assertEquals(0, notifications.size());
    }
}
