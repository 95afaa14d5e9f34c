package com.tallevo.ble.connection.decorators

import com.tallevo.Log
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.network.AuResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Connection decorator that maintains connection
 * by periodically sending [Command.NoOp] operations.
 */
internal class PersistentConnectionDecorator(val connection: Connection) :
    Connection by connection {

    /**
     * Own scope so that close() can cancel the NoOp loop.
     */
    private val scope = CoroutineScope(Dispatchers.IO + Job())

    override suspend fun close() {
        scope.coroutineContext.cancelChildren()
        connection.close()
    }

    override suspend fun open(): AuResult<LockPosition> {
        val result = connection.open()

        if (result is AuResult.Success) {
            // Keep-alive starts only after a successful open.
            startNop()
        }

        return result
    }

    suspend fun startNop() {
        scope.launch {
            // Runs until close() cancels it; delay is where cancellation takes effect. Send
            // results are ignored, so a failed NoOp does not end the loop.
            while (true) {
                Log.d("", "'Sending NoOp command")
                connection.send(Command.NoOp)

                // delay ensures following NOOPs are sent every 25sec
                delay(25 * 1000L)
            }

        }
    }
}
