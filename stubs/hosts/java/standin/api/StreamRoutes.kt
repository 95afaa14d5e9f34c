/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the doorbell video routes. A
 * clip request for a recorded event (a "dvr" entry of the doorbell in the data) is answered with a
 * new transaction, kept in the data under "dvrRequests", as the doorbell would be asked to upload
 * it; the clip's readiness then comes over the doorbell's data stream. A live view's call record
 * (avsession) is kept under "avsessions".
 */
package standin.api

import com.google.gson.JsonObject
import java.util.UUID
import standin.api.ApiServer.Companion.arr
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.HttpError

internal class StreamRoutes private constructor(private val server: ApiServer) {

    private fun register() {
        server.route("GET", "/doorbells/{doorbellID}/video/{dvrID}") { call ->
            val doorbellId = call.param(0)
            val doorbell = server.data.obj("doorbells").getAsJsonObject(doorbellId) ?: throw HttpError(404, "no doorbell $doorbellId")
            if (!doorbell.obj("users").has(call.userId)) throw HttpError(403, "no access to doorbell $doorbellId")
            val dvrId = call.param(1)
            if (!doorbell.obj("dvr").has(dvrId)) throw HttpError(404, "no recording $dvrId")
            val transactionId = "tx-" + UUID.randomUUID().toString().substring(0, 8)
            server.data.obj("dvrRequests").add(transactionId, JsonObject().apply {
                addProperty("doorbellID", doorbellId)
                addProperty("dvrID", dvrId)
            })
            json(JsonObject().apply { addProperty("transactionID", transactionId) })
        }
        // A live view's call record: each action (initiate, respond, heartbeat, hangup, decline) is kept in
        // order under "avsessions", with who sent it and its body.
        server.route("POST", "/doorbells/{doorbellID}/avsession/{action}") { call ->
            val doorbellId = call.param(0)
            val doorbell = server.data.obj("doorbells").getAsJsonObject(doorbellId) ?: throw HttpError(404, "no doorbell $doorbellId")
            if (!doorbell.obj("users").has(call.userId)) throw HttpError(403, "no access to doorbell $doorbellId")
            val entry = call.body.deepCopy().apply {
                addProperty("action", call.param(1))
                addProperty("userID", call.userId)
            }
            server.data.obj("avsessions").arr(doorbellId).add(entry)
            json(entry)
        }
    }

    companion object {
        fun register(server: ApiServer) = StreamRoutes(server).register()
    }
}
