/*
 * Holds a value produced on one dispatcher together with its helper and scope. It lets the next
 * step run on the worker or callback context and returns a new continuation each time.
 */
package com.bradalia.luna.orchestra.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CoroutineHelperContinuation<T>(
    val coroutineHelper: CoroutineHelper,
    val coroutineScope: CoroutineScope,
    val value: T
) : CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    /**
     * component1 to component3 allow destructuring, e.g. val (helper, scope, result) =
     * helper.onWorker { load() }.
     */
    operator fun component1(): CoroutineHelper = coroutineHelper

    operator fun component2(): CoroutineScope = coroutineScope

    operator fun component3(): T = value

    suspend inline fun <R> onCallback(
        crossinline block: suspend (T) -> R
    ) = onCoroutineDispatcherInternal(coroutineHelper.callbackContext, block)

    suspend inline fun <R> onCoroutineDispatcherInternal(
        coroutineContext: CoroutineContext,
        crossinline block: suspend (T) -> R
    ) = withContext(coroutineContext) {
        // block receives the previous value, and its result becomes the new continuation's value,
        // so onWorker { load() }.onCallback { show(it) } passes load's result to show.
        CoroutineHelperContinuation(coroutineHelper, this, block(value))
    }

    suspend inline fun <R> onWorker(
        crossinline block: suspend (T) -> R,
    ) = onCoroutineDispatcherInternal(coroutineHelper.workerContext, block)
}
