/*
 * Raw response form of host hardware lock capabilities: fwhhID stays a string and every flag is
 * nullable.
 */
package com.bradalia.luna.model.capability.response

data class HostHardwareLockCapabilitiesResponse(
    val fwhhID: String?,
    val doorSenseRequired: Boolean?,
    val unlatch: Boolean?,
    val autoUnlock: Boolean?,
    val autoLock: Boolean?,
    val calibrationSteps: Boolean?
)
