/*
 * Checks one auto-unlock run from start to end with a FakeLock in Bluetooth range and a home saved
 * with auto-unlock on. operateLock only starts the service, so the test builds
 * LockOperationService from the started intent and runs onHandleIntent on a thread of its own
 * while it idles the main looper. Afterwards the FakeLock must be unlocked, the notification shown
 * under its id must name the lock, and the first location record for the lock must be an
 * auto-unlock.
 */
package com.bradalia.luna.autounlock;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Injector;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.database.DeviceLocation;
import com.bradalia.luna.database.UserLocation;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** An auto-unlock operation connects to the home lock over Bluetooth, unlocks it, tells the user and records it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockOperationServiceTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport pat = new SettingsTestSupport("u-pat").sync();

    @After
    public void close() {
        pat.close();
    }

    @Test
    public void operationUnlocksTheHomeLock() throws Exception {
        // The returned lock's state is read at the end to see what the service did over Bluetooth.
        FakeLock gate = pat.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        Luna app = Luna.getApp();
        Lock lock = Injector.getBackground().lockRepository().lockFromDB(GATE);
        // The home as the wizard saves it.
        DeviceLocation home = new DeviceLocation(lock);
        home.setLocation(52.52, 13.40);
        home.enableAutoUnlock(true);
        home.save();

        // This starts the service only; the test takes the intent from the shadow application and
        // runs it itself.
        LockOperationService.operateLock(app, lock);
        Intent started = Shadows.shadowOf(app).getNextStartedService();
        LockOperationService service = Robolectric.buildService(LockOperationService.class, started).create().get();
        // An IntentService handles its intent on a worker thread.
        Thread worker = new Thread(() -> service.onHandleIntent(started));
        worker.start();
        // Work the worker hands to the main thread runs only when the test idles the main looper,
        // so the loop idles it and then waits up to 20 ms for the worker, until the worker ends.
        while (worker.isAlive()) {
            ShadowLooper.idleMainLooper();
            worker.join(20);
        }

        assertEquals(LockState.Unlocked, gate.lockState);
        // The service posts the result under this id, and the title carries the lock's name, Gate.
        Notification result = Shadows.shadowOf(app.getSystemService(NotificationManager.class)).getNotification(3884);
        assertEquals(app.getString(R.string.autounlock_lock_operation_success, "Gate"), result.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(UserLocation.EventString.Action.AUTOUNLOCKED, UserLocation.getLocationsForDevice(GATE).get(0).actionTaken.action);
    }
}
