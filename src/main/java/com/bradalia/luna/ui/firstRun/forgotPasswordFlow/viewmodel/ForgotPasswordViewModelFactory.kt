/*
 * Returns a new ForgotPasswordViewModel for any requested class, so asking for another type fails
 * where it is used; construction injects the factory.
 */
package com.bradalia.luna.ui.firstRun.forgotPasswordFlow.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector

class ForgotPasswordViewModelFactory : ViewModelProvider.Factory {

    init {
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ForgotPasswordViewModel() as T
    }
}
