package com.tallevo.ble.configurators

import com.google.gson.JsonPrimitive

abstract class IntParameter(name : String) : Parameter<Int>(name, null){
    override var value: Any?
        get() = marshalledValue
        set(value) {
            // Values other than an Int or a JSON number are ignored, leaving the previous value in place.
            if (value is Int) {
                marshalledValue = value
            } else if (value is JsonPrimitive && value.isNumber) {
                marshalledValue = value.asInt
            }
        }
}
