/*
 * Accepts any `Number` or a JSON element as an Int, and `marshalledValue` passes the stored value
 * through unchanged.
 */
package com.tallevo.ble.configurators

import com.google.gson.JsonElement

/**
 * A parameter representing an int that has no default value
 */
abstract class OptionalIntParameter(name: String, value: Int? = null) : Parameter<Int>(name, value) {
    override var marshalledValue: Int?
        get() = realValue
        set(value) {
            realValue = value
        }

    override var `value`: Any?
        get() = realValue
        set(value) {
            var solvedValue: Int? = null

            when (value) {
                is JsonElement -> {
                    try {
                        // Gson throws a `RuntimeException` for non-numeric strings, objects or
                        // arrays; catching it leaves the value as it was. A `Number` such as 7.9
                        // truncates to 7.
                        solvedValue = value.asInt
                    } catch (e: RuntimeException) {
                        // do nothing
                    }
                }
                is Number -> solvedValue = value.toInt()
            }

            // Null or unreadable input never clears an existing value.
            solvedValue?.let { realValue = it }
        }
}
