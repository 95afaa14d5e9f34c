/*
 * Sends a remote bridge command for a lock and delivers the outcome through LiveData. Each call to
 * getSignalStrength returns a new LiveData at once. It then runs the blocking API call on the IO
 * dispatcher inside viewModelScope, and later posts either a RemoteLockStatus built from the JSON
 * response or a Failure holding the caught exception.
 */
package com.bradalia.luna.ui.settings.bridge

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bradalia.luna.model.Bridge
import com.bradalia.luna.model.Lock
import com.bradalia.luna.model.bridge.RemoteLockStatus
import com.bradalia.luna.network.http.AugustAPIClientWrapper
import com.bradalia.luna.utils.AuResult
import com.bradalia.luna.utils.AugustUtils
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * ViewModel for Bridge Signal Strength Call
 */
internal class SignalStrengthViewModel(
    val augustAPIClientWrapper: AugustAPIClientWrapper,
    private val ioDispatcher: CoroutineDispatcher
) : ViewModel() {

    /**
     * The no-argument constructor wires in the default API client and Dispatchers.IO.
     */
    constructor() : this(AugustAPIClientWrapper(AugustUtils.getAugustAPI()), Dispatchers.IO)

    fun getSignalStrength(
        lock: Lock,
        bridgeOperation: Bridge.BridgeOperation,
        keepPersistentConnection: Boolean,
        isSetup: Boolean
    ): LiveData<AuResult<RemoteLockStatus>> {
        val liveData = MutableLiveData<AuResult<RemoteLockStatus>>()

        viewModelScope.launch(ioDispatcher) {
            try {
                val lockId = lock.id
                augustAPIClientWrapper.sendRemoteCommandSync(
                    lock,
                    bridgeOperation,
                    keepPersistentConnection,
                    isSetup
                ).let {
                    // A response that is not a JsonObject throws ClassCastException here, and the
                    // catch below turns it into a Failure.
                    liveData.postValue(
                        AuResult.Success(RemoteLockStatus(lockId, it as JsonObject))
                    )
                }
            } catch (e: Exception) {
                liveData.postValue(AuResult.Failure(e))
            }
        }

        // The caller gets the LiveData before the request finishes, and it stays empty until the
        // coroutine posts a value.
        return liveData
    }
}
