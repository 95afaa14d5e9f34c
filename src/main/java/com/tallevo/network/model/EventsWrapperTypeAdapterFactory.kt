/*
 * Plugs into Gson so that an EventsWrapper is read token by token. The factory gives Gson a
 * wrapper adapter only for that exact type. The adapter walks the top-level object and hands each
 * element of the events array to StoryOrEventTypeAdapter. The nextPage value becomes the wrapper's
 * endStr.
 */
package com.tallevo.network.model

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonWriter

/**
 * Custom TypeAdapterFactory that reads an EventsWrapper, parsing each entry of its events list
 * with a StoryOrEventTypeAdapter.
 */
class EventsWrapperTypeAdapterFactory : TypeAdapterFactory {

    @Suppress("UNCHECKED_CAST")
    override fun <T> create(gson: Gson?, type: TypeToken<T>): TypeAdapter<T>? {
        // Matching on the raw type means subclasses are not handled; returning null lets Gson fall
        // through to its other factories.
        return if (type.rawType == EventsWrapper::class.java) {
            EventsWrapperTypeAdapter(
                StoryOrEventTypeAdapter()
            ) as TypeAdapter<T>
        } else {
            null // this factory only handles the EventsWrapper type
        }
    }

    class EventsWrapperTypeAdapter(private val storyOrEventTypeAdapter: StoryOrEventTypeAdapter) :
        TypeAdapter<EventsWrapper>() {

        override fun write(out: JsonWriter, value: EventsWrapper) {
            // Writing is not supported; this adapter only reads
        }

        override fun read(jsonReader: JsonReader): EventsWrapper {
            var nextPage: String? = null
            // Stays null when the events key is absent, unlike an empty array, which yields
            // emptyList.
            var events: List<Event>? = null

            jsonReader.beginObject()
            while (jsonReader.hasNext()) {
                when (jsonReader.nextName()) {
                    "nextPage" -> nextPage = jsonReader.nextString()

                    "events" -> {
                        jsonReader.beginArray()
                        events = if (jsonReader.hasNext()) {
                            mutableListOf<Event>().apply {
                                while (jsonReader.hasNext()) {
                                    // The delegate must consume exactly one array element per
                                    // call, or hasNext and endArray fall out of step.
                                    add(storyOrEventTypeAdapter.read(jsonReader))
                                }
                            }
                        } else {
                            emptyList()
                        }

                        jsonReader.endArray()
                    }

                    // Skip values of other (unknown and unused) keys
                    else -> jsonReader.skipValue()
                }
            }

            // Consumes the closing brace so the reader is left positioned after this object.
            jsonReader.endObject()

            return EventsWrapper(nextPage, events)
        }
    }
}
