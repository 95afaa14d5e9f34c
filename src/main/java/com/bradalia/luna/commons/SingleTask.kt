/*
 * Adapts a Play services Task to an RxJava Single. On each subscription the factory is called to
 * start a fresh task. A TaskObserver registered on that task forwards its result to the subscriber
 * as onSuccess or onError.
 */
package com.bradalia.luna.commons

import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task

import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

import java.util.concurrent.Callable
import java.util.concurrent.atomic.AtomicBoolean

class SingleTask<T : Any> constructor(val taskFactory : Callable<Task<T>>) : Single<T>() {

    override fun subscribeActual(observer: SingleObserver<in T>) {

        val taskObserver = TaskObserver<T>(observer)
        try {
            taskFactory
                .call()
                .addOnSuccessListener(taskObserver)
                .addOnFailureListener(taskObserver)
        } catch (e: Throwable){
            throw e
        }
    }

    internal class TaskObserver<T : Any> constructor(private val downstream: SingleObserver<in T>) : Disposable, OnSuccessListener<T>, OnFailureListener {

        private val disposed = AtomicBoolean()

        /**
         * Signals onSubscribe during construction, so the downstream gets its Disposable before
         * any listener is attached to the task and before a result can arrive.
         */
        init {
            this.downstream.onSubscribe(this)
        }

        override fun dispose() {
            disposed.compareAndSet(false, true)
        }

        override fun isDisposed(): Boolean {
            return disposed.get()
        }

        override fun onSuccess(t: T) {
            downstream.onSuccess(t)
        }

        override fun onFailure(e: Exception) {
            downstream.onError(e)
        }
    }
}
