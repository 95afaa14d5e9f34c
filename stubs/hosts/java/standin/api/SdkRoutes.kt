/*
 * Part of the stand-in of the app's REST API server (see ApiServer): the routes that the com.tallevo
 * REST client (AugustRESTApi) calls, each answering from, and writing to, the server's data. The
 * online BLE handshake (locks/initiatecomm, locks/getlockrands) uses a lock's per-slot handshake keys
 * ("handshakeKeys" in the data), which a test gives the lock stand-in too.
 */
package standin.api

import com.bradalia.ble2.proto.AugustLockProtocol
import com.bradalia.util.Data
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Instant
import java.time.ZoneId
import java.util.UUID
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import standin.api.ApiServer.Call
import standin.api.ApiServer.Companion.arr
import standin.api.ApiServer.Companion.empty
import standin.api.ApiServer.Companion.json
import standin.api.ApiServer.Companion.obj
import standin.api.ApiServer.Companion.str
import standin.api.ApiServer.HttpError

/**
 * Registers routes on the server, each of which reads and edits the shared JSON tree in
 * `server.data`, so a write made by one call (a PIN, a rule, a user, a lock status) shows up in
 * later reads. Lookup helpers such as `lock`, `house` and `lockUser` throw `HttpError` with 404
 * when an id is absent, and every route that uses them answers with that error. Lock and house
 * bodies are built from deep copies, with members taken from the user records and entry codes
 * grouped by state. The online handshake has a required order: `initiatecomm` takes the
 * lowest-numbered key slot, encrypts a mobile-key packet built from the client's randoms and
 * records that slot in `handshakeSlot`, and `getlockrands` then decrypts the lock's reply with the
 * same slot's key, checks its opcode, returns the lock's randoms and clears the slot. Activities
 * come newest first, ten per page, and each page's `nextPage` link names the timestamp of its last
 * event.
 */
internal class SdkRoutes private constructor(private val server: ApiServer) {

    private val data: JsonObject get() = server.data
    private val users: JsonObject get() = data.obj("users")
    private val locks: JsonObject get() = data.obj("locks")

    private fun lock(id: String): JsonObject = locks.getAsJsonObject(id) ?: throw HttpError(404, "no lock $id")

    private fun houseLocks(houseId: String) = locks.entrySet().filter { it.value.asJsonObject.str("HouseID") == houseId }

    private fun house(id: String): JsonObject = data.obj("houses").getAsJsonObject(id) ?: throw HttpError(404, "no house $id")

    private fun existingHouse(id: String): String = id.also { house(it) }

    private fun success() = json(JsonObject().apply { addProperty("message", "success") })

    private fun newId(prefix: String) = prefix + UUID.randomUUID().toString().substring(0, 8)

    private fun now() = Instant.now().toString()

    /** A user as a lock or house lists it, with the given role and rules. */
    private fun member(userId: String, type: String?, rules: JsonElement?) = JsonObject().apply {
        val user = users.getAsJsonObject(userId) ?: JsonObject()
        addProperty("UserType", type)
        addProperty("FirstName", user.str("FirstName"))
        addProperty("LastName", user.str("LastName"))
        add("identifiers", JsonArray().apply {
            user.str("Email")?.let { add("email:$it") }
            user.str("PhoneNo")?.let { add("phone:$it") }
        })
        add("rules", rules ?: JsonArray())
    }

    private fun lockMembers(lock: JsonObject) = JsonObject().apply {
        lock.obj("users").entrySet().forEach { (id, u) ->
            add(id, member(id, u.asJsonObject.str("UserType"), u.asJsonObject.get("rules")))
        }
    }

