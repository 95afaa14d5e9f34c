/*
 * Callable that closes the rename prompt by setting its held flag to false.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.runtime.MutableState

private class ClearRenameFlagAction(
    private val renameFlag: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        renameFlag.value = false
    }
}
