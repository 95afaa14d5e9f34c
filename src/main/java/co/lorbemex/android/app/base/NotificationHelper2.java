/*
 * Builds and posts high-priority alert notifications for a Service, and uses the application
 * context for every system-service lookup. The constructor registers the "ujet_alarm_channel"
 * channel, and showNotification later posts to that same channel id through createBuilder, so on
 * Android O and above the channel's light, vibration and sound settings apply. Incoming intents
 * are checked for a non-zero "communicationId" and a known "requestType" before their "message"
 * extra is shown. Each posted notification opens an activity through a PendingIntent keyed by the
 * notification id, and it briefly wakes the screen.
 */
package co.lorbemex.android.app.base;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.PowerManager;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.app.NotificationCompat;

import co.lorbemex.android.R;
import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.call.inappivr.incall.UjetInAppIvrActivity;
import co.lorbemex.android.app.call.incall.InCallActivity;
import co.lorbemex.android.app.chat.ChatActivity;
import co.lorbemex.android.common.util.AppUtils;
import co.lorbemex.android.common.util.StringUtils;
import co.lorbemex.android.data.enums.MediaRequestType;
import co.lorbemex.android.internal.ComponentProvider;
import co.lorbemex.android.libs.log.LogFacade;

/**
 * Handles notifications
 */
public class NotificationHelper2 {

    public final Context context;
    public final Service service;
    /**
     * The theme's primary color is read once in the constructor and is used only as the channel
     * light color.
     */
    private int lightColor;
    /**
     * Caches the result of probing the channel-aware builder constructor: it is null until the
     * first createBuilder call, then true or false for the lifetime of this helper.
     */
    private Boolean notificationsSupported;

