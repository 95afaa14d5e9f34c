/*
 * Runs a foreground service that checks whether the user has arrived at one trigger lock. It first
 * matches the connected WiFi network, then a 5-second WiFi scan, against that lock's saved
 * networks, and then runs a BLE scan for the lock while the service is still running. On arrival
 * it marks the device location "cameHome", may operate the lock through LockOperationService, and
 * saves an arrival event. init starts the service, and onStartCommand goes foreground and stops
 * early when location is off or there is no auto-unlock device or user. Notification actions
 * broadcast back to the service's own receivers, either to suspend it or to show an extension
 * notification, and the static running flag tells callers whether an instance exists.
 */
package com.bradalia.luna.autounlock;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.Html;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustScanResult;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.LocationSettings;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.model.User;
import com.bradalia.luna.model.repository.LockRepository;
import com.bradalia.luna.system.WiFiStateReceiver;
import com.bradalia.luna.system.notifications.ChannelManager;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocationUtils;
import com.bradalia.luna.utils.RxWifiManager;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Foreground Service that checks whether the trigger lock has been arrived at, using WiFi and BLE scans,
 * and records the arrival. The user can suspend it or keep it active from its notification.
 */
public class AutoUnlockForegroundService extends Service {
    public static final Logger logger = LoggerFactory.getLogger(AutoUnlockForegroundService.class);

    public AutoUnlockForegroundService() {
    }

    @Inject
    public LockRepository lockRepository;

    public WiFiStateReceiver wifiStateReceiver;
    public PowerManager.WakeLock wakeLock;

    /**
     * When this is passed as the service message, handleArrival saves the arrival event without
     * calling LockOperationService.
     */
    public static final String AU_SERVICE_NO_LOCK_OP = "com.bradalia.luna.au.service.NO_LOCK_OP";
    public static final String AU_SERVICE_SUSPENDABLE = "com.bradalia.luna.au.service.SUSPENDABLE";

    /**
     * Built in onCreate with a single suspend action and replaced by showKeepAliveNotification;
     * both are posted with startForeground under ID 3881, so the newer one takes the older one's
     * place.
     */
    public Notification notification;

    public LocationSettings locationSettings;
    /**
     * Flag to indicate the service is running
     */
    public static boolean running = false;

    /**
     * running is set true in onCreate and onStartCommand and false in onDestroy; init reads it to
     * refuse a second start, and checkArrivalState reads it from a background thread to skip the
     * BLE scan once the service has stopped.
     */
    public static boolean isRunning() {
        return running;
    }

    public long scanIntervalMs = 5000;
    public long arrivalDelayMs = 5000;
    /**
     * Taken from the start intent and compared with AU_SERVICE_NO_LOCK_OP in handleArrival; a
     * later start intent without the extra keeps the earlier value.
     */
    public String serviceMessage;
    /**
     * Also kept across start intents; when it is non-empty onStartCommand checks only this device,
     * otherwise it just reloads all auto-unlock devices.
     */
    public String triggerDeviceId;
    /**
     * Guards unregisterReceivers; it is set only by registerReceivers, which onStartCommand calls
     * only on Android O and later.
     */
    public boolean receiversRegistered;
    /**
     * Filled by reloadDevices with every device location that has auto unlock enabled.
     */
    public List<DeviceLocation> autoUnlockDevices;

    public DeviceLocation deviceLocation = null;
    /**
     * May be null if the repository has no row; handleArrival then looks the lock up again by
     * device ID.
     */
    public Lock lock = null;

