/*
 * Describes a schedule-credential request and maps it to and from JSON with Gson streaming. The
 * factory gives Gson the custom adapter only for this exact class, and wraps Gson's own
 * EntryCodeSchedule adapter. Reading walks the object by key and copies the known schedule keys
 * into a temporary JsonObject as strings. The wrapped adapter then builds the schedule from that
 * tree.
 */
package com.bradalia.luna.model.credential.schedule

import com.bradalia.luna.model.credential.root.CredentialInputRoot
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

data class CredentialScheduleInput(
    override var lockId: String,
    override var otherUserID: String,
    override var action: String,
    override var state: String,
    val credentialSchedule: EntryCodeSchedule
) : CredentialInputRoot(lockId, otherUserID, action, state) {

    /**
     * The factory below supplies this schedule adapter, and every schedule read or write goes
     * through it.
     */
    class CredentialScheduleInputTypeAdapter(private val scheduleAdapter: TypeAdapter<EntryCodeSchedule>) :
        TypeAdapter<CredentialScheduleInput>() {
        /**
         * Only state, action and credentialSchedule are written; lockId and otherUserID are not
         * emitted.
         */
        override fun write(writer: JsonWriter, value: CredentialScheduleInput) {
            writer.beginObject()
            writer.name("state").value(value.state)
            writer.name("action").value(value.action)
            writer.name("credentialSchedule").let { credential ->
                credential.beginObject()
                scheduleAdapter.write(writer, value.credentialSchedule)
                credential.endObject()
            }

            writer.endObject()
        }

        /**
         * Unknown keys at either level are skipped. A string key that is missing leaves its field
         * as an empty string, and the schedule tree stays empty if no schedule keys appear.
         */
        override fun read(reader: JsonReader): CredentialScheduleInput {
            val scheduleJson = JsonObject()
            reader.beginObject()
            var lockId = ""
            var otherUserID = ""
            var action = ""
            var state = ""

            while (reader.hasNext()) {
                // The lock id comes from the key lockID, with a capital D, while the other keys
                // match the property names.
                when (reader.nextName()) {
                    "lockID" -> lockId = reader.nextString()
                    "state" -> state = reader.nextString()
                    "action" -> action = reader.nextString()
                    "otherUserID" -> otherUserID = reader.nextString()
                    "credentialSchedule" -> {
                        // Each schedule value is read with nextString, which accepts strings and
                        // numbers but throws on a JSON null, an array or an object.
                        reader.beginObject()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "accessRecurrence" -> scheduleJson.addProperty("accessRecurrence", reader.nextString())
                                "schedule" -> scheduleJson.addProperty("schedule", reader.nextString())
                                "accessType" -> scheduleJson.addProperty("accessType", reader.nextString())
                                "accessTimes" -> scheduleJson.addProperty("accessTimes", reader.nextString())
                                else -> reader.skipValue()
                            }
                        }
                        reader.endObject()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()

            // The !! throws a NullPointerException if the schedule adapter returns null for the
            // collected tree.
            return CredentialScheduleInput(
                lockId,
                otherUserID,
                action,
                state,
                scheduleAdapter.fromJsonTree(scheduleJson)!!
            )
        }
    }


    class CredentialScheduleInputFactory : TypeAdapterFactory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // Only an exact raw-type match gets the adapter; returning null for any other type
            // lets Gson try its other factories.
            return if (type.rawType == CredentialScheduleInput::class.java) {
                val scheduleAdapter =
                    gson.getAdapter(EntryCodeSchedule::class.java)
                CredentialScheduleInputTypeAdapter(scheduleAdapter) as TypeAdapter<T>
            } else {
                null
            }
        }
    }

}
