package com.bradalia.luna.utils.intf

/**
 * An interface to mark the implemented class as "PREPAREABLE"
 *
 */
interface Prepareable<T> {
    /**
     * Like ContextPrepareable but without a context; failure is reported by throwing.
     */
    @Throws(RuntimeException::class)
    fun prepare(data: T)
}
