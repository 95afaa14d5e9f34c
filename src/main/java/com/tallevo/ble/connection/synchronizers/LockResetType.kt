/*
 * Distinguishes two reset kinds, hard and soft, as singleton subclasses.
 */
package com.tallevo.ble.connection.synchronizers

sealed class LockResetType {
    object HardReset: LockResetType()
    object SoftReset: LockResetType()
}
