package com.tallevo.ble.configurators

abstract class BooleanParameter(name: String) : Parameter<Boolean>(name, null) {
    private var rawValue: Any?= null
    var boolValue: Boolean? = null
    override var value: Any?
        get() = boolValue
        set(value) {
            // Any nonzero Int counts as true; other types are ignored and keep the previous value.
            when (value) {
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
