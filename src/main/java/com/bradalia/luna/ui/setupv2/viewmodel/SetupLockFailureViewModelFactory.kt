/*
 * Builds SetupLockFailureViewModel from the ids passed in, taking both repositories from field
 * injection done in its own constructor.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

/**
 * Custom manual factory with UDID as the initialization
 */
class SetupLockFailureViewModelFactory(
    val serialNumber: String?,
    val universalDeviceId: String?,
    val lockId: String?,
    var hostHardwareId: String?
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Injection runs at construction, so the lateinit repositories are set before create reads
     * them; reading them earlier would throw.
     */
    init {
        Injector.get().inject(this)
    }

    /**
     * Passes Dispatchers.IO as the view model's dispatcher and returns the same view model type
     * whatever modelClass asks for.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return (
            SetupLockFailureViewModel(
                lockSetupV2Repository, lockRepository,
                serialNumber, universalDeviceId, lockId, hostHardwareId, Dispatchers.IO
            ) as T
            )
    }
}
