package com.tallevo.network.model

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Reads one entry of an activity feed: an object with an "events" array is a story whose events
 * are read the same way, any other object is a single event.
 */
class StoryOrEventTypeAdapter : TypeAdapter<Event>() {
    private val gson = Gson()

    override fun write(out: JsonWriter, value: Event) {
        gson.toJson(value, value.javaClass, out)
    }

    override fun read(jsonReader: JsonReader): Event = read(JsonParser.parseReader(jsonReader).asJsonObject)

    private fun read(json: JsonObject): Event {
        val events = json.getAsJsonArray("events") ?: return gson.fromJson(json, Event.EventData::class.java)
        return gson.fromJson(json, Event.StoryData::class.java).apply {
            this.events = events.map { read(it.asJsonObject) }
        }
    }
}
