/*
 * Says whether syncRTC set the lock clock, and the seconds value that resulted.
 */
package com.tallevo.ble.connection

data class SyncStatus(
    val updated: Boolean,
    val latestValueSeconds: Long
)
