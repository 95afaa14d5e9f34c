/*
 * Builds InputSerialNumberViewModel from the two repositories that Injector fills into this
 * factory when it is constructed, plus Dispatchers.IO for the view model's coroutine work.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class InputSerialNumberViewModelFactory : ViewModelProvider.Factory {


    @Inject lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject lateinit var lockSetupV2Repository: LockSetupV2Repository

    init {
        // Injection runs in init, so both lateinit fields are set before create reads them.
        Injector.get().inject(this)
    }

    /**
     * modelClass is ignored and the cast is unchecked, so this only works when an
     * InputSerialNumberViewModel is requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return InputSerialNumberViewModel(
            lockSetupV2Repository,
            deviceResourceRepository,
            Dispatchers.IO
        ) as T
    }
}
