/*
 * Converts a JSON string value into an AccessRequestStatus by passing its text to the status
 * constructor.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.orchestra.mvp.model.impl.AccessRequestStatus
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * AccessRequestStatus JSON deserializer
 */
class AccessRequestStatusJsonDeserializer : JsonDeserializer<AccessRequestStatus> {
    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AccessRequestStatus {
        // The return type is non-null, so a missing element maps to the STATUS_NULL constant
        // instead.
        return if (json == null) {
            AccessRequestStatus.STATUS_NULL;
        } else {
            AccessRequestStatus(json.asString)
        }
    }

}
