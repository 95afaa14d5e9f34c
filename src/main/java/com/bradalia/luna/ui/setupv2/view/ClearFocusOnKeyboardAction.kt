/*
 * Handler for a keyboard action that clears focus through the held focus manager, whatever action
 * scope it receives.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

class ClearFocusOnKeyboardAction(
    private val focusManager: FocusManager
) {
    fun onAction(
        keyboardActionScope: KeyboardActionScope
    ) {
        focusManager.clearFocus()
    }
}
