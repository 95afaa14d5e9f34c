/*
 * Implements the operator by sending one command per call over a connection and caching the last
 * known position in currentPosition. Lock and unlock update the cache as soon as their command
 * succeeds, and check updates it from the parsed status reply. Toggle reads this cache, refreshing
 * it once if it is empty, to choose the opposite command.
 */
package com.tallevo.ble.operators

import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.model.Lock
import com.tallevo.model.supporting.position.LockPosition
import com.tallevo.network.AuResult
import com.google.gson.JsonObject

class OperatorV1(val lock: Lock, val connection: Connection):Operator {
    /**
     * Null until a check, lock or unlock succeeds; toggle depends on it.
     */
    var currentPosition: LockPosition? = null
    override suspend fun check(): AuResult<LockPosition> {
        return when (val result = connection.send(Command.GetStatus) as AuResult<JsonObject>) {
            is AuResult.Success -> {
                val jsonObject: JsonObject = (result.value)
                // Expects a reply shaped like {"payload":{"lockState":"..."}}, and the state text
                // is lowercased before it is mapped to a LockPosition.
                val payload = jsonObject.get("payload").asJsonObject
                val lockStateStr = payload.get("lockState").asString
                val lockState = LockPosition.valueOf(lockStateStr.lowercase())
                currentPosition = lockState
                lockState?.let { AuResult.Success(it) }
                    ?: AuResult.Failure(Error("Unable to parse status response"))
            }
            is AuResult.Failure -> result
        }
    }

    override suspend fun lock(): AuResult<LockPosition> {
        return when (val result = connection.send(Command.Lock)) {
            is AuResult.Success -> {
                // The cache is set from the command's success alone, without reading the status
                // back from the lock.
                currentPosition = LockPosition.Locked
                AuResult.Success(LockPosition.Locked)
            }
            is AuResult.Failure -> AuResult.Failure(Error("Unable to send lock command"))
        }
    }

    override suspend fun unlock(): AuResult<LockPosition> {
        return when (val result = connection.send(Command.Unlock)) {
            is AuResult.Success -> {
                currentPosition = LockPosition.Unlocked
                AuResult.Success(LockPosition.Unlocked)
            }
            is AuResult.Failure -> AuResult.Failure(Error("Unable to send unlock command"))
        }
    }

    override suspend fun toggle(): AuResult<LockPosition> {
        // The lock is queried only when nothing is cached, so an older cached value is used as it
        // stands. The result of check is ignored and takes effect only through currentPosition.
        if (currentPosition == null) {
            check()
        }

        return if (currentPosition == null)
            AuResult.Failure(Error("No known lock position"))
        else when (currentPosition) {
            LockPosition.Unlocked -> lock()
            LockPosition.Locked -> unlock()
            else -> AuResult.Failure(Error("Invalid lock position to toggle"))
        }
    }
}
