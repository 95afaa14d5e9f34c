/*
 * Maps the two enums to the ids, localized names and importance levels that Android notification
 * channels and channel groups need. createNotificationChannelGroup registers a group with the
 * system, and the getChannel* methods give a caller what it needs to build a channel for a
 * ChannelType. The group id strings are repeated as literals in createNotificationChannelGroup and
 * getChannelGroupId, so a channel is tied to a registered group only while both methods return the
 * same string for it. The importance lookup needs API 26, and group registration does nothing
 * below that level.
 */
package com.bradalia.luna.system.notifications;

import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.RequiresApi;

import com.bradalia.luna.R;

/**
 * Maps notification channel and group types to their ids, names and importance.
 */
public class ChannelManager {

    /**
     * Group kinds; each of the four has its own id and name in createNotificationChannelGroup.
     */
    public enum GroupType {
        DEVICE_CHANNEL,
        DOORBELL_CHANNEL,
        AU_CHANNEL,
        ORCHESTRA_CHANNEL
    }

    /**
     * Channel kinds; each is resolved on its own by the four lookups below, and several share one
     * group.
     */
    public enum ChannelType {
        AU_NOTIFICATION,
        AU_OPERATION,
        AU_SERVICE,
        AU_DEV_DEBUG,
        DEVICE_OPERATION,
        DEVICE_INVITATION,
        DEVICE_OFFLINE,
        DEVICE_LOW_BATTERY,
        DOORBELL_CALL_NOTIFICATION,
        DOORBELL_MOTION_NOTIFICATION,
        DVR_VIDEO_DOWNLOAD,
        ORCHESTRA_ACCESS_REQUEST_NOTIFICATION
    }

