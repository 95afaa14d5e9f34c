/*
 * Contract for deciding whether a single lock passes a filter.
 */
package com.bradalia.luna.orchestra.util.lockfilter

import com.bradalia.luna.model.Lock

interface LockFilter {
    fun accept(lock: Lock): Boolean
}
