/*
 * Singleton holding mutable fields shared process-wide, plus a constant of 1000.
 */
package com.bradalia.luna.utils

object ViewClickDelay {
    var hash: Int = 0
    var lastClickTime: Long = 0
    const val SPACE_TIME = 1000L
}
