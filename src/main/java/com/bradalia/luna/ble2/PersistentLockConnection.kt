/*
 * Adds a keep-alive to the base connection: after a successful open, a coroutine on the default
 * dispatcher sends a no-op command every 7 seconds. ensureBLEConnection opens the link when none
 * is open, then runs an Rx Single on the IO scheduler and bridges its success or error into an
 * AuResult through two consumer classes. shutdown cancels the ping scope before closing the link.
 */
package com.bradalia.luna.ble2

import android.annotation.SuppressLint
import androidx.compose.runtime.internal.StabilityInferred
import com.bradalia.luna.model.Lock
import com.bradalia.luna.utils.AuResult
import io.reactivex.Single
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import org.slf4j.LoggerFactory

/**
 * Lock connection that keeps the BLE link alive by sending periodic no-op commands.
 */
@StabilityInferred(parameters = 0)
class PersistentLockConnection(override val lock: Lock) :
    LockConnection(lock){


    /**
     * Parent job of the scope; cancelling the scope cancels it. After that, the scope starts no
     * new coroutines, so the ping cannot restart on this instance.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Default + job)
    /**
     * Guards against launching a second ping loop; cancelScope resets it.
     */
    private var nopPingStarted = false

    fun cancelScope() {
        scope.cancel()
        nopPingStarted = false
    }

    suspend fun <T : Any> ensureBLEConnection(
        bleCommand: Single<T>
    ): AuResult<out T> {
        if (lock.hasOpenBLConnection()) {
            logger.debug("Successful BLE connection!")
        } else {
            logger.debug("Obtaining BLE connection!")
            // This virtual call reaches the override below, so a successful open here also starts
            // the ping job.
            openBLConnection()
        }
        // The command runs on an IO thread, and each consumer resumes the continuation with its
        // own outcome.
        return suspendCancellableCoroutine { cont ->
            bleCommand.subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(SuccessConsumer<T>(cont), ErrorConsumer<T>(cont))
        }
    }

    private class ErrorConsumer<T>(private val continuation: CancellableContinuation<AuResult<out T>>) :
        Consumer<Throwable> {
        override fun accept(t: Throwable) {
            reportError(t)
        }

        fun reportError(t: Throwable) {
            logger.error("Error sending ble command")
            // The empty onCancellation block means nothing extra is done if the waiting coroutine
            // was cancelled.
            continuation.resume(AuResult.Failure(t)) {

            }
        }
    }

    private class SuccessConsumer<T : Any>(private val continuation: CancellableContinuation<AuResult<out T>>) :
        Consumer<T> {
        override fun accept(t: T) {
            reportSuccess(t)
        }

        fun reportSuccess(t: T) {
            continuation.resume(AuResult.Success(t)) {

            }
        }
    }

    /**
     * The default value false is inherited from the base declaration, so calls without an argument
     * still work.
     */
    override suspend fun openBLConnection(doNotGetState: Boolean):  AuResult<out Lock> {
        val res = super.openBLConnection(doNotGetState)
        if (res is AuResult.Success) {
            logger.info("Connecting to lock is succesfull Starting noopintjob")
            startNopPingJob()
        } else {
            logger.error("Error connecting to lock")
        }
        return res
    }

    override fun shutdown() {
        // Cancelled first so the ping loop cannot reopen the link through ensureBLEConnection
        // after it is closed.
        cancelScope()
        super.shutdown()
    }

    /**
     * Starts, once, a job that sends a no-op command every 7 seconds while the scope is active.
     */
    @SuppressLint("AutoDispose")
    fun startNopPingJob() {
        if (!nopPingStarted) {
            nopPingStarted = true
            scope.launch {
                // The ping's AuResult is ignored, so a failed no-op does not end the loop. Only
                // cancellation does, at the suspension points in ensureBLEConnection or delay.
                while (isActive) {
                    logger.info("Sending NoOp command")
                    ensureBLEConnection(Single.fromCallable { lock.sendNop() })
                    delay(7000)
                }
            }
        }
    }

    companion object {
        /**
         * Shared with the nested consumer classes, which log through it.
         */
        private val logger =
            LoggerFactory.getLogger(PersistentLockConnection::class.java)
    }
}
