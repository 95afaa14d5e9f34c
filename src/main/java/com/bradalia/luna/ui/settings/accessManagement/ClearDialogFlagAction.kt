/*
 * Callable that closes a dialog by setting its shared Compose flag to false.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState

private class ClearDialogFlagAction(
    private val dialogFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        dialogFlag.value = false
    }
}
