package com.jalvelio.design.composables.dialog

import androidx.annotation.StringRes
import androidx.compose.material.AlertDialog
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.pelnetro.design.composables.PelneTroDialogActionText
import com.pelnetro.design.composables.PelneTroDialogContentText
import com.pelnetro.design.composables.PelneTroDialogHeaderText

/**
 * Ecosystem implementation for [AlertDialog] with the ability to add [title]
 * and [message] parameters. Also adds buttons with custom description.
 *
 * @param title A [String] value summarizing the paragraphs description.
 * @param message A [String] value with paragraphs of text.
 * @param confirmText A [String] value summarizing action to trigger.
 * @param dismissText A [String] value summarizing action to cancel trigger.
 * @param onConfirm A [Button] action to trigger onClick.
 * @param onDismiss a [Button] action to trigger onClick.
 * @param onDismissRequest A [Dialog] action to trigger onDismissRequest.
 */
@Composable
fun EcosystemAlertDialog(
    title: String? = null,
    message: String? = null,
    confirmText: String,
    dismissText: String? = null,
    onConfirm: (() -> Unit)? = {},
    onDismiss: (() -> Unit)? = {},
    onDismissRequest: (() -> Unit)? = {}
) {
    // Tapping outside or pressing back only calls onDismissRequest and does not hide the dialog.
    // The caller must stop composing it. A null callback makes both gestures do nothing. The
    // dismiss button, title and text slots are left empty when their value is null.
    AlertDialog(
        onDismissRequest = { onDismissRequest?.invoke() },
        confirmButton = { DialogActionButton(confirmText, onConfirm) },
        dismissButton = {
            dismissText?.let { DialogActionButton(text = dismissText, onClick = onDismiss) }
        },
        title = { title?.let { PelneTroDialogHeaderText(text = title) } },
        text = { message?.let { PelneTroDialogContentText(text = message) } }
    )
}

/**
 * Text button used for the dialog's action buttons.
 *
 * @param text A [String] value summarizing the action description. Accepts both upper &
 * lower case values. Outputs upper case.
 *
 * @param onClick A action to trigger the event.
 */
@Composable
fun DialogActionButton(
    text: String,
    onClick: (() -> Unit)? = {}
) {
    // A null onClick still draws a clickable button that does nothing.
    TextButton(onClick = { onClick?.invoke() }) {
        // Kotlin's uppercase() ignores the device locale, so "done" is always shown as "DONE".
        PelneTroDialogActionText(text = text.uppercase())
    }
}

@Composable
fun EcosystemAlertDialog(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    @StringRes confirmTextRes: Int,
    @StringRes dismissTextRes: Int,
    onConfirm: (() -> Unit)? = {},
    onDismiss: (() -> Unit)? = {},
    onDismissRequest: (() -> Unit)? = {}
) {
    // These arguments are positional, so their order must match the String overload's parameter
    // order.
    EcosystemAlertDialog(
        stringResource(titleRes),
        stringResource(messageRes),
        stringResource(confirmTextRes),
        stringResource(dismissTextRes),
        onConfirm,
        onDismiss,
        onDismissRequest
    )
}

@Composable
fun EcosystemAlertDialog(
    @StringRes titleRes: Int,
    @StringRes messageRes: Int,
    @StringRes confirmTextRes: Int,
    onConfirm: (() -> Unit)? = {},
    onDismissRequest: (() -> Unit)? = {}
) {
    // No dismiss text is passed, so this dialog shows only the confirm button.
    EcosystemAlertDialog(
        title = stringResource(titleRes),
        message = stringResource(messageRes),
        confirmText = stringResource(confirmTextRes),
        onConfirm = onConfirm,
        onDismissRequest = onDismissRequest
    )
}
