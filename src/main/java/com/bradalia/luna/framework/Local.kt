/*
 * Contract for a store that reads, saves and deletes device capabilities by identifier.
 */
package com.bradalia.luna.framework

interface Local<T> {
    fun getDeviceCapabilities(udID: String? = null, serialID: String? = null): T?
    fun getDeviceCapabilities(deviceID: String?): T?
    fun saveDeviceCapabilities(deviceID: String, capabilities: T)
    fun deleteCapabilities(deviceID: String)
}
