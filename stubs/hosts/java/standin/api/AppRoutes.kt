/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes of the app's own
 * client (com.bradalia.luna.network.http.AugustAPI) that SdkRoutes does not already serve. Sessions
 * keep what a login or a validation proved (password, install id, phone, email, a third-party
 * identity); each access token is a signed JWT whose payload carries those flags and the user's
 * names and identifiers, as the app decodes it. Users, houses, locks, bridges, doorbells, entry
 * codes, settings and the rest are read from and written to the server's data. A remote operation
 * only reaches a lock through an online bridge; no premium subscription exists unless a test adds
 * one to the data.
 */
package standin.api

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import java.time.Instant
import java.util.Base64
import java.util.UUID
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.mockwebserver.MockResponse
import standin.api.ApiServer.Call
import standin.api.ApiServer.Companion.arr
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

internal class AppRoutes private constructor(private val server: ApiServer) {

    private val data: JsonObject get() = server.data
    private val users: JsonObject get() = data.obj("users")
    private val locks: JsonObject get() = data.obj("locks")
    private val houses: JsonObject get() = data.obj("houses")
    private val doorbells: JsonObject get() = data.obj("doorbells")
    private val bridges: JsonObject get() = data.obj("bridges")
    private val sessions: JsonObject get() = data.obj("sessions")
    private val signingKey = UUID.randomUUID().toString().toByteArray()

    private fun lock(id: String): JsonObject = locks.getAsJsonObject(id) ?: throw HttpError(404, "no lock $id")

    private fun house(id: String): JsonObject = houses.getAsJsonObject(id) ?: throw HttpError(404, "no house $id")

    private fun doorbell(id: String): JsonObject = doorbells.getAsJsonObject(id) ?: throw HttpError(404, "no doorbell $id")

    private fun user(id: String?): JsonObject = users.getAsJsonObject(id ?: "") ?: throw HttpError(404, "no user $id")

    private fun newId(prefix: String) = prefix + UUID.randomUUID().toString().substring(0, 8)

    private fun success() = json(JsonObject().apply { addProperty("message", "success") })

    private fun Call.body(name: String): String = body.str(name) ?: throw HttpError(400, "no $name")

    // ---- sessions and access tokens ----

    private fun tokenOf(call: Call): String? = call.request.getHeader("x-august-access-token")

    /** The session of the call's token; a token that opens a user's data without one (a seeded sign-in) gets one, with a login's proofs. */
    private fun sessionOf(call: Call): JsonObject? = tokenOf(call)?.let { token ->
        sessions.getAsJsonObject(token) ?: data.obj("tokens").str(token)?.let { userId ->
            JsonObject().apply {
                addProperty("userId", userId); addProperty("vPassword", true); addProperty("vInstallId", true)
                sessions.add(token, this)
            }
        }
    }

    private fun session(call: Call): JsonObject = sessionOf(call) ?: throw HttpError(401, "no session for this access token")

    /** The user an identifier ("phone:..." or "email:...") names, if any. */
    private fun userBy(identifier: String): String? {
        val (kind, value) = identifier.split(":", limit = 2).takeIf { it.size == 2 } ?: return null
        val field = if (kind == "phone") "PhoneNo" else "Email"
        return users.entrySet().firstOrNull { it.value.asJsonObject.str(field) == value }?.key
    }

    private fun b64(bytes: ByteArray, encoder: Base64.Encoder = Base64.getEncoder()) = encoder.encodeToString(bytes)

