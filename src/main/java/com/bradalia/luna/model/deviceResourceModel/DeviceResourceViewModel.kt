/*
 * Turns device-resource lookups into LiveData for the UI. Each public lookup funnels into one
 * method, which runs the repository fetch on the injected dispatcher and posts back its AuResult.
 */
package com.bradalia.luna.model.deviceResourceModel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.bradalia.luna.model.repository.DeviceResourceRepository
import com.bradalia.luna.utils.AuResult

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.launch

class DeviceResourceViewModel(
        val deviceResourceRepository: DeviceResourceRepository,
        val dispatcher: CoroutineDispatcher
) : ViewModel() {


    /**
     * Serial-only lookup: udid and hostHardwareId are passed as null.
     */
    fun getResourceBySerial(serialID: String): LiveData<AuResult<DeviceResourcesResponse>> {
        return getResourceByUdIDorSerailIDorHhID(udid = null, serialID = serialID, hostHardwareId = null)
    }

    fun getResourceByUdIDorSerailID(
            udid: String?,
            serialID: String?
    ): LiveData<AuResult<DeviceResourcesResponse>> =
            getResourceByUdIDorSerailIDorHhID(udid = udid, serialID = serialID, hostHardwareId = null)

    /**
     * Each call makes a fresh LiveData and coroutine, so an observer gets one result per call. The
     * launch is tied to viewModelScope, so clearing the ViewModel cancels it and may leave nothing
     * posted.
     */
    fun getResourceByUdIDorSerailIDorHhID(
            udid: String?,
            serialID: String?,
            hostHardwareId: String?
    ): LiveData<AuResult<DeviceResourcesResponse>> {
        val data: MutableLiveData<AuResult<DeviceResourcesResponse>> = MutableLiveData()
        viewModelScope.launch(dispatcher) {
            // Uses postValue because this runs on the dispatcher's thread, which is Dispatchers.IO
            // when built by the factory.
            data.postValue(deviceResourceRepository.getDeviceResourcesCoroutine(udid, serialID, hostHardwareId))
        }
        return data
    }


}
