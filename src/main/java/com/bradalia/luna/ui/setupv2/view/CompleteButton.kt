/*
 * Renders the localized primary button that completes the new-house step, with its enabled state
 * taken from the UI state.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.ui.setupv2.viewmodel.NewHouseUiState
import com.jalvelio.design.composables.button.EcosystemPrimaryButton

class CompleteButton(
    private val state: NewHouseUiState,
    private val onComplete: () -> Unit
) {
    @Composable
    operator fun invoke() {
        val completeButtonText = stringResource(id = R.string.setup_lock_v2_button_complete)
        // Compared with false, so the button is enabled only while isError is false.
        val completeButtonEnabled = state.isError == false
        EcosystemPrimaryButton(
            text = completeButtonText,
            enabled = completeButtonEnabled,
            onClick = {
                onComplete()
                BIUtil.bi.clickNewHouseComplete()
            }
        )
    }
}
