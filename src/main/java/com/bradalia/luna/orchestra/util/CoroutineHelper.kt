/*
 * Runs suspend blocks on either a worker dispatcher or a callback dispatcher, both combined with
 * one shared job. Each result is wrapped in a CoroutineHelperContinuation so the caller can chain
 * the next step onto the other dispatcher. close hands both contexts to
 * OrchestraUtils.closeCoroutineContext.
 */
package com.bradalia.luna.orchestra.util

import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

class CoroutineHelper(
    private val mWorkerCoroutineDispatcher: CoroutineDispatcher,
    private val mCallbackCoroutineDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : Closeable {

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(CoroutineHelper::class.java.simpleName)
    }

    /**
     * Shared by both contexts, so blocks started through onWorker or onCallback run with this same
     * job as their parent.
     */
    val mJob: CompletableJob = Job()

    fun CoroutineContext.closeContext() {
        OrchestraUtils.closeCoroutineContext(this)
    }

    override fun close() {
        // Both contexts contain mJob, so each call receives the same job paired with a different
        // dispatcher.
        workerContext.closeContext()
        callbackContext.closeContext()
    }

    /**
     * Rebuilt on every read. The callback dispatcher defaults to Dispatchers.Main unless another
     * is passed in.
     */
    val callbackContext: CoroutineContext
        get() = mCallbackCoroutineDispatcher + mJob

    val workerContext: CoroutineContext
        get() = mWorkerCoroutineDispatcher + mJob

    suspend inline fun <T> onCallback(
        crossinline block: suspend CoroutineScope.() -> T,
    ) = withContext(callbackContext) {
        // The wrapper keeps this helper and the inner scope next to the block's result, so the
        // next step can switch dispatchers.
        CoroutineHelperContinuation(this@CoroutineHelper, this, block())
    }

    suspend inline fun <T> onWorker(
        crossinline block: suspend CoroutineScope.() -> T,
    ) = withContext(workerContext) {
        CoroutineHelperContinuation(this@CoroutineHelper, this, block())
    }
}
