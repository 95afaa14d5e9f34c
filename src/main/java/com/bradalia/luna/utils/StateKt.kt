/*
 * Extension helpers that read a State's payload or react to its current case. The getters yield
 * the Success data, or a fallback for any other state. The callback helpers run their lambda and
 * then return the same receiver, so calls can be chained.
 */
@file:JvmName("StateKt")

package com.bradalia.luna.utils

inline fun <R, T: R> State<T>.getOrDefault(defaultValue: R) = if (this is State.Success) {
    this.data
} else {
    defaultValue
}

inline fun <R, T: R> State<T>.getOrNull(): R? = if (this is State.Success) {
    this.data
} else {
    null
}

/**
 * True only for a Success whose data is non-null, so Success(null) does not count as succeeded.
 */
inline val State<*>.succeeded
    get() = this is State.Success<*> && this.data != null

/**
 * Unlike onIdle, the action runs every time and is told whether the state is Idle.
 */
inline fun <T> State<T>.isIdle(action: (isIdle: Boolean) -> Unit): State<T> {
    action(this is State.Idle)
    return this
}

inline fun <T> State<T>.onIdle(action: () -> Unit): State<T> {
    if (this is State.Idle) {
        action()
    }
    return this
}

inline fun <T> State<T>.isLoading(action: (isLoading: Boolean) -> Unit): State<T> {
    action(this is State.Loading)
    return this
}

inline fun <T> State<T>.isError(action: (isError: Boolean) -> Unit): State<T> {
    action(this is State.Error)
    return this
}

inline fun <T> State<T>.onError(action: (Throwable) -> Unit): State<T> {
    if (this is State.Error) {
        action(this.throwable)
    }
    return this
}

inline fun <T> State<T>.onSuccess(action: (T) -> Unit): State<T> {
    if (this is State.Success<T>) {
        action(this.data)
    }
    return this
}
