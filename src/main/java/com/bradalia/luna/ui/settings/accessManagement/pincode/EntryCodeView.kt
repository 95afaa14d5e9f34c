/*
 * Draws the PIN card for one user's code on one lock and sends every edit, save and delete back to
 * the caller through callbacks. The card keeps a single piece of state of its own: whether the
 * delete confirmation is open. That flag goes to PinButtonsContent and to the dialog's actions.
 * Show and hide are driven by isShowingPin from the caller, which both masks the field and decides
 * whether it can be edited.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.bradalia.luna.R
import com.jalvelio.design.composables.EcosystemInputText
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.pelnetro.design.theme.MainTheme

/**
 * The entry code card: the PIN field (masked unless shown), and the save and delete buttons of
 * PinButtonsContent. Save needs both isDoneEnabled and isPinReady; delete asks first.
 */
@Composable
fun EntryCodeView(
    uiState: PinCodeUiState,
    pinTypeTextId: Int,
    isShowingPin: Boolean,
    isDoneEnabled: Boolean,
    isPinReady: Boolean,
    onPinCodeChange: (String) -> Unit,
    onShowIsShowingPinChanged: (Boolean) -> Unit,
    onSavePinCode: () -> Unit,
    onDeletePinCode: () -> Unit,
) {
    // Kept across recompositions with remember, but not saved across configuration changes; while
    // it is true, the confirmation dialog below is drawn.
    val deleteDialogShown = remember { mutableStateOf(false) }
    // Resolved once here because both the title and the delete message put this PIN type name into
    // their text.
    val label = stringResource(id = pinTypeTextId)
    Column(modifier = Modifier.padding(MainTheme.dimens.spacing16)) {
        // A guest looking at their own PIN gets the guest title; both titles take the user name,
        // the lock name and the PIN type label, in that order.
        Text(
            text = stringResource(
                id = if (uiState.isGuestViewHimSelf) R.string.access_v2_pin_code_guest_title else R.string.access_v2_pin_code_title,
                uiState.userName,
                uiState.lockName,
                label
            )
        )
        // While hidden, the field shows one bullet per character, so a four-digit PIN shows as
        // four bullets. It can be edited only while shown, only by someone other than the guest
        // themselves, and not while the progress type is LOADING.
        EcosystemInputText(
            value = if (isShowingPin) uiState.pin else "•".repeat(uiState.pin.length),
            onValueChange = onPinCodeChange,
            enabled = isShowingPin && !uiState.isGuestViewHimSelf &&
                    uiState.progressType != PinCodeViewModel.PinCodeProgressType.LOADING,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
        )
        Switch(checked = isShowingPin, onCheckedChange = onShowIsShowingPinChanged)
        // A guest viewing their own PIN gets no save or delete buttons, which matches the
        // read-only field above.
        if (!uiState.isGuestViewHimSelf) {
            // The trailing () calls the composable that PinButtonsContent returns. Each plain
            // Boolean or Int is wrapped in a derivedStateOf remembered with that value as the key,
            // so a new State is built whenever the value changes.
            PinButtonsContent(
                onSubmit = { onSavePinCode() },
                state = uiState,
                changed = 0,
                deleteDialogShown = deleteDialogShown,
                saveEnabled = remember(isDoneEnabled) { derivedStateOf { isDoneEnabled } },
                pinMatches = remember(isPinReady) { derivedStateOf { isPinReady } },
                labelResId = remember(pinTypeTextId) { derivedStateOf { pinTypeTextId } },
            )()
        }
    }
    // Drawn outside the Column, so it sits over the card instead of in its layout.
    if (deleteDialogShown.value) {
        EcosystemAlertDialog(
            title = stringResource(id = R.string.dialog_confirm_delete_title),
            message = stringResource(id = R.string.dialog_confirm_delete_content, label),
            confirmText = stringResource(id = R.string.dialog_button_confirm),
            dismissText = stringResource(id = R.string.dialog_button_cancel),
            onConfirm = DismissDialogAction(onDeletePinCode, deleteDialogShown),
            onDismiss = HideDeleteDialogAction(deleteDialogShown),
            onDismissRequest = HideDeleteDialogAction(deleteDialogShown),
        )
    }
}
