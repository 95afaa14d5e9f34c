/*
 * Creates ThirdPartyResultViewModel instances using a repository injected into the factory and
 * Dispatchers.IO for their coroutines.
 */
package com.bradalia.luna.ui.settings.user.userSettings.thirdparty.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.settings.user.userSettings.thirdparty.repository.ThirdPartyRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class ThirdPartyResultViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var thirdPartyRepository: ThirdPartyRepository

    init {
        // Injection runs in init, so the lateinit repository is set before create can read it.
        Injector.get().inject(this)
    }

    /**
     * modelClass is not checked; a ThirdPartyResultViewModel is returned for every request.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ThirdPartyResultViewModel(
            thirdPartyRepository,
            Dispatchers.IO
        ) as T
    }
}
