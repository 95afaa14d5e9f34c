/*
 * Packs the enabled and clickable flags into one Int bitfield, so both properties read and write
 * bits of settingFlags.
 */
package com.bradalia.luna.settings.base.model

class SettingPropertiesImpl(
    var settingFlags: Int
) : SettingModel.SettingProperties {
    /**
     * A SettingPropertiesImpl source copies its whole flags word, including any extra bits; any
     * other implementation is copied only through its two booleans.
     */
    override fun copyFrom(other: SettingModel.SettingProperties) {
        if (other is SettingPropertiesImpl) {
            settingFlags = other.settingFlags
        } else {
            enabled = other.enabled
            clickable = other.clickable
        }
    }

    override var clickable: Boolean
        get() = settingFlags and CLICKABLE_MASK != 0
        set(value) {
            // Setting ORs the mask in, and clearing ANDs with its inverse. For example, flags 3
            // with clickable = false gives 3 and ~2 = 1, which leaves enabled set.
            settingFlags =
                if (value) settingFlags or CLICKABLE_MASK
                else settingFlags and CLICKABLE_MASK.inv()
        }

    override var enabled: Boolean
        get() = settingFlags and ENABLED_MASK != 0
        set(value) {
            settingFlags =
                if (value) settingFlags or ENABLED_MASK
                else settingFlags and ENABLED_MASK.inv()
        }

    private companion object {
        /**
         * Bit 0 (value 1) is enabled; bit 1 (value 2) is clickable.
         */
        const val ENABLED_MASK: Int =  1 shl 0
        const val CLICKABLE_MASK: Int =  1 shl 1
    }
}
