package com.tallevo

import org.robolectric.RuntimeEnvironment
import standin.api.ApiServer

/**
 * The REST stand-in, started once per test JVM, and the SDK pointed at it the way the app does it:
 * August.init with the server's root, API key and public key, then the user's token.
 */
object StandInSdk {
    val server: ApiServer by lazy { ApiServer().start() }

    /** Fresh seed data, and the SDK signed in as the given user. */
    fun start(userId: String = "u-olivia"): ApiServer {
        server.reset()
        val token = server.tokenOf(userId)
        August.init(RuntimeEnvironment.getApplication(), server.root, server.apiKey, server.publicKeyHex, false, token)
        August.updateAccessToken(token)
        return server
    }
}
