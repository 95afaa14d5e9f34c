/*
 * Builds a LockFirmwareUpdateViewModel for one lock. It combines the lock id, the optional upgrade
 * type and the application passed in with a helper and a repository that the injector fills in
 * when the factory is constructed.
 */
package com.bradalia.luna.ui.settings.otasetting.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.otasetting.LockFirmwareUpdateHelper
import com.bradalia.luna.ui.settings.otasetting.model.FirmwareUpgradeType

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class LockFirmwareUpdateViewModelFactory(
    private val lockId: String,
    private val upgradeType: FirmwareUpgradeType?,
    private val application: Application
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockFirmwareUpdateHelper: LockFirmwareUpdateHelper

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Injection runs in init so the lateinit fields are set before create reads them, since
        // reading an unset lateinit field throws.
        Injector.get().inject(this)
    }

    /**
     * modelClass is not consulted, and every call builds a new view model cast to T that is given
     * Dispatchers.IO.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        LockFirmwareUpdateViewModel(
            upgradeType,
            application,
            lockId,
            lockFirmwareUpdateHelper,
            lockRepository,
            Dispatchers.IO,
        ) as T
}
