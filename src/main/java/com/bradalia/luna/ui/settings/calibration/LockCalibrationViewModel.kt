package com.bradalia.luna.ui.settings.calibration

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.calibration.calibrationModels.CalibrationTypeResourcesModel
import com.bradalia.luna.model.capability.CapabilitiesInput
import com.bradalia.luna.model.capability.LockCapabilities
import com.bradalia.luna.model.repository.LockRepository
import com.bradalia.luna.model.repository.capabilities.LockCapabilitiesRepository
import com.bradalia.luna.utils.AuResult

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * ViewModel for general tasks related to lock calibration.
 *
 * @property lockCapabilitiesRepository repository with data about the capabilities of a lock
 * @property lockCalibrationRepository repository with data about the calibration of a lock
 * @property lockRepository repository with data about general information about a lock
 * @property ioDispatcher coroutine dispatcher for io bound operations
 * @property ioScheduler RxJava scheduler for io bound operations
 * @property mainScheduler RxJava scheduler for main operations
 */
@StabilityInferred(parameters = 0)
class LockCalibrationViewModel(private val lockCapabilitiesRepository: LockCapabilitiesRepository,
                               private val lockCalibrationRepository: LockCalibrationRepository,
                               private val lockRepository: LockRepository,
                               private val ioDispatcher: CoroutineDispatcher,
                               private val mainScheduler: Scheduler,
                               private val ioScheduler: Scheduler): ViewModel() {

    private val disposables = CompositeDisposable()

    /**
     * Retrieves [CalibrationTypeResourcesModel] from the API
     *
     * @param lockId unique identifier for the lock
     *
     * @return a [LiveData] object
     */
    fun getLockCalibrationResources(lockId: String): LiveData<AuResult<CalibrationTypeResourcesModel>> {
        // Each call returns a fresh LiveData and starts a fresh request. Callers must observe the
        // instance they receive.
        val result = MutableLiveData<AuResult<CalibrationTypeResourcesModel>>()

        // The work runs in viewModelScope on ioDispatcher, so it is cancelled when the ViewModel
        // is cleared.
        viewModelScope.launch(ioDispatcher) {
            try {
                val data = lockCalibrationRepository.fetchLockCalibrationAssetsData(lockId)
                // postValue is used because this runs off the main thread, where setValue would
                // throw.
                result.postValue(AuResult.Success(data))
            } catch (e: Exception) {
                result.postValue(AuResult.Failure(e))
            }
        }

        return result
    }

    /**
     * Retrieve the capabilities of a lock
     *
     * @param capabilitiesInput object
     *
     * @return a [LiveData] object
     */
    fun getLockCapabilities(capabilitiesInput: CapabilitiesInput): LiveData<AuResult<LockCapabilities>> {
        val result = MutableLiveData<AuResult<LockCapabilities>>()

        // observeOn moves the callbacks to mainScheduler, which is what lets the helpers call
        // setValue. subscribeOn runs the update on ioScheduler.
        val disposable = lockCapabilitiesRepository.updateDeviceCapabilities(capabilitiesInput)
            .observeOn(mainScheduler)
            .subscribeOn(ioScheduler)
            .subscribe({ onCapabilitiesSuccess(result, it) }, { onCapabilitiesFailure(result, it) })

        // It is tracked so onCleared can dispose it. After disposal neither callback runs.
        disposables.add(disposable)
        return result
    }

    /**
     * This is widened from protected to public so it can be invoked directly.
     */
    public override fun onCleared() {
        super.onCleared()
        // Once disposed, the composite disposes anything added later straight away, so requests
        // made after clearing never deliver.
        disposables.dispose()
    }

    companion object {
        /**
         * setValue must run on the main thread, which the mainScheduler subscription ensures.
         */
        private fun onCapabilitiesSuccess(result: MutableLiveData<AuResult<LockCapabilities>>, capabilities: LockCapabilities) {
            result.value = AuResult.Success(capabilities)
        }

        private fun onCapabilitiesFailure(result: MutableLiveData<AuResult<LockCapabilities>>, error: Throwable) {
            result.value = AuResult.Failure(error)
        }
    }
}
