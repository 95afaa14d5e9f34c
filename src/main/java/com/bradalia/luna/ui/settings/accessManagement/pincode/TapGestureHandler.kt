package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope

// Clears the focus as soon as the user presses anywhere on the surface.
internal suspend fun PointerInputScope.TapGestureHandler(focusManager: FocusManager) {
    // onPress fires at press-down, so focus clears before a tap or long press completes.
    detectTapGestures(
        onPress = {
            focusManager.clearFocus()
        }
    )
}
