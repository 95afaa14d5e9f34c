/*
 * Declares a clickable setting drawn with the factory reset layout. Its value is any object and is
 * not checked, and the two-argument constructor makes it enabled.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.R

class FactoryResetSetting(
    key: String,
    enabled: Boolean,
    value: Any
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_factory_reset,
    true,
    enabled,
    value
) {
    constructor(key: String, value: Any): this(key, true, value)
}
