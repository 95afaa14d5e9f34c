package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import com.bradalia.ble2.AugustBleScanner;
import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.main.SignedIn;
import com.bradalia.util.Data;
import com.google.gson.JsonObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 18 over Bluetooth: in range of the Gate, a tap unlocks it through the lock itself (and job 36 counts it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFragmentBleTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SignedIn pat = new SignedIn("u-pat", data -> data.getAsJsonObject("locks").getAsJsonObject(GATE)
        .getAsJsonObject("capabilities").addProperty("doorSense", true));
    private FakeLock gate;

    @After
    public void close() {
        pat.close();
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
    }

    /** The Gate in range, as the app finds it; its screen once connected. */
    private LockFragment connect() {
        Luna app = Luna.getApp();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        gate = new FakeLock(GATE, "AA:BB:CC:DD:EE:04");
        gate.handshakeKeys.put(1, Data.hexToBytes("8899aabbccddeeff0011223344556677"));
        gate.install(app);
        // The manager the app made at start, made again now that the lock is in range; no earlier test's sync pending.
        BackgroundSyncTask.runningTask = null;
        BackgroundSyncTask.enabled = true;
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        AugustBluetoothManager.createInstance(app, true).addListener(BackgroundSyncTask.getBluetoothStateListener());

        LockFragment lock = LockFragmentTest.open("h-yard", GATE);
        SignedIn.await(() -> lock.lockStatus == Lock.LockStatus.LOCKED);
        assertEquals(Lock.LockStatus.LOCKED, lock.lockStatus);
        return lock;
    }

    @Test
    public void tapUnlocksOverBluetooth() {
        LockFragment lock = connect();
        lock.lockView.performClick();
        SignedIn.await(() -> gate.lockState == LockState.Unlocked && lock.lockStatus == Lock.LockStatus.UNLOCKED);
        assertEquals(LockState.Unlocked, gate.lockState);
        assertEquals(Lock.LockStatus.UNLOCKED, lock.lockStatus);
        // Job 36: the promotion and review prompts count the successful operations.
        assertEquals(1, Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock));
    }

    /** Job 19: what the lock reports by itself (turned by hand, door opened) shows on the screen. */
    @Test
    public void statusFollowsTheLock() {
        LockFragment lock = connect();
        gate.turnByHand(LockState.Unlocked);
        SignedIn.await(() -> lock.lockStatus == Lock.LockStatus.UNLOCKED);
        assertEquals(Lock.LockStatus.UNLOCKED, lock.lockStatus);
        gate.pushDoorState(DoorState.OPEN);
        SignedIn.await(() -> lock.doorState == DoorState.OPEN);
        assertEquals(DoorState.OPEN, lock.doorState);
        assertEquals(lock.lockView.getLockAndDoorStateAnimationFinder().getStateString(Lock.LockStatus.UNLOCKED, DoorState.OPEN, lock.getContext()),
            lock.lockViewText.getText().toString());
    }

    /** Job 20: once authenticated, the background sync sets the lock's clock and tells the server. */
    @Test
    public void backgroundSyncSetsTheClock() {
        connect();
        JsonObject server = pat.server.getData().getAsJsonObject("locks").getAsJsonObject(GATE);
        SignedIn.await(() -> gate.commands.contains("SetRTC") && server.has("timeAdjustments"));
        assertTrue(gate.commands.contains("SetRTC"));
        assertTrue(Math.abs(gate.clockSeconds - System.currentTimeMillis() / 1000) < 600);
        assertEquals(1, server.getAsJsonArray("timeAdjustments").size());
    }
}
