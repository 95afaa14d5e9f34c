/*
 * Holds a numeric setting with layout id 0. The setter keeps an Int as an Int and a Double as a
 * Double, and parses a String to a Double.
 */
package com.bradalia.luna.model.settings.setting

class NumericalSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: Int
): DeclaredLayoutResourceSetting(
    key,
    0,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: Int): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            when (value) {
                is Int -> super.value = value
                is Double -> super.value = value
                is String -> super.value = value.toDouble()
                else -> {
                    throw IllegalArgumentException("Value for NumericalSetting must be Int or Double")
                }
            }
        }
}