    private fun userData(id: String): JsonObject {
        val user = users.getAsJsonObject(id) ?: throw HttpError(404, "no user $id")
        return JsonObject().apply {
            addProperty("UserID", id)
            listOf("FirstName", "LastName", "Email", "PhoneNo").forEach { addProperty(it, user.str(it)) }
            // The app's user info reads the e-mail and phone from the identifiers.
            add("identifiers", JsonArray().apply { user.str("Email")?.let { add("email:$it") }; user.str("PhoneNo")?.let { add("phone:$it") } })
            listOf("locale", "imageInfo").forEach { k -> user.getAsJsonObject(k)?.let { add(k, it) } }
            user.get("optedInToOrchestra")?.let { add("optedInToOrchestra", it) }
            user.get("tokens")?.let { add("tokens", it) }
        }
    }

    /** A house with its locks, the user's doorbells and its members (named as both clients read them). */
    private fun houseData(id: String, userId: String?) = JsonObject().apply {
        addProperty("houseID", id)
        addProperty("houseName", house(id).str("houseName"))
        addProperty("HouseID", id)
        addProperty("HouseName", house(id).str("houseName"))
        house(id).getAsJsonObject("imageInfo")?.let { add("imageInfo", it) }
        house(id).getAsJsonObject("nestEnabled")?.let { add("nestEnabled", it) }
        val lockList = JsonObject()
        val memberList = JsonObject()
        house(id).obj("users").entrySet().forEach { (userId, u) ->
            memberList.add(userId, member(userId, u.asJsonObject.str("UserType"), null))
        }
        houseLocks(id).forEach { (lockId, l) ->
            lockList.add(lockId, JsonObject().apply {
                addProperty("LockID", lockId)
                addProperty("LockName", l.asJsonObject.str("LockName"))
            })
            // A house has owners (superuser) and users: any other type on a lock (a manager) is a user of the house.
            l.asJsonObject.obj("users").entrySet().forEach { (userId, u) ->
                val type = if (u.asJsonObject.str("UserType") == "superuser") "superuser" else "user"
                if (!memberList.has(userId)) memberList.add(userId, member(userId, type, null))
            }
        }
        add("locks", lockList)
        add("users", memberList)
        add("doorbells", JsonObject().apply {
            // A doorbell is listed to its own users only, as the app counts any listed doorbell its user's.
            data.obj("doorbells").entrySet().filter { (_, d) -> d.asJsonObject.str("HouseID") == id && d.asJsonObject.obj("users").has(userId) }.forEach { (doorbellId, d) ->
                add(doorbellId, JsonObject().apply {
                    addProperty("doorbellID", doorbellId)
                    addProperty("name", d.asJsonObject.str("name"))
                    addProperty("serialNumber", d.asJsonObject.str("serialNumber"))
                })
            }
        })
    }

    /** The lock's entry codes: its credentials of no other type (fingerprints and cards are kept beside them). */
    private fun entryCodes(lock: JsonObject) = lock.arr("pins").filter { (it.asJsonObject.str("type") ?: "pin") == "pin" }

    private fun pinsByState(lock: JsonObject) = JsonObject().apply {
        entryCodes(lock).forEach { p ->
            val pin = p.asJsonObject.deepCopy()
            val user = users.getAsJsonObject(pin.str("userID")) ?: JsonObject()
            pin.addProperty("firstName", user.str("FirstName"))
            pin.addProperty("lastName", user.str("LastName"))
            arr(pin.str("state") ?: "loaded").add(pin)
        }
    }

    private fun lockBody(id: String): JsonObject {
        val lock = lock(id)
        return lock.deepCopy().apply {
            remove("capabilities")
            remove("logs")
            addProperty("LockID", id)
            addProperty("HouseName", lock.str("HouseID")?.let { house(it).str("houseName") })
            add("users", lockMembers(lock))
            add("pins", pinsByState(lock))
        }
    }

    private fun lockUser(lock: JsonObject, userId: String): JsonObject =
        lock.obj("users").getAsJsonObject(userId) ?: throw HttpError(404, "user $userId has no access to this lock")

    private fun freeSlot(lock: JsonObject): Int {
        val used = lock.arr("pins").map { it.asJsonObject["slot"]?.asInt }.toSet()
        return (1..250).first { it !in used }
    }

