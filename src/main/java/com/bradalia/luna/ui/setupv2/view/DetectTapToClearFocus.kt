/*
 * Suspends inside a pointer input scope, detecting tap gestures and clearing focus each time one
 * starts.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun DetectTapToClearFocus(
    pointerInputScope: PointerInputScope,
    focusManager: FocusManager
) {
    // onPress fires at touch-down, so focus clears even if the gesture never completes as a tap.
    pointerInputScope.detectTapGestures(onPress = {
        focusManager.clearFocus()
    })
}
