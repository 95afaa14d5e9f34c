/*
 * Declares the settings view model contract: preparation from an Intent, Bundle persistence, keyed
 * resources, settings loading and user interactions, with a listener that receives repository
 * events plus exit and start-activity requests.
 */
package com.bradalia.luna.settings.base.viewmodel

import android.content.Intent
import android.os.Bundle
import com.bradalia.luna.settings.base.model.SettingModel
import com.bradalia.luna.settings.base.repository.SettingsRepository
import com.bradalia.luna.utils.intf.Persistable
import com.bradalia.luna.utils.intf.Prepareable
import java.io.IOException

/**
 * Contract for a settings view model
 * */
interface SettingsViewModel: Prepareable<Intent>, Persistable<Bundle, Bundle> {
    fun getResource(resourceType: String): Any?
    var listener: SettingsViewModelListener?
    fun loadSettings()
    /**
     * BaseSettingsViewModel treats a null resource as removal of any entry stored under
     * resourceType.
     */
    fun setResource(resourceType: String, resource: Any?)
    @Throws(IOException::class)
    fun userInteraction(setting: SettingModel, userInteraction: Int)

    interface SettingsViewModelListener: SettingsRepository.SettingsRepositoryListener {
        fun onExit()
        fun onStartActivity(intent: Intent)
    }
}
