/*
 * Supplies LockCalibrationViewModel instances: the three repositories are field-injected through
 * Injector when the factory is constructed, and create pairs them with a coroutine dispatcher and
 * RxJava schedulers for background and main-thread work.
 */
package com.bradalia.luna.ui.settings.calibration

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.bradalia.luna.Injector
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository

import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/**
 * Factory that allows the injection of a LockCalibrationViewModel
 */
@StabilityInferred(parameters = 0)
class LockCalibrationViewModelFactory : ViewModelProvider.NewInstanceFactory() {
    /**
     * Injection fills the lateinit fields; reading them in create without it throws
     * UninitializedPropertyAccessException.
     */
    init {
        Injector.get().inject(this)
    }

    @Inject
    lateinit var lockCalibrationRepository: LockCalibrationRepository

    @Inject
    lateinit var lockCapabilitiesRepository: LockCapabilitiesRepository

    @Inject
    lateinit var lockRepository: LockRepository

    /**
     * Returns a LockCalibrationViewModel whatever modelClass names; the cast to T is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val ioDispatcher: CoroutineDispatcher = Dispatchers.IO
        // The main-thread scheduler matters because the capabilities callbacks set LiveData.value,
        // which must happen on the main thread.
        val mainScheduler: Scheduler = AndroidSchedulers.mainThread()
        val ioScheduler: Scheduler = Schedulers.io()
        return LockCalibrationViewModel(
            lockCapabilitiesRepository = lockCapabilitiesRepository,
            lockCalibrationRepository = lockCalibrationRepository,
            lockRepository = lockRepository,
            ioDispatcher = ioDispatcher,
            mainScheduler = mainScheduler,
            ioScheduler = ioScheduler
        ) as T
    }
}
