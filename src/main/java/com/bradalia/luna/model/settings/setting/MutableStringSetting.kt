/*
 * Holds an editable string drawn with the mutable string layout. The setter accepts only a String
 * and throws IllegalArgumentException for any other type. The short constructor makes the setting
 * clickable and enabled.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class MutableStringSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: String
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_mutable_string,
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
