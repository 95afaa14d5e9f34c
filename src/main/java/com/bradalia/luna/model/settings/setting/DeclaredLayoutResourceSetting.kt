/*
 * Base for single settings whose layout resource each subclass fixes. The secondary constructor
 * packs clickable and enabled into one flag value for SettingPropertiesImpl: both give 3,
 * clickable only gives 2, enabled only gives 1 and neither gives 0. Display text comes from string
 * resources named after the key.
 */
package com.bradalia.luna.model.settings.setting

import android.content.Context
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.model.SettingModelImpl
import com.bradalia.luna.settings.base.model.SettingPropertiesImpl

/**
 *
 * Settings class that require their layout to be defined
 * These are typically singular settings - not an array/list of them
 *
 */
abstract class DeclaredLayoutResourceSetting(
    key: String,
    layoutResId: Int,
    value: Any,
    properties: SettingModel.SettingProperties
): SettingModelImpl(
    key,
    layoutResId,
    value,
    properties
) {
    // Property flags: 2 = clickable, 1 = enabled
    constructor(
        resIdName: String,
        layoutResource: Int,
        clickable: Boolean,
        enabled: Boolean,
        obj: Any
    ): this(
        resIdName,
        layoutResource,
        obj,
        SettingPropertiesImpl(
            (if (clickable) 2 else 0) or
            (if (enabled) 1 else 0)
        )
    )

    open fun title(context: Context) : String {
        // getIdentifier returns 0 when no string resource has exactly the key's name, and
        // getString(0) then throws Resources.NotFoundException. So any key whose title is shown
        // needs a matching string resource.
        val id = context.resources.getIdentifier(key, "string",
            context.packageName)
        return context.resources.getString(id)
    }

    override fun toString(): String {
        return "key: $key, value: $value"
    }

    open fun valueTitle(context: Context) : String {
        // The resource name is the key followed by the value's text. So key k with value 1 looks
        // up k1, and with value true looks up ktrue.
        val id = context.resources.getIdentifier(key + value, "string",
            context.packageName)
        return context.resources.getString(id)
    }
}
