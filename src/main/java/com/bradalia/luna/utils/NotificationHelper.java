package com.bradalia.luna.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.bradalia.luna.system.notifications.ChannelManager;

/**
 * Creating a notification helper registers every app channel group and channel. Re-registering an
 * existing channel ID updates its name and description, but keeps the importance the user may have
 * changed.
 */
public class NotificationHelper extends ContextWrapper {

    public NotificationManager notificationManager;

    public NotificationHelper(Context base) {
        super(base);
        // Each create method registers its group before the channels assigned to it.
        createDeviceChannels(base);
        createDoorbellChannels(base);
        createOrchestraChannels(base);
    }

    /**
     * Register the notification channel with the notification manager.
     * @param context the context.
     * @param channelType the channel type.
     */
    public final void createNotificationChannel(Context context, ChannelManager.ChannelType channelType) {
        // Channels exist only from API 26. On earlier versions nothing is registered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = ChannelManager.getChannelName(context, channelType);
            String id = ChannelManager.getChannelId(channelType);

            // Create the channel object with the unique ID and importance.
            NotificationChannel channel = new NotificationChannel(id, name,
                    ChannelManager.getChannelImportance(channelType));
            // The channel name also serves as its description in system settings.
            channel.setDescription(name);
            channel.setGroup(ChannelManager.getChannelGroupId(channelType));

            // Register the channel with the notification manager.
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Create the notification channels for device-level notifications - operation,
     * invitation, offline and low battery.
     * @param context the context.
     */
    public final void createDeviceChannels(Context context) {
        // Create the group
        ChannelManager.createNotificationChannelGroup(context, ChannelManager.GroupType.DEVICE_CHANNEL);

        // Device
        createNotificationChannel(context, ChannelManager.ChannelType.DEVICE_OPERATION);
        createNotificationChannel(context, ChannelManager.ChannelType.DEVICE_INVITATION);
        createNotificationChannel(context, ChannelManager.ChannelType.DEVICE_OFFLINE);
        createNotificationChannel(context, ChannelManager.ChannelType.DEVICE_LOW_BATTERY);
    }

    /**
     * Create the notification channels for doorbell notifications - call and motion.
     * @param context the context.
     */
    public final void createDoorbellChannels(Context context) {
        // Create the group
        ChannelManager.createNotificationChannelGroup(context, ChannelManager.GroupType.DOORBELL_CHANNEL);

        // Doorbell
        createNotificationChannel(context, ChannelManager.ChannelType.DOORBELL_CALL_NOTIFICATION);
        createNotificationChannel(context, ChannelManager.ChannelType.DOORBELL_MOTION_NOTIFICATION);
    }

    /**
     * Create the notification channels for access request notifications.
     * @param context the context.
     */
    public final void createOrchestraChannels(Context context) {
        // Create the group
        ChannelManager.createNotificationChannelGroup(context, ChannelManager.GroupType.ORCHESTRA_CHANNEL);

        // Access requests
        createNotificationChannel(context, ChannelManager.ChannelType.ORCHESTRA_ACCESS_REQUEST_NOTIFICATION);
    }

    /**
     * Get the system notification manager.
     * @return the system notification manager.
     */
    public final NotificationManager getNotificationManager() {
        // Looked up once from this wrapper's context and cached in the public field.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
