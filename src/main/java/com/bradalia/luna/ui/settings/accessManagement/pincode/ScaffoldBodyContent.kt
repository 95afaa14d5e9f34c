/*
 * Draws the body of a PIN code settings screen from a PinCodeUiState, a few Compose State values
 * and callbacks, all held by one class whose invoke runs inside a scaffold. The progress type
 * picks what is shown: a spinner, the PIN form, the button dock or a progress dock. The
 * showDeleteDialog flag is shared with PinButtonsContent and is reset by the confirmation dialog
 * drawn here. A non-null message is shown as a snackbar, and once it closes onSnackbarDismissed is
 * called.
 */
package com.bradalia.luna.ui.settings.accessManagement.pincode

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.ScaffoldState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign

import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.view.EcosystemCircularProgress
import com.bradalia.luna.ui.setupv2.view.EcosystemProgressDock
import com.jalvelio.design.composables.EcosystemInputText
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.jalvelio.design.theme.black
import com.pelnetro.design.composables.PelneTroLabelMediumText
import com.pelnetro.design.composables.PelneTroVerticalSpacer16
import com.pelnetro.design.composables.PelneTroVerticalSpacer32
import com.pelnetro.design.theme.MainTheme

/**
 * The constructor holds everything the screen needs, so one call to invoke draws it all. State
 * values are read through .value inside invoke, so a change to any of them recomposes the parts
 * that read it.
 */
