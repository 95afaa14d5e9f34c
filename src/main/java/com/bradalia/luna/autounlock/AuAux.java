/*
 * Collects static helpers for the auto-unlock feature: a stored disabled reason and a one-time
 * background-location warning flag, both kept in one private SharedPreferences file; checks and
 * nudges for battery optimization, location, Wi-Fi and Bluetooth; notification channel creation;
 * and saving a home Wi-Fi network for a device. setAutoDisabledFlag writes the reason that
 * isAutoDisabled later turns into a user-facing message, and setAndroid10PermissionWarned writes
 * the flag that needsAndroid10PermissionWarning reads. showDebugNotification logs every message,
 * and when debugging is on it first calls createNotificationChannels so the debug channel exists
 * before it posts.
 */
package com.bradalia.luna.autounlock;

import android.Manifest;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.bradalia.luna.R;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.system.LunaConfig;
import com.bradalia.luna.system.notifications.ChannelManager;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility functions for auto-unlock.
 */
public class AuAux {

    /**
     * Accepted values for the reason stored by setAutoDisabledFlag; isAutoDisabled maps each of
     * the three to its own string resource.
     */
    public @interface AutoDisabledReason {
        String WHITELIST_REQUIRED = "WHITELIST_REQUIRED";
        String LOCATION_SERVICES_DISABLED = "LOCATION_SERVICES_DISABLED";
        String LOCATION_PERMISSION_REVOKED = "LOCATION_PERMISSION_REVOKED";
    }

    public static final int MIN_DISTANCE_BETWEEN_AU_LOCKS = 200;
    public static final long LOCATION_UPDATE_INTERVAL_MILLIS = 5000L;
    public static final String CUSTOM_WHITELIST_INSTRUCTIONS_URL = "https://support.example/auto-on-android-phones-terminate-background-tasks-H1JemOEaE";

    /**
     * Name of the private preferences file that every preference read and write in this class
     * uses.
     */
    public static final String AU_SHARED_PREFERENCES = "com.bradalia.luna.autounlock.SHARED_PREFERENCES";

    public static final String LAUNCHER_OVERRIDE = "LAUNCHER_OVERRIDE";

    public static final Logger logger = LoggerFactory.getLogger(AuAux.class);
    /**
     * Shared mutable counter that callers pre-increment, so the first debug notification gets id
     * 7323 and each later one a new id instead of replacing the previous one.
     */
    public static int debugNotifId = 7322;

