/*
 * Maps JSON to a ServiceProvider through the shared Gson instance, naming ServiceProviderImpl as
 * the concrete target and returning it as the interface.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.impl.ServiceProviderImpl
import com.bradalia.luna.orchestra.mvp.model.intf.ServiceProvider
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * ServiceProvider JSON deserializer - manual construction of ServiceProviderImpl
 */

class ServiceProviderJsonDeserializer: JsonDeserializer<ServiceProvider?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ServiceProvider? {
        return if (json == null) {
            null
        } else {
            // Parsing to the impl class rather than the interface gives Gson a type it can
            // construct.
            GsonSingleton.get().fromJson(json, ServiceProviderImpl::class.java)
        }
    }
}
