/*
 * Checks the SDK entry point August against the shared test ApiServer. Calling init with the
 * server's root, API key, public key and a user's token makes currentUser return that user.
 * updateAccessToken switches the user for later calls, and with null later calls fail.
 */
package com.tallevo

import android.app.Application
import com.tallevo.model.User
import com.tallevo.network.AuResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AugustTest {
    /**
     * StandInSdk.server is created lazily and started once per JVM, so each test instance only
     * resets its seed data.
     */
    private val server = StandInSdk.server.apply { reset() }

    /** August is one per process: later tests find it signed in as the seed's owner again. */
    @After
    fun signInAgain() = August.updateAccessToken(server.tokenOf("u-olivia"))

    @Test
    fun initWithRootKeyAndTokenReachesTheServerAsThatUser() {
        August.init(RuntimeEnvironment.getApplication(), server.root, server.apiKey, server.publicKeyHex, false,
            server.tokenOf("u-olivia"))

        val me = runBlocking { August.getRemoteRepo().currentUser() }

        // A successful currentUser call wraps the User in AuResult.Success.
        assertEquals("u-olivia", ((me as AuResult.Success).value as User).id)
        assertEquals("Olivia Owner", me.value.fullName())
    }

    @Test
    fun updateAccessTokenChangesTheUserOfLaterCalls() {
        StandInSdk.start("u-olivia")

        August.updateAccessToken(server.tokenOf("u-gary"))
        val gary = runBlocking { August.getRemoteRepo().currentUser() }
        August.updateAccessToken(null)
        val nobody = runBlocking { August.getRemoteRepo().currentUser() }

        assertEquals("u-gary", (gary as AuResult.Success).value.id)
        assertTrue(nobody is AuResult.Failure)
    }
}
