/*
 * Retry fallback that ignores its first argument and error, returning the second.
 */
package com.bradalia.luna.utils

internal object CoOptRetryFallback : (Any?, Any?, Throwable?) -> Any? {
    override fun invoke(ignored: Any?, value: Any?, error: Throwable?) = value
}
