package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.runtime.MutableState

/**
 * Click handler for the delete button; shows the delete dialog.
 */
class ShowDeleteDialogAction(
    private val deleteDialogShown: MutableState<Boolean>,
) : () -> Unit {

    override fun invoke() {
        // Writing this shared state recomposes whatever reads it, such as the dialog.
        deleteDialogShown.value = true
    }
}
