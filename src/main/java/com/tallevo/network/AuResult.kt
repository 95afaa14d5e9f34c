/*
 * Two-case result holding either a non-null success value or a failure's Throwable.
 */
package com.tallevo.network

sealed class AuResult<out V> {
  data class Success<out V : Any>(val value: V) : AuResult<V>()
  data class Failure(val error: Throwable) : AuResult<Nothing>()
}
