/*
 * Models a scheduled credential on a lock and maps it to and from JSON through a Gson factory and
 * a streaming adapter. Reading expects slot, state and the schedule fields nested under
 * settings.credentialSchedule. It collects the schedule keys into a JsonObject and hands that tree
 * to Gson's EntryCodeSchedule adapter. Writing puts userID, slot, lockID and state at the top
 * level, then lets the schedule adapter write into the same object.
 */
package com.bradalia.luna.model.credential.schedule

import com.bradalia.luna.model.credential.root.CredentialRoot
import com.bradalia.luna.model.entrycode.EntryCodeState
import com.bradalia.luna.model.schedule.EntryCodeSchedule
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Adds user and lock ids and a mutable schedule to the slot and state inherited from
 * CredentialRoot.
 */
data class ScheduleCredential(
    val userID: String,
    val lockID: String,
    override var slot: Int,
    override var state: EntryCodeState?,
    var schedule: EntryCodeSchedule
) : CredentialRoot(slot, state) {

    class CredentialScheduleTypeAdapter(private val scheduleAdapter: TypeAdapter<EntryCodeSchedule>) :
        TypeAdapter<ScheduleCredential>() {
        override fun write(writer: JsonWriter, value: ScheduleCredential) {
            writer.beginObject()
            writer.name("userID").value(value.userID)
            writer.name("slot").value(value.slot)
            writer.name("lockID").value(value.lockID)
            // The state is written as its string form in upper case, which matches the
            // upper-casing done on read; a null state becomes the text NULL.
            writer.name("state").value("${value.state}".uppercase())
            scheduleAdapter.write(writer, value.schedule)

            writer.endObject()
        }

        /**
         * Absent keys keep their defaults: state NONE, slot -1, and empty user and lock ids.
         * Top-level keys other than userID, lockID and settings are skipped, as are keys inside
         * settings other than credentialSchedule.
         */
        override fun read(reader: JsonReader): ScheduleCredential {
            var state: EntryCodeState? = EntryCodeState.NONE
            var schedule = JsonObject()
            reader.beginObject()
            var userID = ""
            var lockID = ""
            var slot = -1

            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "userID" -> userID = reader.nextString()
                    "lockID" -> lockID = reader.nextString()
                    "settings" -> {
                        // Slot, state and schedule fields are nested in settings.credentialSchedule
                        reader.beginObject()
                        while (reader.hasNext()) {
                            when (reader.nextName()) {
                                "credentialSchedule" -> {
                                    reader.beginObject()
                                    while (reader.hasNext()) {
                                        // For example, {"slot": 3, "state": "none"} gives slot 3
                                        // and EntryCodeState.NONE, while a state name with no
                                        // matching constant makes valueOf throw
                                        // IllegalArgumentException. A null slot or schedule is
                                        // skipped and keeps its default, but a null state,
                                        // accessType, accessTimes or accessRecurrence makes
                                        // nextString throw.
                                        when (reader.nextName()) {
                                            "accessType" -> schedule.addProperty(
                                                "accessType",
                                                reader.nextString()
                                            )
                                            "accessTimes" -> schedule.addProperty(
                                                "accessTimes",
                                                reader.nextString()
                                            )
                                            "schedule" -> if (reader.peek() != JsonToken.NULL) schedule.addProperty(
                                                "schedule",
                                                reader.nextString()
                                            ) else reader.skipValue()
                                            "accessRecurrence" -> schedule.addProperty(
                                                "accessRecurrence",
                                                reader.nextString()
                                            )
                                            "slot" -> if (reader.peek() != JsonToken.NULL) slot =
                                                reader.nextInt() else reader.skipValue()
                                            "state" -> state = reader.nextString()
                                                .uppercase()
                                                .let { EntryCodeState.valueOf(it) }
                                            else -> reader.skipValue()
                                        }
                                    }
                                    reader.endObject()
                                }
                                else -> reader.skipValue()
                            }
                        }

                        reader.endObject()
                    }
                    else -> reader.skipValue()
                }
            }
            reader.endObject()
            // The schedule is built from the collected tree even when that tree is empty. A null
            // result from fromJsonTree would fail Kotlin's non-null check, because the schedule
            // field is not nullable.
            return ScheduleCredential(
                userID = userID,
                lockID = lockID,
                slot = slot,
                state = state,
                scheduleAdapter.fromJsonTree(schedule)
            )
        }
    }

    class CredentialScheduleTypeAdapterFactory : TypeAdapterFactory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
            // This uses the same exact-class dispatch as the input factory: every other type gets
            // null, so Gson goes on to its other factories.
            return if (type.rawType == ScheduleCredential::class.java) {
                val scheduleAdapter =
                    gson.getAdapter(EntryCodeSchedule::class.java)
                CredentialScheduleTypeAdapter(scheduleAdapter) as TypeAdapter<T>
            } else {
                null
            }
        }
    }

}
