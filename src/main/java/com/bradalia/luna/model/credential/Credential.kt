/*
 * Models a lock credential that can be built from several sources: a CredentialData record, plain
 * lock and user values, or an unverified-user response. It carries its own Gson adapter, where
 * read collects flat JSON keys and routes the schedule and user keys into temporary objects for
 * their own adapters, and write emits those fields back into one object. Slot and state are passed
 * up to CredentialRoot, and updateState keeps that copy and this class's override in step. Copy
 * helpers in the companion build new instances from an existing one, with the option to change the
 * state.
 */
package com.bradalia.luna.model.credential

import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.entrycode.EntryCodeUser
import com.bradalia.luna.model.intermediary.CredentialData
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter
import java.io.IOException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

data class Credential(val id: String?,
                      val lockID: String,
                      val type: CredentialType,
                      override var slot: Int,
                      override var state: EntryCodeState?,
                      var pin: String?,
                      var hasRFID2FACode: Boolean?,
                      var schedule: EntryCodeSchedule,
                      var user: EntryCodeUser,
                      var callingUserID: String? = null,
                      var unverified: Boolean? = false) : CredentialRoot(slot, state) {

    /**
     * Converts the intermediary record field by field. The slot goes through toInt, and the state
     * goes through EntryCodeState.valueOf, so the state string must match a constant name exactly.
     * Schedule and user are built from the record's flat fields.
     */
    constructor(credentialData: CredentialData): this (
            id = credentialData.id,
            lockID = credentialData.lockID,
            type = credentialData.credentialType,
            slot = credentialData.slot.toInt(),
            state = EntryCodeState.valueOf(credentialData.state),
            pin = credentialData.pin,
            hasRFID2FACode = credentialData.isHasRFID2FACode,
            schedule = EntryCodeSchedule(
                    credentialData.accessType,
                    credentialData.start,
                    credentialData.end,
                    credentialData.accessRecurrence
            ),
            user = EntryCodeUser(
                    credentialData.firstName,
                    credentialData.lastName,
                    credentialData.userID,
                    credentialData.phone
            ),
            callingUserID = credentialData.callingUserID,
            unverified = credentialData.isUnverified
    )

    /**
     * Builds a credential that has no server id. The RFID 2FA flag, calling user and unverified
     * flag are left null, and the type defaults to PIN.
     */
    constructor(lockID: String,
                slot: Int,
                state: EntryCodeState?,
                pin: String?,
                schedule: EntryCodeSchedule,
                user: EntryCodeUser,
                type: CredentialType = CredentialType.PIN) :
            this(id = null,
                    lockID = lockID,
                    type = type,
                    slot = slot,
                    state = state,
                    pin = pin,
                    hasRFID2FACode = null,
                    schedule = schedule,
                    user = user,
                    callingUserID = null,
                    unverified = null)

    /**
     * Builds a CREATED PIN credential from an unverified-user response. It takes the slot, PIN and
     * names from that response, uses an empty schedule and no phone, and marks unverified as true.
     */
    constructor(lockID: String, unverified: CreateUnverifiedUsersResponse) :
            this(
                    id = null,
                    lockID = lockID,
                    type = CredentialType.PIN,
                    slot = unverified.slot,
                    state = EntryCodeState.CREATED,
                    pin = unverified.pin,
                    hasRFID2FACode = null,
                    schedule = EntryCodeSchedule(),
                    user = EntryCodeUser(
                            unverified.firstName,
                            unverified.lastName,
                            unverified.userId,
                            null
                    ),
                    callingUserID = null,
                    unverified = true
            )

    /**
     * Sets the state through the CredentialRoot setter and then through this class's override, so
     * that code reading either one sees newState.
     */
    fun updateState(newState: EntryCodeState?) {
        super.state = newState
        this.state = newState
    }

    class CredentialTypeAdapterFactory : TypeAdapterFactory {

        /**
         * Returns an adapter only when the raw type is exactly Credential. For any other type it
         * returns null, so Gson moves on to its other factories. The schedule and user adapters
         * are fetched from the same Gson instance so nested values follow its settings.
         */
        override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            var adapter: TypeAdapter<Credential>? = null
            if (type.rawType == Credential::class.java) {
                adapter = CredentialTypeAdapter(gson.getAdapter(EntryCodeSchedule::class.java), gson.getAdapter(EntryCodeUser::class.java))
            }
            return adapter as TypeAdapter<T>?
        }
    }

    class CredentialTypeAdapter(private val scheduleAdapter: TypeAdapter<EntryCodeSchedule>, private val userAdapter: TypeAdapter<EntryCodeUser>) : TypeAdapter<Credential>() {

        @Throws(IOException::class)
        override fun write(out: JsonWriter, value: Credential) {
            out.apply {
                beginObject()

                // Only id, slot, lockID, type, state, the schedule fields and the user fields are
                // written. The pin, RFID flag, calling user and unverified flag are not part of
                // the output.
                name("id").value(value.id)
                name("slot").value(value.slot.toLong())
                name("lockID").value(value.lockID)
                // The enum names are uppercased, matching read, which uppercases before calling
                // valueOf.
                name("type").value(value.type.toString().uppercase())
                name("state").value(value.state.toString().uppercase())
                // The schedule adapter writes its fields into this object. The user's fields are
                // written here under the keys that read takes.
                scheduleAdapter.write(out, value.schedule)
                name("userID").value(value.user.userId)
                name("firstName").value(value.user.firstName)
                name("lastName").value(value.user.lastName)
                // The phone key is left out when the phone is null or empty.
                if (!value.user.phone.isNullOrEmpty()) name("phone").value(value.user.phone)

                endObject()
            }
        }

        @Throws(IOException::class)
        override fun read(jsonReader: JsonReader): Credential {
            jsonReader.beginObject()

            // These defaults stay when a key is absent: slot -1, state NONE and type NONE. Each of
            // the nullable fields stays null.
            var id: String? = null
            var lockID: String? = null
            var slot = -1
            var state = EntryCodeState.NONE
            var pin: String? = null
            var hasRFID2FACode: Boolean? = null
            var type = CredentialType.NONE
            var callingUserID: String? = null
            var unverified: Boolean? = null
            val schedule = JsonObject()
            val user = JsonObject()

            // Keys are matched exactly. Any key that is not listed has its value skipped, which
            // keeps the reader positioned on the next name.
            while (jsonReader.hasNext()) {
                // Only slot, pin, callingUserID and hasRFID2FACode accept a JSON null by skipping
                // it. For the other cases, the typed next call on a null makes Gson throw. State
                // and type are uppercased first, so "created" maps to CREATED, while an unknown
                // name makes valueOf throw.
                when (jsonReader.nextName()) {
                    "_id" -> id = jsonReader.nextString()
                    "lockID" -> lockID = jsonReader.nextString()
                    "slot" -> if (jsonReader.peek() != JsonToken.NULL) slot = jsonReader.nextInt() else jsonReader.skipValue()
                    "state" -> state = EntryCodeState.valueOf(jsonReader.nextString().uppercase())
                    "pin" -> if (jsonReader.peek() != JsonToken.NULL) pin = jsonReader.nextString() else jsonReader.skipValue()
                    "callingUserID" -> if (jsonReader.peek() != JsonToken.NULL) callingUserID = jsonReader.nextString() else jsonReader.skipValue()
                    "unverified" -> unverified = jsonReader.nextBoolean()
                    "type" -> type = CredentialType.valueOf(jsonReader.nextString().uppercase())
                    "hasRFID2FACode" -> if (jsonReader.peek() != JsonToken.NULL) hasRFID2FACode = jsonReader.nextBoolean() else jsonReader.skipValue()
                    "schedule" -> schedule.addProperty("schedule", jsonReader.nextString())
                    "accessType" -> schedule.addProperty("accessType", jsonReader.nextString())
                    "accessTimes" -> schedule.addProperty("accessTimes", jsonReader.nextString())
                    "accessRecurrence" -> schedule.addProperty("accessRecurrence", jsonReader.nextString())
                    "firstName" -> user.addProperty("firstName", jsonReader.nextString())
                    "lastName" -> user.addProperty("lastName", jsonReader.nextString())
                    "userID" -> user.addProperty("userID", jsonReader.nextString())
                    "phone" -> user.addProperty("phone", jsonReader.nextString())
                    else -> jsonReader.skipValue()
                }
            }

            jsonReader.endObject()

            // The collected flat properties are turned into objects by the nested adapters. For
            // example, {"accessType": …, "accessRecurrence": …} becomes the schedule, and
            // firstName, lastName, userID and phone become the user. An empty JsonObject is passed
            // through when none of these keys appeared.
            val parsedSchedule = scheduleAdapter.fromJsonTree(schedule)
            val parsedUser = userAdapter.fromJsonTree(user)

            // The key "_id" and the key lockID are both required. Without either one, the error is
            // logged and an IOException is thrown, so no partial credential is returned.
            if (id != null && lockID != null) {
                return Credential(id, lockID!!, type, slot, state, pin, hasRFID2FACode, parsedSchedule,
                        parsedUser, callingUserID, unverified)
            } else {
                LOG.error("the id , lockId  have null value when parse the json")
                throw IOException("id , lockId  have null value when parse the json ")
            }
        }

        companion object {
            val LOG: Logger = LoggerFactory.getLogger(CredentialTypeAdapter::class.java)
        }
    }

    /**
     * Compares every constructor property in declaration order, so two credentials are equal only
     * when all eleven values match. Schedule and user use their own equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Credential) return false
        if (id != other.id) return false
        if (lockID != other.lockID) return false
        if (type != other.type) return false
        if (slot != other.slot) return false
        if (state != other.state) return false
        if (pin != other.pin) return false
        if (hasRFID2FACode != other.hasRFID2FACode) return false
        if (schedule != other.schedule) return false
        if (user != other.user) return false
        if (callingUserID != other.callingUserID) return false
        if (unverified != other.unverified) return false

        return true
    }

    /**
     * Uses the same eleven properties as equals and folds them with the multiplier 31. A null
     * nullable field adds 0, so id == null starts the result at 0.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + lockID.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + slot.hashCode()
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (pin?.hashCode() ?: 0)
        result = 31 * result + (hasRFID2FACode?.hashCode() ?: 0)
        result = 31 * result + schedule.hashCode()
        result = 31 * result + user.hashCode()
        result = 31 * result + (callingUserID?.hashCode() ?: 0)
        result = 31 * result + (unverified?.hashCode() ?: 0)
        return result
    }

    companion object {
        const val EXTRAS_KEY = "com.bradalia.credential_extras_key"
        const val EXTRAS_CRENTIAL_TYPE_KEY: String = "com.bradalia.credential_extras_type_key"

        /**
         * Builds a placeholder for display only. It has slot -1, the same value read uses when no
         * slot is given, along with state CREATED, no PIN, an empty schedule and the default PIN
         * type.
         */
        fun createCredentialForDisplay(lockId: String, user: EntryCodeUser): Credential {
            return Credential(lockId, -1, EntryCodeState.CREATED, null,
                    EntryCodeSchedule(), user)
        }

        fun copyCredential(original: Credential): Credential {
            // The data class copy is shallow. The new instance shares the same schedule and user
            // objects, so changing them through either instance affects both.
            return original.copy()
        }

        fun copyCredential(original: Credential, state: EntryCodeState): Credential {
            // Only the copy's state is changed, using updateState so that both state holders
            // agree. The original keeps its state, but it still shares its schedule and user with
            // the copy.
            val copy = original.copy()
            copy.updateState(state)
            return copy
        }
    }
}
