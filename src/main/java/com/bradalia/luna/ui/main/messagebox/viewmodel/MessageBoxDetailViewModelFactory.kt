/*
 * Builds MessageBoxDetailViewModel from a repository injected into this factory, with
 * Dispatchers.IO for the repository call.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

class MessageBoxDetailViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var messageBoxRepository: MessageBoxRepository

    init {
        // Runs in init so the lateinit repository is set before create reads it.
        Injector.get().inject(this)
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not checked; every request returns this view model.
        return MessageBoxDetailViewModel(messageBoxRepository, Dispatchers.IO) as T
    }

}
