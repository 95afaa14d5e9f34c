/*
 * Checks certificate pinning in the REST client. The test builds a client whose pinned key differs
 * from the server's in four hex digits, then expects the first request to fail with an
 * SSLException instead of returning.
 */
package com.tallevo.network

import android.app.Application
import com.tallevo.StandInSdk
import com.tallevo.Version
import javax.net.ssl.SSLException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AugustRESTAdapterTest {

    @Test
    fun aServerWhoseKeyIsNotThePinnedOneIsRefused() {
        val server = StandInSdk.start()
        val otherKey = server.publicKeyHex.replaceRange(40, 44, "0000")
        val client = AugustRESTClient(
            AugustRESTAdapter.createClient(AugustRESTAdapter.Builder(server.root, server.apiKey, otherKey, Version.version()))
        )

        // runCatching captures the exception so its type can be asserted. A successful call leaves
        // null, which fails the check.
        val failure = runCatching { runBlocking { client.getCurrentUser() } }.exceptionOrNull()

        assertTrue("$failure", failure is SSLException)
    }
}
