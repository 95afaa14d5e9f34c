/*
 * Wraps a lock's Rx-based Bluetooth connect in a suspending call that returns an AuResult, and
 * tears the link down gracefully or at once. openBLConnection reuses an already authorized
 * connection. Otherwise it subscribes to the lock's connection stream, turns a recorded Bluetooth
 * error into a failure, and waits for the first emission that reports an authorized connection.
 * The doNotGetState flag is set on the lock for the attempt and reset to false when it ends.
 */
package com.bradalia.luna.ble2

import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.AuResult
import io.reactivex.Flowable
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.LoggerFactory
import kotlin.coroutines.resume

@StabilityInferred(parameters = 0)
open class LockConnection(open val lock: Lock) {

    /**
     * Suspends until a result is ready and resumes the continuation exactly once on every path:
     * Success with the emitted lock, or Failure with the stream's throwable.
     */
    open suspend fun openBLConnection(doNotGetState: Boolean = false): AuResult<out Lock> {
        return suspendCancellableCoroutine { cont ->
            if (!lock.hasAuthorizedConnection()) {
                logger.debug("Do not has authorized connection, openBleConnection, doNotGetState: $doNotGetState")
                // Clears any earlier error so the check inside switchMap sees only errors raised
                // by this attempt.
                lock.clearBluetoothConnectionError()
                // Set before opening so the lock can read it while connecting.
                lock.doNotGetState = doNotGetState
                lock.openBLConnection(null)
                    .switchMap {
                        // Checked on every emission; a non-null error ends the stream through
                        // Flowable.error and reaches the error handler below.
                        val connectionError = lock.bluetoothConnectionError
                        if (connectionError != null) {
                            logger.error("lock bluetooth connection error is $connectionError")
                            Flowable.error(Throwable("Bluetooth Error"))
                        } else {
                            logger.debug("got lock and judge bluetooth state.")
                            Flowable.just(lock)
                        }
                    }
                    .filter { obj: Lock -> obj.hasAuthorizedConnection() }
                    .firstOrError()
                    .subscribe({ lockObject: Lock ->
                        logger.debug("got lock and return lock.")
                        // Reset so later connections fetch state unless a caller asks otherwise
                        // again.
                        lockObject.doNotGetState = false
                        cont.resume(AuResult.Success(lockObject))
                    }) { throwable ->
                        logger.error("Error connecting to lock$throwable")
                        lock.doNotGetState = false
                        cont.resume(AuResult.Failure(throwable))
                    }
            } else {
                logger.debug("Has authorized connection, just use the same lock")
                // No new subscription is made, and doNotGetState is left untouched.
                cont.resume(AuResult.Success(lock))
            }
        }
    }

    /**
     * Closes an open link; with no open link, it only cancels a pending retry when the lock asks
     * for that.
     */
    open fun shutdown() {
        if (lock.hasOpenBLConnection()) {
            lock.closeBLConnection()
        } else {
            if (lock.shouldCancelRetryRunnable()) {
                logger.debug("bluetooth retry runnable is not null, but we want to close it, so cancel it")
                lock.cancelRetryRunnable()
            }
        }
    }

    fun shutdownNow() {
        // Unlike shutdown, calls closeBLConnection with 0 and does not check for an open link or a
        // pending retry.
        lock.closeBLConnection(0)
    }

    companion object {
        private val logger = LoggerFactory.getLogger(LockConnection::class.java)
    }
}
