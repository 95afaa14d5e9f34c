package com.bradalia.luna.utils

/**
 * Indicated whether the value is inside or outside of given range.
 */
enum class Bound {
    /**
     * INNER means the value lies within the range, and OUTER means it lies outside.
     */
    INNER,
    OUTER
}
