/*
 * Draws the entry code screen's action buttons from shared Compose state. Save submits the current
 * PIN, while delete appears only when a PIN exists and opens the delete dialog by setting the
 * shared flag.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.jalvelio.design.composables.button.EcosystemSecondaryButton

/**
 * The save button and, when a PIN already exists, the delete button of the entry code screen.
 */
class PinButtonsContent(
    private val onSubmit: (String) -> Unit,
    private val state: PinCodeUiState,
    private val changed: Int,
    private val deleteDialogShown: MutableState<Boolean>,
    private val saveEnabled: State<Boolean>,
    private val pinMatches: State<Boolean>,
    private val labelResId: State<Int>,
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        val label = stringResource(id = labelResId.value)
        // Both flags must be true; for example, saving allowed but a PIN that does not match
        // leaves save disabled.
        val isSaveEnabled = saveEnabled.value && pinMatches.value
        EcosystemPrimaryButton(
            text = stringResource(id = R.string.access_v2_pin_code_button_save, label),
            enabled = isSaveEnabled,
            onClick = remember(onSubmit, state) {
                // Remembered per onSubmit and state, so a new handler is built only when either of
                // them changes.
                SubmitPinAction(onSubmit, state)
            },
        )
        if (state.hasPin) {
            // Unlike save, delete is enabled by saveEnabled alone, without the PIN match check.
            EcosystemSecondaryButton(
                text = stringResource(
                    id = R.string.access_v2_pin_code_button_delete,
                    stringResource(id = labelResId.value).uppercase(),
                ),
                enabled = saveEnabled.value,
                onClick = remember(deleteDialogShown) {
                    ShowDeleteDialogAction(deleteDialogShown)
                },
            )
        }
    }
}
