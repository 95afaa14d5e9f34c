/*
 * Holds a list of SettingModel entries as one setting with layout id 0 that is neither clickable
 * nor enabled.
 */
package com.bradalia.luna.model.settings.setting

import com.bradalia.luna.settings.base.model.SettingModel

class SettingArray(
    key: String,
    value: List<SettingModel>
): DeclaredLayoutResourceSetting(
    key,
    0,
    false,
    false,
    value
) {
    override var value: Any
        get() = super.value
        set(value) {
            // Only the List type is checked. Element types are erased at runtime and are not
            // inspected.
            if (value !is List<*>) {
                throw IllegalArgumentException("Value must be of type Array<Setting>")
            } else {
                super.value = value
            }
        }
}
