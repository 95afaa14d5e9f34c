/*
 * Links a connection ID to one lock's ID and MAC address.
 */
package com.tallevo.model.data.bridge

data class BridgeLockConnection(
    val connectionId: String?,
    val lockId: String?,
    val lockMacAddress: String?
)
