/*
 * Holds either a successful non-null value or a failure's Throwable.
 */
package com.bradalia.luna.utils

sealed class AuResult<out V> {

    data class Success<V : Any>(val value: V) : AuResult<V>()

    data class Failure(val error: Throwable) : AuResult<Nothing>()

}
