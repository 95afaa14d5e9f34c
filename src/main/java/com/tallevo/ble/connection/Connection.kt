/*
 * Contract for talking to a lock: opening returns the lock's position, and commands are sent
 * singly or as a batch with a result for each command.
 */
package com.tallevo.ble.connection

import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.Lock
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.network.AuResult

interface Connection {

    val lock: Lock

    fun isConnected(): Boolean

    suspend fun open(): AuResult<LockPosition>

    suspend fun close()

    suspend fun send(command: Command): AuResult<*>

    suspend fun sendArray(commands: Array<Command>): AuResult<Map<Command, AuResult<*>>>
}
