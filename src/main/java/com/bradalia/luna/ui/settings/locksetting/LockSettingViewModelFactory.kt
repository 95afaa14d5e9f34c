/*
 * Builds a LockSettingViewModel for one lock id, with its lock, capabilities and setting
 * repositories and its firmware helper filled in by field injection when the factory is
 * constructed.
 */
package com.bradalia.luna.ui.settings.locksetting

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class LockSettingViewModelFactory(
    val mApplication: Application,
    val lockId: String
) : ViewModelProvider.Factory {

    /**
     * Injection runs in init, so the lateinit fields are already set when create reads them;
     * reading one before injection would throw.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    @Inject
    lateinit var lockSettingRepository: LockSettingRepository

    @Inject
    lateinit var lockFirmwareUpdateHelper: LockFirmwareUpdateHelper

    /**
     * Ignores modelClass and always returns a LockSettingViewModel cast to T, with Dispatchers.IO
     * as its coroutine dispatcher, so it should only be asked for that view model type.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LockSettingViewModel(mApplication, lockId, lockRepository, lockCapabilitiesRepository, lockSettingRepository,
            lockFirmwareUpdateHelper, Dispatchers.IO) as T
    }
}
