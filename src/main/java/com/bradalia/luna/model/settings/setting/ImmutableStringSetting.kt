/*
 * Holds a string setting drawn with the immutable string layout. The setter accepts only a String
 * and throws IllegalArgumentException otherwise. The short constructor makes the setting clickable
 * and enabled.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class ImmutableStringSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: String
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_immutable_string,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: String): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            if (value !is String) {
                throw IllegalArgumentException("Mutable String Setting value must be a String")
            } else {
                super.value = value
            }
        }
}
