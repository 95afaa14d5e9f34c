package com.tallevo.ble.connection.decorators

import com.tallevo.August
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.ble2.LockAction
import com.tallevo.network.AuResult

/**
 * Connection decorator that reports any lock operation
 */
open class ReportOperationDecorator(val connection: Connection) :
    Connection by connection {

    override suspend fun send(command: Command): AuResult<*> {
        val result = connection.send(command)
        // Lock is matched by type, Unlock by equality. The report is awaited before the result is
        // returned to the caller.
        if (command is Command.Lock || command == Command.Unlock) {
            @Suppress("UNCHECKED_CAST")
            sendReport(result as AuResult<LockAction>)
        }
        return result
    }

    /**
     * Function used to send report for a lock operation to server.
     */
    private suspend fun sendReport(result: AuResult<LockAction>) {
        // when operation succeeded
        if (result is AuResult.Success) {
            // Only successful operations are reported; failures are not sent.
            August.remoteRepo.logLockOperation(connection.lock, result.value)
        }
    }
}
