/*
 * Holds a setting drawn with the multichoice layout whose value is not checked. It also keeps an
 * options map from choice index to string resource id, which optionTitle uses to label each
 * choice.
 */
package com.bradalia.luna.model.settings.setting

import android.content.Context
import com.bradalia.luna.R
import java.util.HashMap

class MultiChoiceSetting(
    key: String,
    clickable: Boolean,
    enabled: Boolean,
    value: Any
): DeclaredLayoutResourceSetting(
    key,
    R.layout.view_setting_multichoice,
    clickable,
    enabled,
    value
) {
    constructor(key: String, value: Any): this(key, true, true, value)

    /**
     * Must be assigned before optionTitle runs; otherwise Kotlin throws
     * UninitializedPropertyAccessException.
     */
    lateinit var options: HashMap<Int, Int>

    fun optionTitle(context: Context, index: Int) : String {
        val res = options[index]
        // An index missing from options yields an empty label instead of an error.
        return if (res != null) {
            context.resources.getString(res)
        } else {
            ""
        }

    }
}
