package com.bradalia.luna.utils.disposable

import io.reactivex.observers.DisposableSingleObserver

/**
 * A [DisposableSingleObserver] that automatically disposes itself after either
 * the [onSuccess] or [onError] function got called.
 */
class AutoDisposableSingleObserver<T : Any> : DisposableSingleObserver<T>() {
    /**
     * Both results are ignored; disposing on either terminal event releases the subscription.
     */
    override fun onSuccess(t: T) {
        dispose()
    }

    override fun onError(e: Throwable) {
        dispose()
    }
}
