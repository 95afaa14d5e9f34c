package com.bradalia.luna.utils

/**
 * General interface to be implemented by classes that offer the ability to bind data to them.
 */
interface Bindable<T> {
    /**
     * Called with each value to bind; implementors decide how to show it.
     */
    fun bind(value: T)
}
