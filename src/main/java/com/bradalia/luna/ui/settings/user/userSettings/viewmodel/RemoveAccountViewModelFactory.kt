/*
 * Supplies a RemoveAccountViewModel to a ViewModelProvider. init has the injector set
 * brandedUrlCreator, and create passes it along with the stored application, casting the result to
 * the requested type.
 */
package com.bradalia.luna.ui.settings.user.userSettings.viewmodel

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.dagger.BrandedUrlCreator
import javax.inject.Inject

class RemoveAccountViewModelFactory(val application: Application) : ViewModelProvider.Factory {

    @Inject
    lateinit var brandedUrlCreator: BrandedUrlCreator

    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return RemoveAccountViewModel(application, brandedUrlCreator) as T
    }
}
