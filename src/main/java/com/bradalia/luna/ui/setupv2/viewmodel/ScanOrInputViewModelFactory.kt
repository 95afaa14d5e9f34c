/*
 * Creates a ScanOrInputViewModel whatever modelClass is asked for, and hands itself to the
 * injector when it is constructed.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector

class ScanOrInputViewModelFactory : ViewModelProvider.Factory {

    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScanOrInputViewModel() as T
    }
}
