/*
 * Returns its second argument unchanged; the first argument and the error are ignored.
 */
package com.bradalia.luna.utils

internal object RetryFallback : (Any?, Any?, Throwable?) -> Any? {
    override fun invoke(ignored: Any?, value: Any?, error: Throwable?) = value
}
