/*
 * Wraps a Connection so that its first successful send starts a single background run of offline
 * key, lock log, entry code and lock time synchronization, all over the same wrapped connection.
 * That run lives in the decorator's own IO scope, and close cancels it before closing the
 * underlying connection.
 */
package com.tallevo.ble.connection.decorators

import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.TimeUpdater
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.ble.connection.synchronizers.EntryCodeSynchronizer
import com.tallevo.ble.connection.synchronizers.LockLogSynchronizer
import com.tallevo.ble.connection.synchronizers.OfflineKeySynchronizer
import com.tallevo.network.AuResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

/**
 * Connection decorator that schedules background synchronizations
 * after first command is performed
 */
internal class BackgroundSyncDecorator(val connection: Connection) :
    Connection by connection {

    /**
     * Cleared after the first successful send, so later sends never start another sync.
     */
    private var syncEnabled = true

    private val scope = CoroutineScope(Dispatchers.IO + Job())

    private val offlineKeySynchronizer = OfflineKeySynchronizer(connection)
    private val lockLogSynchronizer = LockLogSynchronizer(connection)
    private val entryCodeSynchronizer = EntryCodeSynchronizer(connection)
    private val timeUpdater = TimeUpdater(connection)

    /**
     * Synchronize offline keys, upload lock logs, sync entry codes and update the lock time.
     */
    private suspend fun startBackgroundSyncTask() {
        // launch returns at once, so send does not wait; the four steps run in order inside one
        // coroutine.
        scope.launch {
            offlineKeySynchronizer.updateOfflineKeys()
            lockLogSynchronizer.uploadLockEvents()
            entryCodeSynchronizer.sync()
            timeUpdater.sync()
        }
    }


    private fun cancelScope() {
        // Cancels running sync jobs while leaving the scope's parent Job usable.
        scope.coroutineContext.cancelChildren()
    }

    override suspend fun close() {
        // Cancelling first keeps sync steps from using a connection that is closing.
        cancelScope()
        connection.close()
    }

    override suspend fun send(command: Command): AuResult<*> {
        val result = connection.send(command)

        if (result is AuResult.Success
            && syncEnabled
        ) {
            startBackgroundSyncTask()
            syncEnabled = false
        }
        return result
    }
}
