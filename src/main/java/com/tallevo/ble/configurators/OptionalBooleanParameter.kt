/*
 * A Boolean parameter that may be unset. It accepts booleans, ints or JSON primitives, encodes
 * true/false as 1/0 for marshalling, and ignores input it cannot read, keeping the current value.
 */
package com.tallevo.ble.configurators

import com.google.gson.JsonElement

abstract class OptionalBooleanParameter(name: String, value: Boolean? = null) : Parameter<Boolean>(name, value) {
    override var marshalledValue: Int?
        get() = realValue?.let {
            if (it) 1 else 0
        }
        set(newValue) {
            // Any positive int means true, so 2 gives true while 0 or -1 gives false; null is
            // ignored.
            newValue?.let { realValue = it > 0 }
        }

    override var `value`: Any?
        get() = realValue
        set(value) {
            var solvedValue: Boolean? = null

            when (value) {
                is JsonElement -> {
                    if (value.isJsonPrimitive) {
                        val primitive = value.asJsonPrimitive

                        when {
                            primitive.isBoolean -> solvedValue = primitive.asBoolean
                            // Gson truncates the number, so 0.5 gives 0 and then false; a JSON
                            // string primitive matches neither branch and is ignored.
                            primitive.isNumber -> solvedValue = primitive.asInt > 0
                        }
                    }
                }

                is Boolean -> solvedValue = value
                is Int -> solvedValue = value > 0
            }
            solvedValue?.let { realValue = it }
        }
}
