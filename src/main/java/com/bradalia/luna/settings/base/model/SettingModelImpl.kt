/*
 * Stores a setting's key, type, value and properties exactly as they are passed in.
 */
package com.bradalia.luna.settings.base.model

open class SettingModelImpl(
    override val key: String,
    override val type: Int,
    override var value: Any,
    override val properties: SettingModel.SettingProperties
) : SettingModel
