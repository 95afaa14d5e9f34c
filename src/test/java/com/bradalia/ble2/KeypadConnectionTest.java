/*
 * Runs keypad pairing, reconnection, key mismatch and firmware install through
 * AugustBluetoothManager against a FakeKeypad installed into the Robolectric context. setUp grants
 * the Bluetooth permissions, enables the adapter, clears the static singletons, installs the fake
 * and then creates the manager. Each connection request first stores a KeypadInfo carrying the
 * handshake key in PeripheralInfoCache. Work that finishes asynchronously is awaited with
 * pumpUntil on a state the connection reports, and tearDown unregisters the manager's state
 * receiver.
 */
package com.bradalia.ble2;

import static com.bradalia.ble2.AugustBluetoothManagerTest.pumpUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.bradalia.ble2.proto.keypad.KeypadConstants;
import com.bradalia.ble2.standin.FakeKeypad;
import com.bradalia.util.Data;

import java.util.EnumMap;
import java.util.Map;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Keypad pairing and keypad firmware update, run as the app runs them (getConnection with the
 * KEYPAD options, then KeypadConnection on the main thread) against the keypad stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class KeypadConnectionTest {
    /**
     * Serial given both to the fake keypad and to the KeypadInfo that getConnection caches, so the
     * two must stay equal.
     */
    static final String SERIAL = "K12345G1234567";
    /**
     * Handshake key shared by the fake and the cached KeypadInfo; a connection authenticates only
     * while both hold the same bytes.
     */
    static final byte[] KEYPAD_KEY = Data.hexToBytes("A0A1A2A3A4A5A6A7A8A9AAABACADAEAF");

    Context context;
    FakeKeypad keypad;
    AugustBluetoothManager manager;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        context = app;
        BluetoothAdapter adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        // Shortens the scan timeout, so a scan that never finds the keypad ends after about a
        // second instead of stalling the test.
        AugustBleScanner.scanTimeoutMillis = 1000;
        // Clearing these statics makes each test build its own manager, scanner and cache, so no
        // connection or cached info from an earlier test carries over.
        AugustBluetoothManager.instance = null;
        AugustBleScanner.instance = null;
        PeripheralInfoCache.instance = null;
        keypad = new FakeKeypad(SERIAL, "AA:BB:CC:DD:EE:02", KEYPAD_KEY);
        keypad.install(context);
        manager = AugustBluetoothManager.createInstance(context, true);
    }

    @After
    public void tearDown() {
        // Drops the manager's bluetoothStateReceiver from this context, since the manager is
        // rebuilt in the next setUp.
        context.unregisterReceiver(manager.bluetoothStateReceiver);
    }

    /**
     * The failure message includes the actual result, for example a GetConnectionError, so a
     * failed connection shows why.
     */
    KeypadConnection connect() throws Exception {
        Object result = getConnection();
        assertTrue("connection failed: " + result, result instanceof KeypadConnection);
        return (KeypadConnection) result;
    }

    /**
     * Returns Object because the result is either a KeypadConnection or a GetConnectionError; the
     * KeypadInfo is stored again on every call, including the second call in
     * keypadOpenedAgainGetsTheSameConnection.
     */
    Object getConnection() throws Exception {
        KeypadInfo info = new KeypadInfo(SERIAL);
        info.setHandshakeKey(KEYPAD_KEY);
        PeripheralInfoCache.getInstance().putPeripheralInfo(info);
        return AugustBluetoothManagerTest.getConnection(manager, SERIAL, AugustBluetoothManager.ConnectionOptions.KEYPAD, new AugustBluetoothManagerTest.Callback());
    }

    @Test
    public void keypadIsPairedWithALock() throws Exception {
        KeypadConnection connection = connect();
        assertEquals(KeypadConstants.AkState.AK_STATE_AUTHENTICATED, connection.getState());
        assertEquals("1.0.0", connection.getKeypadInfo().getFirmwareVersion());
        byte[] lockKey = Data.hexToBytes("00112233445566778899AABBCCDDEEFF");
        byte[] newKeypadKey = Data.hexToBytes("B0B1B2B3B4B5B6B7B8B9BABBBCBDBEBF");
        Map<KeypadConstants.AkParam, Integer> params = new EnumMap<>(KeypadConstants.AkParam.class);
        params.put(KeypadConstants.AkParam.ALS_AVG, 40);
        // A concurrent list, so the listener can add states while pumpUntil reads the list.
        java.util.List<KeypadConstants.AkState> states = new java.util.concurrent.CopyOnWriteArrayList<>();
        connection.addListener(new KeypadConnection.Listener() {
            public void onKeypadStateChanged(KeypadConstants.AkState oldState, KeypadConstants.AkState newState) { states.add(newState); }
            public void onKeypadOtaStateChanged(KeypadConstants.AkOtaState oldState, KeypadConstants.AkOtaState newState) {}
            public void onKeypadOtaProgress(float progress) {}
        });
        // Setup runs asynchronously; completion is seen only through the listener reaching
        // AK_STATE_SETUP_COMPLETE.
        connection.startSetup("0123456789ABCDEF0123456789ABCDEF", lockKey, newKeypadKey, params);
        pumpUntil(() -> states.contains(KeypadConstants.AkState.AK_STATE_SETUP_COMPLETE));
        assertTrue(keypad.configured);
        assertEquals("0123456789ABCDEF0123456789ABCDEF", Data.bytesToHex(keypad.lockId));
        assertArrayEquals(lockKey, keypad.lockHandshakeKey);
        assertArrayEquals(newKeypadKey, keypad.handshakeKey);
        // The fake keys its parameters by the AkParam ordinal, not by the enum itself.
        assertEquals(Integer.valueOf(40), keypad.parameters.get(KeypadConstants.AkParam.ALS_AVG.ordinal()));
    }

    @Test
    public void keypadOpenedAgainGetsTheSameConnection() throws Exception {
        KeypadConnection connection = connect();
        assertSame(connection, getConnection());
    }

    @Test
    public void keypadWithAnotherKeyIsNotAuthorized() throws Exception {
        // Only the fake's key changes; the cached KeypadInfo still holds KEYPAD_KEY, so the
        // handshake cannot succeed and getConnection returns an error.
        keypad.handshakeKey = Data.hexToBytes("FFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF");
        assertTrue(getConnection() instanceof AugustBluetoothManager.GetConnectionError);
    }

    @Test
    public void keypadFirmwareIsInstalled() throws Exception {
        KeypadConnection connection = connect();
        byte[] image = new byte[1000];
        // A fixed seed makes the 1000-byte image the same on every run.
        new Random(2).nextBytes(image);
        connection.startFirmwareInstall(image);
        pumpUntil(() -> connection.getOtaState() == KeypadConstants.AkOtaState.AK_OTA_STATE_COMPLETED);
        assertArrayEquals(image, keypad.firmware);
    }
}
