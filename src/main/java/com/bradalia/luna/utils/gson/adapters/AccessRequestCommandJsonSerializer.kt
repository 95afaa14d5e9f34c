/*
 * Writes an AccessRequestCommand to a JSON tree through the shared Gson instance, using the
 * runtime class of the command.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.intf.AccessRequestCommand
import com.google.gson.JsonElement
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

/**
 * AccessRequestCommand JSON serializer
 */
class AccessRequestCommandJsonSerializer: JsonSerializer<AccessRequestCommand?> {

    override fun serialize(src: AccessRequestCommand?, typeOfSrc: Type?, context: JsonSerializationContext?): JsonElement {

        // A null command yields JsonNull from toJsonTree rather than failing.
        return GsonSingleton.get().toJsonTree(src)
    }
}