    /**
     * Helper for starting foreground service
     *
     * @param context
     * @param message
     * @param triggerDeviceId
     */
    public static void init(Context context, String message, String triggerDeviceId) {

        // don't create it if it's already going, or a lock operation service is going.
        if (running || LockOperationService.isRunning()) {
            return;
        }

        // Extras are added only when non-null, so onStartCommand keeps any earlier message or
        // trigger ID for the ones left out.
        Intent i = new Intent(context, AutoUnlockForegroundService.class);
        if (message != null) {
            i.putExtra("com.bradalia.luna.au.SERVICE_MESSAGE", message);
        }
        if (triggerDeviceId != null) {
            i.putExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID", triggerDeviceId);
        }

        // call the right type of foreground thread context API for the given version
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // startForegroundService obliges the service to call startForeground soon after
            // starting, which onStartCommand does as its first step on these versions.
            context.startForegroundService(i);
        } else {
            context.startService(i);
        }
    }

    public float[] sensorValues = new float[3];
    public Location location;
    public String currentSsid;
    public boolean isForeground;
    /**
     * Receives the stop action sent by every suspend button (request code 9422): saves a SUSPENDED
     * event for the trigger device, then stopSelf leads to onDestroy, which unregisters the
     * receivers.
     */
    public final BroadcastReceiver stopReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON");
            saveLocationEvent(location, new UserLocation.EventString(UserLocation.EventString.Action.SUSPENDED), triggerDeviceId);

            clearState();
            stopSelf();
        }
    };

    public final BroadcastReceiver keepAliveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String houseName = intent.getStringExtra("com.bradalia.luna.AutoUnlock.HOUSE_NAME");
            String reason = intent.getStringExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON");
            // Only a broadcast carrying a house name has any effect. It closes the system dialogs,
            // such as the notification shade, and reposts the notification as type 2, the
            // extension variant.
            if (houseName != null) {
                sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
                showKeepAliveFor(AutoUnlockForegroundService.this, houseName, 2);
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before onStartCommand, so init calls arriving in between are rejected.
        running = true;
        Luna.getApp().initToLevel(1);
        Injector.getBackground().inject(this);
        AuAux.createNotificationChannels(this);
        // The suspend action's intent is limited to this package, matching the not-exported
        // receivers; request code 9422 with FLAG_CANCEL_CURRENT means any later suspend
        // PendingIntent replaces this one.
        notification = new NotificationCompat.Builder(this, ChannelManager.getChannelId(ChannelManager.ChannelType.AU_SERVICE))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .addAction(R.drawable.close_copy_2, getString(R.string.au_service_notification_action_suspend),
                        PendingIntent.getBroadcast(this, 9422, new Intent("com.bradalia.luna.AutoUnlock.stop").setPackage(getPackageName()), PendingIntent.FLAG_CANCEL_CURRENT))
                .setOngoing(true)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(getString(R.string.au_service_notification_pre_location)))
                .setContentTitle(getString(R.string.au_title))
                .setContentText(getString(R.string.au_service_notification_pre_location))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Created once here and registered for network state changes in registerReceivers.
        wifiStateReceiver = new WiFiStateReceiver();
    }

    @Override
    public void onDestroy() {
        // Cleared first so a checkArrivalState still running in the background sees it and skips
        // the BLE scan; the scan, wake lock and receivers are then released.
        running = false;
        cancelBleScan();
        clearState();
        releaseWakeLock();
        unregisterReceivers();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        // bring up the service in the foreground first, even if we cannot resolve its requirements
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Called before any early stopSelf below, so a start through startForegroundService
            // always reaches startForeground.
            startForeground(3881, notification);
            registerReceivers();
        }

        // With location services off, the service stops at once without scanning.
        if (LocationUtils.isLocationDisabled(this)) {
            stopSelf();
            // START_REDELIVER_INTENT asks the system to restart the service with the last intent
            // if the process is killed.
            return START_REDELIVER_INTENT;
        }

        // the simple check to see if we're even doing anything
        if (!hasAutoUnlockDevices()) {
            stopSelf();
            return START_REDELIVER_INTENT;
        }

        // enable wifi right off the bat, so when it's time to scan for wifi, its already on.
        running = true;
        enableWifi();
        // Stops any BLE scan left from an earlier start before a new check can begin one.
        cancelBleScan();

        AuAux.enableBluetoothIfDisabled(this);
        // retrieve location settings
        locationSettings = LocationSettings.getSettings();

        // acquire wake lock for cpu bout arrival/departure process
        acquireWakeLock();

        // more by way of intent
        if (intent != null) {
            if (intent.hasExtra("com.bradalia.luna.au.SERVICE_MESSAGE")) {
                serviceMessage = intent.getStringExtra("com.bradalia.luna.au.SERVICE_MESSAGE");
            }

            if (intent.hasExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID")) {
                triggerDeviceId = intent.getStringExtra("com.bradalia.luna.au.TRIGGER_DEVICE_ID");
            }
        }

        if (!TextUtils.isEmpty(triggerDeviceId)) {
            deviceLocation = DeviceLocation.ofDevice(triggerDeviceId);
            lock = lockRepository.lockFromDB(triggerDeviceId);
            // Off the main thread: the WiFi scan's results are delivered on it while checkArrivalState waits.
            Schedulers.io().scheduleDirect(this::checkArrivalState);
        } else {
            // Without a trigger ID no arrival check runs; only the device list is refreshed.
            reloadDevices();
        }

        return START_REDELIVER_INTENT;
    }

    /**
     * Re-load devices that we are actively monitoring for.
     */
    public final void reloadDevices() {
        // Every path that ends checkArrivalState or onBleScanResults goes through here.
        clearState();
        autoUnlockDevices = DeviceLocation.getAllAutoUnlockEnabled();
    }

    public final void handleStaleArrival(final @Nullable DeviceLocation device, final boolean nudgeBle) {
    }

    /**
     * Checks the trigger device for arrival, first by WiFi and then by a BLE scan. blockingGet
     * waits on the calling thread, a background one. The scan is bounded by the 5 s timeout in checkScannedWifi.
     */
    public final void checkArrivalState() {

        // first just make sure the device location is there, otherwise reload
        if (deviceLocation == null) {
            // No stored location for triggerDeviceId, so there is nothing to check.
            reloadDevices();
            return;
        }

        // ensure it's not already been arrived
        if (deviceLocation.getPreviousAction().equals("cameHome")) {
            // Already recorded as arrived, so no scan runs and the lock is not operated a second
            // time.
            reloadDevices();
            return;
        }

        // flag use to call handleArrival
        boolean arrived = false;

        // scan first
        try {

            // if the current network matches or the result of the wifi scan matched, mark as arrived!
            if (checkCurrentWifi(deviceLocation).blockingGet() || checkScannedWifi(deviceLocation).blockingGet()) {
                // || short-circuits: the WiFi scan, which can take up to 5 s, runs only when the
                // connected network does not match.
                arrived = true;
            }
        } catch (Exception e) {
            // Any WiFi failure, including the scan's 5 s timeout, ends here; arrived stays false
            // and the BLE scan below still runs.
            logger.error("Failed to check WiFi");
        }
        if (arrived) {
            // Pre-incrementing the shared ID gives each debug notification its own ID, so they do
            // not replace one another.
            AuAux.showDebugNotification(this, "Service: WiFi - Stale Arrival", ++AuAux.debugNotifId);
            // "cameHome" is saved before handleArrival, so a later check returns early at the
            // previousAction test instead of operating the lock again.
            deviceLocation.setPreviousAction("cameHome");
            deviceLocation.save(); // updates
            handleArrival(lock, triggerDeviceId);
            handleStaleArrival(deviceLocation, false);
        }

        // let's kick off a ble scan then, unless the service was stopped (suspended) while the check ran off the main thread.
        if (!running || AugustBluetoothManager.getInstance() == null) {
            // Reached when onDestroy cleared running during the WiFi check, or no Bluetooth
            // manager exists.
            reloadDevices();
            return;
        }
        // Scans for all locks; onBleScanResults keeps only results whose lock ID is
        // triggerDeviceId.
        AugustBluetoothManager.getInstance().scanForDevices(new AugustBluetoothManager.ScanOptions.AllLocks(this::onBleScanResults));

    }

    private void onBleScanResults(final @Nullable SortedSet<AugustScanResult> scanResults) {
        // A null result set counts as nothing found; the device list is reloaded in every case.
        if (scanResults != null) {
            for (AugustScanResult result : scanResults) {
                // ensure it's the trigger lock
                if (result.getLockId() != null && result.getLockId().equals(triggerDeviceId)) {
                    AuAux.showDebugNotification(this, "Service: BLE - Stale Arrival", ++AuAux.debugNotifId);
                    deviceLocation.setPreviousAction("cameHome");
                    deviceLocation.save(); // updates
                    handleArrival(lock, triggerDeviceId);
                    handleStaleArrival(deviceLocation, false);
                }
            }
        }
        reloadDevices();
    }

    /**
     * Counts as connected only when the network ID is not -1 and the supplicant state is
     * COMPLETED; otherwise false is returned without reading the saved networks.
     */
    private Boolean matchWifiNetwork(DeviceLocation deviceLoc, WifiInfo info) throws Exception {
        if (info.getNetworkId() != -1
                && info.getSupplicantState().equals(SupplicantState.COMPLETED)) {

            // Runs before getNetworks, so the list read next includes any change it makes for this
            // device.
            AuAux.mergeSingleDeviceNetwork(deviceLoc, info);
            // successfully connected to a network! see if it's one of the ones we want
            List<DeviceNetwork> currentNetworks = DeviceNetwork.getNetworks(deviceLoc.getDeviceID());

            // PATTERN_QUOTE is stripped from the connected SSID before comparing it.
            String strippedSsid = AugustUtils.PATTERN_QUOTE.matcher(info.getSSID()).replaceAll("");
            // true on the first saved network that matches the connected one
            for (DeviceNetwork network : currentNetworks) {
                // These two shared SSIDs also need a matching BSSID. With "xfinitywifi" at BSSID A
                // and saved networks xfinitywifi/B then xfinitywifi/A, the first is skipped by
                // continue and the second returns true. A mismatch never falls through to the
                // SSID-only test.
                if ((strippedSsid.equals("xfinitywifi") || strippedSsid.equals("TWCWiFi"))) {
                    if (!network.getMac().equals(info.getBSSID())) {
                        continue;
                    }
                    // currentSsid changes only when a match is found.
                    currentSsid = strippedSsid;
                    return true;
                }

                // Any other network is compared with the stored SSID.
                if (strippedSsid.equals(network.getSSID())) {
                    currentSsid = strippedSsid;
                    return true;
                }
            }
        }
        // Also false when the device has no saved networks.
        return false;
    }

    /**
     * Saved networks form the outer loop and scan results the inner one. The two shared SSIDs are
     * compared before quotes are stripped and also need a matching BSSID; other SSIDs are compared
     * after stripping. Unlike matchWifiNetwork, this method does not touch currentSsid.
     */
    public static Boolean matchScanResults(DeviceLocation deviceLoc, List<ScanResult> scanResults) throws Exception {
        List<DeviceNetwork> currentNetworks = DeviceNetwork.getNetworks(deviceLoc.getDeviceID());

        // true on the first saved network that matches one of the scan results
        for (DeviceNetwork network : currentNetworks) {
            for (ScanResult scanResult : scanResults) {
                if ((scanResult.SSID.equals("xfinitywifi") || scanResult.SSID.equals("TWCWiFi"))) {
                    if (!network.getMac().equals(scanResult.BSSID)) {
                        continue;
                    }
                    return true;
                }

                if (AugustUtils.PATTERN_QUOTE.matcher(scanResult.SSID).replaceAll("").equals(network.getSSID())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * notifType 1 shows the "left" texts, 2 the extension texts, and any other value the default
     * approaching texts. Html.fromHtml(...).toString() turns the formatted strings into plain
     * text. Both buttons are rebuilt for each type because their intent extras change.
     */
    public final void showKeepAliveNotification(String houseName, int notifType) {
        isForeground = true;
        String shortDesc = getString(R.string.au_service_notification_default, houseName);
        shortDesc = Html.fromHtml(shortDesc).toString();
        String longDesc = getString(R.string.au_service_notification_default_expanded, houseName, houseName);
        longDesc = Html.fromHtml(longDesc).toString();

        Intent staySafeIntent = new Intent("com.bradalia.luna.AutoUnlock.keepAlive");
        staySafeIntent.setPackage(getPackageName());
        staySafeIntent.putExtra("com.bradalia.luna.AutoUnlock.HOUSE_NAME", houseName);
        staySafeIntent.putExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON", "Approaching");

        Intent departingIntent = new Intent("com.bradalia.luna.AutoUnlock.stop");
        departingIntent.setPackage(getPackageName());
        departingIntent.putExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON", "Passing Through");

        // Keep-alive uses request code 9423 and suspend uses 9422; FLAG_CANCEL_CURRENT replaces
        // any earlier PendingIntent with the same code, so the newest extras are the ones
        // delivered.
        final int flags = PendingIntent.FLAG_CANCEL_CURRENT;

        NotificationCompat.Action choice1 = new NotificationCompat.Action.Builder(R.drawable.ic_menu_app_logo,
                getString(R.string.au_service_notification_action_yes_stay_active),
                PendingIntent.getBroadcast(this, 9423, staySafeIntent, flags)).build();

        NotificationCompat.Action choice2 = new NotificationCompat.Action.Builder(R.drawable.close_copy_2,
                getString(R.string.au_service_notification_action_no_suspend),
                PendingIntent.getBroadcast(this, 9422, departingIntent, flags)).build();

        String title = getString(R.string.au_service_notification_title);

        if (notifType == 1) {
            shortDesc = getString(R.string.au_service_notification_left, houseName);
            shortDesc = Html.fromHtml(shortDesc).toString();
            longDesc = getString(R.string.au_service_notification_left_expanded, houseName, houseName);
            longDesc = Html.fromHtml(longDesc).toString();

            // A house named "Home", after trimming and in any case, gets its own expanded text.
            if (houseName.trim().equalsIgnoreCase("Home")) {
                longDesc = getString(R.string.au_service_notification_left_expanded_home, houseName, houseName);
                longDesc = Html.fromHtml(longDesc).toString();
            }

            staySafeIntent.removeExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON");
            staySafeIntent.putExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON", "Returning Soon");

            departingIntent.removeExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON");
            departingIntent.putExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON", "Not Returning Soon");

            // Rebuilt with the same request codes, which cancels the pair created a few lines
            // above.
            choice1 = new NotificationCompat.Action.Builder(R.drawable.ic_menu_app_logo,
                    getString(R.string.au_service_notification_action_yes_stay_active),
                    PendingIntent.getBroadcast(this, 9423, staySafeIntent, flags)).build();

            choice2 = new NotificationCompat.Action.Builder(R.drawable.close_copy_2,
                    getString(R.string.au_service_notification_action_no_suspend),
                    PendingIntent.getBroadcast(this, 9422, departingIntent, flags)).build();


        } else if (notifType == 2) {
            shortDesc = getString(R.string.au_service_notification_extension, houseName);
            shortDesc = Html.fromHtml(shortDesc).toString();
            // The expanded text is the same extension string as the short text.
            longDesc = getString(R.string.au_service_notification_extension, houseName);
            longDesc = Html.fromHtml(longDesc).toString();

            staySafeIntent.removeExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON");
            staySafeIntent.putExtra("com.bradalia.luna.AutoUnlock.CONTINUE_REASON", "Stay Active");

            departingIntent.removeExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON");
            departingIntent.putExtra("com.bradalia.luna.AutoUnlock.SUSPEND_REASON", "After Extending");

            choice1 = new NotificationCompat.Action.Builder(R.drawable.ic_menu_app_logo,
                    getString(R.string.au_service_notification_action_stay_active),
                    PendingIntent.getBroadcast(this, 9423, staySafeIntent, flags)).build();

            choice2 = new NotificationCompat.Action.Builder(R.drawable.close_copy_2,
                    getString(R.string.au_service_notification_action_suspend),
                    PendingIntent.getBroadcast(this, 9422, departingIntent, flags)).build();
        }

        notification = new NotificationCompat.Builder(this, ChannelManager.getChannelId(ChannelManager.ChannelType.AU_SERVICE))
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setSmallIcon(R.drawable.ic_notification_icon)
                .addAction(choice1)
                .addAction(choice2)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(longDesc))
                .setOngoing(true)
                .setContentTitle(title)
                .setContentText(shortDesc)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .build();

        // Reposting under the same ID 3881 updates the notification already shown.
        startForeground(3881, notification);
    }

    static public void showKeepAliveFor(AutoUnlockForegroundService service, String houseName, int notifType) {
        service.showKeepAliveNotification(houseName, notifType);
    }

    /**
     * The flag is set before registering. The stop and keep-alive receivers are not exported, so
     * they accept only broadcasts from this app.
     */
    public final void registerReceivers() {
        receiversRegistered = true;
        ContextCompat.registerReceiver(this, stopReceiver, new IntentFilter("com.bradalia.luna.AutoUnlock.stop"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        ContextCompat.registerReceiver(this, keepAliveReceiver, new IntentFilter("com.bradalia.luna.AutoUnlock.keepAlive"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        registerReceiver(wifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
    }

    public final void unregisterReceivers() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is logged here so onDestroy can carry on.
        try {
            if (receiversRegistered) {
                unregisterReceiver(stopReceiver);
                unregisterReceiver(keepAliveReceiver);
                unregisterReceiver(wifiStateReceiver);
            }
        } catch (IllegalArgumentException e) {
            logger.error("Unregister BroadcastReceiver", e);
        }
    }

    /**
     * Enables wifi for on-demand Auto Unlock activity
     */
    public final void enableWifi() {
        WifiManager wifiManager = getApplicationContext().getSystemService(WifiManager.class);
        // Wi-Fi is switched on only when a WifiManager exists and Wi-Fi is off.
        if (wifiManager == null || !wifiManager.isWifiEnabled()) {
            if (wifiManager != null) {
                wifiManager.setWifiEnabled(true);
            }
        }
    }

    /**
     * A lazy Single that does nothing until checkArrivalState calls blockingGet; it maps the
     * current WifiInfo through matchWifiNetwork.
     */
    public final Single<Boolean> checkCurrentWifi(DeviceLocation deviceLoc) {
        return RxWifiManager.getCurrentNetwork(this).map(record -> matchWifiNetwork(deviceLoc, record));
    }

    public final Single<Boolean> checkScannedWifi(DeviceLocation deviceLoc) {
        // Fails with a timeout error if scan results take longer than 5 s; otherwise the list goes
        // to matchScanResults.
        return RxWifiManager.scanNetworks(getApplicationContext())
                .timeout(5, TimeUnit.SECONDS)
                .map(record -> matchScanResults(deviceLoc, record));
    }

    public final boolean hasAutoUnlockDevices() {
        boolean result = false;
        try {
            List<DeviceLocation> devices = DeviceLocation.getAllAutoUnlockEnabled();
            // True only with at least one enabled device and a current user; any exception from
            // the lookup yields false.
            if (!devices.isEmpty() && User.currentUser() != null) {
                result = true;
            }
        } catch (Exception e) {
            logger.error("Devices Check exception", e);
        }
        return result;
    }

    public final void clearState() {

    }

    /**
     * Save a local event to the user location table.
     *
     * @param lastLocation pass in a location if needed
     * @param eventString  the event type
     * @param deviceID     the given device
     */
    public final void saveLocationEvent(Location lastLocation, UserLocation.EventString eventString, String deviceID) {
        // handleArrival passes null for the location; the stop receiver passes the service's
        // location field.
        UserLocation userLocation = new UserLocation(lastLocation);
        userLocation.actionTaken = eventString;
        userLocation.deviceID = deviceID;
        userLocation.save();
    }

    /**
     * Falls back to the DB when no lock is given, and saves nothing if none is found. The lock is
     * unlocked unless the service was started with AU_SERVICE_NO_LOCK_OP. "Home" house
     * names (trimmed, any case) are saved as ARRIVED_HOME, others as ARRIVED with the house name.
     */
    public final void handleArrival(@Nullable Lock lockToUnlock, String deviceID) {
        if (lockToUnlock == null) {
            lockToUnlock = lockRepository.lockFromDB(deviceID);
        }

        if (lockToUnlock != null) {
            if (!AU_SERVICE_NO_LOCK_OP.equals(serviceMessage)) {
                // Starts the lock operation through LockOperationService; while that service runs,
                // init refuses to start this one.
                LockOperationService.operateLock(this, lockToUnlock);
            }
            if (lockToUnlock.getHouseName().trim().equalsIgnoreCase("Home")) {
                saveLocationEvent(null, new UserLocation.EventString(UserLocation.EventString.Action.ARRIVED_HOME, lockToUnlock.getHouseName()), lockToUnlock.getID());
            } else {
                saveLocationEvent(null, new UserLocation.EventString(UserLocation.EventString.Action.ARRIVED, lockToUnlock.getHouseName()), lockToUnlock.getID());
            }
        }
    }

    /**
     * Acquire a wake lock for 3600000 ms
     */
    @SuppressLint("InvalidWakeLockTag")
    public final void acquireWakeLock() {
        PowerManager powerMan;
        // The wake lock is created once and reused on later starts.
        if (wakeLock == null) {
            powerMan = getSystemService(PowerManager.class);
            if (powerMan != null) {
                wakeLock = powerMan.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "LocationManagerService");
            }
        }
        if (!wakeLock.isHeld()) {
            // 3600000 ms is one hour; after that the platform releases the lock even if
            // releaseWakeLock never runs.
            wakeLock.acquire(3600000L);
            // Without reference counting, a single release frees the lock however many times it
            // was acquired.
            wakeLock.setReferenceCounted(false);
        }
    }

    /**
     * Release the held wake lock
     */
    public final void releaseWakeLock() {
        // isHeld is false once the one-hour timeout has passed, so release is not called then.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    public final void cancelBleScan() {
        // Does nothing when no Bluetooth manager has been created.
        if (AugustBluetoothManager.getInstance() != null) {
            AugustBluetoothManager.getInstance().cancelScan();
        }
    }

}
