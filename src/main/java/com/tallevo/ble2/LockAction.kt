/*
 * Lists the lock operations, each with its own timeout in milliseconds (8000 for all three).
 */
package com.tallevo.ble2

enum class LockAction(val lockOperationTimeoutMs: Long) {
    LOCK(8000L),
    UNLOCK(8000L),
    UNLATCH(8000L)
}