    /**
     * Stores the reason under AU_AUTO_DISABLED_REASON, and passing null removes the key so
     * isAutoDisabled returns null again. apply() writes to disk asynchronously, but later reads of
     * the same preferences see the change at once.
     */
    public static void setAutoDisabledFlag(Context context, @Nullable @AutoDisabledReason String reason) {
        SharedPreferences sp = context.getSharedPreferences(AU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (sp != null) {
            if (reason != null) {
                sp.edit().putString("AU_AUTO_DISABLED_REASON", reason).apply();
            } else {
                sp.edit().remove("AU_AUTO_DISABLED_REASON").apply();
            }
        }
    }

    /**
     * Returns a localized explanation for the stored reason, or null when none is stored. A stored
     * string outside the three known values falls through the switch and also yields null. For
     * WHITELIST_REQUIRED the device manufacturer name is formatted into the message.
     */
    public static String isAutoDisabled(Context context) {
        SharedPreferences sp = context.getSharedPreferences(AU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        String reason = sp.getString("AU_AUTO_DISABLED_REASON", null);
        if (reason == null) return null;

        String result = null;
        switch (reason) {
            case AutoDisabledReason.WHITELIST_REQUIRED:
                result = context.getString(R.string.au_custom_battery_disabled_explained, android.os.Build.MANUFACTURER);
                break;
            case AutoDisabledReason.LOCATION_PERMISSION_REVOKED:
                result = context.getString(R.string.au_location_permission_revoked_explained);
                break;
            case AutoDisabledReason.LOCATION_SERVICES_DISABLED:
                result = context.getString(R.string.au_location_services_disabled_explained);
                break;
        }
        return result;
    }

    /**
     * Return whether the Android 10 background location warning still needs to be shown
     */
    public static boolean needsAndroid10PermissionWarning(Context context) {
        // Background location became a separate permission in Android 10 (Q), so P and older never
        // need the warning.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) return false; // old version
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            return false; // has background permission
        }
        SharedPreferences sp = context.getSharedPreferences(AU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (sp != null && sp.getBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", false)) {
            return false; // already warned
        }

        // exception - if 'OFF', then Auto is disabled, so no need to warn
        if (DeviceLocation.getAllAutoUnlockEnabled().isEmpty()) {
            // Once this marks the warning as shown, later calls return false at the preference
            // check above, even if auto-unlock is enabled afterwards.
            setAndroid10PermissionWarned(context, true);
            return false;
        }

        // Reached only when the flag is missing or false, so both branches return true.
        if (sp != null) {
            return !sp.getBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", false);
        }
        return true;
    }

    /**
     * Set whether the Android 10 permission warning was shown
     */
    public static void setAndroid10PermissionWarned(Context context, boolean warned) {
        // Passing false resets the flag, which lets needsAndroid10PermissionWarning return true
        // again.
        SharedPreferences sp = context.getSharedPreferences(AU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
        if (sp != null) {
            sp.edit().putBoolean("KEY_ANDROID10_PERMISSION_WARNING_SHOWN", warned).apply();
        }
    }

    /**
     * Returns true only when the manufacturer matches one of the three names (ignoring case) and
     * the app is not exempt from battery optimizations. Any other manufacturer, or a missing
     * PowerManager, gives false. A true result also posts a debug notification.
     */
    public static boolean mustBeWhitelisted(Context context) {
        String manufacturer = android.os.Build.MANUFACTURER;
        if ("HUAWEI".equalsIgnoreCase(manufacturer)
                || "OnePlus".equalsIgnoreCase(manufacturer)
                || "Xiaomi".equalsIgnoreCase(manufacturer)) {
            PowerManager pm = context.getSystemService(PowerManager.class);
            if (pm != null && !pm.isIgnoringBatteryOptimizations(context.getPackageName())) {
                showDebugNotification(context, "MUST whitelist against battery optimizations", ++debugNotifId);
                return true;
            }
        }
        return false;
    }

    /**
     * Only logs a warning through UserLocation and leaves the location settings unchanged.
     */
    public static void warnIfLocationDisabled(Context context) {
        if (LocationUtils.isLocationDisabled(context)) {
            UserLocation.logLocationDisabledWarning();
        }
    }

    /**
     * Turns Wi-Fi on when it is off and records KEY_AUTO_ENABLED_WIFI as true in the shared
     * preferences. Nothing in this class reads that key back.
     */
    public static void enableWifiIfDisabled(Context context) {
        WifiManager wm = context.getSystemService(WifiManager.class);
        if (wm != null && ! wm.isWifiEnabled()) {
            UserLocation.logWiFiDisabledWarning();
            wm.setWifiEnabled(true);
            SharedPreferences sp = context.getSharedPreferences(AU_SHARED_PREFERENCES, Context.MODE_PRIVATE);
            if (sp != null) {
                sp.edit().putBoolean("KEY_AUTO_ENABLED_WIFI", true).apply();
            }
        }
    }

    /**
     * Creates the auto-unlock notification channel group and its channels.
     * @param context
     */
    public static void createNotificationChannels(Context context) {
        // create the notification channel group category for grouping the notification channels in settings
        ChannelManager.createNotificationChannelGroup(context, ChannelManager.GroupType.AU_CHANNEL);
        // Safe to call repeatedly: recreating a channel with an existing id only updates its name
        // and description, and settings the user changed are kept.
        createAutoUnlockChannel(context);
        createOperationChannel(context);
        createServiceChannel(context);
        // The debug channel is created only while auto-unlock debugging is on, which is also the
        // only case in which showDebugNotification posts to it.
        if (LunaConfig.getConfig().isDebuggingAutoUnlock()) {
            createDebugChannel(context);
        }
    }

    /**
     * Create the notification channel just for debugging.
     * @param context Context used to access resources and strings
     */
    public static void createDebugChannel(Context context) {
        //------------------------------------------------------------------------------------------
        // Create the dev notification channel.
        //------------------------------------------------------------------------------------------
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelManager.ChannelType channelType = ChannelManager.ChannelType.AU_DEV_DEBUG;
            NotificationChannel debugChannel = new NotificationChannel(ChannelManager.getChannelId(channelType),
                    ChannelManager.getChannelName(context, channelType),
                    NotificationManager.IMPORTANCE_DEFAULT);
            debugChannel.setDescription(ChannelManager.getChannelName(context, channelType));
            debugChannel.setGroup(ChannelManager.getChannelGroupId(channelType));
            // A null URI and null attributes make the channel silent.
            debugChannel.setSound(null, null);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(debugChannel);
            }
        }
    }

    /**
     * Create the notification channel just for auto-unlock.
     *
     * @param context Context used to access resources and strings
     */
    public static void createAutoUnlockChannel(Context context) {
        //------------------------------------------------------------------------------------------
        // Create the auto unlock notification channel.
        //------------------------------------------------------------------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelManager.ChannelType channelType = ChannelManager.ChannelType.AU_NOTIFICATION;
            NotificationChannel unlockingChannel = new NotificationChannel(ChannelManager.getChannelId(channelType),
                    ChannelManager.getChannelName(context, channelType),
                    NotificationManager.IMPORTANCE_HIGH);
            unlockingChannel.setDescription(ChannelManager.getChannelName(context, channelType));
            unlockingChannel.setGroup(ChannelManager.getChannelGroupId(channelType));
            // The pattern alternates off and on durations in milliseconds, starting with an off
            // delay.
            unlockingChannel.enableVibration(true);
            unlockingChannel.setVibrationPattern(new long[] {15, 205, 32, 220});

            AudioAttributes audioAttr = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .build();
            // The sound comes from a raw resource through an android.resource URI built from a
            // hard-coded package name and the resource id. Once the channel exists, the platform
            // ignores later changes to its sound or vibration made here.
            unlockingChannel.setSound(Uri.parse("android.resource://com.bradalia.luna/" + R.raw.connected_sound_notification), audioAttr);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(unlockingChannel);
            }
        }
    }

    /**
     * Create the notification channel just for auto-unlock operation.
     *
     * @param context Context used to access resources and strings
     */
    public static void createOperationChannel(Context context) {
        //------------------------------------------------------------------------------------------
        // Create the operation notification channel.
        //------------------------------------------------------------------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelManager.ChannelType channelType = ChannelManager.ChannelType.AU_OPERATION;
            NotificationChannel operationChannel = new NotificationChannel(ChannelManager.getChannelId(channelType),
                    ChannelManager.getChannelName(context, channelType),
                    NotificationManager.IMPORTANCE_HIGH);
            operationChannel.setDescription(ChannelManager.getChannelName(context, channelType));
            operationChannel.setGroup(ChannelManager.getChannelGroupId(channelType));
            // High importance allows heads-up display, while the null sound keeps these
            // notifications silent.
            operationChannel.setSound(null, null);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(operationChannel);
            }
        }
    }

    /**
     * Create the notification channel just for auto-unlock foreground service.
     *
     * @param context Context used to access resources and strings
     */
    public static void createServiceChannel(Context context) {
        //------------------------------------------------------------------------------------------
        // Create the foreground service notification channel.
        //------------------------------------------------------------------------------------------

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ChannelManager.ChannelType channelType = ChannelManager.ChannelType.AU_SERVICE;
            // Default importance and no sound, so the foreground service notification stays
            // unobtrusive.
            NotificationChannel serviceChannel = new NotificationChannel(ChannelManager.getChannelId(channelType),
                    ChannelManager.getChannelName(context, channelType),
                    NotificationManager.IMPORTANCE_DEFAULT);
            serviceChannel.setDescription(ChannelManager.getChannelName(context, channelType));
            serviceChannel.setGroup(ChannelManager.getChannelGroupId(channelType));
            serviceChannel.setSound(null, null);

            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(serviceChannel);
            }
        }
    }

    /**
     * Logs the message and, when auto-unlock debugging is on,
     * shows it in the notification bar.
     */
    public static void showDebugNotification(Context context, String s, int id) {
        // Logged on every call, before the debugging check, so messages reach the log even when no
        // notification is shown.
        logger.debug("Auto-Unlock: {}", s);

        if (!LunaConfig.getConfig().isDebuggingAutoUnlock()) {
            return;
        }

        // make sure the channels, including the debug one, exist
        createNotificationChannels(context);

        // Posting works only because the call above created the debug channel; on Android O and
        // later a notification sent to a missing channel is not shown.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, ChannelManager.getChannelId(ChannelManager.ChannelType.AU_DEV_DEBUG))
                .setAutoCancel(false)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setContentTitle(context.getString(R.string.au_notif_debug))
                .setContentText(s)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(s))
                .setSmallIcon(R.drawable.ic_notification_icon)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        // Reusing an id replaces the earlier notification with that id instead of adding a new
        // one.
        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(id, builder.build());
    }

    /**
     * Enables Bluetooth if it is turned off.
     * @param context Context used for the debug notification
     */
    public static void enableBluetoothIfDisabled(Context context) {
        // getDefaultAdapter returns null on devices without Bluetooth, in which case nothing
        // happens.
        BluetoothAdapter adapt = BluetoothAdapter.getDefaultAdapter();
        if (adapt != null) {
            if (!adapt.isEnabled()) {
                adapt.enable();
                // The debug notification is posted right after enabling is requested and appears
                // only when debugging is on.
                showDebugNotification(context.getApplicationContext(), "BLE auto-enabled", ++debugNotifId);
            }
        }
    }

    /**
     * True while either service reports itself running; both checks are static, so no context is
     * needed.
     */
    public static boolean isAutoUnlockActive() {
        return (LockOperationService.isRunning() || AutoUnlockForegroundService.isRunning());
    }

    /**
     * If the device's home Wi-Fi SSID matches the connected network and the last action
     * was coming home, stores the network as a DeviceNetwork and clears the SSID.
     *
     * @param device the device for which to add the network
     * @param info - the Wi-Fi connection info
     */
    public static void mergeSingleDeviceNetwork(DeviceLocation device, WifiInfo info) {
        if (!TextUtils.isEmpty(device.getHomeWiFiSSID())) { // not null and not empty
            // Android can report the SSID wrapped in double quotes, so matches of
            // AugustUtils.PATTERN_QUOTE are removed before the exact, case-sensitive comparison
            // below.
            final String wifiSSID = AugustUtils.PATTERN_QUOTE.matcher(info.getSSID()).replaceAll("");
            // The network is saved only while connected to the stored home SSID right after the
            // cameHome action; any other previous action leaves the device unchanged.
            if (device.getHomeWiFiSSID().equals(wifiSSID) && device.getPreviousAction().equals("cameHome")) {
                DeviceNetwork network = new DeviceNetwork();
                // Stores the access point's BSSID together with the SSID and the device id, tying
                // this specific router to the device.
                network.setNetwork(info.getBSSID(), wifiSSID, device.getDeviceID());
                network.save();
                device.setHomeWiFiSSID(""); // after inserting the above, we clear out
                // With the SSID cleared, later calls stop at the emptiness check, so at most one
                // network is merged for each stored SSID.
                device.save();
            }
        }
    }
}
