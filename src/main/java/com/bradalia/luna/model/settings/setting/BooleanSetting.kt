/*
 * Holds an on/off setting drawn with the toggle layout and always marked clickable. Its value
 * setter accepts a Boolean, or one of a few Int, Double or String forms of one. It always stores a
 * real Boolean in the base value, so boolValue can cast it safely and pick the localized on or off
 * label.
 */
package com.bradalia.luna.model.settings.setting

import android.content.Context
import com.bradalia.luna.R

class BooleanSetting(key: String, enabled: Boolean, value: Boolean): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_toggle,
    true,
    enabled,
    value
) {
    /**
     * Shorthand that builds an enabled toggle.
     */
    constructor(key: String, value: Boolean): this(key, true, value)

    override var value: Any
        get() = super.value
        set(value) {
            // Normalizes the input to a Boolean. 1, 1.0, "1", "1.0" and "true" become true, and 0,
            // 0.0, "0", "0.0" and "false" become false. Anything else, such as 2, 0.5, "True" or a
            // List, throws IllegalArgumentException and leaves the stored value unchanged.
            when (value) {
                is Boolean -> super.value = value
                is Int -> {
                    when(value) {
                        1 -> {
                            super.value = true
                        }
                        0 -> {
                            super.value = false
                        }
                        else -> {
                            throw IllegalArgumentException("Value for BooleanSetting from Int must be 1 or 0")
                        }
                    }
                }
                is Double -> {
                    when(value) {
                        1.0 -> {
                            super.value = true
                        }
                        0.0 -> {
                            super.value = false
                        }
                        else -> {
                            throw IllegalArgumentException("Value for BooleanSetting from Double must be 1.0 or 0.0")
                        }
                    }
                }
                is String -> {
                    when (value) {
                        "true" -> {
                            super.value = true
                        }
                        "1" -> {
                            super.value = true
                        }
                        "1.0" -> {
                            super.value = true
                        }
                        "false" -> {
                            super.value = false
                        }
                        "0" -> {
                            super.value = false
                        }
                        "0.0" -> {
                            super.value = false
                        }
                        else -> {
                            throw IllegalArgumentException("Value for BooleanSetting from String must be a Boolean representation")
                        }
                    }
                }
                else -> {
                    throw IllegalArgumentException("Value for BooleanSetting must be Boolean or Boolean representation")
                }
            }
        }

    fun boolValue(context: Context): String {
        // The cast depends on the setter having stored a Boolean. The result is the on or off
        // string from the app's resources, not the word true or false.
        return if (value as Boolean) {
            context.resources.getString(R.string.on)
        } else {
            context.resources.getString(R.string.off)
        }
    }
}
