package com.bradalia.luna.model.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.bradalia.luna.model.deviceResourceModel.DeviceResourcesResponse
import com.bradalia.luna.network.http.AugustAPIClient
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class DeviceResourceRepository {

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    /**
     * In-memory cache keyed by the first non-null id. Nothing in this class removes entries.
     */
    var map: MutableMap<String, DeviceResourcesResponse> = mutableMapOf()

    val apiClient = AugustAPIClientWrapper(AugustUtils.getAugustAPI())
    /**
     * Cancels the Rx requests still running. The repository is shared, so requests made later
     * run and deliver as before.
     */
    fun clearDisposable() {
        compositeDisposable.clear()
    }

    suspend fun getDeviceResourcesCoroutine(
        udId:String?,
        serialID : String?,
        hostHardwareId: String?
    ): AuResult<DeviceResourcesResponse> {
        if (udId.isNullOrEmpty() && serialID.isNullOrEmpty() && hostHardwareId.isNullOrEmpty()) {
            return AuResult.Failure(IllegalArgumentException("UD_ID and SerialID are both null"))
        }

        // Key priority is udId, then serialID, then hostHardwareId. An empty id is skipped as a
        // null one is, so devices without a udId are not all kept under the empty key.
        val key = udId?.ifEmpty { null } ?: serialID?.ifEmpty { null } ?: hostHardwareId

        val response = map[key]

        if (response!=null) {
            return AuResult.Success(response)
        }

        return try {
            val remoteResponse = apiClient.getDeviceResources(udId,serialID,hostHardwareId)
            // Only successful responses are cached, so a failure is requested again on the next
            // call.
            key?.let { map[it] = remoteResponse }
            AuResult.Success(remoteResponse)
        }catch (e:Exception) {
            AuResult.Failure(e)
        }
    }
    fun getDeviceResourcesRx(udId: String?, serialID: String?): LiveData<AuResult<DeviceResourcesResponse>> {
        val liveData = MutableLiveData<AuResult<DeviceResourcesResponse>>()
        if (udId.isNullOrEmpty() && serialID.isNullOrEmpty()) {
            liveData.value = AuResult.Failure(IllegalArgumentException("udID and serialID are both null "))
            return liveData
        }
        // An empty udId counts as none, for the key and for the request: the serial is used.
        val key = udId?.ifEmpty { null } ?: serialID
        val deviceResourceResponse = map[key]
        if (deviceResourceResponse == null) {
            val disposable = AugustAPIClient.getDeviceResources(udId?.ifEmpty { null }, serialID)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    liveData.value = AuResult.Success(response)
                    // Runs on the main thread after observeOn, so the LiveData value is set before
                    // the cache write.
                    key?.let { cacheKey ->
                        map[cacheKey] = response
                    }
                }, {
                    liveData.value = AuResult.Failure(it)
                })
            compositeDisposable.add(disposable)
        }else {
            liveData.value = AuResult.Success(deviceResourceResponse)
        }
        return liveData
    }
}
