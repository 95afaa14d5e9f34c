/*
 * Builds the modify-password view model for a ViewModelProvider, taking its repository from the
 * app injector and pairing it with the IO dispatcher.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class ForgotPasswordModifyPasswordViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var forgotPasswordRepository: ForgotPasswordRepository

    /**
     * Injection runs during construction so the lateinit repository is set before create reads it;
     * reading it unset would throw.
     */
    init {
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Returns this view model for whatever class is requested, cast to T.
        return ForgotPasswordModifyPasswordViewModel(
                forgotPasswordRepository,
                Dispatchers.IO
        ) as T
    }
}
