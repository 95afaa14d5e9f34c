/*
 * Contract for organizing a list of settings, exposing a String-to-Int settingsMap.
 */
package com.bradalia.luna.settings.base.organizer

import com.bradalia.luna.settings.base.model.SettingModel

interface SettingsOrganizer {
    val settingsMap: Map<String, Int>

    fun organize(settings: List<SettingModel>)
}
