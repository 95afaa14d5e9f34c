package com.bradalia.luna.utils.intf

import android.content.Context

/**
 * An interface to mark the implemented class as "CONTEXT PREPAREABLE"
 *
 */
interface ContextPrepareable<T : Context, D : Any> {
    /**
     * Implementations report a failed preparation by throwing an unchecked RuntimeException.
     */
    @Throws(RuntimeException::class)
    fun prepare(context: T, data: D)
}
