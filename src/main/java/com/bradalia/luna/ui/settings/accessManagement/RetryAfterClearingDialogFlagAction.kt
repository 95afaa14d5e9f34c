/*
 * Callable that hides the second dialog, then calls the view model's error-and-retry handler.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel

private class RetryAfterClearingDialogFlagAction(
    private val model: FingerprintListViewModel,
    private val otherDialogFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // The flag is cleared before the retry call, so the dialog is already closed when handling
        // starts.
        otherDialogFlag.value = false
        model.handleErrorAndRetry()
    }
}
