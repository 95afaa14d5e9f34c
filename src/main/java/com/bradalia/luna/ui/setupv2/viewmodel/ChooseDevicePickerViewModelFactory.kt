/*
 * Builds ChooseDevicePickerViewModel for ViewModelProvider, giving it the repository injected
 * through Injector and Dispatchers.IO so the fetch runs off the main thread. Injection runs in
 * init, so the lateinit repository is set before create reads it.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class ChooseDevicePickerViewModelFactory: ViewModelProvider.Factory {

    /**
     * applying dependency injection to use this lockSetupV2Repository
     */
    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository
    init {
        Injector.get().inject(this)
    }
    /**
     * override method used to return the instance value
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; the cast holds only when ChooseDevicePickerViewModel is
        // requested.
        return ChooseDevicePickerViewModel(lockSetupV2Repository,
            Dispatchers.IO) as T
    }
}
