/*
 * Builds a FingerprintListViewModel for one lock and user, passing it injected repositories and
 * Dispatchers.IO; `create` returns that view model cast to whatever type is requested.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.ui.settings.accessManagement.repo.AccessControlRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class FingerprintListViewModelFactory(
    val lockId: String,
    val userId: String
) : ViewModelProvider.Factory {

    @Inject
    lateinit var accessControlRepository: AccessControlRepository

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        // Injection must run in `init`, since `create` reads both lateinit repositories and would
        // throw if they were still unset.
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return FingerprintListViewModel(lockId, userId, accessControlRepository, lockRepository, Dispatchers.IO) as T
    }
}
