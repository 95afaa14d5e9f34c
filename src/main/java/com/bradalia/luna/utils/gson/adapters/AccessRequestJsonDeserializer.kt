/*
 * Reads an AccessRequest from JSON by delegating to the shared Gson instance with
 * AccessRequestImpl as the target, and returns the result as the interface.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestImpl
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequest
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * AccessRequest JSON deserializer - manual model construction
 */
class AccessRequestJsonDeserializer: JsonDeserializer<AccessRequest?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AccessRequest? {

        // A null element maps to null without touching Gson; otherwise field binding is left to
        // Gson for the impl class.
        return if(json == null) {
            null
        } else {
            GsonSingleton.get().fromJson(json, AccessRequestImpl::class.java)
        }
    }
}
