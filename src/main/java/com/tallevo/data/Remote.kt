/*
 * Declares the operations a remote backend offers. Two blocking calls run the secure-connection
 * handshake for a lock. The suspending calls log lock operations and fetch or update users, houses
 * and locks, each reporting through AuResult.
 */
package com.tallevo.data

import com.tallevo.ble2.LockAction
import com.tallevo.model.House
import com.tallevo.model.Lock
import com.tallevo.model.User
import com.tallevo.network.AuResult
import com.google.gson.JsonObject

interface Remote {

    @Throws(InterruptedException::class)
    fun beginSecureConnection(lockID: String, mRand1: Int, mRand2: Int, intent: String?): ByteArray

    @Throws(InterruptedException::class)
    fun finalizeSecureConnectionAndWait(lockID: String, bluetoothResponse: ByteArray): IntArray

    suspend fun logLockOperation(lock: Lock, lockAction: LockAction): AuResult<Boolean>

    suspend fun currentUser(): AuResult<User>

    suspend fun houses(): AuResult<List<House>>

    suspend fun user(id: String): AuResult<User>

    suspend fun house(id: String): AuResult<House>

    suspend fun locks(): AuResult<List<Lock>>

    suspend fun lock(id: String): AuResult<Lock>

    suspend fun updateLock(id: String, body: JsonObject): AuResult<Lock>
}
