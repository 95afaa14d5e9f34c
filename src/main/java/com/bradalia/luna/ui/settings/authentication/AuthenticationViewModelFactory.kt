/*
 * Builds AuthenticationViewModel instances for a single lockId, using a LockRepository injected at
 * construction and the IO dispatcher.
 */
package com.bradalia.luna.ui.settings.authentication

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class AuthenticationViewModelFactory(val lockId: String) : ViewModelProvider.Factory {

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Injection must finish here, before create reads the lateinit lockRepository.
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return AuthenticationViewModel(
            lockId,
            lockRepository,
            Dispatchers.IO
        ) as T
    }
}
