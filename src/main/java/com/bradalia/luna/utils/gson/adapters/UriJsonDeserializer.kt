/*
 * Turns a JSON string into an Android Uri with Uri.parse, and returns null for a missing element.
 */
package com.bradalia.luna.utils.gson.adapters

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Uri JSON deserializer
 */
class UriJsonDeserializer: JsonDeserializer<Uri?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): Uri? {
        return if(json == null) {
            null
        } else {
            // Uri.parse does not validate the text, so malformed strings still yield a Uri.
            Uri.parse(json.asString)
        }
    }
}
