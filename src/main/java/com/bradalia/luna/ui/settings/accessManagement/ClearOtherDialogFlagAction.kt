/*
 * Callable that hides a second dialog by writing false into the flag it holds.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState

private class ClearOtherDialogFlagAction(
    private val otherDialogFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        otherDialogFlag.value = false
    }
}
