/*
 * Builds DeviceResourceViewModel with an injected repository and Dispatchers.IO, so repository
 * calls run off the main thread.
 */
package com.bradalia.luna.model.deviceResourceModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.DeviceResourceRepository

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers

class DeviceResourceViewModelFactory : ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    init {
        // Injection runs in init so the lateinit repository is set before create reads it; reading
        // it unset would throw.
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DeviceResourceViewModel(deviceResourceRepository, Dispatchers.IO) as T
}
