/*
 * Builds the list view model. init fills cooperationPlatformRepository through Injector before
 * create can run, and create hands it, with Dispatchers.IO, to a new
 * CooperationPlatformListViewModel, whatever modelClass is requested.
 */
package com.bradalia.luna.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.ui.main.cooperation.repository.CooperationPlatformRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class CooperationPlatformListViewModelFactory : ViewModelProvider.Factory {
    @Inject
    lateinit var cooperationPlatformRepository: CooperationPlatformRepository

    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return CooperationPlatformListViewModel( cooperationPlatformRepository, Dispatchers.IO) as T
    }

}
