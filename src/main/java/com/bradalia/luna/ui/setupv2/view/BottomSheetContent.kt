/*
 * Holds two callbacks and, when invoked as a composable, ignores its column scope and passes both
 * to NewHouseBottomSheet.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

class BottomSheetContent(
    val firstAction: () -> Unit,
    val secondAction: () -> Unit
) {
    @Composable
    operator fun invoke(
        columnScope: ColumnScope
    ) {
        NewHouseBottomSheet(firstAction, secondAction)
    }
}
