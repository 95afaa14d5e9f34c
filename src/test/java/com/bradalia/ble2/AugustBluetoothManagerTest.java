/*
 * Connects to a FakeLock installed in Robolectric's Bluetooth environment and runs lock jobs the
 * way the app does: getConnection with a Callback, then commands on the returned
 * AugustBluetoothAgent. Replies arrive through AtomicReference callbacks, or through blocking
 * ...AndWait calls run on a worker thread by inBackground. setUp clears the static singletons of
 * the manager, scanner, cache and encryption hooks, so each test builds a fresh manager. pumpUntil
 * advances the main looper while polling, so callbacks posted to it get to run. Results are
 * checked on the agent, the cache and the fake lock's recorded state.
 */
package com.bradalia.ble2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Looper;

import com.bradalia.ble2.exceptions.BluetoothException;
import com.bradalia.ble2.proto.AugustLockProtocol;
import com.bradalia.ble2.proto.DoorState;
import com.bradalia.ble2.proto.LockState;
import com.bradalia.ble2.standin.FakeLock;
import com.bradalia.util.Data;

import java.time.Duration;
import java.util.SortedSet;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The lock jobs of the BLE stack, run as the app runs them (AugustBluetoothManager.getConnection,
 * then the agent's commands) against the lock stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AugustBluetoothManagerTest {
    /**
     * The FakeLock and the cached LockInfo from connect share LOCK_ID, KEY and SLOT. The offline
     * handshake succeeds when both hold KEY in SLOT, and wrongOfflineKeyIsDroppedFromTheCache
     * shows that a mismatch fails.
     */
    static final String LOCK_ID = "0123456789ABCDEF0123456789ABCDEF";
    static final byte[] KEY = Data.hexToBytes("00112233445566778899AABBCCDDEEFF");
    static final int SLOT = 1;

    Context context;
    FakeLock lock;
    AugustBluetoothManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        context = app;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // A one-second scan timeout keeps scans for a lock that is not present short.
        AugustBleScanner.scanTimeoutMillis = 1000;
        // These singletons are static, so they outlive a test; clearing them keeps a manager,
        // cache or handshake hook from an earlier test out of this one.
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        PeripheralInfoCache.instance = null;
        AugustEncryption.handshakeSelector = null;
        AugustEncryption.httpInterface = null;
        // The lock gets KEY in SLOT and is installed before createInstance, so the new manager
        // works with it from the start.
        lock = new FakeLock(LOCK_ID, "AA:BB:CC:DD:EE:01");
        lock.handshakeKeys.put(SLOT, KEY);
        lock.install(context);
        manager = AugustBluetoothManager.createInstance(context, true);
    }

    @After
    public void tearDown() {
        // Unregistering the manager's Bluetooth state receiver keeps later tests' broadcasts from
        // reaching this manager.
        context.unregisterReceiver(manager.bluetoothStateReceiver);
    }

    /** Runs the main looper in step with the clock until the condition holds. */
    static void pumpUntil(Callable<Boolean> condition) throws Exception {
        // Sixty seconds of wall-clock time cap the wait. Each round advances the main looper by 5
        // ms of shadow time and sleeps 5 ms of real time, so that worker threads progress as well.
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5));
            Thread.sleep(5);
        }
    }

    /** Runs a blocking call on a background thread, as the app does, while the main looper runs. */
    static <T> T inBackground(Callable<T> call) throws Exception {
        // The result slot holds either the return value or the thrown Exception, and the type
        // check afterwards tells them apart and rethrows on the test thread. Meanwhile the test
        // thread keeps pumping the main looper, so work the blocking call waits for there can run.
        AtomicReference<Object> result = new AtomicReference<>();
        Thread thread = new Thread(() -> {
            try {
                result.set(call.call());
            } catch (Exception e) {
                result.set(e);
            }
        });
        thread.start();
        pumpUntil(() -> !thread.isAlive());
        if (result.get() instanceof Exception) {
            throw (Exception) result.get();
        }
        @SuppressWarnings("unchecked") T value = (T) result.get();
        return value;
    }

    /**
     * Seeds the PeripheralInfoCache with a LockInfo holding KEY at SLOT, the key the offline
     * handshake in connectWithCachedInfo needs.
     */
    AugustBluetoothAgent connect() throws Exception {
        LockInfo lockInfo = new LockInfo(LOCK_ID);
        lockInfo.setHandshakeKey(KEY, SLOT);
        PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
        return connectWithCachedInfo();
    }

    AugustBluetoothAgent connectWithCachedInfo() throws Exception {
        // Requests a LOCK connection to a Europa lock with the shared capabilities. Any other
        // result, such as a GetConnectionError, fails the test with that result in the message.
        Object result = getConnection(manager, LOCK_ID, new AugustBluetoothManager.ConnectionOptions(
                AugustBluetoothManager.GetConnectionOptions.LOCK, LockInfo.LockType.Europa, capabilities()), callback);
        assertTrue("connection failed: " + result, result instanceof AugustBluetoothAgent);
        return (AugustBluetoothAgent) result;
    }

    /** The app's side of getConnection: it waits for the connection or the error. */
    static class Callback implements AugustBluetoothManager.GetConnectionCallback {
        /**
         * volatile because the manager may answer from another thread while pumpUntil polls from
         * the test thread; null means no answer yet.
         */
        volatile Object result;

        @Override
        public void onGetConnectionFinished(AugustBluetoothManager.GenericBluetoothConnection connection, AugustBluetoothManager.GetConnectionError error) {
            // The connection is stored when present, otherwise the error, and pumpUntil takes
            // either one as the answer.
            result = connection != null ? connection : error;
        }

        @Override
        public String onGetConnectionId() {
            return "test";
        }
    }

    /**
     * One Callback per test instance is shared by getConnection and releaseConnection, so a
     * release names the same caller as the request.
     */
    final Callback callback = new Callback();

    static Object getConnection(AugustBluetoothManager manager, String id, AugustBluetoothManager.ConnectionOptions options, Callback callback) throws Exception {
        manager.getConnection(id, options, callback);
        // The manager answers asynchronously; pumping until result is set turns the request into a
        // blocking call for the test.
        pumpUntil(() -> callback.result != null);
        return callback.result;
    }

    static BleLockCapabilities capabilities() {
        return new BleLockCapabilities(false, true, false, false, 2, false, "dlg", null, null, false);
    }

    <T> T await(AtomicReference<T> reference) throws Exception {
        // Polls until the callback has filled the reference, then returns its value; a callback
        // that never fires ends in the pumpUntil timeout.
        pumpUntil(() -> reference.get() != null);
        return reference.get();
    }

    @Test
    public void scanReadsTheLockIdFromTheAdvertisement() throws Exception {
        AtomicReference<SortedSet<AugustScanResult>> found = new AtomicReference<>();
        // AllLocks reports the locks found as a sorted set. With one FakeLock installed it must
        // hold exactly one connectable entry, whose lock id is read from the advertisement.
        manager.scanForDevices(new AugustBluetoothManager.ScanOptions.AllLocks(found::set));
        SortedSet<AugustScanResult> results = await(found);
        assertEquals(1, results.size());
        assertEquals(LOCK_ID, results.first().getLockId());
        assertTrue(results.first().isConnectable());
    }

    @Test
    public void connectReadsDeviceInfoAndAuthenticatesOffline() throws Exception {
        AugustBluetoothAgent agent = connect();
        // Connecting stores device info in the cache: Bluetooth firmware 2.1.0 and the address
        // given to the FakeLock.
        LockInfo info = PeripheralInfoCache.getInstance().getLockInfo(LOCK_ID);
        assertEquals("2.1.0", info.getBluetoothFirmwareVersion());
        assertEquals("AA:BB:CC:DD:EE:01", info.getBluetoothAddress());
        // The offline handshake ends with Normal permission, where the online case below gets
        // Admin. SEC_INITIALIZATION in the lock's command log shows that the secure session was
        // set up.
        assertEquals(AugustEncryption.PermissionLevel.Normal, agent.connection().getPermissionLevel());
        assertTrue(lock.commands.contains("SEC_INITIALIZATION"));
    }

    @Test
    public void onlineHandshakeGoesThroughTheHttpInterface() throws Exception {
        // The lock also gets KEY in slot 0, the slot ServerHalf reports. The selector forces
        // OnlineOnly, so the handshake has to go through the HttpInterface.
        lock.handshakeKeys.put(0, KEY);
        AugustEncryption.setHandshakeSelector(lockId -> AugustEncryption.HandshakeType.OnlineOnly);
        AugustEncryption.setHttpInterface(new ServerHalf(KEY, 0));
        AugustBluetoothAgent agent = connect();
        assertEquals(AugustEncryption.PermissionLevel.Admin, agent.connection().getPermissionLevel());
    }

    @Test
    public void wrongOfflineKeyIsDroppedFromTheCache() throws Exception {
        // The lock now holds a different key in SLOT while the cache still offers KEY.
        // Authorization fails, and the cached handshake key must then be null.
        lock.handshakeKeys.put(SLOT, Data.hexToBytes("FFEEDDCCBBAA99887766554433221100"));
        LockInfo lockInfo = new LockInfo(LOCK_ID);
        lockInfo.setHandshakeKey(KEY, SLOT);
        PeripheralInfoCache.getInstance().putPeripheralInfo(lockInfo);
        assertEquals(AugustBluetoothManager.GetConnectionError.AuthorizationFailed, getConnection(manager, LOCK_ID,
                new AugustBluetoothManager.ConnectionOptions(AugustBluetoothManager.GetConnectionOptions.LOCK, LockInfo.LockType.Europa, capabilities()), callback));
        assertNull(PeripheralInfoCache.getInstance().getLockInfo(LOCK_ID).getHandshakeKey());
    }

    @Test
    public void lockUnlockAndUnlatchMoveTheBolt() throws Exception {
        AugustBluetoothAgent agent = connect();
        // Each action is sent and awaited before the next, so the final state is that of UNLATCH,
        // the last one, on both the lock and the agent.
        for (LockAction action : new LockAction[]{LockAction.UNLOCK, LockAction.LOCK, LockAction.UNLATCH}) {
            AtomicReference<LockActionResult> result = new AtomicReference<>();
            agent.sendLockAction(action, (lockAction, lockActionResult) -> result.set(lockActionResult));
            assertEquals("SUCCESS_NO_ISSUES", await(result).result);
        }
        assertEquals(LockState.Unlatched, lock.lockState);
        assertEquals(LockState.Unlatched, agent.getRecentLockState());
    }

    @Test
    public void lockAndDoorStateAreReadAndPushed() throws Exception {
        AugustBluetoothAgent agent = connect();
        // The door state is set on the lock before the query, so the payload reports OPEN with the
        // bolt still Locked.
        lock.doorState = DoorState.OPEN;
        AtomicReference<JSONObject> response = new AtomicReference<>();
        agent.sendGetDoorAndLockState((json, e) -> response.set(json));
        JSONObject payload = await(response).getJSONObject("payload");
        assertEquals("Locked", payload.getString("lockState"));
        assertEquals("OPEN", payload.getString("doorState"));

        // The listener is added after the query, so only the unprompted change from turnByHand can
        // fill pushed; the agent's recent lock state must follow it.
        AtomicReference<LockState> pushed = new AtomicReference<>();
        agent.addListener(new AugustBluetoothAgent.Listener() {
            public void onDisconnected(AugustBluetoothAgent a) {}
            public void onLockStateChanged(LockState lockState) { pushed.set(lockState); }
            public void onDoorStateChanged(DoorState doorState) {}
            public void onDoorAndLockStateChanged(DoorState doorState, LockState lockState) {}
        });
        lock.turnByHand(LockState.Unlocked);
        assertEquals(LockState.Unlocked, await(pushed));
        assertEquals(LockState.Unlocked, agent.getRecentLockState());
    }

    @Test
    public void autoLockIsWrittenAndReadBack() throws Exception {
        AugustBluetoothAgent agent = connect();
        AtomicReference<JSONObject> set = new AtomicReference<>();
        // The set reply echoes 30 as value. The get reply reports the same settings as
        // secondsAfterUnlock and instantEnabled.
        agent.sendSetAutoLockDuration(30, true, (json, e) -> set.set(json));
        assertEquals(30, await(set).getJSONObject("payload").getInt("value"));
        AtomicReference<JSONObject> got = new AtomicReference<>();
        agent.sendGetAutoLockDuration((json, e) -> got.set(json));
        JSONObject payload = await(got).getJSONObject("payload");
        assertEquals(30, payload.getInt("secondsAfterUnlock"));
        assertTrue(payload.getBoolean("instantEnabled"));
        // sendGetParameterAndWait blocks, so it runs through inBackground; HOMEKIT_PAIRING_STATE
        // must read 0.
        assertEquals(0, (int) inBackground(() -> agent.sendGetParameterAndWait("HOMEKIT_PAIRING_STATE")));
    }

    @Test
    public void clockAndTimeZoneAreSet() throws Exception {
        AugustBluetoothAgent agent = connect();
        // Both calls block and run in order on one worker; only the clock is checked, through the
        // seconds the lock stored.
        inBackground(() -> {
            agent.sendSetClockAndWait(1_700_000_000L);
            return agent.sendSetTimeZoneOffsetAndWait((byte) 1, (byte) 60, (byte) 60, 0, 0);
        });
        assertEquals(1_700_000_000L, lock.clockSeconds);
    }

    @Test
    public void pinIsSetCommittedScheduledUsedAndCleared() throws Exception {
        AugustBluetoothAgent agent = connect();
        // One reference serves every step, so it is cleared before each next command; otherwise
        // await would return the previous reply at once.
        AtomicReference<JSONObject> step = new AtomicReference<>();
        agent.sendSetKeycode("123456", (json, e) -> step.set(json));
        assertEquals("COMM_SUCCESS", await(step).getJSONObject("payload").getString("error"));
        step.set(null);
        // Commit stores the PIN in slot 5; the schedule call then leaves 200 at index 2 of the
        // lock's schedule array for slot 5.
        agent.sendSetCommitKeycode("123456", 5, (json, e) -> step.set(json));
        assertEquals(5, await(step).getJSONObject("payload").getInt("slot"));
        assertEquals("123456", lock.pins.get(5));
        step.set(null);
        agent.sendSetKeycodeSchedule(5, 100, 200, (json, e) -> step.set(json));
        await(step);
        assertEquals(200, lock.pinSchedules.get(5)[2]);
        step.set(null);
        agent.sendUnlockUsingKeyCode("123456", (json, e) -> step.set(json));
        assertEquals("COMM_SUCCESS", await(step).getJSONObject("payload").getString("error"));
        step.set(null);
        agent.sendClearKeyCode("123456", 5, (json, e) -> step.set(json));
        assertEquals("COMM_SUCCESS", await(step).getJSONObject("payload").getString("error"));
        assertTrue(lock.pins.isEmpty());
        step.set(null);
        // After the PIN is cleared, unlocking with the same code answers UNKNOWN_ERROR instead of
        // COMM_SUCCESS.
        agent.sendUnlockUsingKeyCode("123456", (json, e) -> step.set(json));
        assertEquals("UNKNOWN_ERROR", await(step).getJSONObject("payload").getString("error"));
    }

    @Test
    public void credentialsAreRegisteredAndRemoved() throws Exception {
        AugustBluetoothAgent agent = connect();
        AtomicReference<JSONObject> step = new AtomicReference<>();
        // The reply's slot is 3 and the lock maps slot 3 to 2; unregister passes the same two
        // numbers in the order 2, 3.
        agent.sendRegisterCredentialCommand(3, 2, 1, "1234", (json, e) -> step.set(json));
        assertEquals(3, await(step).getJSONObject("payload").getInt("slot"));
        assertEquals(Integer.valueOf(2), lock.credentials.get(3));
        step.set(null);
        agent.sendUnregisterCredentialCommand(2, 3, (json, e) -> step.set(json));
        assertEquals("COMM_SUCCESS", await(step).getJSONObject("payload").getString("error"));
        assertTrue(lock.credentials.isEmpty());
    }

    @Test
    public void factoryResetIsAcknowledged() throws Exception {
        AugustBluetoothAgent agent = connect();
        lock.pins.put(1, "1111");
        AtomicReference<JSONObject> ack = new AtomicReference<>();
        // The reply's header magic is Acknowledge, the lock counts one reset, and the PIN placed
        // beforehand is gone.
        agent.sendFactoryReset(0, (json, e) -> ack.set(json));
        assertEquals("Acknowledge", await(ack).getJSONObject("header").getString("magic"));
        assertEquals(1, lock.factoryResets);
        assertTrue(lock.pins.isEmpty());
    }

    @Test
    public void handshakeKeysAreWrittenAndDeleted() throws Exception {
        AugustBluetoothAgent agent = connect();
        byte[] newKey = Data.hexToBytes("0F0E0D0C0B0A09080706050403020100");
        // Writing and deleting a handshake key both block, so each runs on a worker. Keys are
        // compared as hex strings, because arrays compare by reference.
        inBackground(() -> {
            agent.sendWriteHandshakeKeyAndWait(newKey, 7);
            return null;
        });
        assertEquals(Data.bytesToHex(newKey), Data.bytesToHex(lock.handshakeKeys.get(7)));
        inBackground(() -> {
            agent.sendDeleteHandshakeKeyAndWait(7);
            return null;
        });
        assertNull(lock.handshakeKeys.get(7));
    }

    @Test
    public void unityParametersAreWrittenAndRead() throws Exception {
        AugustBluetoothAgent agent = connect();
        // 0xFF fits in a short, so it is stored as 255 and must read back as 255 under
        // ONE_TOUCH_LOCK in the getUnityParams payload.
        java.util.Map<com.bradalia.ble2.proto.UnityParameterIndex, Short> values = new java.util.EnumMap<>(com.bradalia.ble2.proto.UnityParameterIndex.class);
        values.put(com.bradalia.ble2.proto.UnityParameterIndex.VOLUME, (short) 2);
        values.put(com.bradalia.ble2.proto.UnityParameterIndex.ONE_TOUCH_LOCK, (short) 0xFF);
        AtomicReference<JSONObject> set = new AtomicReference<>();
        agent.sendSetUnityParams(values, (json, e) -> set.set(json));
        await(set);
        AtomicReference<JSONObject> got = new AtomicReference<>();
        agent.sendGetUnityParams(values.keySet(), (json, e) -> got.set(json));
        JSONObject params = await(got).getJSONObject("payload").getJSONObject("getUnityParams");
        assertEquals(2, params.getJSONObject("VOLUME").getInt("value"));
        assertEquals(0xFF, params.getJSONObject("ONE_TOUCH_LOCK").getInt("value"));
    }

    @Test
    public void firmwareVersionsAreRefreshedOverBluetooth() throws Exception {
        // An ARM_VERSION status is given to the lock before connecting. refreshAndWait must then
        // read 1.4.2 over Bluetooth, while the Bluetooth firmware version stays 2.1.0.
        lock.statuses.put(AugustLockProtocol.nameId("ARM_VERSION"), "1.4.2");
        AugustBluetoothAgent agent = connect();
        // oneConnection differs from capabilities() only in the fifth argument, 1 instead of 2.
        BleLockCapabilities oneConnection = new BleLockCapabilities(false, true, false, false, 1, false, "dlg", null, null, false);
        inBackground(() -> {
            agent.getLockInfo().refreshAndWait(agent, LockInfo.LockType.Europa, oneConnection);
            return null;
        });
        assertEquals("1.4.2", agent.getLockInfo().getArmFirmwareVersion());
        assertEquals("2.1.0", agent.getLockInfo().getBluetoothFirmwareVersion());
    }

    @Test
    public void firmwareUpdateIsTransferredVerifiedAndInstalled() throws Exception {
        connect();
        // The image is 1075 bytes, random from a fixed seed so every run writes the same file,
        // with its first three bytes set to 2, 2 and 0.
        java.io.File file = java.io.File.createTempFile("firmware", ".bin");
        byte[] image = new byte[11 + 1000 + 64];
        new java.util.Random(1).nextBytes(image);
        image[0] = 2;
        image[1] = 2;
        image[2] = 0;
        java.nio.file.Files.write(file.toPath(), image);
        EuropaFirmwareUpdateTask task = new EuropaFirmwareUpdateTask(LOCK_ID, file, "2.2.0", "dlg", true, capabilities());
        // run blocks until the transfer ends, so it goes through inBackground. Success, the lock's
        // new version and the cached version are checked afterwards.
        inBackground(() -> {
            task.run();
            return null;
        });
        assertTrue(task.didUpdateSucceed());
        assertEquals("2.2.0", lock.firmwareVersion);
        assertEquals("2.2.0", PeripheralInfoCache.getInstance().getLockInfo(LOCK_ID).getBluetoothFirmwareVersion());
    }

    @Test
    public void wifiCredentialsAreSentInNineAcknowledgedPackets() throws Exception {
        AugustBluetoothAgent agent = connect();
        // The call blocks until the lock acknowledges. The returned header index is 0, and the
        // lock logs nine WifiSetupParamSent commands.
        JSONObject ack = inBackground(() -> agent.createWifiSetupCommandPackets("HomeNet", "secret99"));
        assertEquals("0", ack.getJSONObject("header").getString("index"));
        assertEquals(9, java.util.Collections.frequency(lock.commands, "WifiSetupParamSent"));
        // The lock's parameter buffer holds the SSID length at index 1 with its bytes from index
        // 2, and the password length at index 34 with its bytes from index 35.
        assertEquals("HomeNet", new String(lock.wifiParameters, 2, lock.wifiParameters[1], java.nio.charset.StandardCharsets.US_ASCII));
        assertEquals("secret99", new String(lock.wifiParameters, 35, lock.wifiParameters[34], java.nio.charset.StandardCharsets.US_ASCII));
    }

    @Test
    public void firstLockFirmwareIsWrittenSliverBySliverAndProgrammed() throws Exception {
        // GIT_HASH and an ARM_VERSION of 1.0.0 are set before connecting. The task built with the
        // firstLock capabilities must copy the 900-byte image into lock.asset byte for byte.
        lock.statuses.put(AugustLockProtocol.nameId("GIT_HASH"), "0badc0de");
        lock.statuses.put(AugustLockProtocol.nameId("ARM_VERSION"), "1.0.0");
        connect();
        java.io.File file = java.io.File.createTempFile("arm", ".bin");
        byte[] image = new byte[900];
        new java.util.Random(3).nextBytes(image);
        image[0] = 1;
        image[1] = 1;
        image[2] = 0;
        java.nio.file.Files.write(file.toPath(), image);
        BleLockCapabilities firstLock = new BleLockCapabilities(false, false, true, false, 1, false, "arm", null, null, false);
        LegacyFirmwareUpdateTask task = new LegacyFirmwareUpdateTask(LOCK_ID, "arm", file, firstLock);
        inBackground(() -> {
            task.run();
            return null;
        });
        assertTrue(task.didUpdateSucceed());
        assertEquals(Data.bytesToHex(image), Data.bytesToHex(lock.asset));
        // The cached ARM version must read 1.1.0 afterwards, where the lock reported 1.0.0 before
        // the update.
        assertEquals("1.1.0", PeripheralInfoCache.getInstance().getLockInfo(LOCK_ID).getArmFirmwareVersion());
    }

    @Test
    public void releasedConnectionTerminatesTheSession() throws Exception {
        connect();
        assertNotNull(manager.getWeakConnection());
        // A delay of 0 releases at once. The lock must log SEC_TERMINATE, and then the manager's
        // weak connection must become null.
        manager.releaseConnection(LOCK_ID, callback, 0);
        pumpUntil(() -> lock.commands.contains("SEC_TERMINATE"));
        pumpUntil(() -> manager.getWeakConnection() == null);
    }

    @Test
    public void wifiNamesBeyondAsciiAreSentWhole() throws Exception {
        AugustBluetoothAgent agent = connect();
        inBackground(() -> agent.createWifiSetupCommandPackets("Caf\u00e9 Wi-Fi", "se\u00f1or99"));
        // As the app encodes them: in the platform charset, UTF-8 on Android.
        assertEquals(Data.bytesToHex("Caf\u00e9 Wi-Fi".getBytes()),
                Data.bytesToHex(java.util.Arrays.copyOfRange(lock.wifiParameters, 2, 2 + lock.wifiParameters[1])));
        // Lengths come from the same index bytes as in the ASCII case, so they count encoded
        // bytes, not characters; é and ñ take two bytes each in UTF-8.
        assertEquals(Data.bytesToHex("se\u00f1or99".getBytes()),
                Data.bytesToHex(java.util.Arrays.copyOfRange(lock.wifiParameters, 35, 35 + lock.wifiParameters[34])));
    }

    @Test
    public void prohibitingConnectionsAnswersAConnectionStillScanning() throws Exception {
        // A lock out of range: the scan for it goes on.
        manager.getConnection("FEDCBA9876543210FEDCBA9876543210", new AugustBluetoothManager.ConnectionOptions(
                AugustBluetoothManager.GetConnectionOptions.LOCK, LockInfo.LockType.Europa, capabilities()), callback);
        assertEquals(AugustBluetoothManager.State.Scanning_ForLockId, manager.getState());
        // prohibitConnections must return a non-null value, and after one idle of the main looper
        // the pending request is answered Canceled through callback.
        assertNotNull(manager.prohibitConnections());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(AugustBluetoothManager.GetConnectionError.Canceled, callback.result);
    }

    @Test
    public void anotherLockConnectsWhileAReleasedScanStillRuns() throws Exception {
        // A lock out of range, left before its scan ends; then the lock in range is opened.
        Callback away = new Callback();
        manager.getConnection("FEDCBA9876543210FEDCBA9876543210", new AugustBluetoothManager.ConnectionOptions(
                AugustBluetoothManager.GetConnectionOptions.LOCK, LockInfo.LockType.Europa, capabilities()), away);
        // Releasing with a 5000 delay leaves the manager in Scanning_ForLockId; connect must still
        // reach the lock in range while that scan is live.
        manager.releaseConnection("FEDCBA9876543210FEDCBA9876543210", away, 5000);
        assertEquals(AugustBluetoothManager.State.Scanning_ForLockId, manager.getState());
        connect();
    }

    /** The server's half of an online handshake: it holds the key of one slot. */
    static class ServerHalf implements AugustEncryption.HttpInterface {
        /**
         * key is what this side encrypts and decrypts with, and slot is the value it reports back
         * as the third element of the finalize result.
         */
        final byte[] key;
        final int slot;
        final AugustEncryption cipher = new AugustEncryption();

        ServerHalf(byte[] key, int slot) {
            this.key = key;
            this.slot = slot;
        }

        @Override
        public byte[] beginSecureConnection(String lockId, int rand1, int rand2, String intent) {
            try {
                // The cipher is set up from key on every begin. The mobile-key command carries
                // both randoms and the slot, and is encrypted and returned for the lock.
                cipher.initCiphers(key);
                java.nio.ByteBuffer packet = AugustLockProtocol.prepareCommandBuffer();
                AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(packet, rand1, rand2, (byte) slot);
                return cipher.encryptSecurityPacket(packet);
            } catch (BluetoothException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public int[] finalizeSecureConnection(String lockId, byte[] response) {
            try {
                // The lock's reply is decrypted with the same cipher and read little-endian. The
                // ints at offsets 1 and 5, followed by this side's slot, form the returned triple.
                java.nio.ByteBuffer plain = java.nio.ByteBuffer.wrap(cipher.decryptSecurityPacket(response)).order(java.nio.ByteOrder.LITTLE_ENDIAN);
                return new int[]{plain.getInt(1), plain.getInt(5), slot};
            } catch (BluetoothException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
