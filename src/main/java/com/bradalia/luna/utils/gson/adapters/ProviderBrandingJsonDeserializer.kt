/*
 * Deserializes a ProviderBranding by asking the shared Gson instance to populate a
 * ProviderBrandingImpl, so the interface type can be registered while the impl class does the
 * binding.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.impl.ProviderBrandingImpl
import com.bradalia.luna.orchestra.mvp.model.intf.ProviderBranding
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * ProviderBranding JSON deserializer - manual construction of ProviderBrandingImpl object
 */
class ProviderBrandingJsonDeserializer: JsonDeserializer<ProviderBranding?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): ProviderBranding? {
        // A null element returns null; otherwise field mapping is left entirely to Gson for the
        // impl class.
        return if (json == null) {
            null
        } else {
            GsonSingleton.get().fromJson(json, ProviderBrandingImpl::class.java)
        }
    }
}
