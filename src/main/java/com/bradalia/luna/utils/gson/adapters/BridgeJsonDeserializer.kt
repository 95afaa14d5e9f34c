/*
 * Builds a Bridge by passing the element's JSON object straight to the Bridge constructor, without
 * Gson reflection.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.model.Bridge
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Bridge JSON deserializer
 */

class BridgeJsonDeserializer: JsonDeserializer<Bridge?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Bridge? {
        return if (json == null) {
            null
        } else {
            // asJsonObject throws IllegalStateException when the element is not an object.
            Bridge(json.asJsonObject)
        }
    }
}
