/*
 * Fixed-size ring of booleans: put overwrites slots in circular order and contains searches every
 * slot. create picks a sized buffer, a shared empty one for size zero, or throws for negative
 * sizes.
 */
package com.bradalia.luna.utils

abstract class BooleanRingBuffer private constructor(val size: Int, initializer: ((index: Int) -> Boolean)?) {

    private val buffer: BooleanArray
    private var writeIndex = 0

    init {
        buffer = BooleanArray(size)
        initializer?.let {
            for (index in 0 until size) {
                buffer[index] = it.invoke(index)
            }
        }
    }

    /**
     * Slots never put still count, holding the initializer's value or false.
     */
    open operator fun contains(element: Boolean): Boolean = buffer.contains(element)

    open fun put(element: Boolean) {
        buffer[writeIndex++] = element
        // Wraps writeIndex back to the start, e.g. size 3 writes slots 0, 1, 2, then 0 again,
        // overwriting the oldest.
        writeIndex %= size
    }

    private class SizedBooleanRingBuffer(size: Int, initializer: ((index: Int) -> Boolean)?) :
        BooleanRingBuffer(size, initializer)

    private object EmptyBooleanRingBuffer : BooleanRingBuffer(0, null) {
        override fun contains(element: Boolean): Boolean = false
        override fun put(element: Boolean) = Unit
    }

    companion object {
        @Throws(IllegalArgumentException::class)
        @JvmStatic
        fun create(size: Int, initializer: ((index: Int) -> Boolean)? = null): BooleanRingBuffer =
            when {
                size > 0 -> SizedBooleanRingBuffer(size, initializer)
                size == 0 -> EmptyBooleanRingBuffer
                else -> throw IllegalArgumentException("size should be a positive number")
            }
    }
}
