/*
 * A function object that clears focus, then runs the wrapped click callback, in that order.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.ui.focus.FocusManager

class ClearFocusAndInvoke(
    private val focusManager: FocusManager,
    private val onClick: () -> Unit
) : () -> Unit {
    override operator fun invoke() {
        focusManager.clearFocus()
        onClick()
    }
}
