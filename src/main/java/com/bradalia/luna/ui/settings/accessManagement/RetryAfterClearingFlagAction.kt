/*
 * Callable that closes the dialog, then hands control to the view model's error-and-retry handler.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel

private class RetryAfterClearingFlagAction(
    private val model: FingerprintListViewModel,
    private val dialogFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared before retrying, so the dialog closes even if the retry call throws.
        dialogFlag.value = false
        model.handleErrorAndRetry()
    }
}
