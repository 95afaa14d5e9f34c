/*
 * Builds UserHandbookViewModel with a repository field-injected through Injector and
 * Dispatchers.IO for the fetch. The injection in init runs before create can read the lateinit
 * field.
 */
package com.bradalia.luna.ui.handbook

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class UserHandbookViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var webResourceRepository: WebResourceRepository

    init {
        Injector.get().inject(this)
    }


    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return UserHandbookViewModel(
            webResourceRepository, Dispatchers.IO
        ) as T
    }
}
