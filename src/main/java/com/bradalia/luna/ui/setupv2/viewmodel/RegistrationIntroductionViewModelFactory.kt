/*
 * Builds RegistrationIntroductionViewModel from the serial number and universal device id passed
 * in, plus a repository that Injector fills in during construction, and gives it Dispatchers.IO
 * for its repository call.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class RegistrationIntroductionViewModelFactory(
    val serialNumber: String?,
    val universalDeviceId: String?
) : ViewModelProvider.Factory {

    /**
     * Injection runs in init, so lockSetupV2Repository is set before create can be called.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository

    /**
     * modelClass is never consulted and the cast is unchecked, so this factory always returns a
     * RegistrationIntroductionViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RegistrationIntroductionViewModel(
            lockSetupV2Repository = lockSetupV2Repository,
            universalDeviceId = universalDeviceId,
            serialNumber = serialNumber,
            dispatcher = Dispatchers.IO
        ) as T
    }
}
