/*
 * Contract for fetching device capabilities as an RxJava Single and, through a suspend call,
 * related capabilities as JSON.
 */
package com.bradalia.luna.framework

import com.bradalia.luna.model.capability.CapabilitiesInput
import com.google.gson.JsonObject
import io.reactivex.Single

interface Remote<T> {
    fun getDeviceCapabilities(capabilitiesInput: CapabilitiesInput): Single<T>
    suspend fun getRelatedCapabilities(deviceID: String, capabilities: T): JsonObject?
}
