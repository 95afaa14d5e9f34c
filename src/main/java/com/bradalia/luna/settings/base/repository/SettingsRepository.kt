/*
 * Contract for loading settings and pushing single-setting changes, with outcomes reported through
 * one optional listener instead of return values. A load ends in onLoadSettingsCompleted or
 * onLoadSettingsFailure, and staged lists arrive through onSettingsStaged. Each update or change
 * reports success or failure together with the affected setting.
 */
package com.bradalia.luna.settings.base.repository

import android.content.Context
import android.content.Intent

import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.utils.intf.ContextPrepareable
import com.bradalia.luna.utils.intf.Destructable

interface SettingsRepository : ContextPrepareable<Context, Intent>, Destructable {
    var listener: SettingsRepositoryListener?
    fun loadSettings()

    fun pushSettingChange(setting: SettingModel)

    /**
     * The failure callbacks receive both the setting and the error, so a listener can tell which
     * setting failed.
     */
    interface SettingsRepositoryListener {
        fun onLoadSettingsCompleted()
        fun onLoadSettingsFailure(error: Throwable)

        fun onSettingsStaged(settings: List<SettingModel>)

        fun onSettingUpdated(setting: SettingModel)
        fun onSettingUpdateFailure(setting: SettingModel, error: Throwable)

        fun onSettingChangeSuccess(setting: SettingModel)
        fun onSettingChangeFailure(setting: SettingModel, error: Throwable)
    }
}
