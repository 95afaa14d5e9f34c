/*
 * Wraps a single lock capabilities object, its only field, declared non-null.
 */
package com.tallevo.model.data.capabilities

data class DeviceCapabilitiesResponse(
    val lock: LockCapabilitiesResponse
)