    public NotificationHelper2(@NonNull Service service) {
        this.service = service;
        this.context = service.getApplicationContext();
        this.lightColor = ComponentProvider.getThemeStyleConfig(service).primaryColor;

        // createChannel itself returns early below O, so on N no channel is created and only O and
        // above actually register it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            createChannel("ujet_alarm_channel", R.string.ujet_common_support,
                    NotificationManager.IMPORTANCE_HIGH);
        }
    }

    /**
     * Parse the request type given in the intent
     *
     * @return {@code null} if parse fails or {@link MediaRequestType}
     */
    public static MediaRequestType parseRequestType(Intent intent) {
        // A missing extra also reads as 0, so an absent id and an id of 0 are both rejected.
        int communicationId = intent.getIntExtra("communicationId", 0);
        if (communicationId == 0) {
            LogFacade.debug("Can't process notification for smart action because communication id is 0");
            return null;
        }

        final String requestTypeString = intent.getStringExtra("requestType");
        // Once the id check passes, the result is whatever fromValue yields for the raw string,
        // and it is not checked further here.
        return MediaRequestType.fromValue(requestTypeString);
    }

    /**
     * Creates notification builder with notification channel if supported.
     */
    public final NotificationCompat.Builder createBuilder(String channelId) {
        // Only the first call probes, and later calls reuse the cached answer, so the try/catch
        // and the warning happen at most once.
        if (notificationsSupported == null) {
            try {
                // Throws NoSuchMethodError when the support library lacks the channel id constructor.
                notificationsSupported = true;
                return new NotificationCompat.Builder(context, channelId);
            } catch (NoSuchMethodError e) {
                LogFacade.warn("Not using v4 support library 26.1.0 or above");
                notificationsSupported = false;
                // The legacy constructor takes no channel id, so on this path the channelId
                // argument is ignored.
                return new NotificationCompat.Builder(context);
            }
        } else {
            if (notificationsSupported) {
                return new NotificationCompat.Builder(context, channelId);
            } else {
                return new NotificationCompat.Builder(context);
            }
        }
    }

    /**
     * Cancels the notification with the given id
     *
     * @param id notification id
     */
    public final void cancelNotification(int id) {
        final NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // getSystemService can return null, and cancelling is then skipped without a log.
        if (manager != null) {
            manager.cancel(id);
        }
    }

    /**
     * Extracts media request type and message from intent and displays notification
     *
     * @param id     notification id
     * @param intent contains notification data for display
     */
    public final void showNotificationFromIntent(int id, Intent intent) {
        final int communicationId = intent.getIntExtra("communicationId", 0);
        if (communicationId == 0) {
            LogFacade.debug("Can't process notification for call [%d]", communicationId);
            return;
        }

        final String requestTypeString = intent.getStringExtra("requestType");
        // requestType serves only as a gate: unknown types are logged and dropped, and the value
        // itself is not passed on.
        final MediaRequestType requestType = MediaRequestType.fromValue(requestTypeString);
        if (requestType == null) {
            LogFacade.warn("Unsupported agent request type [%s]", requestTypeString);
            return;
        }

        final String message = intent.getStringExtra("message");
        // showNotification drops a null or empty message, so a valid type with no text shows
        // nothing.
        showNotification(id, message);
    }

    /**
     * Shows notification
     *
     * @param id      notification id
     * @param message what is displayed in the notification
     */
    public final void showNotification(int id, String message) {
        // Empty messages return before any system service is fetched or any wake lock is taken.
        if (StringUtils.isNullOrEmpty(message)) {
            return;
        }

        final NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            LogFacade.warn("NotificationManager is null");
            return;
        }

        LogFacade.debug("Display notification for [%d] [%s]", id, message);

        final String appName = AppUtils.getAppName(context);
        int newIcon = context.getApplicationInfo().icon;
        // An icon of 0 means the application info declares no icon, so the bundled default
        // drawable is passed to setSmallIcon instead.
        if (newIcon == 0) {
            newIcon = R.drawable.ujet_agent_default;
        }

        // The priority, defaults, sound and vibration set on the builder govern devices below O;
        // on O and above the channel created in createChannel supplies them. Auto-cancel removes
        // the notification once it is tapped.
        notificationManager.notify(id, createBuilder("ujet_alarm_channel").setContentTitle(appName)
                .setContentText(message)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(createContentIntent(id))
                .setSmallIcon(newIcon)
                .setTicker(message)
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND)
                .setVibrate(new long[]{500})
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .build());

        // Turn the screen on for 15 seconds so the notification is seen.
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on rather than only
            // keep it on, and FULL_WAKE_LOCK keeps the screen and keyboard at full brightness.
            final int flags =
                    PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP;

            final PowerManager.WakeLock wakeLock =
                    powerManager.newWakeLock(flags, "ujet:notification_wake");
            // The timed acquire releases itself after 15 * 1000 = 15000 ms, so no release call
            // follows.
            wakeLock.acquire(15 * 1000);
        }
    }

    /**
     * Creates notification channel for alarm notifications.
     *
     * @param channelId     unique id string for notification channel
     * @param channelNameId resource id of the channelName (visible for users)
     * @param importance    level of notification interruption
     */
    @TargetApi(Build.VERSION_CODES.O)
    public final void createChannel(String channelId, @StringRes int channelNameId, int importance) {
        // NotificationChannel exists only from O onward; TargetApi only silences lint, and this
        // check is what keeps older versions from reaching the channel calls.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        final NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager == null) {
            LogFacade.warn("Failed to get notification service");
            return;
        }
        // Android keeps the user-visible settings a channel was created with, so an existing id is
        // left as it is and later changes to lightColor or the sound here do not reach it.
        if (mNotificationManager.getNotificationChannel(channelId) != null) {
            LogFacade.info("Notification channel %s already exists", channelId);
            return;
        }

        NotificationChannel mChannel =
                new NotificationChannel(channelId, context.getString(channelNameId), importance);
        // Configure the notification channel.
        mChannel.enableLights(true);
        mChannel.setLightColor(this.lightColor);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(new long[]{500});
        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .build());

        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Determine whether notification should be shown.
     */
    public final boolean shouldShowNotification() {
        // Returns false only when the app is in the foreground and isActivityRunning reports true
        // for the chat, in-call and in-app IVR activity classes given; otherwise a notification
        // should be shown.
        return !AppUtils.isAppInForeground(context)
                || !AppUtils.isActivityRunning(context, ChatActivity.class, InCallActivity.class,
                UjetInAppIvrActivity.class);
    }

    /**
     * Builds the tap action that launches UjetActivity; the notification id doubles as the request
     * code, so notifications with different ids get distinct PendingIntents.
     */
    public final PendingIntent createContentIntent(int id) {
        Intent intent = new Intent(context, UjetActivity.class);
        // FLAG_CANCEL_CURRENT discards any earlier PendingIntent with the same request code and
        // intent before a new one is made.
        int flags = PendingIntent.FLAG_CANCEL_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists from M onward and stops the holder of the PendingIntent from
            // filling in or changing the intent.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, id, intent, flags);
    }
}