    /** A JWT of the payload, signed with this server's key. */
    private fun sign(payload: JsonObject, encoder: Base64.Encoder = Base64.getEncoder()): String {
        val head = b64("""{"alg":"HS256","typ":"JWT"}""".toByteArray(), encoder)
        val body = b64(payload.toString().toByteArray(), encoder)
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(signingKey, "HmacSHA256")) }
        return "$head.$body." + b64(mac.doFinal("$head.$body".toByteArray()), encoder)
    }

    /** What the token's payload tells the app: the user, its identifiers and the session's proofs. */
    private fun payload(session: JsonObject) = JsonObject().apply {
        val userId = session.str("userId")
        val user = userId?.let { users.getAsJsonObject(it) } ?: JsonObject()
        addProperty("userId", userId)
        addProperty("FirstName", user.str("FirstName"))
        addProperty("LastName", user.str("LastName"))
        // Before an account exists, the identifiers are those the session proved.
        val email = user.str("Email") ?: session.str("email")
        val phone = user.str("PhoneNo") ?: session.str("phone")
        add("email", JsonArray().apply { email?.let { add("email:$it") } })
        add("phone", JsonArray().apply { phone?.let { add("phone:$it") } })
        addProperty("hasEmail", email != null)
        addProperty("hasPhone", phone != null)
        addProperty("hasPassword", user.str("password") != null)
        addProperty("hasInstallId", session.str("installId") != null)
        addProperty("installId", session.str("installId"))
        listOf("vPassword", "vInstallId", "vPhone", "vEmail").forEach { addProperty(it, session[it]?.asBoolean ?: false) }
        addProperty("isLockedOut", false)
        addProperty("expiresAt", session.str("expiresAt"))
    }

    /**
     * Stores the session under a new signed token. The token opens the user's data once two proofs
     * stand, as the app counts a login fully validated.
     */
    private fun issue(session: JsonObject): String {
        session.addProperty("expiresAt", Instant.now().plusSeconds(120L * 24 * 3600).toString())
        val token = sign(payload(session))
        sessions.add(token, session)
        val proofs = listOf("vPassword", "vInstallId", "vPhone", "vEmail", "vPolyAuth").count { session[it]?.asBoolean == true }
        session.str("userId")?.takeIf { proofs >= 2 }?.let { data.obj("tokens").addProperty(token, it) }
        return token
    }

    private fun withToken(response: MockResponse, session: JsonObject) = response.setHeader("x-august-access-token", issue(session))

    /** A session moves on to a new token: the old one no longer opens anything. */
    private fun renew(call: Call, session: JsonObject): JsonObject = session.deepCopy().also {
        tokenOf(call)?.let { old -> sessions.remove(old); data.obj("tokens").remove(old) }
    }

    private fun knowsInstall(userId: String?, installId: String?) =
        userId != null && installId != null && user(userId).arr("installIds").any { it.asString == installId }

    /** Marks an identifier proven in the session; once the user is known, the install id is remembered. */
    private fun prove(session: JsonObject, kind: String) {
        session.addProperty(if (kind == "phone") "vPhone" else "vEmail", true)
        val userId = session.str("userId") ?: return
        val installId = session.str("installId") ?: return
        if (!knowsInstall(userId, installId)) user(userId).arr("installIds").add(installId)
    }

    /** Sends a new code to the identifier (kept in the data, as the SMS or mail would carry it). */
    private fun sendCode(call: Call, kind: String): MockResponse {
        val session = sessionOf(call)
        val value = call.body.str("value")
            ?: session?.str("userId")?.let { user(it).str(if (kind == "phone") "PhoneNo" else "Email") }
            ?: throw HttpError(400, "no $kind to validate")
        val code = (100000..999999).random().toString()
        data.obj("validations").addProperty("$kind:$value", code)
        // The reply carries the session's token (a new session's for a first send), which the app keeps.
        val token = tokenOf(call)?.takeIf { session != null } ?: issue(JsonObject())
        return json(JsonObject().apply { addProperty(kind, value) }).setHeader("x-august-access-token", token)
    }

    /** Checks a code sent to the identifier; 412 for a wrong code, 400 when none was sent. */
    private fun checkCode(kind: String, value: String?, code: String?) {
        val key = "$kind:${value ?: throw HttpError(400, "no $kind")}"
        val expected = data.obj("validations").str(key) ?: throw HttpError(400, "no code was sent to $key")
        if (expected != code) throw HttpError(412, "wrong code")
        data.obj("validations").remove(key)
    }

    /** The first validation: the code proves the identifier, and names the user who holds it. */
    private fun validateOld(call: Call, kind: String): MockResponse {
        val value = call.body.str(kind)
        // This older route answers a wrong code with 409, as the screens that call it read it.
        try { checkCode(kind, value, call.body.str("code")) } catch (e: HttpError) { throw if (e.code == 412) HttpError(409, "wrong code") else e }
        val session = sessionOf(call)?.let { renew(call, it) } ?: JsonObject()
        val holder = userBy("$kind:$value")
        val userId = session.str("userId")
        when {
            userId == null && holder != null -> session.addProperty("userId", holder)
            userId == null -> session.addProperty(kind, value)
            holder == null -> user(userId).addProperty(if (kind == "phone") "PhoneNo" else "Email", value)
            holder != userId -> throw HttpError(409, "$kind:$value belongs to another account")
        }
        prove(session, kind)
        val token = issue(session)
        return json(payload(session)).setHeader("x-august-access-token", token)
    }

    private fun newUser(session: JsonObject, first: String?, last: String?): String {
        val id = newId("u-")
        users.add(id, JsonObject().apply {
            addProperty("FirstName", first ?: "")
            addProperty("LastName", last ?: "")
            session.str("phone")?.let { addProperty("PhoneNo", it) }
            session.str("email")?.let { addProperty("Email", it) }
            session.getAsJsonObject("polyAuth")?.let { add("polyAuth", it) }
            add("installIds", JsonArray().apply { session.str("installId")?.let { add(it) } })
        })
        session.addProperty("userId", id)
        session.addProperty("vInstallId", session.str("installId") != null)
        session.remove("phone")
        session.remove("email")
        return id
    }

    // ---- shapes the app reads ----

    private fun bridgeOf(lockId: String) = bridges.entrySet().firstOrNull { it.value.asJsonObject.str("lockID") == lockId }

    private fun bridgeBody(id: String, bridge: JsonObject) = JsonObject().apply {
        addProperty("_id", id)
        listOf("mfgBridgeID", "deviceModel", "firmwareVersion", "createdAt").forEach { addProperty(it, bridge.str(it)) }
        add("status", JsonObject().apply { addProperty("current", bridge.str("status")) })
        add("locks", JsonArray().apply { add(JsonObject().apply { addProperty("LockID", bridge.str("lockID")) }) })
    }

    private fun doorbellUsers(doorbell: JsonObject) = JsonObject().apply {
        doorbell.obj("users").entrySet().forEach { (id, type) ->
            val u = users.getAsJsonObject(id) ?: JsonObject()
            add(id, JsonObject().apply {
                addProperty("UserType", type.asString)
                addProperty("FirstName", u.str("FirstName"))
                addProperty("LastName", u.str("LastName"))
                add("identifiers", JsonArray().apply {
                    u.str("Email")?.let { add("email:$it") }
                    u.str("PhoneNo")?.let { add("phone:$it") }
                })
            })
        }
    }

    private fun doorbellBody(id: String): JsonObject = doorbell(id).deepCopy().apply {
        addProperty("doorbellID", id)
        add("users", doorbellUsers(doorbell(id)))
        add("chimes", doorbell(id).arr("chimes").deepCopy())
    }

    private fun credentials(lockId: String, type: String?) = JsonObject().apply {
        lock(lockId).arr("pins").map { it.asJsonObject }.filter { type == null || (it.str("type") ?: "pin") == type }.forEach { p ->
            val u = users.getAsJsonObject(p.str("userID")) ?: JsonObject()
            arr(p.str("state") ?: "loaded").add(p.deepCopy().apply {
                addProperty("lockID", lockId)
                addProperty("type", p.str("type") ?: "pin")
                addProperty("firstName", u.str("FirstName"))
                addProperty("lastName", u.str("LastName"))
            })
        }
    }

    /** A lock's state as its bridge reports it; the bridge must be online. */
    private fun remoteStatus(lockId: String): JsonObject {
        val lock = lock(lockId)
        val (_, bridge) = bridgeOf(lockId) ?: throw HttpError(409, "lock $lockId has no bridge")
        if (bridge.asJsonObject.str("status") != "online") throw HttpError(503, "bridge is offline")
        return JsonObject().apply {
            val status = lock.obj("LockStatus")
            addProperty("status", status.str("status"))
            status.str("doorState")?.let { addProperty("doorState", it) }
            addProperty("dateTime", status.str("dateTime"))
            add("info", JsonObject().apply {
                addProperty("status", "online")
                // The bridge's own Bluetooth and Wi-Fi readings, where its data has them.
                listOf("rssi", "wlanRSSI", "wlanSNR", "apMacAddress", "ssid", "wifiBand").forEach { k -> bridge.asJsonObject.get(k)?.let { add(k, it) } }
            })
        }
    }

    private fun logActivity(lock: JsonObject, lockId: String, userId: String?, action: String, verb: String) {
        val u = users.getAsJsonObject(userId) ?: JsonObject()
        data.obj("activities").arr(lock.str("HouseID")!!).add(JsonObject().apply {
            addProperty("id", newId("e-"))
            addProperty("timestamp", Instant.now().toEpochMilli())
            addProperty("action", action)
            addProperty("deviceID", lockId)
            addProperty("deviceType", "lock")
            addProperty("title", "${u.str("FirstName")} ${u.str("LastName")} $verb ${lock.str("LockName")}")
            add("user", JsonObject().apply {
                addProperty("userID", userId)
                addProperty("firstName", u.str("FirstName"))
                addProperty("lastName", u.str("LastName"))
            })
        })
    }

    private fun version(v: String) = v.split(".").map { it.toIntOrNull() ?: 0 }

    private fun older(a: String, b: String): Boolean {
        val (x, y) = version(a) to version(b)
        for (i in 0 until maxOf(x.size, y.size)) {
            val d = x.getOrElse(i) { 0 } - y.getOrElse(i) { 0 }
            if (d != 0) return d < 0
        }
        return false
    }

    private fun register() = with(server) {
        // -- session, validation and the account --
        route("POST", "/session", needsToken = false) { call ->
            val userId = userBy(call.body("identifier")) ?: throw HttpError(404, "no account for this identifier")
            val installId = call.body.str("installId")
            val session = JsonObject().apply {
                addProperty("installId", installId)
                addProperty("vPassword", call.body.str("password") == user(userId).str("password"))
                addProperty("vInstallId", knowsInstall(userId, installId))
            }
            session.addProperty("userId", userId)
            val token = issue(session)
            json(payload(session)).setHeader("x-august-access-token", token)
        }
        route("POST", "/session/polyauth", needsToken = false) { call ->
            // Forgot password V2 asks with the install id alone, for a session to prove by code.
            val type = call.body.str("identifierType")
            val identity = call.body.str("identifier")?.takeIf { type != null }
            val installId = call.body("installId")
            val userId = identity?.let { id ->
                users.entrySet().firstOrNull { it.value.asJsonObject.obj("polyAuth").str(type ?: "") == id }?.key
            }
            val session = JsonObject().apply {
                addProperty("installId", installId)
                addProperty("vInstallId", knowsInstall(userId, installId))
                addProperty("vPolyAuth", identity != null)
                userId?.let { addProperty("userId", it) }
                type?.let { add("polyAuth", JsonObject().apply { addProperty(it, identity) }) }
            }
            val token = issue(session)
            json(JsonObject().apply {
                addProperty("vInstallId", session["vInstallId"].asBoolean)
                addProperty("vPolyAuth", identity != null)
                addProperty("hasPolyAuth", userId != null)
                addProperty("polyAuthType", type)
                addProperty("hasPhone", userId?.let { user(it).str("PhoneNo") } != null)
            }).setHeader("x-august-access-token", token)
        }
        route("POST", "/verifiedusers/polyauth", needsToken = false) { call ->
            val session = session(call)
            val account = user(session.str("userId"))
            // An account just created by a code gets its password here; any other must match.
            if (account.str("password") == null) account.addProperty("password", call.body("password"))
            if (account.str("password") != call.body("password")) throw HttpError(401, "wrong password")
            withToken(success(), renew(call, session).apply { addProperty("vPassword", true) })
        }
        for (kind in listOf("phone", "email")) {
            route("POST", "/validation/$kind", needsToken = false) { call -> sendCode(call, kind) }
            route("POST", "/validate/$kind", needsToken = false) { call -> validateOld(call, kind) }
        }
        route("POST", "/validate/polyauth/{idtype}", needsToken = false) { call ->
            val kind = call.param(0)
            val value = call.body.str(kind)
            checkCode(kind, value, call.body.str("code"))
            val session = renew(call, session(call))
            val holder = userBy("$kind:$value")
            val pending = session.getAsJsonObject("polyAuth")
            val resolution = when {
                holder != null && pending != null && session.str("userId") == null -> {
                    user(holder).obj("polyAuth").apply { pending.entrySet().forEach { (k, v) -> add(k, v) } }
                    "account_associated"
                }
                holder != null -> "logged_in_to_previous_account"
                else -> "account_created"
            }
            if (holder != null) {
                session.addProperty("userId", holder)
            } else {
                session.addProperty(kind, value)
                newUser(session, null, null)
            }
            prove(session, kind)
            session.addProperty("vInstallId", true)
            withToken(json(JsonObject().apply { addProperty("resolution", resolution) }), session)
        }
        route("POST", "/users", needsToken = false) { call ->
            // The legacy sign-up creates the account first and proves its email and phone after.
            val session = sessionOf(call) ?: JsonObject()
            if (session.str("userId") != null) throw HttpError(409, "this session already has an account")
            val renewed = renew(call, session)
            val id = newUser(renewed, call.body.str("FirstName"), call.body.str("LastName"))
            renewed.addProperty("vPassword", call.body.str("password") != null)
            user(id).apply {
                addProperty("password", call.body.str("password"))
                call.body.str("language")?.let { language ->
                    add("locale", JsonObject().apply { addProperty("language", language); addProperty("country", call.body.str("country")) })
                }
            }
            withToken(json(JsonObject().apply {
                addProperty("id", id)
                add("legal", JsonObject().apply { addProperty("approved", false) })
            }), renewed)
        }
        route("PUT", "/users") { call ->
            val u = user(call.userId)
            listOf("FirstName", "LastName", "password").forEach { k -> call.body.str(k)?.let { u.addProperty(k, it) } }
            success()
        }
        route("PUT", "/users/me/locale") { call ->
            user(call.userId).add("locale", call.body)
            success()
        }
        route("GET", "/users/me/legal") { call ->
            json(JsonObject().apply {
                add("documents", data.arr("legalDocuments"))
                addProperty("approved", user(call.userId)["legalApproved"]?.asBoolean ?: false)
            })
        }
        route("PUT", "/users/me/legal") { call ->
            user(call.userId).addProperty("legalApproved", call.body["approved"]?.asBoolean ?: false)
            success()
        }
        route("POST", "/apns/devtoken") { call ->
            user(call.userId).obj("pushTokens").addProperty(call.body("deviceID"), call.body("apnstoken"))
            success()
        }
        route("GET", "/subscriptions") { call ->
            json(JsonArray().apply { data.arr("subscriptions").filter { it.asJsonObject.str("userID") == call.userId }.forEach { add(it) } })
        }
        // The user's token for another service (the premium site, the support SDK's sign-in): a JWT
        // naming the user and the service, URL-safe as those read it, valid for an hour.
        route("GET", "/users/tokens/{service}") { call ->
            if (call.param(0) !in listOf("subscription-management", "ujet")) throw HttpError(404, "no token for ${call.param(0)}")
            val u = user(call.userId)
            val claims = JsonObject().apply {
                addProperty("identifier", call.userId)
                addProperty("name", listOfNotNull(u.str("FirstName"), u.str("LastName")).joinToString(" "))
                addProperty("email", u.str("Email"))
                addProperty("phone", u.str("PhoneNo"))
                addProperty("aud", call.param(0))
                addProperty("exp", Instant.now().plusSeconds(3600).epochSecond)
            }
            json(JsonObject().apply { addProperty("token", sign(claims, Base64.getUrlEncoder().withoutPadding())) })
        }

        // -- app features, versions, policies --
        // Asked on every start, before any log-in too.
        route("GET", "/appfeatures/android/{version}", needsToken = false) { _ -> json(data.obj("appFeatures")) }
        // Asked before any log-in too (the onboarding checks it).
        route("GET", "/augustappversionok/android/{appversion}", needsToken = false) { call ->
            val versions = data.obj("appVersions")
            val message = when {
                older(call.param(0), versions.str("minimum") ?: "0") -> "upgrade"
                older(call.param(0), versions.str("recommended") ?: "0") -> "recommend"
                else -> "ok"
            }
            json(JsonObject().apply { addProperty("message", message); addProperty("upgradeVersion", versions.str("recommended")) })
        }
        // One privacy policy here, whatever the brand, country and language.
        route("GET", "/brands/urls/{brand}/{country}/{language}/policy/latest", needsToken = false) { _ -> json(data.obj("policy")) }

        // -- pictures: kept as data URIs, which the app's image loaders read without another host --
        route("POST", "/users/{userID}/image") { call ->
            if (call.param(0) != call.userId) throw HttpError(403, "only your own picture")
            val url = dataUri(call)
            val info = JsonObject().apply {
                for (size in listOf("original", "thumbnail")) {
                    add(size, JsonObject().apply { addProperty("url", url); addProperty("secure_url", url) })
                }
            }
            user(call.userId).add("imageInfo", info)
            json(JsonObject().apply { addProperty("message", "success"); add("imageInfo", info) })
        }
        route("PUT", "/houses/{houseID}/image") { call ->
            house(call.param(0)).add("imageInfo", JsonObject().apply { addProperty("url", dataUri(call)) })
            success()
        }

        // -- houses --
        route("POST", "/houses") { call ->
            val id = newId("h-")
            houses.add(id, JsonObject().apply {
                addProperty("houseName", call.body("HouseName"))
                add("users", JsonObject().apply { add(call.userId, JsonObject().apply { addProperty("UserType", "superuser") }) })
            })
            json(JsonObject().apply {
                addProperty("HouseID", id)
                addProperty("HouseName", call.body("HouseName"))
                // Each user with its access level, as the app reads the reply.
                add("users", JsonObject().apply { addProperty(call.userId, "superuser") })
            })
        }
        route("PUT", "/houses/{houseID}") { call ->
            house(call.param(0)).addProperty("houseName", call.body("HouseName"))
            success()
        }
        route("PUT", "/houses/{houseID}/users/{userID}/setusertype/{userType}") { call ->
            val (houseId, userId, type) = call.params
            val members = locks.entrySet().map { it.value.asJsonObject }.filter { it.str("HouseID") == houseId }
                .mapNotNull { it.obj("users").getAsJsonObject(userId) } + listOfNotNull(house(houseId).obj("users").getAsJsonObject(userId))
            if (members.isEmpty()) throw HttpError(404, "user $userId is not in house $houseId")
            members.forEach { it.addProperty("UserType", type) }
            success()
        }
        route("POST", "/locks/{houseID}") { call ->
            house(call.param(0))
            val lock = lock(call.body("LockID"))
            lock.addProperty("HouseID", call.param(0))
            call.body.str("LockName")?.let { lock.addProperty("LockName", it) }
            call.body.str("hostHardwareID")?.let { lock.addProperty("hostHardwareID", it) }
            lock.obj("users").add(call.userId, JsonObject().apply { addProperty("UserType", "superuser"); add("rules", JsonArray()) })
            json(JsonObject().apply { addProperty("HouseID", call.param(0)); addProperty("HouseName", house(call.param(0)).str("houseName")) })
        }

        // -- a lock's serial number and id, as setup looks them up --
        route("GET", "/locks/{serialNumber}/available") { call ->
            val (id, lock) = locks.entrySet().firstOrNull { it.value.asJsonObject.str("SerialNumber") == call.param(0) }
                ?: throw HttpError(404, "no lock with serial number ${call.param(0)}")
            val users = lock.asJsonObject.obj("users")
            if (users.size() > 0 && !users.has(call.userId)) throw HttpError(409, "this lock is set up in another account")
            json(JsonObject().apply { addProperty("lockID", id) })
        }
        route("GET", "/locks/serialNumbers") { call ->
            json(JsonArray().apply {
                call.request.requestUrl!!.queryParameterValues("lockID").filterNotNull().forEach { id ->
                    add(JsonObject().apply { addProperty("lockID", id); addProperty("serialNumber", lock(id).str("SerialNumber")) })
                }
            })
        }

        // -- locks: settings, status, bridge operations, sync --
        route("GET", "/locks/{lockID}/settings") { call -> json(lockSettings(call.param(0))) }
        route("PUT", "/locks/{lockID}/settings") { call ->
            val settings = lockSettings(call.param(0))
            // The app sends every value as a string; the settings keep their own types.
            call.body.entrySet().forEach { (k, v) ->
                val text = v.asString
                settings.add(k, text.toBooleanStrictOrNull()?.let { JsonPrimitive(it) } ?: text.toIntOrNull()?.let { JsonPrimitive(it) } ?: v)
            }
            json(settings)
        }
        route("GET", "/locks/{lockID}/status") { call -> json(remoteStatus(call.param(0))) }
        route("PUT", "/locks/status/{lockID}") { call ->
            lock(call.param(0)).add("LockStatus", JsonObject().apply {
                addProperty("status", call.body("status"))
                call.body.str("doorState")?.let { addProperty("doorState", it) }
                addProperty("dateTime", Instant.now().toString())
            })
            success()
        }
        route("PUT", "/remoteoperate/{lockID}/{command}") { call ->
            val lockId = call.param(0)
            val lock = lock(lockId)
            remoteStatus(lockId)
            if (lock.obj("users").getAsJsonObject(call.userId) == null) throw HttpError(403, "no access to this lock")
            val state = mapOf("LOCK" to "locked", "UNLOCK" to "unlocked", "UNLATCH" to "unlocked", "SECURE" to "secure")[call.param(1)]
            if (state != null) {
                lock.add("LockStatus", lock.obj("LockStatus").deepCopy().apply {
                    addProperty("status", state)
                    addProperty("dateTime", Instant.now().toString())
                })
                logActivity(lock, lockId, call.userId, "remote_${call.param(1).lowercase()}", "remotely $state")
            } else if (call.param(1) !in setOf("STATUS", "TELEMETRY")) {
                throw HttpError(400, "unknown command ${call.param(1)}")
            }
            if (call.query("type") == "async") HomeRoutes.publishRemoteEvent(server, lockId, remoteStatus(lockId))
            json(remoteStatus(lockId))
        }
        for (sync in listOf("pins/sync", "credentials/sync", "users/settings/sync")) {
            route("PUT", "/locks/{lockID}/$sync") { call ->
                val pending = lock(call.param(0)).arr("pins").count { it.asJsonObject.str("state") !in setOf("loaded", "disabled") }
                remoteStatus(call.param(0))
                json(JsonObject().apply { addProperty("channelID", newId("ch-")); addProperty("numRecords", pending) })
            }
        }
        route("PUT", "/locks/acknowledgeparamupdate/{lockID}") { call ->
            val params = lock(call.param(0)).obj("parametersToSet")
            call.body.entrySet().forEach { (k, v) -> if (params[k] == v) params.remove(k) }
            success()
        }
        route("PUT", "/locks/timeadjustment/{lockID}/{oldTimestamp}/{newTimestamp}") { call ->
            lock(call.param(0)).arr("timeAdjustments").add(JsonObject().apply {
                addProperty("old", call.param(1).toLong())
                addProperty("new", call.param(2).toLong())
            })
            success()
        }

        // -- entry codes and other credentials --
        route("GET", "/locks/{lockID}/credentials") { call -> json(credentials(call.param(0), call.query("type"))) }
        route("DELETE", "/locks/{lockID}/credentials") { call ->
            val type = call.query("type") ?: "pin"
            lock(call.param(0)).arr("pins").removeAll { (it.asJsonObject.str("type") ?: "pin") == type }
            success()
        }
        route("GET", "/locks/{lockID}/users/{otherUserID}/credential") { call ->
            val lock = lock(call.param(0))
            if (!lock.obj("users").has(call.param(1))) throw HttpError(404, "user ${call.param(1)} has no access to this lock")
            val used = lock.arr("pins").map { it.asJsonObject }
            val slot = (1..250).first { s -> used.none { it["slot"]?.asInt == s } }
            val pin = if ((call.query("type") ?: "pin").startsWith("pin")) {
                generateSequence { (100000..999999).random().toString() }.first { p -> used.none { it.str("pin") == p } }
            } else null
            json(JsonObject().apply { addProperty("slot", slot); addProperty("pin", pin) })
        }
        route("PUT", "/locks/{lockID}/users/{otherUserID}/credentials") { call ->
            val (lockId, userId) = call.params
            val lock = lock(lockId)
            val type = call.body.str("type") ?: "pin"
            val pins = lock.arr("pins")
            // A user holds one entry code per lock, but several fingerprints or cards, told apart by slot.
            val slot = call.body.str("slot")?.toIntOrNull()
            val record = pins.map { it.asJsonObject }.firstOrNull {
                it.str("userID") == userId && (it.str("type") ?: "pin") == type && (type == "pin" || it["slot"]?.asInt == slot)
            }
            // A user taken off the lock keeps its credentials there until they are cleared, which may come after.
            if (!lock.obj("users").has(userId) && (record == null || call.body.str("state") != "delete")) {
                throw HttpError(404, "user $userId has no access to this lock")
            }
            val code = call.body.str("pin") ?: record?.str("pin")
            if (code != null && pins.any { it.asJsonObject.str("pin") == code && it.asJsonObject.str("userID") != userId }) {
                throw HttpError(409, "pin already in use on this lock")
            }
            val state = when (call.body.str("action")) {
                "intent" -> mapOf("load" to "created", "enable" to "enabling", "disable" to "disabling",
                    "update" to "updating", "delete" to "deleting", "load_existing" to "loaded")[call.body.str("state")]
                "commit" -> mapOf("load" to "loaded", "enable" to "loaded", "update" to "loaded", "disable" to "disabled")[call.body.str("state")]
                else -> throw HttpError(400, "unknown action")
            }
            if (state == null) {
                if (record != null && call.body.str("state") == "delete") pins.remove(record)
            } else {
                val r = record ?: JsonObject().also {
                    pins.add(it)
                    it.addProperty("_id", newId("p-"))
                    it.addProperty("callingUserID", call.userId)
                    it.addProperty("createdAt", Instant.now().toString())
                }
                r.addProperty("userID", userId)
                r.addProperty("type", type)
                code?.let { r.addProperty("pin", it) }
                r.addProperty("slot", slot ?: r["slot"]?.asInt ?: 1)
                r.addProperty("state", state)
                r.addProperty("accessType", r.str("accessType") ?: "always")
            }
            json(credentials(lockId, type))
        }
        route("GET", "/locks/{lockID}/users/{otherUserID}/multiplecredentials") { call ->
            val type = call.query("type") ?: throw HttpError(400, "no type")
            json(JsonObject().apply {
                add(type, JsonArray().apply {
                    credentials(call.param(0), type).entrySet().flatMap { it.value.asJsonArray }
                        .filter { it.asJsonObject.str("userID") == call.param(1) }.forEach { add(it) }
                })
            })
        }
        route("PUT", "/locks/{lockID}/users/{otherUserID}/multicredentialsettings") { call ->
            val slot = call.body["slot"]?.asInt ?: throw HttpError(400, "no slot")
            val record = lock(call.param(0)).arr("pins").map { it.asJsonObject }.firstOrNull {
                it.str("userID") == call.param(1) && it["slot"]?.asInt == slot && (it.str("type") ?: "pin") == call.body.str("type")
            } ?: throw HttpError(404, "no such credential")
            record.addProperty("name", call.body("name"))
            success()
        }
        // A user's credential schedule on a lock, moved through intent and commit as entry codes are.
        route("GET", "/locks/{lockID}/users/{otherUserID}/settings") { call ->
            // No schedule yet: an empty answer, which the app reads as none.
            userSettings(call.param(0), call.param(1))?.let { json(it) } ?: MockResponse().setResponseCode(204)
        }
        route("GET", "/locks/{lockID}/users/settings") { call ->
            json(JsonObject().apply {
                lock(call.param(0)).obj("userSettings").keySet().forEach { u ->
                    val settings = userSettings(call.param(0), u)!!
                    arr(settings.obj("settings").obj("credentialSchedule").str("state")!!).add(settings)
                }
            })
        }
        route("PUT", "/locks/{lockID}/users/{otherUserID}/settings") { call ->
            val (lockId, userId) = call.params
            val lock = lock(lockId)
            if (!lock.obj("users").has(userId)) throw HttpError(404, "user $userId has no access to this lock")
            val state = when (call.body.str("action")) {
                "intent" -> mapOf("load" to "created", "update" to "updating", "delete" to "deleting")[call.body.str("state")]
                "commit" -> mapOf("load" to "loaded", "update" to "loaded")[call.body.str("state")]
                else -> throw HttpError(400, "unknown action")
            }
            if (state == null) {
                lock.obj("userSettings").remove(userId) ?: throw HttpError(404, "no schedule for $userId")
                return@route success()
            }
            val schedule = (call.body.getAsJsonObject("credentialSchedule") ?: lock.obj("userSettings").getAsJsonObject(userId))
                ?.deepCopy() ?: JsonObject()
            schedule.addProperty("state", state)
            lock.obj("userSettings").add(userId, schedule)
            json(userSettings(lockId, userId)!!.apply { addProperty("message", "success") })
        }

        // -- bridges --
        route("GET", "/users/bridges/mine") { call ->
            json(JsonObject().apply {
                bridges.entrySet().filter { (_, b) ->
                    locks.getAsJsonObject(b.asJsonObject.str("lockID"))?.obj("users")?.has(call.userId) == true
                }.forEach { (id, b) -> add(id, bridgeBody(id, b.asJsonObject)) }
            })
        }
        route("GET", "/bridges/{bridgeId}") { call ->
            json(bridgeBody(call.param(0), bridges.getAsJsonObject(call.param(0)) ?: throw HttpError(404, "no bridge")))
        }
        // A device that brings its own bridge radio (a doorbell, by its serial number) bridges the lock: online as the device is.
        route("POST", "/bridges") { call ->
            val lockId = call.body("LockID").also { lock(it) }
            val device = doorbells.entrySet().map { it.value.asJsonObject }.firstOrNull { it.str("serialNumber") == call.body("mfgBridgeID") }
            val id = newId("b-")
            val bridge = JsonObject().apply {
                addProperty("mfgBridgeID", call.body("mfgBridgeID"))
                addProperty("deviceModel", call.body("deviceModel"))
                addProperty("firmwareVersion", device?.str("firmwareVersion"))
                addProperty("createdAt", Instant.now().toString())
                addProperty("status", if (device?.str("status") == "doorbell_call_status_online") "online" else "offline")
                addProperty("lockID", lockId)
                addProperty("wifiKey", UUID.randomUUID().toString().replace("-", ""))
            }
            bridges.add(id, bridge)
            lock(lockId).add("Bridge", bridgeBody(id, bridge))
            json(JsonObject().apply { addProperty("bridgeID", id); addProperty("bridgeWifiKey", bridge.str("wifiKey")) })
        }
        route("DELETE", "/bridges/{bridgeId}") { call ->
            bridges.remove(call.param(0)) ?: throw HttpError(404, "no bridge")
            // The lock it served no longer names it.
            locks.entrySet().forEach { (_, l) -> if (l.asJsonObject.getAsJsonObject("Bridge")?.str("_id") == call.param(0)) l.asJsonObject.remove("Bridge") }
            success()
        }

        // -- doorbells --
        route("GET", "/users/doorbells/mine") { call ->
            json(JsonObject().apply {
                doorbells.keySet().filter { doorbell(it).obj("users").has(call.userId) }.forEach { add(it, doorbellBody(it)) }
            })
        }
        route("GET", "/doorbells/{doorbellID}") { call -> json(doorbellBody(call.param(0))) }
        route("PUT", "/doorbells/{doorbellID}") { call ->
            doorbell(call.param(0)).addProperty("name", call.body("name"))
            success()
        }
        route("DELETE", "/doorbells/{doorbellID}") { call ->
            doorbell(call.param(0))
            doorbells.remove(call.param(0))
            success()
        }
        route("POST", "/doorbells/{houseID}") { call ->
            house(call.param(0))
            val serial = call.body("serialNumber")
            if (doorbells.entrySet().any { it.value.asJsonObject.str("serialNumber") == serial }) throw HttpError(409, "doorbell already added")
            val id = newId("d-")
            doorbells.add(id, JsonObject().apply {
                addProperty("name", call.body.str("name"))
                addProperty("serialNumber", serial)
                addProperty("HouseID", call.param(0))
                addProperty("status", "doorbell_offline")
                add("users", JsonObject().apply { addProperty(call.userId, "superuser") })
                add("settings", JsonObject())
            })
            json(JsonObject().apply { addProperty("doorbellID", id) })
        }
        route("PUT", "/doorbells/{doorbellID}/adduser/{userID}") { call ->
            val doorbell = doorbell(call.param(0))
            val userId = users.takeIf { it.has(call.param(1)) }?.let { call.param(1) } ?: userBy(call.param(1))
                ?: throw HttpError(404, "no user ${call.param(1)}")
            doorbell.obj("users").addProperty(userId, "user")
            success()
        }
        route("DELETE", "/doorbells/{doorbellID}/{userID}") { call ->
            // Taking the doorbell from a user who never had it leaves the doorbell as it is.
            val doorbell = doorbell(call.param(0))
            val userId = users.takeIf { it.has(call.param(1)) }?.let { call.param(1) } ?: userBy(call.param(1))
                ?: throw HttpError(404, "no user ${call.param(1)}")
            doorbell.obj("users").remove(userId)
            success()
        }
        route("PUT", "/doorbells/{doorbellID}/settings/doorbell") { call ->
            val settings = doorbell(call.param(0)).obj("settings")
            call.body.entrySet().forEach { (k, v) -> settings.add(k, v) }
            success()
        }
        route("PUT", "/doorbells/{doorbellID}/settings/user") { call ->
            val settings = doorbell(call.param(0)).obj("settings")
            call.body.entrySet().forEach { (k, v) -> settings.add(k, v) }
            success()
        }
        route("PUT", "/doorbells/{doorbellID}/lock/{lockID}") { call ->
            lock(call.param(1))
            doorbell(call.param(0)).addProperty("LockID", call.param(1))
            success()
        }
        route("DELETE", "/doorbells/{doorbellID}/lock/{lockID}") { call ->
            val doorbell = doorbell(call.param(0))
            if (doorbell.str("LockID") != call.param(1)) throw HttpError(404, "doorbell is not paired with ${call.param(1)}")
            doorbell.remove("LockID")
            success()
        }

        // -- firmware: the versions the data names as latest for each chip --
        route("GET", "/locks/{lockID}/firmware/") { call ->
            lock(call.param(0))
            val latest = data.obj("firmware").obj("latest")
            val updates = call.request.requestUrl!!.queryParameterNames.mapNotNull { chip ->
                latest.getAsJsonObject(chip)?.takeIf { older(call.query(chip) ?: "0", it.str("version") ?: "0") }
                    ?.deepCopy()?.apply { addProperty("chip", chip) }
            }
            json(JsonObject().apply {
                addProperty("upgradeType", if (updates.isEmpty()) "none" else "recommend")
                add("updateInfo", JsonArray().apply { updates.forEach { add(it) } })
            })
        }
        route("PUT", "/locks/{lockID}/firmware/keypadcheck") { call ->
            val version = lock(call.param(0)).str("currentFirmwareVersion") ?: "0"
            json(JsonObject().apply { addProperty("supported", !older(version, data.obj("firmware").str("keypadMinimum") ?: "0")) })
        }

        // -- bridge offline notifications, doorbell reboot --
        route("GET", "/bridges/{bridgeID}/notifications") { call ->
            json(JsonArray().apply {
                bridge(call.param(0)).arr("notifications").filter { it.asJsonObject.str("userID") == call.userId }.forEach { add(it) }
            })
        }
        route("POST", "/bridges/{bridgeID}/notifications/system") { call ->
            val notifications = bridge(call.param(0)).arr("notifications")
            if (notifications.none { it.asJsonObject.str("userID") == call.userId }) {
                notifications.add(JsonObject().apply { addProperty("userID", call.userId); addProperty("type", "system") })
            }
            success()
        }
        route("DELETE", "/bridges/{bridgeID}/notifications/system") { call ->
            bridge(call.param(0)).arr("notifications").removeAll { it.asJsonObject.str("userID") == call.userId }
            success()
        }
        route("PUT", "/doorbells/{doorbellID}/reboot") { call ->
            doorbell(call.param(0)).addProperty("status", "doorbell_offline")
            success()
        }

        // -- third-party identities (WeChat) --
        route("GET", "/users/external/identifiers") { call -> json(user(call.userId).obj("polyAuth")) }
        route("POST", "/users/identifier/{identifierType}") { call ->
            // With no WeChat server here, the code the app sends stands for the identity itself.
            val identity = call.body.getAsJsonObject("identifierData")?.str("code") ?: throw HttpError(400, "no code")
            if (users.entrySet().any { it.key != call.userId && it.value.asJsonObject.obj("polyAuth").str(call.param(0)) == identity }) {
                throw HttpError(409, "this identity belongs to another account")
            }
            user(call.userId).obj("polyAuth").addProperty(call.param(0), identity)
            success()
        }

        // -- keypads (their handshake keys are shared with the keypad stand-in through the data) --
        route("POST", "/keypads") { call ->
            val lockId = call.body("lockID")
            val lock = lock(lockId)
            val serial = call.body("serialNumber")
            val keypads = data.obj("keypads")
            val id = keypads.entrySet().firstOrNull { it.value.asJsonObject.str("serialNumber") == serial }?.key ?: newId("k-")
            val keypad = keypads.getAsJsonObject(id) ?: JsonObject().also { keypads.add(id, it) }
            keypad.addProperty("serialNumber", serial)
            keypad.addProperty("lockID", lockId)
            keypad.addProperty("createdAt", Instant.now().toString())
            if (keypad.str("handshakeKey") == null) keypad.addProperty("handshakeKey", hexKey())
            // the code that resets the keypad, which its settings show when it is disconnected (the app never sets one)
            if (keypad.str("resetCode") == null) keypad.addProperty("resetCode", (1..6).joinToString("") { "${(1..5).random()}" })
            keypad.addProperty("currentHandshakeKey", hexKey())
            lock.add("keypad", JsonObject().apply { addProperty("_id", id); addProperty("serialNumber", serial) })
            json(JsonObject().apply { addProperty("keypadID", id) })
        }
        route("GET", "/keypads/{keypadID}") { call -> json(keypadBody(call.param(0))) }
        route("GET", "/keypads/{keypadID}/{lockID}/offlinekey") { call ->
            val keypad = keypad(call.param(0))
            if (keypad.str("lockID") != call.param(1)) throw HttpError(404, "keypad is not paired with ${call.param(1)}")
            json(keypad.deepCopy().apply { addProperty("_id", call.param(0)) })
        }
        route("DELETE", "/keypads/{keypadID}") { call ->
            val keypad = keypad(call.param(0))
            data.obj("keypads").remove(call.param(0))
            keypad.str("lockID")?.let { locks.getAsJsonObject(it)?.remove("keypad") }
            success()
        }
        route("PUT", "/keypads/{keypadID}/code") { call ->
            keypad(call.param(0)).addProperty("resetCode", (1..6).joinToString("") { "${(1..5).random()}" })
            success()
        }
        route("GET", "/keypads/{keypadID}/code") { call ->
            json(JsonObject().apply { addProperty("resetCode", keypad(call.param(0)).str("resetCode") ?: throw HttpError(404, "no reset code set")) })
        }

        // -- chimes of a doorbell --
        route("POST", "/doorbells/{doorbellID}/chimes") { call ->
            // The chime's model (its type) is kept for the type letter of its serial number.
            val serial = call.body("serialNumber")
            val type = data.obj("chimeTypes").get(serial.take(1)) ?: throw HttpError(404, "no chime $serial")
            val chime = call.body.deepCopy().apply { addProperty("chimeID", newId("c-")); addProperty("doorbellID", call.param(0)); add("type", type) }
            doorbell(call.param(0)).arr("chimes").add(chime)
            json(chime)
        }
        route("GET", "/doorbells/{doorbellID}/chimes/{chimeID}") { call -> json(chime(call.param(0), call.param(1))) }
        route("PUT", "/doorbells/{doorbellID}/chimes/{chimeID}") { call ->
            chime(call.param(0), call.param(1)).addProperty("name", call.body("name"))
            success()
        }
        route("DELETE", "/doorbells/{doorbellID}/chimes/{chimeID}") { call ->
            val chime = chime(call.param(0), call.param(1))
            doorbell(call.param(0)).arr("chimes").remove(chime)
            success()
        }
        route("GET", "/doorbells/{doorbellID}/chimes/{chimeID}/settings") { call -> json(chime(call.param(0), call.param(1)).obj("settings")) }
        route("PUT", "/doorbells/{doorbellID}/chimes/{chimeID}/settings") { call ->
            val settings = chime(call.param(0), call.param(1)).obj("settings")
            call.body.entrySet().forEach { (k, v) -> settings.add(k, v) }
            success()
        }

        // -- smart alerts --
        route("POST", "/smartalert/rules") { call ->
            val id = newId("sa-")
            data.obj("smartAlerts").add(id, call.body.deepCopy().apply { addProperty("ruleID", id); addProperty("userID", call.userId) })
            json(JsonObject().apply { addProperty("ruleID", id) })
        }
        route("GET", "/smartalert/rules") { call ->
            json(JsonArray().apply {
                data.obj("smartAlerts").entrySet().map { it.value.asJsonObject }
                    .filter { it.str("userID") == call.userId && it.str("deviceID") == call.query("deviceID") }
                    // The rule's user (or alert type) is sent as otherUserID and answered as OtherUserID.
                    .forEach { add(it.deepCopy().apply { remove("otherUserID")?.let { v -> add("OtherUserID", v) } }) }
            })
        }
        route("PUT", "/smartalert/rules/{ruleID}") { call ->
            val alert = smartAlert(call)
            // An empty schedule is none: the alert holds at any time.
            call.body.entrySet().forEach { (k, v) -> if (k == "schedule" && v.asString.isEmpty()) alert.remove(k) else alert.add(k, v) }
            json(alert)
        }
        route("DELETE", "/smartalert/rules/{ruleID}") { call ->
            smartAlert(call)
            data.obj("smartAlerts").remove(call.param(0))
            success()
        }

        // -- unverified users (entry-code guests without an account) --
        route("PUT", "/unverifiedusers/{userID}") { call ->
            val u = user(call.param(0))
            call.body.str("firstName")?.let { u.addProperty("FirstName", it) }
            call.body.str("lastName")?.let { u.addProperty("LastName", it) }
            success()
        }

        // -- branded web pages (help, handbook...): the addresses the data lists for each kind --
        route("GET", "/h5/brand/{brand}/urls/{country}/{language}", needsToken = false) { call ->
            val pages = data.obj("webResources")
            json(JsonObject().apply {
                call.request.requestUrl!!.queryParameterValues("urlid").filterNotNull().forEach { kind ->
                    pages.getAsJsonArray(kind)?.let { urls -> add(kind, JsonObject().apply { add("urls", urls) }) }
                }
            })
        }

        // -- partners, apps, messages --
        route("GET", "/partners") { _ -> json(data.arr("accessPartners")) }
        route("GET", "/partners/tags") { _ -> json(data.arr("partnerTags")) }
        route("GET", "/apps/mine") { call ->
            json(JsonArray().apply { user(call.userId).arr("apps").forEach { add(it) } })
        }
        route("DELETE", "/apps/{appID}") { call ->
            if (!user(call.userId).arr("apps").removeAll { it.asJsonObject.str("id") == call.param(0) }) throw HttpError(404, "no app")
            success()
        }
        route("GET", "/apps/{appID}/abilities") { call -> json(JsonObject().apply { add("abilities", app(call).obj("abilities")) }) }
        route("PUT", "/apps/{appID}/abilities") { call ->
            val abilities = app(call).obj("abilities")
            call.body.entrySet().forEach { (k, v) -> abilities.add(k, v) }
            success()
        }
        route("GET", "/users/me/messages") { call ->
            val messages = user(call.userId).arr("messages").map { it.asJsonObject }
                .filter { m -> call.query("messageID")?.let { it == m.str("messageID") } ?: true }
            json(JsonObject().apply {
                add("messageList", JsonArray().apply {
                    messages.forEach { m -> add(m.deepCopy().apply { addProperty("isRead", m.str("status") == "read") }) }
                })
            })
        }
        route("PUT", "/users/me/messages") { call ->
            val read = call.body["isRead"]?.asBoolean ?: true
            user(call.userId).arr("messages").map { it.asJsonObject }
                .filter { m -> call.query("messageID")?.let { it == m.str("messageID") } ?: true }
                .forEach { it.addProperty("status", if (read) "read" else "unread") }
            success()
        }
        route("GET", "/users/me/messages/exist") { call ->
            val status = call.query("status") ?: "unread"
            json(JsonObject().apply {
                addProperty("hasUnreadMessages", user(call.userId).arr("messages").any { it.asJsonObject.str("status") == status })
            })
        }
    }

    private fun dataUri(call: Call): String {
        val bytes = call.request.body.readByteArray()
        if (bytes.isEmpty()) throw HttpError(400, "no image")
        return "data:${call.request.getHeader("content-type") ?: "image/jpeg"};base64," + b64(bytes)
    }

    private fun hexKey() = (1..16).joinToString("") { "%02x".format((0..255).random()) }

    private fun bridge(id: String): JsonObject = bridges.getAsJsonObject(id) ?: throw HttpError(404, "no bridge $id")

    private fun keypad(id: String): JsonObject = data.obj("keypads").getAsJsonObject(id) ?: throw HttpError(404, "no keypad $id")

    private fun keypadBody(id: String) = JsonObject().apply {
        val keypad = keypad(id)
        addProperty("_id", id)
        listOf("serialNumber", "lockID", "currentFirmwareVersion", "batteryLevel", "createdAt")
            .forEach { k -> keypad.str(k)?.let { addProperty(k, it) } }
    }

    private fun chime(doorbellId: String, chimeId: String): JsonObject =
        doorbell(doorbellId).arr("chimes").map { it.asJsonObject }.firstOrNull { it.str("chimeID") == chimeId }
            ?: throw HttpError(404, "no chime $chimeId")

    private fun smartAlert(call: Call): JsonObject =
        data.obj("smartAlerts").getAsJsonObject(call.param(0))?.takeIf { it.str("userID") == call.userId } ?: throw HttpError(404, "no smart alert")

    private fun app(call: Call): JsonObject =
        user(call.userId).arr("apps").map { it.asJsonObject }.firstOrNull { it.str("id") == call.param(0) } ?: throw HttpError(404, "no app")

    private fun lockSettings(lockId: String): JsonObject = lock(lockId).let { lock ->
        lock.getAsJsonObject("settings") ?: JsonObject().apply {
            addProperty("secureRemoteAccess", false)
            addProperty("hideEntryCodes", false)
            addProperty("relatchTimerSec", 0)
            lock.add("settings", this)
        }
    }

    private fun userSettings(lockId: String, userId: String): JsonObject? =
        lock(lockId).obj("userSettings").getAsJsonObject(userId)?.let { schedule ->
            JsonObject().apply {
                addProperty("userID", userId)
                addProperty("lockID", lockId)
                add("settings", JsonObject().apply { add("credentialSchedule", schedule.deepCopy()) })
            }
        }

    companion object {
        fun register(server: ApiServer) = AppRoutes(server).register()
    }
}
