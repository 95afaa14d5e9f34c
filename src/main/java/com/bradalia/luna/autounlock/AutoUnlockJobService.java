/*
 * Runs a periodic background job that checks whether the phone is at any place with auto-unlock
 * enabled, first through Wi-Fi and then through a Bluetooth scan for locks. onStartJob hands the
 * work to a single-thread executor. prepareAndScan runs permission and state gates, turns radios
 * on and schedules processLocations on that executor five seconds later. processLocations blocks
 * on a Wi-Fi check per location; a stale arrival starts the foreground service and ends the job,
 * otherwise a BLE scan reports back to handleBleResults. The stopped flag, executor and
 * subscription are shared between scheduler callbacks and the worker thread, and finishJob
 * releases them and reports to the scheduler.
 */
package com.bradalia.luna.autounlock;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;

import androidx.annotation.VisibleForTesting;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.ble2.AugustScanResult;
import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.utils.AugustUtils;
import com.bradalia.luna.utils.LocationUtils;
import com.bradalia.luna.utils.RxWifiManager;

import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.SortedSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoUnlockJobService extends JobService {
    public static final Logger logger = LoggerFactory.getLogger(AutoUnlockJobService.class);
    /**
     * Loaded in prepareAndScan; null until a run reaches that point, unless a test injects it
     * through setAuPreferences.
     */
    public SharedPreferences preferences;
    public Disposable subscription;
    /**
     * Set by matchesWifiNetwork to the quote-stripped SSID of the connected network that last
     * matched a stored network.
     */
    public String lastSsid;
    /**
     * Replaced with a fresh executor on every onStartJob, because finishJob shuts the previous one
     * down.
     */
    public ExecutorService executor;
    public boolean launcherOverride;

    //Used to break job execution if the job scheduler requests a stop
    public AtomicBoolean stopped = new AtomicBoolean();

    /**
     * Does nothing while auto-unlock is already active; otherwise registers a job repeating every
     * 3600000 ms (one hour) that survives reboots. Reusing job id 9791 makes a repeated call
     * replace the existing job instead of adding a second one.
     */
    public static void schedule(Context context) {
        if (AuAux.isAutoUnlockActive()) {
            return;
        }
        ComponentName componentName = new ComponentName(context, AutoUnlockJobService.class);
        JobInfo.Builder builder = new JobInfo.Builder(9791, componentName)
                .setPeriodic(3600000L)
                .setPersisted(true);

        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        if (scheduler != null) {
            scheduler.schedule(builder.build());
        }
    }

    /**
     * Setting stopped first makes the worker's later checks bail out. Returning true asks the
     * scheduler to retry the job later.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        stopped.set(true);
        finishJob(params);
        return true;
    }

    /**
     * Clears any stop flag left by an earlier run. Returning true tells the scheduler the work
     * continues asynchronously until jobFinished is called.
     */
    @Override
    public boolean onStartJob(final JobParameters params) {
        stopped.set(false);
        executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runJob(params));
        return true;
    }

    /**
     * May run more than once per job, for example from onStopJob and then from the worker. Passing
     * stopped as the reschedule flag means a job cut short by the system is retried, while a
     * normal finish is not.
     */
    public final void finishJob(final JobParameters jobParameters) {
        AugustUtils.safeUnsubscribe(subscription);
        executor.shutdown();
        jobFinished(jobParameters, stopped.get());
    }

    private void runJob(final JobParameters params) {
        prepareAndScan(params);
    }

    /**
     * Turns auto-unlock off for every given location, saves each one and records an AUTO_DISABLED
     * event per device, then stores the reason flag and ends the job.
     */
    public final void disableAutoUnlock(@AuAux.AutoDisabledReason String autoDisabledReason, List<DeviceLocation> allDeviceLocations, JobParameters params) {
        for (DeviceLocation location : allDeviceLocations) {
            location.enableAutoUnlock(false);
            location.save();
            recordAction(new UserLocation.EventString(UserLocation.EventString.Action.AUTO_DISABLED), location.getDeviceID());
        }

        AuAux.setAutoDisabledFlag(this, autoDisabledReason);
        finishJob(params);
    }

    /**
     * The gates run in a fixed order. With no enabled location the job just ends. A missing
     * location permission or a whitelist requirement disables every location. A stop request or an
     * auto-unlock already in progress ends the job without touching any radio.
     */
    public final void prepareAndScan(final JobParameters params) {
        final List<DeviceLocation> allDeviceLocations = DeviceLocation.getAllAutoUnlockEnabled();

        if (allDeviceLocations.isEmpty()) {
            finishJob(params);
            return;
        }

        if (!LocationUtils.isLocationPermissionGranted(this)) {
            disableAutoUnlock("LOCATION_PERMISSION_REVOKED", allDeviceLocations, params);
            return;
        }

        if (AuAux.mustBeWhitelisted(this)) {
            disableAutoUnlock("WHITELIST_REQUIRED", allDeviceLocations, params);
            return;
        }

        //Check here if the job was cancelled
        if (stopped.get()) {
            finishJob(params);
            return;
        }

        if (AuAux.isAutoUnlockActive()) {
            finishJob(params);
            return;
        }

        Luna.getApp().initToLevel(1);

        // Warn if location is disabled
        AuAux.warnIfLocationDisabled(this);

        //enable wifi if disabled
        AuAux.enableWifiIfDisabled(this);

        preferences = getSharedPreferences("com.bradalia.luna.autounlock.SHARED_PREFERENCES", Context.MODE_PRIVATE);
        AuAux.enableBluetoothIfDisabled(this);

        // The override is a one-shot flag: it is cleared as soon as it is read, so only this run
        // sees it.
        launcherOverride = preferences.getBoolean("LAUNCHER_OVERRIDE", false);
        if (launcherOverride){
            preferences.edit().putBoolean("LAUNCHER_OVERRIDE", false).apply();
        }

        // The scan runs 5 seconds later on the same single-thread executor, after the radios have
        // been asked to turn on.
        Schedulers.from(executor).scheduleDirect(
                () -> runDelayedScan(allDeviceLocations, params),
                5L, TimeUnit.SECONDS
        );
    }

    private void runDelayedScan(final List<DeviceLocation> allDeviceLocations, final JobParameters params) {
        processLocations(allDeviceLocations, params);
    }

    public final Single<Boolean> getWifiMatchSingle(DeviceLocation deviceLocation) {
        return RxWifiManager.getCurrentNetwork(getApplicationContext()).map(wifiInfo -> matchesWifiNetwork(deviceLocation, wifiInfo));
    }

    /**
     * The 5 second timeout makes the Single fail instead of waiting forever; blockingGet rethrows
     * that failure, and processLocations counts it as no match.
     */
    public final Single<Boolean> getScanMatchSingle(DeviceLocation deviceLocation) {
        return RxWifiManager.scanNetworks(this)
                .timeout(5, TimeUnit.SECONDS)
                .map((List<ScanResult> scanResults) -> matchesScanResults(deviceLocation, scanResults));
    }

    /**
     * Only a connected network counts: a network id other than -1 and a supplicant state of
     * COMPLETED. The shared hotspot names are broadcast by many access points, so for them the
     * stored MAC must equal the BSSID; any other network matches on SSID alone.
     */
    private Boolean matchesWifiNetwork(DeviceLocation deviceLocation, WifiInfo wifiInfo) throws Exception {
        if (wifiInfo.getNetworkId() != -1 && wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
            AuAux.mergeSingleDeviceNetwork(deviceLocation, wifiInfo);

            List<DeviceNetwork> deviceNetworks = DeviceNetwork.getNetworks(deviceLocation.getDeviceID());

            // WifiInfo reports a UTF-8 SSID wrapped in double quotes, so the PATTERN_QUOTE
            // replacement runs before comparing with stored SSIDs.
            String strippedSsid = AugustUtils.PATTERN_QUOTE.matcher(wifiInfo.getSSID()).replaceAll("");
            boolean sharedHotspot = strippedSsid.equals("xfinitywifi") || strippedSsid.equals("TWCWiFi");
            for (DeviceNetwork eachDeviceNetwork : deviceNetworks) {
                if ((sharedHotspot && eachDeviceNetwork.getMac().equals(wifiInfo.getBSSID()))
                        || (!sharedHotspot && strippedSsid.equals(eachDeviceNetwork.getSSID()))) {
                    lastSsid = strippedSsid;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Applies the same SSID or BSSID rule as matchesWifiNetwork to every visible network and
     * returns true on the first match. An empty stored list or an empty scan gives false, and
     * lastSsid is not updated here.
     */
    public static Boolean matchesScanResults(DeviceLocation deviceLocation, List<ScanResult> scanResults) throws Exception {
        List<DeviceNetwork> deviceNetworks = DeviceNetwork.getNetworks(deviceLocation.getDeviceID());

        for (DeviceNetwork eachDeviceNetwork : deviceNetworks) {
            for (ScanResult scanResult : scanResults) {
                String strippedSsid = AugustUtils.PATTERN_QUOTE.matcher(scanResult.SSID).replaceAll("");
                boolean sharedHotspot = strippedSsid.equals("xfinitywifi") || strippedSsid.equals("TWCWiFi");
                if ((sharedHotspot && eachDeviceNetwork.getMac().equals(scanResult.BSSID))
                        || (!sharedHotspot && strippedSsid.equals(eachDeviceNetwork.getSSID()))) {
                    return true;
                }
            }
        }

        return false;
    }

    @VisibleForTesting
    public SharedPreferences getAuPreferences() {
        return preferences;
    }

    public final void onLocationArrived(DeviceLocation deviceLocation) {
    }

    public final void onLocationSkipped(DeviceLocation deviceLocation) {
    }

    public final void onLocationFinished(DeviceLocation deviceLocation) {
    }

    /**
     * A null result set counts as no lock found. A lock id equal to a device id with previous
     * action "cameHome" is an arrival, and the loop moves on to the next result. Any other match
     * is a stale arrival: the foreground service starts with NO_LOCK_OP for that device and the
     * job ends at once.
     */
    private void handleBleResults(List<DeviceLocation> allDeviceLocations, JobParameters params, SortedSet<AugustScanResult> bleResults) {
        if (bleResults != null) {
            for (DeviceLocation eachDeviceLocation : allDeviceLocations) {
                for (AugustScanResult eachAugustScanResult : bleResults) {
                    if (eachAugustScanResult.getLockId() != null && eachAugustScanResult.getLockId().equals(eachDeviceLocation.getDeviceID())) {
                        if (eachDeviceLocation.getPreviousAction().equals("cameHome")) {
                            AuAux.showDebugNotification(getApplicationContext(), "Job: BLE Detected", ++AuAux.debugNotifId);
                            onLocationArrived(eachDeviceLocation);
                            continue;
                        }
                        AuAux.showDebugNotification(getApplicationContext(), "Job: BLE - Stale Arrival", ++AuAux.debugNotifId);
                        AutoUnlockForegroundService.init(getApplicationContext(), "com.bradalia.luna.au.service.NO_LOCK_OP", eachDeviceLocation.getDeviceID());
                        finishJob(params);
                        return;
                    }
                }
            }
        }

        skipBleScan(allDeviceLocations, params);
    }

    public final void skipBleScan(final List<DeviceLocation> allDeviceLocations, final JobParameters params) {
        stopped.get();
    }

    /**
     * A stop request returns without finishing, since onStopJob has already called finishJob.
     */
    public final void processLocations(final List<DeviceLocation> allDeviceLocations, final JobParameters params) {
        //Check here if the job was cancelled
        if (stopped.get()) {
            return;
        }

        for (DeviceLocation eachDeviceLocation : allDeviceLocations) {
            // Any exception from either Wi-Fi check leaves this false, so the location is treated
            // as not matched.
            boolean meetsWifiConditions = false;

            try {
                Boolean wifiMatch = getWifiMatchSingle(eachDeviceLocation).blockingGet();

                // the scan is only run when the current network does not match
                meetsWifiConditions = wifiMatch || getScanMatchSingle(eachDeviceLocation).blockingGet();

            } catch (Exception exception) {
                logger.warn("WiFi Scan Failed - job");
            }

            if (meetsWifiConditions) {
                if (eachDeviceLocation.getPreviousAction().equals("cameHome")) {
                    AuAux.showDebugNotification(getApplicationContext(), "Job: WiFi Detected", ++AuAux.debugNotifId);
                    onLocationArrived(eachDeviceLocation);
                } else {

                    // A stale arrival ends the whole job here, so locations later in the list are
                    // not checked.
                    AuAux.showDebugNotification(getApplicationContext(), "Job: WiFi - Stale Arrival", ++AuAux.debugNotifId);
                    AutoUnlockForegroundService.init(getApplicationContext(), "com.bradalia.luna.au.service.NO_LOCK_OP", eachDeviceLocation.getDeviceID());
                    finishJob(params);
                    return;
                }
            }
            // These run for matched arrivals too, because the arrival branch does not skip them.
            onLocationSkipped(eachDeviceLocation);
            onLocationFinished(eachDeviceLocation);
        }

        // When no Bluetooth manager instance exists the BLE step is skipped; otherwise the scan
        // callback continues in handleBleResults.
        if (AugustBluetoothManager.getInstance() == null) {
            skipBleScan(allDeviceLocations, params);
        } else {
            AugustBluetoothManager.getInstance().scanForDevices(new AugustBluetoothManager.ScanOptions.AllLocks(bleResults -> handleBleResults(allDeviceLocations, params, bleResults)));
        }
    }

    @VisibleForTesting
    public void setAuPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    @VisibleForTesting
    public void invokeEnableBLE() {
        // getDefaultAdapter returns null on devices without Bluetooth, and enable is only called
        // on an adapter that is off.
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        if (defaultAdapter != null && !defaultAdapter.isEnabled()) {
            defaultAdapter.enable();
        }
    }

    /**
     * Writes one new UserLocation row that pairs the event with the device id.
     */
    public final void recordAction(UserLocation.EventString action, String deviceId) {
        UserLocation userLocation = new UserLocation();
        userLocation.actionTaken = action;
        userLocation.deviceID = deviceId;
        userLocation.save();
    }
}
