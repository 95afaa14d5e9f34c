/*
 * Produces a TimeWindow from JSON by having the shared Gson instance fill a TimeWindowImpl, and
 * returns null when no element is given.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.impl.TimeWindowImpl
import com.bradalia.luna.orchestra.mvp.model.intf.TimeWindow
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * TimeWindow JSON deserializer - manual creation of the object
 */

class TimeWindowJsonDeserializer: JsonDeserializer<TimeWindow?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): TimeWindow? {
        // A null element returns null; otherwise Gson binds the JSON fields onto the impl class.
        return if (json == null) {
            null
        } else {
            GsonSingleton.get().fromJson<TimeWindow>(json, TimeWindowImpl::class.java)
        }
    }
}
