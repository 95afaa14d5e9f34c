/*
 * Builds a PolicyViewModel from the IO dispatcher and two repositories, which Injector fills in
 * while the factory is being constructed.
 */
package com.bradalia.luna.ui.setup.policy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.system.datastore.DataStoreRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class PolicyViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var policyRepository: PolicyRepository

    @Inject
    lateinit var dataStoreRepository: DataStoreRepository

    init {
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns a PolicyViewModel whatever class is asked for, so the unchecked cast only holds
        // when modelClass is PolicyViewModel.
        return PolicyViewModel(Dispatchers.IO, dataStoreRepository, policyRepository) as T
    }
}
