/*
 * Ignores the first argument and the error, and returns the second argument.
 */
package com.bradalia.luna.utils

internal object CoRetryFallback : (Any?, Any?, Throwable?) -> Any? {
    override fun invoke(ignored: Any?, value: Any?, error: Throwable?) = value
}
