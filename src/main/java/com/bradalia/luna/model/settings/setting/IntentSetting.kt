/*
 * Wraps an Android Intent as the setting value, with layout id 0. The setter keeps only Intent
 * instances and throws IllegalArgumentException for anything else. The short constructor makes the
 * setting clickable and enabled.
 */
package com.bradalia.luna.model.settings.setting

import android.content.Intent

class IntentSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: Intent
): DeclaredLayoutResourceSetting(
    key,
    0,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: Intent): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            if (value is Intent) {
                super.value = value
            } else {
                throw IllegalArgumentException("Intent Setting value must be an Intent")
            }
        }
}
