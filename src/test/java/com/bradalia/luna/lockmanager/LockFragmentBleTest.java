package com.bradalia.luna.lockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bradalia.ble2.AugustBluetoothManager;
import com.bradalia.luna.ble2.BackgroundSyncTask;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.luna.Luna;
import com.bradalia.luna.R;
import com.bradalia.luna.commons.model.AugDeviceType;
import com.bradalia.luna.constants.Prefs;
import com.bradalia.luna.model.Lock;
import com.bradalia.luna.ui.settings.SettingsTestSupport;
import com.bradalia.luna.utils.busEvents.AutoUnlockEvent;
import com.bradalia.luna.utils.libextensions.LunaBus;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The lock screen over Bluetooth: in range of the Gate, a tap unlocks it through the lock itself (and the prompts count it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Luna.class)
public class LockFragmentBleTest {
    static final String GATE = "0123456789ABCDEF0123456789ABCDEF";
    private final SettingsTestSupport pat = SettingsTestSupport.synced("u-pat", data -> data.getAsJsonObject("locks").getAsJsonObject(GATE)
        .getAsJsonObject("capabilities").addProperty("doorSense", true));
    private FakeLock gate;

    @After
    public void close() {
        pat.close();
    }

    /** The Gate in range, as the app finds it; its screen once connected. */
    private LockFragment connect() throws Exception {
        gate = pat.lockInRange(GATE, "AA:BB:CC:DD:EE:04");
        AugustBluetoothManager.getInstance().addListener(BackgroundSyncTask.getBluetoothStateListener());

        LockFragment lock = LockFragmentTest.open("h-yard", GATE);
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.LOCKED);
        assertEquals(Lock.LockStatus.LOCKED, lock.lockStatus);
        return lock;
    }

    @Test
    public void tapUnlocksOverBluetooth() throws Exception {
        LockFragment lock = connect();
        int operations = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock);
        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> gate.lockState == LockState.Unlocked && lock.lockStatus == Lock.LockStatus.UNLOCKED);
        assertEquals(LockState.Unlocked, gate.lockState);
        assertEquals(Lock.LockStatus.UNLOCKED, lock.lockStatus);
        // The promotion and review prompts count the successful operations.
        assertEquals(operations + 1, Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock));
    }

    /** An auto-unlock drops the screen's connection; a tap reconnects, and the next one unlocks over Bluetooth and is counted. */
    @Test
    public void tapAfterAnAutoUnlockStillUnlocks() throws Exception {
        LockFragment lock = connect();
        LunaBus.getInstance().post(new AutoUnlockEvent(GATE)); // as the auto-unlock's lock operation posts it
        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.LOCKED);
        int operations = Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock);
        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock) == operations + 1);
        assertEquals(LockState.Unlocked, gate.lockState);
        assertEquals(operations + 1, Prefs.getSuccessfulDeviceOperations(AugDeviceType.LOCK, lock.lock));
    }

    /** A lock that unlatches: a tap on the locked lock unlatches it; the lock relatches once its latch time is over, and the next tap locks it. */
    @Test
    public void unlatchedLockRelatchesAndTheNextTapLocks() throws Exception {
        String euro = "a41cc303-6185-42f5-ad1b-82f502d79a3b";
        pat.data("locks", GATE).addProperty("hostHardwareID", euro);
        pat.server.getData().getAsJsonObject("hostHardware").add(euro, JsonParser.parseString("{\"fwhhID\":\"" + euro + "\",\"unlatch\":true}"));
        pat.sync();
        LockFragment lock = connect();
        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> gate.lockState == LockState.Unlatched && lock.lockStatus == Lock.LockStatus.UNLATCHED);
        SettingsTestSupport.waitFor(() -> gate.lockState == LockState.Unlocked && lock.lockStatus == Lock.LockStatus.UNLOCKED);
        SettingsTestSupport.assertShows(lock.getView(), R.string.unlatch_label);
        lock.lockView.performClick();
        SettingsTestSupport.waitFor(() -> gate.lockState == LockState.Locked && lock.lockStatus == Lock.LockStatus.LOCKED);
    }

    /** What the lock reports by itself (turned by hand, door opened) shows on the screen. */
    @Test
    public void statusFollowsTheLock() throws Exception {
        LockFragment lock = connect();
        gate.turnByHand(LockState.Unlocked);
        SettingsTestSupport.waitFor(() -> lock.lockStatus == Lock.LockStatus.UNLOCKED);
        assertEquals(Lock.LockStatus.UNLOCKED, lock.lockStatus);
        gate.pushDoorState(DoorState.OPEN);
        SettingsTestSupport.waitFor(() -> lock.doorState == DoorState.OPEN);
        assertEquals(DoorState.OPEN, lock.doorState);
        assertEquals(lock.lockView.getLockAndDoorStateAnimationFinder().getStateString(Lock.LockStatus.UNLOCKED, DoorState.OPEN, lock.getContext()),
            lock.lockViewText.getText().toString());
    }

    /** Once authenticated, the background sync sets the lock's clock and tells the server. */
    @Test
    public void backgroundSyncSetsTheClock() throws Exception {
        connect();
        JsonObject server = pat.server.getData().getAsJsonObject("locks").getAsJsonObject(GATE);
        SettingsTestSupport.waitFor(() -> gate.commands.contains("SetRTC") && server.has("timeAdjustments"));
        assertTrue(gate.commands.contains("SetRTC"));
        assertTrue(Math.abs(gate.clockSeconds - System.currentTimeMillis() / 1000) < 600);
        assertEquals(1, server.getAsJsonArray("timeAdjustments").size());
    }
}
