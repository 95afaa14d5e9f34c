/*
 * Checks RemoteDataRepo one call at a time against the server returned by StandInSdk.start(). Some
 * tests read that server's JSON directly through server.data. The expected values come from the
 * data the server starts with: house Home, locks l-front and l-back, users u-olivia, u-gary and
 * u-rita, Gary's code, and an offline key in slot 3. Tests that write something read it back
 * through lock(), which refetches. The handshake test plays the lock's part itself, using sealed
 * to encrypt and decrypt the first 16 bytes of each packet under slot 1's key.
 */
package com.tallevo.data

import android.app.Application
import com.bradalia.ble2.proto.AugustLockProtocol.SECURITY_OPCODES
import com.bradalia.util.Data
import com.google.gson.JsonObject
import com.tallevo.August
import com.tallevo.StandInSdk
import com.tallevo.ble.connection.synchronizers.LockResetType
import com.tallevo.ble.supporting.OfflineKey
import com.tallevo.ble2.LockAction
import com.tallevo.network.AuResult
import com.tallevo.model.supporting.position.LockPosition
import java.nio.ByteBuffer
import java.nio.ByteOrder
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import org.joda.time.DateTime
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.api.ApiServer

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RemoteDataRepoTest {
    private lateinit var server: ApiServer
    private lateinit var repo: RemoteDataRepo

    @Before
    fun setUp() {
        server = StandInSdk.start()
        repo = August.getRemoteRepo()
    }

    private fun <T> AuResult<T>.value(): T = (this as AuResult.Success<*>).value as T

    /**
     * Refetches on every call, so tests that write see the stored result rather than the object
     * they sent.
     */
    private fun lock(id: String) = runBlocking { repo.lock(id) }.value()

    @Test
    fun housesComeWithTheirDetailedLocksAndUsers() {
        val houses = runBlocking { repo.houses() }.value()

        // houses() must return exactly one house, with its locks and users already filled in and
        // Gary's entry code attached to his user.
        val home = houses.single()
        assertEquals("Home", home.name)
        assertEquals(setOf("Front Door", "Back Door"), home.locks!!.map { it.name }.toSet())
        assertEquals(setOf("u-olivia", "u-gary", "u-rita"), home.users!!.map { it.id }.toSet())
        assertEquals("482913", home.users!!.first { it.id == "u-gary" }.entryCode?.code)
    }

    @Test
    fun locksCarryTheirStatusRulesAndKeys() {
        // Keyed by id so each lock can be looked up. The key set also proves the list holds
        // exactly these two locks.
        val locks = runBlocking { repo.locks() }.value().associateBy { it.id }
        val front = lock("l-front")

        assertEquals(setOf("l-front", "l-back"), locks.keys)
        assertEquals(LockPosition.Unlocked, locks["l-back"]!!.statusDetails?.status)
        // The single-lock fetch carries more than the list does: houseName, each user's rules, and
        // the offline keys still in the created bucket.
        assertEquals(LockPosition.Locked, front.statusDetails?.status)
        assertEquals("Home", front.houseName)
        assertEquals(listOf("r-weekdays"), front.users!!.first { it.id == "u-gary" }.rules!!.map { it.id })
        assertEquals(3, front.offlineKeys!!.created.single().slot)
    }

    @Test
    fun anUnknownLockIsAFailure() {
        // An id the server does not know comes back as a Failure value, not as a thrown exception.
        assertTrue(runBlocking { repo.lock("l-none") } is AuResult.Failure)
    }

    @Test
    fun updateLockAndTimeZoneAreKeptByTheServer() {
        // The body uses the field name LockName. The returned lock already has the new name, and
        // the refetch below shows the name was stored.
        val renamed = runBlocking { repo.updateLock("l-back", JsonObject().apply { addProperty("LockName", "Garden Door") }) }
        val offsets = runBlocking { repo.updateTimeZone("l-back", "Asia/Kolkata") }.value()

        assertEquals("Garden Door", renamed.value().name)
        assertEquals("Garden Door", lock("l-back").name)
        assertEquals("Asia/Kolkata", lock("l-back").timezone)
        assertEquals(22, offsets.timeZoneOffsetInitial.toInt())
    }

    @Test
    fun logLockOperationSetsTheStatusAndShowsInTheActivityFeed() {
        // Logging an unlock does two things: it sets the lock's status, and it adds an event to
        // the house feed. The feed then holds two events, the first attributed to Olivia.
        val logged = runBlocking { repo.logLockOperation(lock("l-front"), LockAction.UNLOCK) }
        val feed = runBlocking { August.getActivityFeedRepo().houseActivities("h-home", null) }.value()

        assertTrue("$logged", logged is AuResult.Success)
        assertEquals(LockPosition.Unlocked, lock("l-front").statusDetails?.status)
        assertEquals(2, feed.events!!.size)
        assertEquals("Olivia", feed.events!!.first().user?.firstName)
    }

    @Test
    fun capabilitiesAreThoseOfTheAskedLock() {
        // Only the lock part of the capabilities result is examined, and it must describe l-back.
        val capabilities = runBlocking { repo.getDeviceCapabilities("l-back") }.value().lock

        assertEquals(false, capabilities.standalone)
        assertEquals(listOf("GNP"), capabilities.supportedProtocols)
    }

    @Test
    fun softFactoryResetKeepsOnlyTheOwner() {
        // A soft reset removes every user of l-front except u-olivia, and reports success as a
        // Boolean true.
        val reset = runBlocking { repo.factoryResetLock("l-front", LockResetType.SoftReset) }

        assertEquals(true, reset.value())
        assertEquals(listOf("u-olivia"), lock("l-front").users!!.map { it.id })
    }

    @Test
    fun exchangeAccessTokenNeedsThePartnersAuthKey() {
        // The serial S-FRONT-01 with this auth key resolves to l-front. Any other key yields a
        // Failure rather than an exception.
        val granted = runBlocking { repo.exchangeAccessToken("S-FRONT-01", "partner-auth-key") }.value()
        val refused = runBlocking { repo.exchangeAccessToken("S-FRONT-01", "wrong-key") }

        assertEquals("l-front", granted.lockId)
        assertTrue(refused is AuResult.Failure)
    }

    @Test
    fun lockEventDataReachesTheServerAsSent() {
        val payload = JSONObject().put("events", JSONArray().put(JSONObject().put("type", "unlock").put("time", 42)))

        val posted = runBlocking { repo.postLockEventData("l-front", payload) }

        assertTrue("$posted", posted is AuResult.Success)
        // server.data is the server's own JSON store. The posted object is expected as the first
        // entry of l-front's logs array, with its fields intact.
        val logs = server.data.getAsJsonObject("locks").getAsJsonObject("l-front").getAsJsonArray("logs")
        assertEquals(42, logs[0].asJsonObject.getAsJsonArray("events")[0].asJsonObject["time"].asInt)
    }

    @Test
    fun anOfflineKeyMovesToTheReportedBucket() {
        // Slot 3 matches the key that l-front starts with in its created list. Reporting it under
        // loaded should move it from created to loaded.
        val key = OfflineKey("u-olivia", 3, "00112233445566778899aabbccddeeff", DateTime.now(), DateTime.now())

        val put = runBlocking { repo.putDidUpdateOfflineKeyAndWait("l-front", "loaded", key) }

        assertTrue("$put", put is AuResult.Success)
        val keys = lock("l-front").offlineKeys!!
        assertTrue(keys.created.isEmpty())
        assertEquals("u-olivia", keys.loaded.single().UserID)
    }

    /** The lock's side of an online handshake: its first packet in either direction, sealed with the slot's key. */
    private fun sealed(mode: Int, packet: ByteArray): ByteArray = packet.copyOf().also {
        // Each call makes a fresh cipher with a zero IV, because each direction's first packet
        // starts its own chain. Only bytes 0 to 15 are transformed; anything after them, such as
        // the clear slot byte at 16, stays as copied.
        Cipher.getInstance("AES/CBC/NoPadding").apply {
            init(mode, SecretKeySpec(Data.hexToBytes("0fabf4db4fc9e28984e52b5d08b5f9df"), "AES"), IvParameterSpec(ByteArray(16)))
        }.doFinal(packet, 0, 16, it, 0)
    }

    @Test
    fun anOnlineHandshakeGoesThroughTheServerWithTheLocksSlotKey() {
        // After decryption, the packet must hold the opcode SEC_SEND_MOBILE_KEY at byte 0 and 11
        // and -22 little-endian at offsets 1 and 5. It must also carry slot 1 in clear at byte 16,
        // which shows the server sealed it with slot 1's key.
        val packet = repo.beginSecureConnection("l-front", 11, -22, null)
        val opened = ByteBuffer.wrap(sealed(Cipher.DECRYPT_MODE, packet)).order(ByteOrder.LITTLE_ENDIAN)
        // An 18-byte reply: the opcode of SEC_RESPONSE_MOBILE_KEY at 0, then 333 and -444 at
        // offsets 1 and 5. Bytes 16 and 17 stay zero.
        val reply = ByteBuffer.allocate(18).order(ByteOrder.LITTLE_ENDIAN)
            .put(0, SECURITY_OPCODES.indexOf("SEC_RESPONSE_MOBILE_KEY").toByte()).putInt(1, 333).putInt(5, -444)

        // The reply is sealed the way the lock would send it. The call returns the two values the
        // reply carried, followed by 1.
        val lockRands = repo.finalizeSecureConnectionAndWait("l-front", sealed(Cipher.ENCRYPT_MODE, reply.array()))

        assertEquals("SEC_SEND_MOBILE_KEY", SECURITY_OPCODES[opened.get(0).toInt()])
        assertEquals(listOf(11, -22, 1), listOf(opened.getInt(1), opened.getInt(5), packet[16].toInt()))
        assertArrayEquals(intArrayOf(333, -444, 1), lockRands)
    }
}
