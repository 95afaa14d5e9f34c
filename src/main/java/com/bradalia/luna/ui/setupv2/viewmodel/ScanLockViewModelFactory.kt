/*
 * Creates ScanLockViewModel from the given Application and two repositories that Injector fills in
 * during construction. It passes Dispatchers.IO as the view model's dispatcher.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.HouseRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class ScanLockViewModelFactory(private val application: Application) : ViewModelProvider.Factory {

    /**
     * Both lateinit repositories are filled here, before create can read them; reading either one
     * uninjected would throw UninitializedPropertyAccessException.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var houseRepository: HouseRepository

    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository

    /**
     * modelClass is ignored and the cast is unchecked, so this factory always returns a
     * ScanLockViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScanLockViewModel(
            mApplication = application,
            lockSetupRepository = lockSetupV2Repository,
            houseRepository = houseRepository,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
