/*
 * Suspends until the given modal bottom sheet state finishes hiding its sheet.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.material.ModalBottomSheetState

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.HideBottomSheetAction(state: ModalBottomSheetState) {
    state.hide()
}
