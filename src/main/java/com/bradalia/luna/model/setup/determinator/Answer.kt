/*
 * Holds one answer that fromJson reads from a Gson JsonObject. Each field stays null unless its
 * key is present.
 */
package com.bradalia.luna.model.setup.determinator

import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.JsonObject

@StabilityInferred(parameters = 0)
class Answer {
    var text: String? = null
    var value: String? = null
    var type: String? = null
    var destination: String? = null

    companion object {
        private const val DESTINATION = "destination"
        private const val TEXT = "text"
        private const val TYPE = "type"
        /**
         * The value field is read from the "typeID" key, not from "value".
         */
        private const val VALUE = "typeID"

        fun fromJson(jsonObject: JsonObject): Answer {
            val answer = Answer()
            // The ?.let only skips absent keys. Gson returns JsonNull, not Kotlin null, for an
            // explicit JSON null, and asString is then still called.
            jsonObject.get(DESTINATION)?.let { answer.destination = it.asString }
            jsonObject.get(TYPE)?.let { answer.type = it.asString }
            jsonObject.get(TEXT)?.let { answer.text = it.asString }
            jsonObject.get(VALUE)?.let { answer.value = it.asString }
            return answer
        }
    }
}
