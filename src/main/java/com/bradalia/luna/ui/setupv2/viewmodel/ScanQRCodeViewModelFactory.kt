/*
 * Supplies ScanQRCodeViewModel instances to ViewModelProvider, giving them two repositories set by
 * field injection, Dispatchers.IO and the Application. Injection runs at construction, so create
 * always sees the lateinit fields already set. create ignores modelClass, so the factory must only
 * be asked for ScanQRCodeViewModel.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers

@StabilityInferred(parameters = 0)
class ScanQRCodeViewModelFactory(private val mApplication: Application) : ViewModelProvider.Factory {

    @Inject
    lateinit var deviceResourceRepository: DeviceResourceRepository

    @Inject
    lateinit var lockSetupV2Repository: LockSetupV2Repository

    /**
     * Without this call, reading either lateinit field in create would throw
     * UninitializedPropertyAccessException.
     */
    init {
        Injector.get().inject(this)
    }

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScanQRCodeViewModel(
            lockSetupV2Repository,
            deviceResourceRepository,
            Dispatchers.IO,
            mApplication
        ) as T
    }
}
