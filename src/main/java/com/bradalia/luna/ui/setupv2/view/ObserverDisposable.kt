package com.bradalia.luna.ui.setupv2.view

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * A [DisposableEffectResult] that removes an [observer] from the [owner]'s Lifecycle when disposed.
 */
class ObserverDisposable(
    private val owner: LifecycleOwner,
    private val observer: LifecycleEventObserver
) : DisposableEffectResult {
    /**
     * Called when the effect leaves composition, so the lifecycle stops holding and notifying the
     * observer.
     */
    override fun dispose() {
        owner.lifecycle.removeObserver(observer)
    }
}
