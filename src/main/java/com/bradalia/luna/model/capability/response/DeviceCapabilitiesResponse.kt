/*
 * Response envelope that holds one lock capabilities object under the property lock.
 */
package com.bradalia.luna.model.capability.response

data class DeviceCapabilitiesResponse (val lock: LockCapabilitiesResponse)
