package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s that passes the [Event]'s content to [onEventUnhandledContent]
 * whenever it is not null, whether or not it has already been handled.
 */
@StabilityInferred(parameters = 0)
class EventObserver<T>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) {
        // Uses peekContent, so the handled flag is neither checked nor set; null content is
        // skipped.
        event?.peekContent()?.let(onEventUnhandledContent)
    }
}
