/*
 * Builds ForgotPasswordVerifyEmailViewModel from an injected ForgotPasswordRepository plus the
 * main and IO dispatchers.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.firstRun.forgotPasswordFlow.repository.ForgotPasswordRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class ForgotPasswordVerifyEmailViewModelFactory: ViewModelProvider.Factory {

    @Inject
    lateinit var forgotPasswordRepository: ForgotPasswordRepository

    init {
        // Injects the repository during construction, so create never reads an uninitialized
        // lateinit field.
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not consulted. Dispatchers.Main is passed before Dispatchers.IO, following
        // the constructor's parameter order.
        return ForgotPasswordVerifyEmailViewModel(
            forgotPasswordRepository,
            Dispatchers.Main,
            Dispatchers.IO
        ) as T
    }
}
