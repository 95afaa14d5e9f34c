/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the access requests that
 * service providers send to lock owners (Orchestra) and the owner's enrolment in them. The requests
 * are kept in the server's data under "orchestraAccesses" (by access id, each naming its customer),
 * the enrolment as "optedInToOrchestra" on the user. Also the user's Airbnb listings ("airbnbListings",
 * by listing id, each naming its host) and the locks each listing may open, and the user's Nest homes
 * ("nestStructures", by structure id, each naming its owner) with the house each is linked to, and a
 * partner's sign-in page for the user (from "partnerOAuth", by partner id).
 */
package standin.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import standin.api.ApiServer.Call
import standin.api.ApiServer.Companion.arr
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

    /** The user's Nest cameras (in "nestCameras", each naming its owner) that pass the filter. */
    private fun nestCameras(call: Call, filter: (JsonObject) -> Boolean) = JsonArray().apply {
        data.obj("nestCameras").entrySet().forEach { (_, c) -> if (c.asJsonObject.str("hostID") == call.userId && filter(c.asJsonObject)) add(c) }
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
        route("GET", "/airbnb/listings") { call ->
            json(JsonArray().apply {
                data.obj("airbnbListings").entrySet().forEach { (id, l) ->
                    if (l.asJsonObject.str("hostID") == call.userId) add(l.deepCopy().asJsonObject.apply { addProperty("id", id) })
                }
            })
        }
        route("PUT", "/airbnb/listings/{listingID}/locks/{lockID}") { call ->
            val listing = data.obj("airbnbListings").getAsJsonObject(call.param(0))
            if (listing == null || listing.str("hostID") != call.userId) throw HttpError(404, "no listing ${call.param(0)}")
            if (data.obj("locks").obj(call.param(1)).obj("users").get(call.userId) == null) throw HttpError(403, "not a lock of this user")
            val access = listing.arr("access")
            access.removeAll { it.asJsonObject.str("lockID") == call.param(1) }
            if (call.body.get("appAccess")?.asBoolean == true || call.body.get("keypadAccess")?.asBoolean == true) {
                access.add(call.body.deepCopy().apply { addProperty("lockID", call.param(1)) })
            }
            listing.add("locks", JsonArray().apply { access.forEach { a -> add(a.asJsonObject.str("lockID")) } })
            json(JsonObject().apply { addProperty("message", "success") })
        }
        route("GET", "/nest/structures") { call ->
            json(JsonObject().apply {
                data.obj("nestStructures").entrySet().forEach { (id, n) -> if (n.asJsonObject.str("hostID") == call.userId) add(id, n) }
            })
        }
        route("PUT", "/houses/{houseID}/neststructure/{structureID}") { call ->
            val structure = data.obj("nestStructures").getAsJsonObject(call.param(1))
            if (structure == null || structure.str("hostID") != call.userId) throw HttpError(404, "no Nest structure ${call.param(1)}")
            val house = data.obj("houses").getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no house ${call.param(0)}")
            house.add("nestEnabled", JsonObject().apply {
                addProperty("StructureID", call.param(1))
                addProperty("StructureName", call.body.str("StructureName"))
            })
            json(JsonObject().apply { addProperty("message", "success") })
        }
        route("GET", "/houses/{houseID}/temperature") { call ->
            val link = data.obj("houses").obj(call.param(0)).getAsJsonObject("nestEnabled")
            json(link?.let { data.obj("nestStructures").obj(it.str("StructureID")!!).getAsJsonArray("temperatures") } ?: JsonArray())
        }
        route("GET", "/partners/oauthurl") { call ->
            // The partner's sign-in page (from its OAuth settings in "partnerOAuth"); the state names the user and platform that its grant comes back for.
            val partner = data.obj("partnerOAuth").getAsJsonObject(call.query("partnerID") ?: "") ?: throw HttpError(404, "no OAuth for partner ${call.query("partnerID")}")
            val url = "${partner.str("authorizeUrl")}?client_id=${partner.str("clientId")}&response_type=code&state=${call.userId}.${call.query("platform")}"
            json(JsonObject().apply { addProperty("url", url) })
        }
        route("GET", "/nest/cameras") { call -> json(nestCameras(call) { true }) }
        route("GET", "/users/cameras/mine") { call -> json(nestCameras(call) { it.has("HouseID") }) }
        route("POST", "/users/{userId}/orchestra-accesses") { call -> optIn(call, true); empty() }
        route("DELETE", "/users/{userId}/orchestra-accesses") { call -> optIn(call, false); empty() }
    }

    companion object {
        fun register(server: ApiServer) = PartnerRoutes(server).register()
    }
}
