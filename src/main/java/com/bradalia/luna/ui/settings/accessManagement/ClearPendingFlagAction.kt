/*
 * Callable that ends a pending state by writing false into its shared Compose flag.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState

private class ClearPendingFlagAction(
    private val pendingFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        pendingFlag.value = false
    }
}
