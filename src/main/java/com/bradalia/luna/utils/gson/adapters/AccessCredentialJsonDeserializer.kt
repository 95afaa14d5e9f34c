/*
 * Turns a JSON element into an AccessCredential by having the shared Gson instance build the
 * concrete AccessCredentialImpl, so callers get the interface type back.
 */
package com.bradalia.luna.utils.gson.adapters

import com.bradalia.luna.constants.GsonSingleton
import com.bradalia.luna.orchestra.mvp.model.impl.AccessCredentialImpl
import com.bradalia.luna.orchestra.mvp.model.intf.AccessCredential
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type

/**
 * AccessCredential JSON deserializer - manual creation of AccessCredentialImpl
 */

class AccessCredentialJsonDeserializer: JsonDeserializer<AccessCredential?> {

    override fun deserialize(json: JsonElement?, typeOfT: Type?, context: JsonDeserializationContext?): AccessCredential? {
        return if (json == null) {
            null
        } else {
            // Targeting the impl class gives Gson a concrete type it can construct in place of the
            // interface.
            GsonSingleton.get().fromJson(json, AccessCredentialImpl::class.java)
        }
    }
}
