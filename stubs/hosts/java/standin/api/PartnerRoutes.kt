/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the access requests that
 * service providers send to lock owners (Orchestra) and the owner's enrolment in them. The requests
 * are kept in the server's data under "orchestraAccesses" (by access id, each naming its customer),
 * the enrolment as "optedInToOrchestra" on the user.
 */
package standin.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.api.ApiServer.Call
import standin.api.ApiServer.Companion.empty
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class PartnerRoutes private constructor(private val server: ApiServer) {

    private val data: JsonObject get() = server.data

    private fun access(call: Call): JsonObject {
        val access = data.obj("orchestraAccesses").getAsJsonObject(call.param(0))
        if (access == null || access.str("customerID") != call.userId) throw HttpError(404, "no access request ${call.param(0)}")
        return access
    }

    private fun optIn(call: Call, enrolled: Boolean) {
        if (call.param(0) != call.userId) throw HttpError(403, "not this user")
        data.obj("users").obj(call.userId!!).addProperty("optedInToOrchestra", enrolled)
    }

    private fun register() = with(server) {
        route("GET", "/orchestra-accesses") { call ->
            json(JsonArray().apply {
                data.obj("orchestraAccesses").entrySet().forEach { (id, a) ->
                    if (a.asJsonObject.str("customerID") == call.userId) add(a.deepCopy().asJsonObject.apply { addProperty("accessID", id) })
                }
            })
        }
        route("PUT", "/orchestra-accesses/{accessRequestId}") { call ->
            val access = access(call)
            if (access.str("status") != "pending") throw HttpError(409, "access request is ${access.str("status")}")
            if (call.body.get("granted").asBoolean) {
                val lockId = call.body.str("lockID") ?: throw HttpError(400, "no lockID")
                if (data.obj("locks").obj(lockId).obj("users").get(call.userId) == null) throw HttpError(403, "not a lock of this user")
                access.addProperty("lockID", lockId)
                access.addProperty("lockLocation", call.body.str("lockLocation"))
                access.addProperty("status", "granted")
            } else {
                access.addProperty("status", "denied")
            }
            empty()
        }
        route("DELETE", "/orchestra-accesses/{accessRequestId}") { call ->
            access(call).addProperty("status", "revoked")
            empty()
        }
        route("POST", "/users/{userId}/orchestra-accesses") { call -> optIn(call, true); empty() }
        route("DELETE", "/users/{userId}/orchestra-accesses") { call -> optIn(call, false); empty() }
    }

    companion object {
        fun register(server: ApiServer) = PartnerRoutes(server).register()
    }
}
