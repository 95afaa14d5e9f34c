/*
 * Holds a String that serves as both the value and the displayed title, drawn with the title
 * layout. The setter rejects values that are not Strings.
 */
package com.bradalia.luna.model.settings.setting

import android.content.Context
import com.bradalia.luna.R

class ImmutableTitleSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    title: String
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_title,
    clickable,
    enabled,
    title
) {
    constructor(key: String, value: String): this(key, true, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            if (value !is String) {
                throw IllegalArgumentException("Immutable title setting value must be a String")
            } else {
                super.value = value
            }
        }

    /**
     * Returns the stored text directly instead of looking up a string resource by key. No resource
     * named after the key is needed for the title, although valueTitle still looks one up.
     */
    override fun title(context: Context): String {
        return value as String
    }
}
