/*
 * Reads a BridgeStatus from JSON by letting the shared Gson instance fill a BridgeStatusImpl,
 * which is returned as the interface type.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.model.BridgeStatus
import com.bradalia.luna.model.BridgeStatusImpl
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * Bridge status JSON deserializer
 */
class BridgeStatusJsonDeserializer: JsonDeserializer<BridgeStatus?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): BridgeStatus? {
        return if (json == null) {
            null
        } else {
            // The concrete impl class gives Gson a type it can instantiate, which the interface
            // alone does not.
            GsonSingleton.get().fromJson(json, BridgeStatusImpl::class.java)
        }
    }
}
