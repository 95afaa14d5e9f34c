/*
 * Creates an OnboardNewDeviceViewModel with a new repository and the IO dispatcher for any
 * requested class, through an unchecked cast.
 */
package com.bradalia.luna.ui.firstRun.onboarding.newDevicePicker

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlinx.coroutines.Dispatchers

class OnboardNewDeviceViewModelFactory : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return OnboardNewDeviceViewModel(OnboardNewDeviceRepository(), Dispatchers.IO) as T
    }
}
