/*
 * Product and type ids of a host lock, with nullable manufacturer and serial.
 */
package com.tallevo.model.data.lock

data class HostLockInfo(
    val productId: Int,
    val productTypeId: Int,
    val manufacturer: String?,
    val serialNumber: String?
)
