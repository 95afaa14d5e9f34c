package com.bradalia.luna.utils

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted

/**
 * Keeps upstream active for 5000 ms after the last collector leaves, so short gaps don't restart
 * it.
 */
val whileUiSubscribed: SharingStarted = SharingStarted.WhileSubscribed(5000L)

/**
 * Runs block up to times attempts while it fails, waiting between attempts; the wait starts at
 * initialDelayMillis and doubles up to maxDelayMillis. The last result is returned.
 */
suspend fun <V> executeRetry(
    times: Int,
    initialDelayMillis: Long = 100,
    maxDelayMillis: Long = 1000,
    block: suspend () -> AuResult<V>
): AuResult<V> {
    var currentDelay = initialDelayMillis
    repeat(times - 1) {
        val result = block()
        if (result is AuResult.Success) return result
        delay(currentDelay)
        currentDelay = (currentDelay * 2).coerceAtMost(maxDelayMillis)
    }
    return block()
}
