/*
 * Builds a LockUpdateViewModel bound to one Lock and ignores the requested class, so the unchecked
 * cast assumes callers only ask for LockUpdateViewModel.
 */
package com.bradalia.luna.ui.setup.lock

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.model.Lock

class LockUpdateViewModelFactory(val lock: Lock) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return LockUpdateViewModel(lock) as T
    }
}
