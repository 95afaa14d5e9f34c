package com.tallevo.ble.configurators

abstract class IntParameter(name : String) : Parameter<Int>(name, null){
    override var value: Any?
        get() = marshalledValue
        set(value) {
            // Non-Int values are ignored, leaving the previous value in place.
            if (value is Int) {
                marshalledValue = value
            }
        }
}
