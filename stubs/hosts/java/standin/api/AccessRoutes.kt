/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the access rules of a lock's
 * users. A rule with a user becomes an entry of the lock's ruleHash (start, duration, recurrence)
 * named in that user's rules, as the lock's data lists it to the apps. A user named by a "phone:" or
 * "email:" identifier is the user who holds it, or a new user.
 */
package standin.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.util.UUID
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class AccessRoutes private constructor(private val server: ApiServer) {

    private fun lock(id: String): JsonObject =
        server.data.obj("locks").getAsJsonObject(id) ?: throw HttpError(404, "no lock $id")

    private fun register() {
        server.route("POST", "/rules/rulewithuser/{lockID}/{userID}") { call ->
            val (lockId, identifier) = call.params
            val lock = lock(lockId)
            val start = Instant.parse(call.body.str("startTime") ?: throw HttpError(400, "no startTime"))
            val end = Instant.parse(call.body.str("endTime") ?: throw HttpError(400, "no endTime"))
            if (end.isBefore(start)) throw HttpError(400, "the rule ends before it starts")
            val id = "r-" + UUID.randomUUID().toString().substring(0, 8)
            lock.obj("ruleHash").add(id, JsonObject().apply {
                addProperty("id", id)
                addProperty("startTime", start.toString())
                addProperty("duration", end.toEpochMilli() - start.toEpochMilli())
                call.body.str("recurrence")?.let { addProperty("recurrence", it.removePrefix("RRULE:")) }
                lock.str("timeZone")?.let { addProperty("eventTimeZoneName", it) }
            })
            // An invitee without an account is named by its identifier: the user it names, or a new one.
            val userId = server.resolveUser(identifier, call.body.str("Name") ?: call.body.str("name"))
            val user = lock.obj("users").getAsJsonObject(userId)
                ?: JsonObject().also { lock.obj("users").add(userId, it); it.addProperty("UserType", "user") }
            (user.getAsJsonArray("rules") ?: JsonArray().also { user.add("rules", it) }).add(id)
            json(JsonObject().apply { addProperty("RuleID", id) })
        }
        server.route("DELETE", "/rules/{ruleID}/{userID}") { call ->
            val (ruleId, userId) = call.params
            val lock = server.data.obj("locks").entrySet().map { it.value.asJsonObject }
                .firstOrNull { it.obj("ruleHash").has(ruleId) } ?: throw HttpError(404, "no rule $ruleId")
            lock.obj("users").getAsJsonObject(userId)?.getAsJsonArray("rules")?.remove(JsonPrimitive(ruleId))
            if (lock.obj("users").entrySet().none { it.value.asJsonObject.getAsJsonArray("rules")?.contains(JsonPrimitive(ruleId)) == true }) {
                lock.obj("ruleHash").remove(ruleId)
            }
            json(JsonObject().apply { addProperty("message", "success") })
        }
    }

    companion object {
        fun register(server: ApiServer) = AccessRoutes(server).register()
    }
}
