package com.bradalia.luna.utils.viewmodel

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.Observer

/**
 * An [Observer] for [Event]s, simplifying the pattern of checking if the [Event]'s content has
 * already been handled.
 *
 * [onEventUnhandledContent] is *only* called if the [Event]'s contents has not been handled.
 */
@StabilityInferred(parameters = 0)
class OneTimeEventObserver<T>(
    private val onEventUnhandledContent: (T) -> Unit
) : Observer<Event<T>?> {
    override fun onChanged(event: Event<T>?) {
        // The first observer to receive the event consumes it; later observers and redeliveries
        // get nothing. Null content is skipped.
        event?.getContentIfNotHandled()?.let(onEventUnhandledContent)
    }
}
