package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.ui.focus.FocusManager

/**
 * Keyboard action handler that clears the current focus.
 */
class ClearFocusAction(
    private val focusManager: FocusManager,
) : (KeyboardActionScope) -> Unit {

    /**
     * The scope is not used; this handler only clears focus.
     */
    override fun invoke(scope: KeyboardActionScope) {
        focusManager.clearFocus()
    }
}
