/*
 * Serves device capabilities of type T cache-first from a Local store, falling back to a Remote
 * source. A local hit is wrapped in a Single. On a miss, updateDeviceCapabilities fetches on the
 * io scheduler and saves the result, then launches a background coroutine for related capabilities
 * when a host hardware ID was supplied.
 */
package com.bradalia.luna.framework

import com.bradalia.luna.model.capability.CapabilitiesInput
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

interface CapabilitiesRepository<T> {
    val remote: Remote<T>
    val local: Local<T>

    /**
     * Unlike getDeviceCapabilities, a cache miss here also saves the remote result locally.
     */
    fun getAndUpdateDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<T> {
        val local = capabilitiesInput.deviceID?.let { local.getDeviceCapabilities(it) }
                ?: local.getDeviceCapabilities(capabilitiesInput.deviceID)

        return local?.run { Single.just(this) }
            ?: updateDeviceCapabilities(capabilitiesInput)
    }

    fun getAndUpdateRelatedCapabilities(hostHardwareID: String?, deviceID: String, capabilities: T) {
        if (hostHardwareID != null) {
            GlobalScope.launch(Dispatchers.IO) {
                // The returned JsonObject is not used; once the call returns, the same
                // capabilities are saved again under deviceID.
                remote.getRelatedCapabilities(hostHardwareID, capabilities).also {
                    this@CapabilitiesRepository.local.saveDeviceCapabilities(deviceID, capabilities)
                }
            }
        }
    }

    fun getDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<out T> {
        val local = capabilitiesInput.deviceID?.let { local.getDeviceCapabilities(it) }
                ?: local.getDeviceCapabilities(capabilitiesInput.deviceID)

        return local?.run { Single.just(this) }
            ?: remote.getDeviceCapabilities(capabilitiesInput)
    }

    fun updateDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<T> {
        // Copied before the field is cleared below, because the caller's input object is changed
        // in place.
        val hardwareID = capabilitiesInput.hostHardwareID

        // The host hardware ID is not sent with the remote request
        capabilitiesInput.hostHardwareID = null

        return remote.getDeviceCapabilities(capabilitiesInput)
                .subscribeOn(Schedulers.io())
                .map {
                    // Throws if deviceID is null, which the Single then reports as an error.
                    local.saveDeviceCapabilities(capabilitiesInput.deviceID!!, it)
                    getAndUpdateRelatedCapabilities(hardwareID, capabilitiesInput.deviceID!!, it)
                    return@map it
                }
    }
}
