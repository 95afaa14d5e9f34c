package com.tallevo.ble.configurators

import com.google.gson.JsonPrimitive

abstract class BooleanParameter(name: String) : Parameter<Boolean>(name, null) {
    private var rawValue: Any?= null
    var boolValue: Boolean? = null
    override var value: Any?
        get() = boolValue
        set(value) {
            // Any nonzero Int counts as true; a JSON boolean or number is read the same way. Other
            // types are ignored and keep the previous value.
            when (value) {
                is JsonPrimitive -> if (value.isBoolean || value.isNumber) {
                    rawValue = value
                    boolValue = if (value.isBoolean) value.asBoolean else value.asInt != 0
                }
                is Boolean -> {
                    rawValue = value
                    boolValue = value
                }
                is Int -> {
                    rawValue = value
                    boolValue = value != 0
                }
            }
        }


}
