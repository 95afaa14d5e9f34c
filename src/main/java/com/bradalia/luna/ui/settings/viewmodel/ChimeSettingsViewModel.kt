/*
 * Exposes chime settings from a ChimeSettingsRepository built from a chime and its doorbell.
 * setValuesForRepository must succeed first. It returns early when either argument is null, which
 * leaves the lateinit repository unset, and every other method then throws
 * UninitializedPropertyAccessException. The getters hand out the repository's LiveData and keep it
 * in fields.
 */
package com.bradalia.luna.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.bradalia.luna.model.Chime
import com.bradalia.luna.model.Doorbell
import com.bradalia.luna.model.settings.repository.ChimeSettingsRepository
import com.bradalia.luna.settings.base.model.SettingModel

class ChimeSettingsViewModel : ViewModel() {

    private lateinit var chimeSettingsData: LiveData<List<SettingModel>>
    private lateinit var failedToUpdateSetting: LiveData<SettingModel>
    private lateinit var chimeSettingsRepository: ChimeSettingsRepository

    fun fetchSettings() {
        chimeSettingsRepository.loadSettings()
    }

    fun getChimeSettings(): LiveData<List<SettingModel>> {
        // This is reassigned on every call, so it returns the LiveData of whichever repository is
        // current.
        chimeSettingsData = chimeSettingsRepository.settingsData
        return chimeSettingsData
    }

    fun getFailedToUpdateSetting(): LiveData<SettingModel> {
        failedToUpdateSetting = chimeSettingsRepository.failedToUpdateSetting
        return failedToUpdateSetting
    }

    fun updateSetting(setting: SettingModel) {
        chimeSettingsRepository.pushSettingChange(setting)
    }

    fun setValuesForRepository(chime: Chime?, doorbell: Doorbell?) {
        if (chime == null || doorbell == null) {
            return
        }
        this.chimeSettingsRepository = ChimeSettingsRepository(chime, doorbell)
    }
}
