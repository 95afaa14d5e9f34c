/*
 * Builds LockPolicyViewModel instances for one lock id. It supplies repositories that the
 * background injector fills in at construction, and the IO dispatcher for the view model's
 * coroutines.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockPolicyRepository
import com.bradalia.luna.model.repository.LockRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class LockPolicyViewModelFactory(
    val lockId : String,
): ViewModelProvider.Factory {
    @Inject
    lateinit var lockPolicyRepository: LockPolicyRepository

    @Inject
    lateinit var lockRepository: LockRepository

    init {
        Injector.getBackground().inject(this)
    }

    /**
     * modelClass is not checked; a LockPolicyViewModel is always returned and cast to T, so only
     * that class should be requested.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LockPolicyViewModel(
            lockId = lockId,
            dispatcher = Dispatchers.IO ,
            lockPolicyRepository = lockPolicyRepository,
            lockRepository = lockRepository
        ) as T
    }
}
