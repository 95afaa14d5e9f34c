/*
 * Runs PartnerRepo.unlockAsync end to end over Robolectric's Bluetooth, with FakeLock as the
 * device. setUp clears the process-wide BLE singletons and August's initialized flag so the SDK
 * starts again on this test's application, then installs the lock with a handshake key in slot 1.
 * Each test checks up to three places: the lock's state, the status the server stored, and the
 * SDK's access token. tearDown unregisters the SDK's Bluetooth state receiver and restores
 * Olivia's token, which a successful unlock leaves null.
 */
package com.tallevo.partner

import android.Manifest
import android.app.Application
import android.bluetooth.BluetoothManager
import android.os.Looper
import com.bradalia.ble2.AugustBleScanner
import com.bradalia.ble2.AugustBluetoothManager
import com.bradalia.ble2.PeripheralInfoCache
import com.bradalia.ble2.proto.LockState
import com.bradalia.ble2.standin.FakeLock
import com.bradalia.util.Data
import com.tallevo.August
import com.tallevo.StandInSdk
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.api.ApiServer
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str

/**
 * A partner's unlock as a partner app calls it (unlockAsync with the lock's serial number and the
 * partner's auth key), against the REST stand-in and the lock stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class PartnerRepoTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private lateinit var server: ApiServer
    private lateinit var gate: FakeLock

    @Before
    fun setUp() {
        // Permissions and an enabled adapter are set on the shadows before the SDK starts, so the
        // BLE stack finds them already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT)
        shadowOf(app.getSystemService(BluetoothManager::class.java).adapter).setEnabled(true)
        // The SDK and its BLE stack are one per process: both start again on this test's application.
        AugustBluetoothManager.instance = null
        AugustBleScanner.instance = null
        PeripheralInfoCache.instance = null
        // The flag is private, so it is cleared by reflection. August is passed as the instance,
        // which only works because it is a Kotlin object.
        August::class.java.getDeclaredField("initialized").apply { isAccessible = true }.setBoolean(August, false)
        server = StandInSdk.start()
        gate = FakeLock(GATE_ID, "AA:BB:CC:DD:EE:04")
        // FakeLock answers a first security packet only when it holds a key for the slot named in
        // byte 16. The unlock can therefore succeed only if the handshake uses this key for slot
        // 1.
        gate.handshakeKeys[1] = Data.hexToBytes("8899aabbccddeeff0011223344556677")
        gate.install(app)
    }

    @After
    fun tearDown() {
        // Undoes the receiver registration that the SDK made on this application when it started
        // in setUp.
        app.unregisterReceiver(August.getAugustBluetoothManager().bluetoothStateReceiver)
        August.updateAccessToken(server.tokenOf("u-olivia"))
    }

    /** Runs the main looper, where the BLE stack's callbacks arrive, until the unlock is done. */
    private fun unlock(authKey: String): PartnerUnlockResult {
        // Robolectric runs main-looper callbacks only when the looper is idled. The loop therefore
        // advances it in 5 ms steps while real time passes, and gives up after 60 seconds. If the
        // result is still not done, get throws a TimeoutException after one more second.
        val result = PartnerRepo.unlockAsync("S-GATE-04", authKey)
        val end = System.currentTimeMillis() + 60000
        while (!result.isDone && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5))
            Thread.sleep(5)
        }
        return result.get(1, TimeUnit.SECONDS)
    }

    @Test
    fun unlockOpensTheLockOverBluetoothAndReportsIt() {
        assertEquals(PartnerUnlockResult.Success, unlock("gate-auth-key"))

        assertEquals(LockState.Unlocked, gate.lockState)
        assertEquals("unlocked", server.data.obj("locks").obj(GATE_ID).obj("LockStatus").str("status"))
        assertNull(August.getAccessToken())
    }

    @Test
    fun aWrongAuthKeyIsAnInvalidKeyAndNeverReachesTheLock() {
        val result = unlock("wrong-key")

        // The cast fails the test if the result is a Success.
        assertEquals(UnlockErrorCode.API_KEY_INVALID, (result as PartnerUnlockResult.Failure).errorCode)
        assertEquals(LockState.Locked, gate.lockState)
        // FakeLock records each command it receives. The absence of SEC_INITIALIZATION shows no
        // session was ever set up with the lock.
        assertFalse(gate.commands.contains("SEC_INITIALIZATION"))
    }

    companion object {
        /**
         * Thirty-two hex digits: the 16 bytes that FakeLock puts in its advertisement. The same
         * string is the lock's key in the server's data.
         */
        const val GATE_ID = "0123456789ABCDEF0123456789ABCDEF"
    }
}
