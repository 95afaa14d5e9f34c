/*
 * Supplies two Compose dialogs for fingerprint settings: a loading card with a spinner, and a
 * rename dialog driven entirely by FingerprintListViewModel's RenameFingerprintState. The rename
 * dialog is controlled. It displays the state's field value, error flags and save flag, and it
 * reports edits, cancel, dismiss and save through callbacks, so the caller must feed updated state
 * back in for typing to appear. Saving hands the current text together with the fingerprint being
 * renamed to onRenameRequested. Shortly after the dialog first composes, focus moves to the name
 * field.
 */
package com.bradalia.luna.ui.settings.accessManagement.fingerprint.view

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.AlertDialog
import androidx.compose.material.Card
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.bradalia.luna.R
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.bradalia.luna.utils.compose.getCommonNameHintString
import com.jalvelio.design.composables.EcosystemOutlinedInputText
import com.jalvelio.design.composables.Title
import com.pelnetro.design.composables.PelneTroDialogActionText
import com.pelnetro.design.composables.PelneTroProgressSpinner
import com.pelnetro.design.theme.MainTheme
import kotlinx.coroutines.delay

/**
 * The loading card keeps this fixed height whatever the length of the spinner text.
 */
private val cardHeight = 172.dp

@Composable
fun LoadingDialog(text: String, onDismiss: () -> Unit = {}) {
    // With usePlatformDefaultWidth false, the card spans the window width minus 16-spacing padding
    // on each side. The default onDismiss does nothing, so back presses and outside taps leave the
    // dialog open unless the caller handles them.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(usePlatformDefaultWidth = false)
    ) {
        Card(
            modifier = Modifier
                .padding(horizontal = MainTheme.dimens.spacing16)
                .height(cardHeight)
                .fillMaxWidth(),
            shape = RoundedCornerShape(MainTheme.dimens.spacing8),
        ) {
            Box(Modifier, contentAlignment = Alignment.Center) {
                PelneTroProgressSpinner(text = text)
            }
        }
    }
}

@Composable
fun RenameFingerprintDialog(
    state: FingerprintListViewModel.ViewState.RenameFingerprintState,
    onTextChange: (TextFieldValue) -> Unit = {},
    onCancel: () -> Unit = {},
    onRenameRequested: (String, FingerprintResponse) -> Unit = {_, _->},
    onClose: () -> Unit = {},
) {
    val focusManager = LocalFocusManager.current
    // remember keeps one FocusRequester across recompositions, so the effect below focuses the
    // same requester that is attached to the field.
    val requester = remember {
        FocusRequester()
    }

    // Dismissal calls onClose first and then clears focus from the name field.
    AlertDialog(
        onDismissRequest = {
            onClose()
            focusManager.clearFocus()
       },
        confirmButton = {
            TextButton(
                onClick = {
                    val response = state.fingerprintResponse
                    response?.let {
                        // Save does nothing when fingerprintResponse is null. That check is
                        // separate from saveButtonEnable, so an enabled button can still be a
                        // no-op.
                        onRenameRequested(state.fingerprintName.text, response)
                    }
                },
                enabled = state.saveButtonEnable
            ) {
                val text = stringResource(R.string.uppercase_save)
                // The label colour follows the same flag as enabled: accent when saving is
                // allowed, grey otherwise.
                val color =
                    if (state.saveButtonEnable) MainTheme.colors.contentAccent else colorResource(R.color.gray_cccccc)
                PelneTroDialogActionText(
                    text = text,
                    color = color,
                )
            }
        },
        dismissButton = {
            TextButton(onClick = onCancel) {
                PelneTroDialogActionText(
                    text = stringResource(R.string.uppercase_cancel),
                    color = MainTheme.colors.contentAccent,
                )
            }
        },
        text = {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Title(text = stringResource(id = R.string.title_edit_name))
                // The field shows state.fingerprintName and passes each edit to onTextChange. The
                // supporting text comes from getCommonNameHintString, built from isError and
                // fingerprintNameErrorType.
                EcosystemOutlinedInputText(
                    state.fingerprintName,
                    onTextChange,
                    Modifier
                        .fillMaxWidth()
                        .focusRequester(requester)
                        .padding(top = MainTheme.dimens.spacing16),
                    supportingText = getCommonNameHintString(
                        state.isError,
                        state.fingerprintNameErrorType
                    ),
                    isError = state.isError,
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.Text,
                        imeAction = ImeAction.Done
                    )
                )
            }
        },
    )
    // Keyed on Unit, this effect runs once each time the dialog enters composition, not on
    // recompositions. It waits 100 ms and then requests focus for the name field.
    LaunchedEffect(key1 = Unit) {
        delay(100)
        requester.requestFocus()
    }
}
