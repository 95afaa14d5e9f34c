/*
 * Holds the factory that builds LockUnityInstallationViewModel: the constructor fills three
 * repositories through Injector, and create passes them on with the application and
 * Dispatchers.IO.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class LockUnityInstallationViewModelFactory(
    private val application: Application
) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository

    init {
        // This must run in the constructor so the lateinit repositories are set before create
        // reads them.
        Injector.get().inject(this)
    }

    /**
     * This ignores modelClass and always builds the same view model; the cast is unchecked, so a
     * mismatched request fails only where the result is used.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return LockUnityInstallationViewModel(
            application,
            lockRepository,
            lockCapabilitiesRepository,
            lockSetupV2Repository,
            Dispatchers.IO,
        ) as T
    }
}