    private fun newPin(lock: JsonObject): String {
        val used = lock.arr("pins").map { it.asJsonObject.str("pin") }.toSet()
        return generateSequence { (100000..999999).random().toString() }.first { it !in used }
    }

    /** The access type under which the apps read each credential type. */
    private val accessTypes = mapOf("pin" to "entryCode", "pin_distress" to "entryCodeDistress", "finger" to "fingerprintAccess", "rf" to "contactlessKey")

    /** The user's credentials of one type on the lock. */
    private fun credentialsOf(lock: JsonObject, userId: String, type: String) =
        lock.arr("pins").map { it.asJsonObject }.filter { it.str("userID") == userId && (it.str("type") ?: "pin") == type }

    private fun schedules(lock: JsonObject, userId: String) = JsonObject().apply {
        add("lockPinCredentialSchedules", JsonArray().apply {
            accessTypes.forEach { (type, accessType) -> credentialsOf(lock, userId, type).forEach { p ->
                add(JsonObject().apply {
                    addProperty("type", accessType)
                    addProperty("accessType", p.str("accessType") ?: "always")
                    addProperty("state", p.str("state"))
                })
            } }
        })
        add("otherSchedules", JsonArray().apply {
            // A credential-only user has no app access, so no rules.
            lock.obj("users").getAsJsonObject(userId)?.arr("rules")?.forEach { r -> lock.obj("ruleHash").get(r.asString)?.let { add(it) } }
        })
    }

    private fun accessLevel(type: String?) = when (type) {
        "superuser" -> "owner"
        "manager" -> "manager"
        "keypadOnly", "fingerprintOnly", "contactlessKeyOnly" -> type
        else -> "guest"
    }

    /** A user without app access to the lock but with credentials of one kind on it: that kind only. */
    private fun credentialOnly(lock: JsonObject, userId: String) = lock.arr("pins").map { it.asJsonObject }
        .filter { it.str("userID") == userId }.map { it.str("type") ?: "pin" }.distinct().singleOrNull()
        ?.let { mapOf("pin" to "keypadOnly", "finger" to "fingerprintOnly", "rf" to "contactlessKeyOnly")[it] }

    /** Offsets in quarter hours; transition times in epoch seconds (0 where the zone has none). */
    private fun timeZoneOffsets(zone: String) = JsonObject().apply {
        val rules = ZoneId.of(zone).rules
        val now = Instant.now()
        val first = rules.nextTransition(now)
        val second = first?.let { rules.nextTransition(it.instant) }
        addProperty("timeZoneOffsetInitial", rules.getOffset(now).totalSeconds / 900)
        addProperty("timeZoneOffsetTransition1", (first?.offsetAfter ?: rules.getOffset(now)).totalSeconds / 900)
        addProperty("timeZoneOffsetTransition2", (second?.offsetAfter ?: rules.getOffset(now)).totalSeconds / 900)
        addProperty("transitionTime1", first?.instant?.epochSecond ?: 0)
        addProperty("transitionTime2", second?.instant?.epochSecond ?: 0)
    }

    /** The first 16 bytes of a lock packet through AES-CBC from a zero IV, as a handshake's first packet. */
    private fun seal(mode: Int, key: ByteArray, packet: ByteArray): ByteArray = packet.copyOf().also {
        val cipher = Cipher.getInstance("AES/CBC/NoPadding")
        cipher.init(mode, SecretKeySpec(key, "AES"), IvParameterSpec(ByteArray(16)))
        cipher.doFinal(packet, 0, 16, it, 0)
    }

    private fun handshakeKey(lock: JsonObject, slot: Int): ByteArray =
        Data.hexToBytes(lock.obj("handshakeKeys").str(slot.toString()) ?: throw HttpError(409, "no handshake key in slot $slot"))

