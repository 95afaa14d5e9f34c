/*
 * Strategies that write one method argument into the outgoing parameter map: BIParam stores it
 * under a fixed key, and BIBody flattens it into top-level entries.
 */
package com.bradalia.luna.bi

import com.bradalia.luna.constants.GsonSingleton
import com.google.gson.reflect.TypeToken
import java.io.IOException

abstract class BIParameterHandler<T> {
    @Throws(IOException::class)
    abstract fun apply(params: MutableMap<String, Any>,  value: T)

    class BIParam<T: Any>(val key: String): BIParameterHandler<T>() {
        override fun apply(params: MutableMap<String, Any>, value: T) {
            params[key] = value
        }
    }

    class BIBody<T>: BIParameterHandler<T>() {
        override fun apply(params: MutableMap<String, Any>, value: T) {
            val gson = GsonSingleton.get()
            // Round-trips through JSON so any object becomes a string-keyed map; its entries
            // overwrite same-named keys already in params.
            val cBody: Map<String, Any> = gson.fromJson(gson.toJson(value), object : TypeToken<Map<String, Any>>() {}.type)
            params.putAll(cBody)
        }
    }

}
