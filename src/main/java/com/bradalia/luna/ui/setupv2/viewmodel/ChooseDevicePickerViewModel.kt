/*
 * Loads the device picker list and publishes it to observers as ViewModelResult events through a
 * LiveData. Construction calls getData at once. Later calls replay the cached list as a new
 * success event. When the cache is empty, getData starts a coroutine on the injected dispatcher
 * that posts a processing event, asks the repository for the list, then posts failure or success
 * and fills the cache. Every update uses postValue, so it may come from a background thread.
 */
package com.bradalia.luna.ui.setupv2.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.devicePicker.DevicePickerDevice
import com.bradalia.luna.ui.setupv2.repository.LockSetupV2Repository
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch
import org.slf4j.LoggerFactory

class ChooseDevicePickerViewModel(
    private val lockSetupV2Repository: LockSetupV2Repository,
    private val dispatcher: CoroutineDispatcher
) : ViewModel() {
    companion object {
        private val logger = LoggerFactory.getLogger(ChooseDevicePickerViewModel::class.java.simpleName)
    }
    sealed class ViewState {
        /**
         * Carries the fetched or cached list to the screen.
         */
        data class GetDevicePickerList(val devicePickerList : ArrayList<DevicePickerDevice>) : ViewState()
    }

    private var state: MutableLiveData<ViewModelResult<ChooseDevicePickerViewModel.ViewState>> = MutableLiveData()
    /**
     * Cache of the last fetched list; while it is empty, every getData call goes to the server,
     * including after the server returns an empty list.
     */
    private var devicePickerDevices = arrayListOf<DevicePickerDevice>()

    init {
        getData()
    }

    fun getData(){
        if (devicePickerDevices.isNotEmpty()){
            logger.debug("get device list from cache")
            state.postValue(ViewModelResult.Success.forEvent(ViewState.GetDevicePickerList(devicePickerDevices)))
        } else{
            logger.debug("get device list from server")
            // The last posted state being Processing means a fetch is running, so a second one is
            // not started.
            if (state.value is ViewModelResult.Processing) {
                logger.debug("other api is processing")
                return
            }
            viewModelScope.launch(dispatcher) {
                state.postValue(ViewModelResult.Processing.forEvent("getDevicePickerList"))
                when (val result = lockSetupV2Repository.fetchDevicePickerData()) {
                    is AuResult.Failure -> state.postValue(
                        ViewModelResult.Failure.forEvent(
                            result.error.message,
                            tag = "fetchDevicePickerDataError"
                        )
                    )
                    is AuResult.Success -> {
                        // Filling the cache here makes later getData calls reply from memory
                        // without a network call.
                        devicePickerDevices = result.value.devices
                        state.postValue(
                            ViewModelResult.Success.forEvent(
                                ChooseDevicePickerViewModel.ViewState.GetDevicePickerList(result.value.devices)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Live data holding the device picker view state
     */
    val getViewState: LiveData<ViewModelResult<ViewState>>
        get() = state
}