    private fun register() {
        server.route("POST", "/homins/token", needsToken = false) { call ->
            val serial = call.body.str("serialNumber")
            if (serial == null || data.obj("partners").str(serial) != call.body.str("authKey")) {
                throw HttpError(401, "unknown serial number or auth key")
            }
            val (lockId, lock) = locks.entrySet().first { it.value.asJsonObject.str("SerialNumber") == serial }
            val owner = lock.asJsonObject.obj("users").entrySet().first { it.value.asJsonObject.str("UserType") == "superuser" }.key
            val token = newId("tok-")
            data.obj("tokens").addProperty(token, owner)
            json(JsonObject().apply { addProperty("lockID", lockId); addProperty("accessToken", token) })
        }
        server.route("GET", "/users/houses/mine") { call ->
            json(JsonArray().apply {
                data.obj("houses").keySet().filter { h ->
                    house(h).obj("users").has(call.userId) || houseLocks(h).any { it.value.asJsonObject.obj("users").has(call.userId) }
                }.forEach { add(houseData(it, call.userId)) }
            })
        }
        server.route("GET", "/houses/{houseID}") { call -> json(houseData(call.param(0), call.userId)) }
        server.route("DELETE", "/houses/{houseID}/{userID}") { call ->
            val removed = houseLocks(existingHouse(call.param(0)))
                .mapNotNull { it.value.asJsonObject.obj("users").remove(call.param(1)) }
            if (removed.isEmpty()) throw HttpError(404, "user ${call.param(1)} is not in house ${call.param(0)}")
            json(JsonObject().apply { add("transactionIDs", JsonArray()) })
        }
        server.route("GET", "/locks/{lockID}/pins") { call -> json(pinsByState(lock(call.param(0)))) }
        server.route("GET", "/locks/{lockID}/pin") { call ->
            val lock = lock(call.param(0))
            json(JsonObject().apply { addProperty("pin", newPin(lock)); addProperty("slot", freeSlot(lock)) })
        }
        server.route("GET", "/locks/{lockID}") { call ->
            val users = lock(call.param(0)).obj("users")
            if (users.size() == 0) throw HttpError(404, "lock ${call.param(0)} is set up in no account")
            if (!users.has(call.userId)) throw HttpError(403, "lock ${call.param(0)} is another account's")
            json(lockBody(call.param(0)))
        }
        server.route("GET", "/users/locks/mine") { call ->
            json(JsonObject().apply {
                locks.entrySet().filter { it.value.asJsonObject.obj("users").has(call.userId) }.forEach { (id, _) ->
                    val body = lockBody(id)
                    add(id, JsonObject().apply {
                        listOf("LockName", "HouseID", "HouseName", "SerialNumber", "macAddress", "LockStatus", "users")
                            .forEach { key -> body.get(key)?.let { add(key, it) } }
                        addProperty("UserType", lockUser(lock(id), call.userId!!).str("UserType"))
                    })
                }
            })
        }
        server.route("GET", "/users/me") { call -> json(userData(call.userId!!)) }
        server.route("GET", "/users/{userID}") { call -> json(userData(call.param(0))) }
        server.route("PUT", "/locks/usage/{lockID}") { call ->
            val lock = lock(call.param(0))
            val action = call.body.str("action") ?: throw HttpError(400, "no action")
            val user = users.getAsJsonObject(call.userId) ?: JsonObject()
            val time = call.body.str("dateTime")?.let { Instant.parse(it) } ?: Instant.now()
            lock.add("LockStatus", JsonObject().apply {
                addProperty("status", action + "ed")
                addProperty("dateTime", time.toString())
            })
            data.obj("activities").arr(lock.str("HouseID")!!).add(JsonObject().apply {
                addProperty("id", newId("e-"))
                addProperty("timestamp", time.toEpochMilli())
                addProperty("action", "ble_$action")
                addProperty("deviceID", call.param(0))
                addProperty("deviceType", "lock")
                addProperty("title", "${user.str("FirstName")} ${user.str("LastName")} ${action}ed ${lock.str("LockName")}")
                add("user", JsonObject().apply {
                    addProperty("userID", call.userId)
                    addProperty("firstName", user.str("FirstName"))
                    addProperty("lastName", user.str("LastName"))
                })
            })
            success()
        }
        server.route("PUT", "/locks/initiatecomm/{lockID}") { call ->
            val lock = lock(call.param(0))
            if (lockUser(lock, call.userId!!).str("UserType") != "superuser") throw HttpError(403, "only an owner may operate online")
            val slot = lock.obj("handshakeKeys").keySet().minOfOrNull { it.toInt() } ?: throw HttpError(409, "lock has no handshake key")
            val packet = AugustLockProtocol.prepareCommandBuffer()
            AugustLockProtocol.augLockCmdSecuritySendMobileKeyWithIndex(packet,
                call.body.str("mRand1")!!.toInt(), call.body.str("mRand2")!!.toInt(), slot.toByte())
            val bytes = ByteArray(packet.capacity()).also { packet.get(0, it) }
            lock.addProperty("handshakeSlot", slot)
            json(JsonObject().apply { addProperty("packet", Data.bytesToHex(seal(Cipher.ENCRYPT_MODE, handshakeKey(lock, slot), bytes))) })
        }
        server.route("PUT", "/locks/getlockrands/{lockID}") { call ->
            val lock = lock(call.param(0))
            val slot = lock["handshakeSlot"]?.asInt ?: throw HttpError(409, "no handshake begun")
            val reply = ByteBuffer.wrap(seal(Cipher.DECRYPT_MODE, handshakeKey(lock, slot),
                Data.hexToBytes(call.body.str("LockResponse") ?: throw HttpError(400, "no LockResponse")))).order(ByteOrder.LITTLE_ENDIAN)
            if (AugustLockProtocol.SECURITY_OPCODES.getOrNull(reply.get(0).toInt() and 0xFF) != "SEC_RESPONSE_MOBILE_KEY") {
                throw HttpError(400, "not the lock's reply to this handshake")
            }
            lock.remove("handshakeSlot")
            json(JsonObject().apply {
                addProperty("lRand1", reply.getInt(1))
                addProperty("lRand2", reply.getInt(5))
                addProperty("slot", slot)
            })
        }
        server.route("PUT", "/locks/adduser/{lockID}/{otherUserID}/{type}") { call ->
            val lock = lock(call.param(0))
            val userId = server.resolveUser(call.param(1), call.body.str("Name") ?: call.body.str("name"))
            lock.obj("users").add(userId, JsonObject().apply { addProperty("UserType", call.param(2)); add("rules", JsonArray()) })
            json(JsonObject().apply { addProperty("UserID", userId); addProperty("message", "success") })
        }
        server.route("PUT", "/locks/{lockID}/timezone") { call ->
            val zone = call.body.str("zone") ?: throw HttpError(400, "no zone")
            val offsets = try { timeZoneOffsets(zone) } catch (e: Exception) { throw HttpError(400, "unknown zone $zone") }
            lock(call.param(0)).addProperty("timeZone", zone)
            json(offsets)
        }
        server.route("PUT", "/locks/{lockID}/users/{userID}/pin") { call ->
            val lock = lock(call.param(0))
            lockUser(lock, call.param(1))
            val body = call.body
            val pins = lock.arr("pins")
            val pin = pins.map { it.asJsonObject }.firstOrNull { it.str("userID") == call.param(1) }
            val code = body.str("pin") ?: throw HttpError(400, "no pin")
            if (pins.any { it.asJsonObject.str("pin") == code && it.asJsonObject.str("userID") != call.param(1) }) {
                throw HttpError(409, "pin already in use on this lock")
            }
            val state = when (body.str("action")) {
                "intent" -> mapOf("load" to "created", "enable" to "enabling", "disable" to "disabling",
                    "update" to "updating", "delete" to "deleting", "load_existing" to "loaded")[body.str("state")]
                "commit" -> mapOf("load" to "loaded", "enable" to "loaded", "update" to "loaded", "disable" to "disabled")[body.str("state")]
                else -> throw HttpError(400, "unknown action")
            }
            if (state == null) {
                if (pin != null && body.str("state") == "delete") pins.remove(pin)
            } else {
                val record = pin ?: JsonObject().also { pins.add(it); it.addProperty("_id", newId("p-")) }
                record.addProperty("userID", call.param(1))
                record.addProperty("pin", code)
                record.addProperty("slot", body["slot"]?.takeUnless { it.isJsonNull }?.asInt ?: freeSlot(lock))
                record.addProperty("state", state)
                record.addProperty("accessType", body.str("accessType") ?: record.str("accessType") ?: "always")
                body.str("accessTimes")?.let { record.addProperty("accessTimes", it) }
                body.str("accessRecurrence")?.let { record.addProperty("accessRecurrence", it) }
            }
            json(pinsByState(lock))
        }
        server.route("PUT", "/locks/{lockID}/offlinekeys/{action}") { call ->
            val keys = lock(call.param(0)).obj("OfflineKeys")
            val key = call.body
            listOf("created", "loaded", "deleted", "createdhk").forEach { bucket ->
                keys.arr(bucket).removeAll { old ->
                    old.asJsonObject.str("UserID") == key.str("UserID") && old.asJsonObject.get("slot") == key.get("slot")
                }
            }
            keys.arr(call.param(1)).add(key)
            json(JsonObject())
        }
        server.route("PUT", "/locks/{lockID}/{otherUserId}/{type}") { call ->
            lockUser(lock(call.param(0)), call.param(1)).addProperty("UserType", call.param(2))
            success()
        }
        server.route("PUT", "/locks/{lockID}") { call ->
            val lock = lock(call.param(0))
            call.body.entrySet().forEach { (key, value) -> lock.add(key, value) }
            lock.addProperty("Updated", now())
            json(lockBody(call.param(0)).apply { addProperty("message", "success") })
        }
        server.route("GET", "/houses/{houseID}/activities") { call ->
            // The app's older form asks with limit and endDate and reads a plain list.
            call.query("limit")?.let { limit ->
                val before = call.query("endDate")?.toLong() ?: Long.MAX_VALUE
                return@route json(JsonArray().apply {
                    data.obj("activities").arr(call.param(0)).map { it.asJsonObject }.filter { it["timestamp"].asLong < before }
                        .sortedByDescending { it["timestamp"].asLong }.take(limit.toInt()).forEach { add(it) }
                })
            }
            val end = call.query("end")?.toLong() ?: Long.MAX_VALUE
            val events = data.obj("activities").arr(call.param(0)).map { it.asJsonObject }
                .filter { it["timestamp"].asLong < end }.sortedByDescending { it["timestamp"].asLong }
            val page = events.take(PAGE_SIZE)
            json(JsonObject().apply {
                add("events", JsonArray().apply { page.forEach { add(it) } })
                if (events.size > PAGE_SIZE) {
                    addProperty("nextPage", "houses/${call.param(0)}/activities?end=${page.last()["timestamp"].asLong}")
                }
            })
        }
        server.route("DELETE", "/locks/{lockID}/{userID}") { call ->
            lock(call.param(0)).obj("users").remove(call.param(1)) ?: throw HttpError(404, "no such lock user")
            success()
        }
        server.route("DELETE", "/locks/{lockID}") { call ->
            val lock = lock(call.param(0))
            if (call.query("soft") == "1") {
                lock.add("pins", JsonArray())
                lock.add("ruleHash", JsonObject())
                lock.obj("users").entrySet().removeIf { it.value.asJsonObject.str("UserType") != "superuser" }
            } else {
                locks.remove(call.param(0))
            }
            json(JsonObject().apply { addProperty("message", "success") })
        }
        server.route("DELETE", "/rules/{ruleID}/{userID}") { call ->
            val (_, l) = locks.entrySet().firstOrNull { it.value.asJsonObject.obj("ruleHash").has(call.param(0)) }
                ?: throw HttpError(404, "no rule ${call.param(0)}")
            val lock = l.asJsonObject
            val rules = lockUser(lock, call.param(1)).arr("rules")
            if (!rules.removeAll { it.asString == call.param(0) }) throw HttpError(404, "user has no such rule")
            if (lock.obj("users").entrySet().none { u -> u.value.asJsonObject.arr("rules").any { it.asString == call.param(0) } }) {
                lock.obj("ruleHash").remove(call.param(0))
            }
            success()
        }
        server.route("POST", "/rules/rulewithuser/{lockID}/{userID}") { call ->
            val lock = lock(call.param(0))
            val start = Instant.parse(call.body.str("startTime") ?: throw HttpError(400, "no startTime"))
            val end = Instant.parse(call.body.str("endTime") ?: throw HttpError(400, "no endTime"))
            val ruleId = newId("r-")
            lock.obj("ruleHash").add(ruleId, JsonObject().apply {
                addProperty("id", ruleId)
                addProperty("startTime", start.toString())
                addProperty("duration", end.toEpochMilli() - start.toEpochMilli())
                addProperty("schedule", call.body.str("schedule"))
                addProperty("recurrence", call.body.str("recurrence"))
            })
            lockUser(lock, call.param(1)).arr("rules").add(ruleId)
            json(JsonObject().apply { addProperty("RuleID", ruleId) })
        }
        server.route("POST", "/unverifiedusers") { call ->
            val lock = lock(call.body.str("lockID") ?: throw HttpError(400, "no lockID"))
            val userId = newId("u-")
            users.add(userId, JsonObject().apply {
                addProperty("FirstName", call.body.str("firstName"))
                addProperty("LastName", call.body.str("lastName"))
                addProperty("PhoneNo", call.body.str("phone"))
            })
            // A user of the credential's kind alone (an entry code where none is named), without app access.
            val type = mapOf("finger" to "fingerprintOnly", "rf" to "contactlessKeyOnly")[call.body.str("credentialType")] ?: "keypadOnly"
            lock.obj("users").add(userId, JsonObject().apply { addProperty("UserType", type); add("rules", JsonArray()) })
            json(JsonObject().apply {
                addProperty("userID", userId)
                addProperty("id", userId) // the app's own client reads the new user's id here
                addProperty("firstName", call.body.str("firstName"))
                addProperty("lastName", call.body.str("lastName"))
                addProperty("pin", newPin(lock))
                addProperty("slot", freeSlot(lock))
            })
        }
        server.route("POST", "/locks/log/{lockID}/lockdata") { call ->
            lock(call.param(0)).arr("logs").add(call.body)
            empty()
        }
        server.route("GET", "/devices/capabilities") { call ->
            // A host hardware ID names a lock model: its own capabilities, under "lock".
            call.query("hhID")?.let { hh ->
                val model = data.obj("hostHardware").getAsJsonObject(hh) ?: throw HttpError(404, "no host hardware $hh")
                return@route json(JsonObject().apply { add("lock", model) })
            }
            // A universal device ID (a device picked from the device picker) names a device model: its capabilities.
            call.query("udID")?.let { ud ->
                val model = data.obj("deviceModels").getAsJsonObject(ud) ?: throw HttpError(404, "no device model $ud")
                return@route json(JsonObject().apply { add(call.query("deviceType") ?: "lock", model) })
            }
            // Locks and doorbells keep their capabilities in the data; a lock by its serial number too.
            val devices = if (call.query("deviceType") == "doorbell") data.obj("doorbells") else locks
            val lock = call.query("deviceID")?.let { devices.getAsJsonObject(it) ?: throw HttpError(404, "no device $it") }
                ?: devices.entrySet().map { it.value.asJsonObject }
                    .firstOrNull { (it.str("SerialNumber") ?: it.str("serialNumber")) == call.query("serialNumber") }
                ?: throw HttpError(404, "no such device")
            json(JsonObject().apply { add(call.query("deviceType") ?: "lock", lock.obj("capabilities")) })
        }
        server.route("GET", "/houses/{houseID}/guestlist") { call ->
            val lists = JsonObject()
            val seen = mutableSetOf<String>()
            houseLocks(existingHouse(call.param(0))).forEach { (_, l) ->
                val lock = l.asJsonObject
                // Its users, and those who hold only credentials of one kind on it, each in the list of its kind.
                val holders = lock.obj("users").keySet() + lock.arr("pins").mapNotNull { it.asJsonObject.str("userID") }
                holders.associateWith { lock.obj("users").getAsJsonObject(it)?.str("UserType") ?: credentialOnly(lock, it) }
                    .filter { (userId, type) -> type != null && seen.add(userId) }.forEach { (userId, type) ->
                    val user = users.getAsJsonObject(userId) ?: JsonObject()
                    val list = mapOf("superuser" to "owners", "keypadOnly" to "pinOnly", "fingerprintOnly" to "fingerOnly",
                        "contactlessKeyOnly" to "rfidOnly")[type] ?: "guests"
                    lists.arr(list).add(JsonObject().apply {
                        addProperty("userID", userId)
                        addProperty("userName", "${user.str("FirstName")} ${user.str("LastName")}")
                        add("credentialIconUrls", JsonArray())
                        add("rule", schedules(lock, userId))
                        addProperty("identifier", user.str("PhoneNo")?.let { "phone:$it" } ?: user.str("Email")?.let { "email:$it" })
                    })
                }
            }
            data.obj("invitations").entrySet().filter { it.value.asJsonObject.str("houseID") == call.param(0) }.forEach { (id, inv) ->
                lists.arr("invitations").add(JsonObject().apply {
                    addProperty("identifier", inv.asJsonObject.str("identifier"))
                    add("credentialIconUrls", JsonArray())
                    add("rule", JsonObject())
                    add("invitationIDs", JsonArray().apply { add(id) })
                })
            }
            json(lists)
        }
        server.route("GET", "/houses/{houseId}/manageduser/{userId}") { call ->
            val id = call.param(1)
            val invitation = data.obj("invitations").getAsJsonObject(id)
            json(JsonObject().apply {
                add("locks", JsonArray().apply {
                    houseLocks(existingHouse(call.param(0))).forEach { (lockId, l) ->
                        val lock = l.asJsonObject
                        val type = invitation?.obj("locks")?.str(lockId) ?: lock.obj("users").getAsJsonObject(id)?.str("UserType")
                            ?: credentialOnly(lock, id) ?: return@forEach
                        add(JsonObject().apply {
                            addProperty("lockID", lockId)
                            addProperty("lockName", lock.str("LockName"))
                            add("rule", if (invitation == null) schedules(lock, id) else JsonObject())
                            addProperty("accessLevel", accessLevel(type))
                            // Each credential type: none held, or on unless every one is disabled.
                            accessTypes.forEach { (kind, accessType) ->
                                val states = credentialsOf(lock, id, kind).map { it.str("state") }
                                addProperty(accessType, if (states.isEmpty()) "none" else if (states.all { it == "disabled" }) "off" else "on")
                            }
                        })
                    }
                })
                add("doorbells", JsonArray().apply {
                    data.obj("doorbells").entrySet().filter { it.value.asJsonObject.str("HouseID") == call.param(0) }.forEach { (bellId, b) ->
                        add(JsonObject().apply {
                            addProperty("doorbellID", bellId)
                            addProperty("doorbellName", b.asJsonObject.str("name"))
                            // A doorbell is shared whole or not at all.
                            addProperty("accessLevel", if (b.asJsonObject.obj("users").has(id)) "owner" else "none")
                        })
                    }
                })
            })
        }
    }

    companion object {
        private const val PAGE_SIZE = 10

        fun register(server: ApiServer) = SdkRoutes(server).register()
    }
}
