/*
 * Clears the shared dialog flag, then runs the caller's dismiss callback.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.runtime.MutableState

/**
 * Hides the delete dialog, then runs [onDismiss].
 */
class DismissDialogAction(
    private val onDismiss: () -> Unit,
    private val deleteDialogShown: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Cleared first, so the dialog is already hidden when onDismiss runs.
        deleteDialogShown.value = false
        onDismiss()
    }
}
