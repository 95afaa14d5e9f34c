/*
 * Exposes recycler data as a LiveData value that observers can watch for changes.
 */
package com.bradalia.luna.orchestra.util.recycler.util

import androidx.lifecycle.LiveData

interface IRecyclerDataObservable<T> {
    val recyclerDataObservable: LiveData<T>
}
