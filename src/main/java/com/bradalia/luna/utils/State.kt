/*
 * Models an operation's state as idle, loading, succeeded with data, or failed with a throwable.
 */
package com.bradalia.luna.utils

sealed class State<out R> {
    object Idle: State<Nothing>()

    object Loading: State<Nothing>()

    data class Success<out T>(val data: T): State<T>()

    data class Error(val throwable: Throwable): State<Nothing>()
}
