/*
 * Describes a setting as a key, an Int type, a mutable untyped value and enabled/clickable
 * properties that can be copied between instances.
 */
package com.bradalia.luna.settings.base.model

interface SettingModel {

    val type: Int

    val key: String

    var value: Any

    val properties: SettingProperties

    interface SettingProperties {
        var enabled: Boolean
        var clickable: Boolean

        fun copyFrom(other: SettingProperties)
    }
}
