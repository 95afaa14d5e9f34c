package com.tallevo.model.data.capabilities

/**
 * The lock part of devices/capabilities. A null field means the server did not report it.
 */
data class LockCapabilitiesResponse(
    val standalone: Boolean?,
    val supportedProtocols: List<String>?,
    val hostLockRequiresAuthorization: Boolean?
)
