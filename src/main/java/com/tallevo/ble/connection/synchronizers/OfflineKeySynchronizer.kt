/*
 * Fetches the lock's record from the remote repository and applies its offline key changes over
 * the lock connection. Deleted slots are cleared first, then created keys are written into their
 * slots. Each command the lock accepts is reported back to the repository before the next key is
 * sent.
 */
package com.tallevo.ble.connection.synchronizers

import com.tallevo.August
import com.tallevo.Log
import com.tallevo.ble.connection.Connection
import com.tallevo.ble.connection.supporting.Command
import com.tallevo.network.AuResult
import com.bradalia.util.Data

class OfflineKeySynchronizer(private val lockConnection: Connection) {
    suspend fun updateOfflineKeys() {
        Log.d("LockConnection", "updateOfflineKeys")
        // With no lock id there is nothing to fetch, so the sync ends without logging a failure.
        val id = lockConnection.lock.id ?: return

        when (val lockResult = August.remoteRepo.lock(id)) {
            is AuResult.Success -> {
                val lock = lockResult.value
                val offlineKeys = lock.offlineKeys
                val deleted = offlineKeys?.deleted
                val created = offlineKeys?.created
                // This is logged before the null check, so a record without offline keys still
                // shows up here with null counts.
                Log.d("LockConnection", "deleted:${deleted?.size} created:${created?.size}")
                val keys = offlineKeys ?: return

                // Deletions run before writes, so a slot listed in both ends up holding the newly
                // created key.
                deleted.orEmpty().forEach {
                    lockConnection.send(Command.DeleteHandshakeKey(it.slot)).let { commandResult ->
                        if (commandResult is AuResult.Success) {
                            // A failed command is neither reported nor retried; the loop simply
                            // moves on to the next key.
                            August.remoteRepo.putDidUpdateOfflineKeyAndWait(id, "deleted", it)
                        }
                    }
                }

                keys.created?.forEach {
                    // The key arrives as a hex string and is sent to the lock as raw bytes.
                    val keyBytes = Data.hexToBytes(it.key)
                    lockConnection.send(Command.WriteHandshakeKey(
                        bytes = keyBytes,
                        slot = it.slot
                    )).let { commandResult ->
                        if (commandResult is AuResult.Success) {
                            August.remoteRepo.putDidUpdateOfflineKeyAndWait(id, "loaded", it)
                        }
                    }
                }
            }
            is AuResult.Failure -> Log.e("OfflineKeySynchronizer", "Failed to retrieve lock")
        }

    }
}
