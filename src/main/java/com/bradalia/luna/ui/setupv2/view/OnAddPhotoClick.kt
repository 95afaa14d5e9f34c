/*
 * Click handler for adding a house photo: clears focus, calls clickAddHousePhoto on BIUtil.bi,
 * then opens the modal bottom sheet.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.ui.focus.FocusManager
import com.bradalia.luna.bi.BIUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class OnAddPhotoClick(
    private val focusManager: FocusManager,
    private val scope: CoroutineScope,
    private val state: ModalBottomSheetState
) : () -> Unit {
    override operator fun invoke() {
        focusManager.clearFocus()
        BIUtil.bi.clickAddHousePhoto()
        // show() suspends while the sheet animates, so it runs in a coroutine on the held scope
        // and invoke returns at once.
        scope.launch {
            state.show()
        }
    }
}
