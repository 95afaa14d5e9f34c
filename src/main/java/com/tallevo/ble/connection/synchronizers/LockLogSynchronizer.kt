/*
 * Pulls the lock's stored events over the connection and posts each one's "payload" object to the
 * remote repository under the connection's lock id. It reads the event count first, then sends
 * GetLockEvent that many times without an index, so each request relies on the lock returning its
 * next event.
 */
package com.tallevo.ble.connection.synchronizers

import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.network.AuResult
import org.json.JSONObject

class LockLogSynchronizer(private val connection: Connection) {

    suspend fun uploadLockEvents() {
        val result = connection.send(Command.GetNumLockEvents)
        if(result !is AuResult.Success) {
            // If the count cannot be read, no events are fetched.
            return
        }

        val numLockEvents = result.value as Int
        Log.d("LockConnection", "uploadLockEvents:numLockEvents:$numLockEvents")

        // A count of zero gives the empty range 1..0, so nothing is requested, and a failed event
        // is skipped rather than retried.
        for (i in 1..numLockEvents) {
            Log.d("uploadLockEvents", "uploadLockEvents:sending:$i")
            val lockEventResult = connection.send(Command.GetLockEvent)
            if (lockEventResult is AuResult.Success) {
                val payload = lockEventResult.value as JSONObject
                Log.d("uploadLockEvents", "uploadLockEvents:payload:$payload")
                August.remoteRepo.postLockEventData(connection.lock.id, payload.getJSONObject("payload"))
            }
        }
    }
}
