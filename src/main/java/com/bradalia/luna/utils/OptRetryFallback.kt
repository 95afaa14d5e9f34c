/*
 * Fallback taking three arguments that returns only the second, ignoring the error.
 */
package com.bradalia.luna.utils

internal object OptRetryFallback : (Any?, Any?, Throwable?) -> Any? {
    override fun invoke(ignored: Any?, value: Any?, error: Throwable?) = value
}
