/*
 * Builds a MessageBoxViewModel from a repository that is field-injected through Injector when the
 * factory is created, and uses Dispatchers.IO for both loading and date formatting.
 */
package com.bradalia.luna.ui.main.messagebox.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.ui.main.messagebox.repository.MessageBoxRepository
import kotlinx.coroutines.Dispatchers
import javax.inject.Inject

class MessageBoxViewModelFactory(private val application: Application): ViewModelProvider.AndroidViewModelFactory(application){

    @Inject
    lateinit var messageBoxRepository:MessageBoxRepository

    /**
     * Returns a MessageBoxViewModel whatever modelClass is requested; the cast is unchecked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return MessageBoxViewModel(messageBoxRepository, Dispatchers.IO, Dispatchers.IO,application) as T
    }
    /**
     * Injection must finish before create runs, because reading an unset lateinit field throws.
     */
    init {
        Injector.get().inject(this)
    }
}