    /**
     * Registers one channel group with the system's NotificationManager; on devices before API 26
     * it returns without doing anything, because channel groups only exist from that level.
     */
    public static void createNotificationChannelGroup(Context ctx, GroupType group) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // groupName starts as the app name so that the default branch keeps it; groupId is set
            // in every branch, so it is always assigned before use.
            String groupId, groupName = ctx.getString(R.string.app_name);
            switch (group) {
                case AU_CHANNEL:
                    groupId = "com.bradalia.notif.channel.group.au.id";
                    groupName = ctx.getString(R.string.au_title);
                    break;
                case DEVICE_CHANNEL:
                    groupId = "com.bradalia.notif.channel.group.device.id";
                    groupName = ctx.getString(R.string.device_notification);
                    break;
                case DOORBELL_CHANNEL:
                    groupId = "com.bradalia.notif.channel.group.doorbell.id";
                    groupName = ctx.getString(R.string.doorbell_notification);
                    break;
                case ORCHESTRA_CHANNEL:
                    groupId = "com.bradalia.notif.channel.group.orchestra.id";
                    groupName = ctx.getString(R.string.orihs_access_request_notification_channel_name);
                    break;
                default:
                    // Only this branch leaves the group name as the app name.
                    groupId = "com.bradalia.notif.channel.group..default.id";
                    break;
            }
            // getSystemService may return null, in which case no group is created and no error is
            // raised.
            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannelGroup notificationChannalGroup = new NotificationChannelGroup(groupId, groupName);
                notificationManager.createNotificationChannelGroup(notificationChannalGroup);
            }
        }
    }

    /**
     * Returns the group id for a channel by matching its prefix family, e.g.
     * DOORBELL_MOTION_NOTIFICATION gives the same id that createNotificationChannelGroup registers
     * for DOORBELL_CHANNEL.
     */
    public static String getChannelGroupId(ChannelType channelType) {
        String groupId;
        switch (channelType) {
            case AU_OPERATION:
            case AU_SERVICE:
            case AU_NOTIFICATION:
            case AU_DEV_DEBUG:
                groupId =  "com.bradalia.notif.channel.group.au.id";
                break;
            case DEVICE_OPERATION:
            case DEVICE_INVITATION:
            case DEVICE_OFFLINE:
            case DEVICE_LOW_BATTERY:
                groupId = "com.bradalia.notif.channel.group.device.id";
                break;
            case DOORBELL_CALL_NOTIFICATION:
            case DOORBELL_MOTION_NOTIFICATION:
                groupId =  "com.bradalia.notif.channel.group.doorbell.id";
                break;
            case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
                groupId = "com.bradalia.notif.channel.group.orchestra.id";
                break;
            // DVR_VIDEO_DOWNLOAD has no GroupType of its own and shares the default group id.
            case DVR_VIDEO_DOWNLOAD:
            default:
                groupId =  "com.bradalia.notif.channel.group..default.id";
                break;
        }
        return groupId;
    }

    /**
     * Returns a separate id per channel type; Android keys a channel's user settings by this id,
     * so changing a string makes the system treat it as a new channel.
     */
    public static String getChannelId(ChannelType channelType) {
        String result;
        switch (channelType) {
            case AU_NOTIFICATION:
                result = "com.bradalia.notif.channel.au.notification";
                break;
            case AU_OPERATION:
                result = "com.bradalia.notif.channel.au.operation";
                break;
            case AU_SERVICE:
                result =  "com.bradalia.notif.channel.au.service";
                break;
            case AU_DEV_DEBUG:
                result = "com.bradalia.notif.channel.au.dev.debug";
                break;
            case DEVICE_OPERATION:
                result = "com.bradalia.notif.channel.device.operation";
                break;
            case DEVICE_INVITATION:
                result = "com.bradalia.notif.channel.device.invitation";
                break;
            case DEVICE_OFFLINE:
                result = "com.bradalia.notif.channel.device.online";
                break;
            case DEVICE_LOW_BATTERY:
                result = "com.bradalia.notif.channel.device.lowbattery";
                break;
            case DOORBELL_CALL_NOTIFICATION:
                result = "com.bradalia.notif.channel.doorbell.call";
                break;
            case DOORBELL_MOTION_NOTIFICATION:
                result = "com.bradalia.notif.channel.doorbell.pr";
                break;
            case DVR_VIDEO_DOWNLOAD:
                result = "com.bradalia.notif.channel.dvr";
                break;
            case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
                result = "com.bradalia.notif.channel.orchestra.ar";
                break;
            default :
                result = "com.bradalia.notif.channel.default.id";
                break;
        }
        return result;
    }

    /**
     * Needs API 26 because the IMPORTANCE_* constants come from that level, so callers must check
     * the SDK version first; the types fall into four tiers, e.g. DEVICE_LOW_BATTERY gets
     * IMPORTANCE_LOW.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public static int getChannelImportance(ChannelType channelType) {
        int result;
        switch (channelType) {
            case AU_NOTIFICATION:
            case AU_OPERATION:
            case DEVICE_OPERATION:
            case DOORBELL_CALL_NOTIFICATION:
            case DOORBELL_MOTION_NOTIFICATION:
            case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
                // High importance lets the system make a sound and show the notification as a
                // heads-up alert, used here for calls, motion, access requests and Au and device
                // operations.
                result = NotificationManager.IMPORTANCE_HIGH;
                break;
            case AU_SERVICE:
            case AU_DEV_DEBUG:
            case DEVICE_INVITATION:
            case DEVICE_OFFLINE:
                result = NotificationManager.IMPORTANCE_DEFAULT;
                break;
            case DEVICE_LOW_BATTERY:
                result = NotificationManager.IMPORTANCE_LOW;
                break;
            // DVR_VIDEO_DOWNLOAD gets the lowest tier listed here, IMPORTANCE_MIN.
            case DVR_VIDEO_DOWNLOAD:
            default :
                result = NotificationManager.IMPORTANCE_MIN;
                break;
        }
        return result;
    }

    /**
     * Returns the user-visible channel name from string resources, starting from the app name so
     * that any type without a case falls back to it.
     */
    public static String getChannelName(Context ctx, ChannelType channelType) {
        String channelName = ctx.getString(R.string.app_name);
        switch (channelType) {
            case AU_NOTIFICATION:
                channelName = ctx.getString(R.string.au_notif_notification);
                break;
            case AU_OPERATION:
                channelName = ctx.getString(R.string.au_notif_operation);
                break;
            case AU_SERVICE:
                channelName = ctx.getString(R.string.au_notif_service);
                break;
            case AU_DEV_DEBUG:
                channelName = ctx.getString(R.string.au_notif_debug);
                break;
            case DEVICE_OPERATION:
                channelName = ctx.getString(R.string.device_operation);
                break;
            case DEVICE_INVITATION:
                channelName = ctx.getString(R.string.device_invitation);
                break;
            case DEVICE_OFFLINE:
                channelName = ctx.getString(R.string.device_offline);
                break;
            case DEVICE_LOW_BATTERY:
                channelName = ctx.getString(R.string.device_low_battery);
                break;
            case DOORBELL_CALL_NOTIFICATION:
                channelName = ctx.getString(R.string.doorbell_call);
                break;
            case DOORBELL_MOTION_NOTIFICATION:
                channelName = ctx.getString(R.string.doorbell_motion);
                break;
            case DVR_VIDEO_DOWNLOAD:
                channelName = ctx.getString(R.string.channel_download_name);
                break;
            case ORCHESTRA_ACCESS_REQUEST_NOTIFICATION:
                // The access request channel uses the same string resource as the orchestra group
                // name.
                channelName = ctx.getString(R.string.orihs_access_request_notification_channel_name);
                break;
            default :
                break;
        }
        return channelName;
    }
}
