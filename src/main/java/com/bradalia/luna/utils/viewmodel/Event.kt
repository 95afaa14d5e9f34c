package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Used to wrap livedata events so the data would not be handled again (like if the user navigated away
 * than came back to the same view)
 */
@StabilityInferred(parameters = 0)
open class Event<out T> (private val content: T) {
    /**
     * Only getContentIfNotHandled sets this, and once true it never goes back to false.
     */
    var hasBeenHandled = false
        private set

    /**
     * Returns the content and prevents its use again.
     */
    fun getContentIfNotHandled(): T? {
        // A second call returns null, and if the content itself is null, the first call does too.
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }

    /**
     * Returns the content, even if it's already been handled.
     */
    fun peekContent(): T = content
}
