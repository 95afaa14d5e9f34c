/*
 * Holds at most one LockConnection, tied to a single lock, and refuses all work once shut down.
 * open creates the connection on first use, reuses it for the same lock id, and fails for any
 * other lock until close clears it. shutdownNow sets a permanent flag before closing.
 */
package com.bradalia.luna.ble2

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.AuResult
import org.slf4j.LoggerFactory
import java.util.concurrent.atomic.AtomicBoolean

@StabilityInferred(parameters = 0)
class ManagedLockConnection {
    /**
     * Null until the first open and again after close.
     */
    private var connection: LockConnection? = null
    /**
     * Nothing in this class resets it to false, so every open after shutdownNow fails.
     */
    private val isShutdown = AtomicBoolean()

    /**
     * Leaves isShutdown unchanged, so a later open may create a fresh connection.
     */
    fun close() {
        logger.debug("close lock connection")
        connection?.shutdownNow()
        connection = null
    }

    suspend fun open(lock: Lock): AuResult<out Lock> {
        logger.debug("Opening lock connection for lock {}", lock)
        return if (isShutdown.get()) {
            logger.warn("Lock connection is shutdown")
            AuResult.Failure(IllegalStateException("connection shutdown"))
        } else if (connection != null) {
            logger.debug("We have a lock connection")
            // Locks are matched by id. For example, with a connection to id 5, an open for id 7
            // fails without touching the existing link.
            if (connection!!.lock.id != lock.id) {
                logger.warn("Different lock, do not use this connection")
                AuResult.Failure(IllegalStateException("still connected another lock"))
            } else {
                logger.debug("Same lock, opening ble connection")

                connection!!.openBLConnection()
            }
        } else {
            logger.debug("Store the lock connection")
            connection = LockConnection(lock)
            logger.debug("Return ble connection or failure")
            // The new connection opens with the default doNotGetState of false.
            connection?.openBLConnection() ?: AuResult.Failure(IllegalStateException("should be not possible"))

        }
    }

    fun shutdownNow() {
        logger.debug("shutdown lock connection")
        isShutdown.set(true)
        close()
    }

    companion object {
        private val logger = LoggerFactory.getLogger(ManagedLockConnection::class.simpleName)
    }

}
