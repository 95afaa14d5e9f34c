/*
 * Closes the delete dialog by setting the shared flag to false, with no further callback.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.runtime.MutableState

/**
 * Hides the delete dialog.
 */
class HideDeleteDialogAction(
    private val deleteDialogShown: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        deleteDialogShown.value = false
    }
}
