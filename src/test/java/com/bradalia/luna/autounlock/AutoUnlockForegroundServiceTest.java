package com.bradalia.luna.autounlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.DeviceNetwork;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

/** Back on the home Wi-Fi after going out, auto-unlock's service starts the unlock of the home lock. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class AutoUnlockForegroundServiceTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport pat = new SettingsTestSupport("u-pat").sync();
    private final Luna app = Luna.getApp();
    private final ShadowApplication android = Shadows.shadowOf(app);

    @Before
    public void awayFromHomeThenBackOnItsWiFi() {
        Shadows.shadowOf(app.getSystemService(LocationManager.class)).setLocationEnabled(true);
        // Set up by the wizard, then the owner went out.
        DeviceLocation home = new DeviceLocation(Injector.getBackground().lockRepository().lockFromDB(GATE));
        home.setLocation(52.52, 13.40);
        home.enableAutoUnlock(true);
        home.setPreviousAction("wentOut");
        home.save();
        DeviceNetwork network = new DeviceNetwork();
        network.setNetwork("10:20:30:40:50:60", "Pat's Home", GATE);
        network.save();
        WifiManager wifi = app.getSystemService(WifiManager.class);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"Pat's Home\"");
        Shadows.shadowOf(info).setBSSID("10:20:30:40:50:60");
        Shadows.shadowOf(info).setNetworkId(4);
        Shadows.shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        Shadows.shadowOf(wifi).setConnectionInfo(info);
    }

    @After
    public void close() {
        AutoUnlockForegroundService.running = false;
        RxJavaPlugins.setIoSchedulerHandler(null);
        pat.close();
    }

    /** Runs the service as Android would for the start that init asked for. */
    private void runService(String message) {
        while (android.getNextStartedService() != null) {
            // the services the app's start asked for are not this test's
        }
        AutoUnlockForegroundService.init(app, message, GATE);
        Intent start = android.getNextStartedService();
        assertEquals(AutoUnlockForegroundService.class.getName(), start.getComponent().getClassName());
        // The service checks the arrival on a background thread: here on threads of the test's, waited for until done.
        ExecutorService checks = Executors.newCachedThreadPool();
        RxJavaPlugins.setIoSchedulerHandler(io -> Schedulers.from(checks));
        Robolectric.buildService(AutoUnlockForegroundService.class, start).create().startCommand(0, 1);
        checks.shutdown();
        try {
            while (!checks.awaitTermination(20, TimeUnit.MILLISECONDS)) {
                ShadowLooper.idleMainLooper(); // the Wi-Fi scan's results arrive on the main thread
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void arrivalUnlocksTheHomeLock() {
        runService(null);
        Intent operation = android.getNextStartedService();
        assertEquals(LockOperationService.class.getName(), operation.getComponent().getClassName());
        assertEquals(GATE, operation.getStringExtra("com.bradalia.lock_extras_key"));
        assertEquals("cameHome", DeviceLocation.ofDevice(GATE).getPreviousAction());
    }

    @Test
    public void homeWiFiInRangeBeforeItIsJoinedUnlocksTheHomeLock() {
        // Back at the door, the phone has not joined the home Wi-Fi yet; a scan sees it.
        Shadows.shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(ShadowWifiInfo.newInstance());
        ScanResult home = new ScanResult();
        home.SSID = "Pat's Home";
        home.BSSID = "10:20:30:40:50:60";
        Shadows.shadowOf(app.getSystemService(WifiManager.class)).setScanResults(List.of(home));

        runService(null);
        Intent operation = android.getNextStartedService();
        assertEquals(LockOperationService.class.getName(), operation == null ? null : operation.getComponent().getClassName());
        assertEquals("cameHome", DeviceLocation.ofDevice(GATE).getPreviousAction());
    }

    @Test
    public void anotherHotspotWithTheHomeHotspotsNameUnlocksNothing() {
        // Home is on a shared hotspot; away, the phone joins and sees another one of that name.
        DeviceNetwork hotspot = new DeviceNetwork();
        hotspot.setNetwork("10:20:30:40:50:70", "xfinitywifi", GATE);
        hotspot.save();
        WifiInfo info = ShadowWifiInfo.newInstance();
        Shadows.shadowOf(info).setSSID("\"xfinitywifi\"");
        Shadows.shadowOf(info).setBSSID("70:60:50:40:30:20");
        Shadows.shadowOf(info).setNetworkId(7);
        Shadows.shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        ShadowWifiManager wifi = Shadows.shadowOf(app.getSystemService(WifiManager.class));
        wifi.setConnectionInfo(info);
        ScanResult seen = new ScanResult();
        seen.SSID = "xfinitywifi";
        seen.BSSID = "70:60:50:40:30:21";
        wifi.setScanResults(List.of(seen));
        wifi.setStartScanSucceeds(false);

        runService(null);
        assertNull(android.getNextStartedService());
        assertEquals("wentOut", DeviceLocation.ofDevice(GATE).getPreviousAction());
    }

    @Test
    public void aStateCorrectionOnlyMarksTheArrival() {
        // As the Wi-Fi receiver and the background job start it for an arrival they noticed late.
        runService(AutoUnlockForegroundService.AU_SERVICE_NO_LOCK_OP);
        assertNull(android.getNextStartedService());
        assertEquals("cameHome", DeviceLocation.ofDevice(GATE).getPreviousAction());
    }
}
