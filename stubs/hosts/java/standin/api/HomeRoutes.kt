/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes of the home screens
 * that the other parts lack. A doorbell's recorded event ("dvr" entry of the doorbell in the data)
 * is answered as the server knows it: its upload progress, and its address and expiry once uploaded.
 */
package standin.api

import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.HttpError

internal class HomeRoutes private constructor(private val server: ApiServer) {

    private fun register() {
        server.route("GET", "/doorbells/{doorbellID}/videoevent") { call ->
            val doorbell = server.data.obj("doorbells").getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no doorbell ${call.param(0)}")
            if (!doorbell.obj("users").has(call.userId)) throw HttpError(403, "no access to doorbell ${call.param(0)}")
            val event = doorbell.obj("dvr").getAsJsonObject(call.query("dvrID") ?: "") ?: throw HttpError(404, "no recording ${call.query("dvrID")}")
            json(event)
        }
    }

    companion object {
        fun register(server: ApiServer) = HomeRoutes(server).register()
    }
}