class ScaffoldBodyContent(
    private val showDeleteDialog: MutableState<Boolean>,
    private val onDeleteConfirmed: () -> Unit,
    private val inputChanged: Int,
    private val pinCodeUiState: PinCodeUiState,
    private val onPinChanged: (String) -> Unit,
    private val pinLabelRes: State<Int>,
    private val isPinError: State<Boolean>,
    private val focusManager: FocusManager,
    private val onSubmitPin: (String) -> Unit,
    private val isPinValid: State<Boolean>,
    private val scaffoldState: ScaffoldState,
    private val onSnackbarDismissed: () -> Unit
) {
    /** The content of the scaffold. */
    @Composable
    operator fun invoke(incomingPadding: PaddingValues) {
        // Children of a Box are stacked, and later ones are drawn above earlier ones. So when both
        // the spinner and the column are present, the column sits on top of the centred spinner.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MainTheme.colors.backgroundPrimary),
            contentAlignment = Alignment.Center
        ) {
            // loading indicator
            if (pinCodeUiState.progressType == PinCodeViewModel.PinCodeProgressType.LOADING ||
                pinCodeUiState.progressType == PinCodeViewModel.PinCodeProgressType.GENERATING
            ) {
                // The spinner shows for LOADING and GENERATING. For GENERATING the content column
                // below is also drawn, so the form stays visible while the spinner runs behind it.
                EcosystemCircularProgress()
            }

            // content
            if (pinCodeUiState.progressType != PinCodeViewModel.PinCodeProgressType.LOADING) {
                // LOADING is the only progress type that hides the form. For example, with
                // GENERATING, SAVING or DELETING the image, title and PIN field stay on screen.
                Column(
                    modifier = Modifier
                        .fillMaxSize(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // spacer
                    PelneTroVerticalSpacer32()

                    // image
                    Image(
                        painter = painterResource(id = R.drawable.ic_password),
                        contentDescription = null,
                        modifier = Modifier.size(dimensionResource(id = R.dimen.dp_one_hundred))
                    )

                    // spacer
                    PelneTroVerticalSpacer32()

                    // title
                    PelneTroLabelMediumText(
                        modifier = Modifier.padding(
                            horizontal = MainTheme.dimens.spacing32
                        ),
                        text = stringResource(
                            id = if (pinCodeUiState.isGuestViewHimSelf) {
                                // A guest viewing their own access gets this title instead. No
                                // buttons are shown for a guest further down.
                                R.string.access_v2_pin_code_guest_title
                            } else {
                                // Either title gets the same three format arguments in this order:
                                // user name, lock name, then the resolved text of pinLabelRes.
                                // Both string resources must accept those three arguments.
                                R.string.access_v2_pin_code_title
                            },
                            pinCodeUiState.userName,
                            pinCodeUiState.lockName,
                            stringResource(id = pinLabelRes.value)
                        ),
                        textAlign = TextAlign.Center,
                        color = black
                    )

                    // spacer
                    PelneTroVerticalSpacer16()

                    // pin text field
                    EcosystemInputText(
                        value = pinCodeUiState.pin,
                        keyboardActions = KeyboardActions(
                            onDone = {
                                focusManager.clearFocus()
                            }
                        ),
                        isError = isPinError.value,
                        onValueChange = onPinChanged,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)
                    )

                    // spacer
                    Spacer(modifier = Modifier.weight(1f))

                    // pin buttons
                    if (pinCodeUiState.isGuestViewHimSelf.not()) {
                        // During SAVING or DELETING the buttons are swapped for a progress dock,
                        // so the PIN can't be submitted or deleted again while one operation runs.
                        if (pinCodeUiState.progressType != PinCodeViewModel.PinCodeProgressType.SAVING &&
                            pinCodeUiState.progressType != PinCodeViewModel.PinCodeProgressType.DELETING
                        ) {
                            // PinButtonsContent is built and invoked at once on each
                            // recomposition. It gets the same showDeleteDialog state that the
                            // dialog below reads and resets.
                            EcosystemButtonDock(
                                buttons = {
                                    PinButtonsContent(
                                        onSubmit = onSubmitPin,
                                        changed = inputChanged,
                                        state = pinCodeUiState,
                                        deleteDialogShown = showDeleteDialog,
                                        saveEnabled = isPinError,
                                        pinMatches = isPinValid,
                                        labelResId = pinLabelRes
                                    )()
                                }
                            )
                        } else {
                            // This branch only runs when progressType is SAVING or DELETING, so
                            // the else branch with an empty label isn't reached here. The
                            // indicator slot is given an empty lambda.
                            EcosystemProgressDock(
                                text = when (pinCodeUiState.progressType) {
                                    // SAVING shows the save text and DELETING the delete text,
                                    // both taken from string resources.
                                    PinCodeViewModel.PinCodeProgressType.SAVING ->
                                        stringResource(id = R.string.access_v2_save_progress)

                                    PinCodeViewModel.PinCodeProgressType.DELETING ->
                                        stringResource(R.string.access_v2_delete_progress)

                                    else -> {
                                        ""
                                    }
                                },
                                progressIndicator = {}
                            )
                        }
                    }
                }
            }
        }

        // delete confirmation dialog
        if (showDeleteDialog.value) {
            // The dialog sits outside the Box and shows while the shared flag is true. Both
            // buttons set the flag to false, and confirm does this before calling
            // onDeleteConfirmed, so the dialog closes whatever the deletion does.
            EcosystemAlertDialog(
                title = stringResource(id = R.string.dialog_confirm_delete_title),
                message = stringResource(
                    id = R.string.dialog_confirm_delete_content,
                    stringResource(id = pinLabelRes.value)
                ),
                confirmText = stringResource(id = R.string.dialog_button_confirm),
                dismissText = stringResource(id = R.string.dialog_button_cancel),
                onConfirm = {
                    showDeleteDialog.value = false
                    onDeleteConfirmed()
                },
                onDismiss = {
                    showDeleteDialog.value = false
                }
            )
        }

        // message
        pinCodeUiState.message?.let { msg ->
            LaunchedEffect(pinCodeUiState.message, scaffoldState.snackbarHostState) {
                // The effect is keyed on the message and the snackbar host, so it restarts when
                // the message changes. showSnackbar suspends until the snackbar is dismissed or
                // times out. If the effect leaves composition before then, its coroutine is
                // cancelled and the next line is skipped.
                scaffoldState.snackbarHostState.showSnackbar(msg)
                // This runs only after the snackbar has closed. It lets the caller clear the
                // message, and while the same message stays set the effect is not run again.
                onSnackbarDismissed()
            }
        }
    }
}
