/*
 * Holds a String value drawn with the lambda layout. The setter accepts only a String and throws
 * IllegalArgumentException for any other type. The two-argument constructor makes the setting
 * clickable and enabled.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class LambdaSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: String
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_lambda,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: String): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            if (value !is String) {
                throw IllegalArgumentException("Lambda setting value must be a function")
            } else {
                super.value = value
            }
        }
}
