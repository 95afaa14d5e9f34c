/*
 * Shows the fingerprint list screen and drives every dialog on it from the view model's results. A
 * LaunchedEffect reads each Processing, Success or Failure result and sets saveable boolean flags,
 * the owner flag and the row list. The Scaffold then draws the top bar, the rows and whichever
 * overlays those flags turn on. The view model reports the user level first, and the effect then
 * asks it for the list. Each dialog clears its own flag when dismissed.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.FingerprintException
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.view.RenameFingerprintDialog
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel.FingerprintListType
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel.ViewState
import com.bradalia.luna.utils.viewmodel.ViewModelResult
import com.pelnetro.design.theme.MainTheme

/**
 * The screen's work reaches outside only through the three callbacks. enterFingerprint receives
 * the row's id and name, either from a row tap outside edit mode or from the delete confirm
 * dialog.
 */
@Composable
fun AccessFingerprintListScreen(
    viewModel: FingerprintListViewModel,
    enterFingerprint: (id: String, name: String) -> Unit,
    gotoAddFingerprint: () -> Unit = {},
    onBackToActivityToPop: () -> Unit = {},
) {
    // Held as State and read through value inside the effect, so each new result changes the
    // effect key and restarts the block.
    val state = viewModel.viewState.collectAsState()
    // remember rather than rememberSaveable, so this survives recomposition only. It starts as a
    // default RenameFingerprintState and changes only when a Success carries a
    // RenameFingerprintState; both the rename dialog and the delete confirm read it.
    val deleteInitData = remember { mutableStateOf(ViewState.RenameFingerprintState()) }

    // Only the owner top bar can set this to true, so non-owners never reach edit mode.
    var isEditMode by rememberSaveable { mutableStateOf(false) }
    // Stays false until a CurrentUserLevel success arrives, so the screen first shows the
    // non-owner top bar and rows without icons.
    var isOwner by rememberSaveable { mutableStateOf(false) }

    // Set to true while the GetMultiFingerprintProcessRefresh tag is processing, and cleared by a
    // list success, a list failure or any of the dialog's close callbacks.
    var loadedRename by rememberSaveable { mutableStateOf(false) }
    // Shows the rename loading overlay while RenameFingerprintProcess runs; only
    // RenameFingerprintSuccess or RenameFingerprintError clear it.
    var loadedRenameWithSuccess by rememberSaveable { mutableStateOf(false) }
    // Set for any processing tag not matched above, and cleared by every Success and every
    // Failure.
    var loadedLoading by rememberSaveable { mutableStateOf(false) }
    // This flag and the next five each open one dialog and are cleared only by that dialog's own
    // dismiss or negative callback.
    var loadedSlotErrorMessage by rememberSaveable { mutableStateOf(false) }
    var loadedServerErrorMessage by rememberSaveable { mutableStateOf(false) }
    var loadedNetworkErrorMessage by rememberSaveable { mutableStateOf(false) }
    var loadedLimitErrorMessage by rememberSaveable { mutableStateOf(false) }
    var loadedMaxMessage by rememberSaveable { mutableStateOf(false) }
    var loadedConfirmDeleteMessage by rememberSaveable { mutableStateOf(false) }
    // Replaced whole on each GetMultiFingerprint success; nothing appends to it or removes from
    // it.
    var multiFingerprintList by rememberSaveable { mutableStateOf(listOf<FingerprintResponse>()) }

    // Back is always consumed. In edit mode it does nothing at all and does not leave edit mode;
    // only the top bar's close action does.
    BackHandler(enabled = true) {
        if (!isEditMode) {
            onBackToActivityToPop()
        }
    }
    // key2 is the constant Unit, so the block reruns only when the result value changes; a second
    // result equal to the last one keeps the keys and does not rerun it.
    LaunchedEffect(key1 = state.value, key2 = Unit, block = {
        when (val viewResult = state.value) {
            is ViewModelResult.Processing<ViewState> -> {
                // Only two tags get their own overlay; every other processing tag uses the full
                // loading screen.
                when (viewResult.tag) {
                    FingerprintListType.GetMultiFingerprintProcessRefresh -> {
                        loadedRename = true
                    }

                    FingerprintListType.RenameFingerprintProcess -> {
                        loadedRenameWithSuccess = true
                    }

                    else -> {
                        loadedLoading = true
                    }
                }
            }

            is ViewModelResult.Success<ViewState> -> {
                // Any success hides the loading overlay before the branch below runs.
                loadedLoading = false
                when (val state = viewResult.value) {
                    is ViewState.CurrentUserLevel -> {
                        isOwner = state.isOwner
                        // The list is fetched only after the owner flag is known, which keeps the
                        // top bar and row icons right by the time rows appear.
                        viewModel.getFingerprintList()
                    }

                    is ViewState.GetMultiFingerprint -> {
                        loadedRename = false
                        multiFingerprintList = state.fingerprintList
                    }

                    is ViewState.EmptyFingerprintList -> {
                        // An empty list leaves the screen instead of showing an empty list.
                        onBackToActivityToPop()
                    }

                    is ViewState.GoToAddFingerprint -> {
                        gotoAddFingerprint()
                    }

                    is ViewState.RenameFingerprintState -> {
                        // Stores the result of initRenameFingerprint, which the delete confirm
                        // later reads for the id and name it passes on.
                        deleteInitData.value = state
                    }

                    is ViewState.RenameFingerprintSuccess -> {
                        loadedRenameWithSuccess = false
                        // Reloads the list after a rename, so the rows show the new name once
                        // GetMultiFingerprint succeeds.
                        viewModel.getFingerprintList()
                    }

                    else -> Unit
                }
            }

            is ViewModelResult.Failure -> {
                // Every failure hides the loading overlay, even for causes that fall through to
                // else.
                loadedLoading = false
                when (viewResult.cause) {
                    FingerprintException.GetLockOrUserInfoError -> {
                        onBackToActivityToPop()
                    }

                    // The three list failures all close the rename dialog. The plain error shares
                    // the data error dialog with CheckSlotError.
                    FingerprintException.GetMultiFingerprintError -> {
                        loadedRename = false
                        loadedMaxMessage = true
                    }

                    FingerprintException.GetMultiFingerprintServerError -> {
                        loadedRename = false
                        loadedServerErrorMessage = true
                    }

                    FingerprintException.GetMultiFingerprintNetworkError -> {
                        loadedRename = false
                        loadedNetworkErrorMessage = true
                    }

                    // Slot check failures only raise a dialog and leave the rename dialog flag as
                    // it is.
                    FingerprintException.CheckSlotForLockUpperLimitError -> {
                        loadedLimitErrorMessage = true
                    }

                    FingerprintException.CheckSlotForFPUpperLimitError -> {
                        loadedSlotErrorMessage = true
                    }

                    FingerprintException.CheckSlotError -> {
                        loadedMaxMessage = true
                    }

                    FingerprintException.CheckSlotNetworkError -> {
                        loadedNetworkErrorMessage = true
                    }

                    FingerprintException.CheckSlotServerError -> {
                        loadedServerErrorMessage = true
                    }

                    FingerprintException.RenameFingerprintError -> {
                        // A rename failure only hides the rename loading overlay and opens no
                        // dialog.
                        loadedRenameWithSuccess = false
                    }

                    else -> Unit
                }
            }

            // No result has arrived yet, so nothing changes.
            null -> Unit
        }
    })

    MainTheme {
        Scaffold(
            topBar = {
                if (isOwner) {
                    if (isEditMode) {
                        // In edit mode the bar's trailing lambda only turns edit mode off; it does
                        // not leave the screen.
                        AccessSectionTopbarComponent(isEditMode = true) {
                            isEditMode = false
                        }
                    } else {
                        AccessSectionTopbarComponent(
                            id = R.string.accessFingerprint,
                            edit = R.string.accessEdit,
                            add = R.string.accessAdd,
                            action = { isEditMode = true }, actionText = "",
                        ) {
                            onBackToActivityToPop()
                        }
                    }
                } else {
                    AccessSectionTopbarComponent(
                        id = R.string.accessFingerprint,
                        edit = R.string.accessEdit,
                        add = R.string.accessAdd,
                        isActionEnable = false,
                    ) {
                        onBackToActivityToPop()
                    }
                }
            },
        ) { paddingValues ->
            Box {
                Column(
                    modifier =
                    Modifier
                        .navigationBarsPadding()
                        .padding(paddingValues = paddingValues),
                ) {
                    LazyColumn {
                        // Rows come from the saveable list, so they persist across recreation
                        // until the next GetMultiFingerprint replaces them.
                        items(multiFingerprintList) { lockFingerprint ->
                            FingerPrintListItemComponent(
                                modifier = Modifier
                                    .padding(16.dp),
                                rightIcon = if (isOwner.not()) {
                                    null
                                } else {
                                    if (isEditMode) R.drawable.icon_edit else R.drawable.chevron_right
                                },
                                lockFingerprint = lockFingerprint,
                            ) {
                                // Non-owners can never be in edit mode, so their taps always go
                                // straight to enterFingerprint.
                                if (isEditMode) {
                                    loadedConfirmDeleteMessage = true
                                    // The confirm dialog opens at once, but deleteInitData only
                                    // changes when the view model answers this call. If the user
                                    // confirms before that, the previous or default value is used,
                                    // and a null fingerprintResponse makes the confirm do nothing.
                                    viewModel.initRenameFingerprint(lockFingerprint)
                                } else {
                                    enterFingerprint(lockFingerprint.id, lockFingerprint.name)
                                }
                            }
                        }
                    }
                }
                // Overlays come after the Column in the Box, so they draw above the list, and
                // later ones draw above earlier ones.
                if (loadedLoading) AccessLoadingScreen()

                if (loadedRename) {
                    // Every way out of the dialog clears its flag. A rename request clears it
                    // before saveFingerprintName, so the dialog has already closed when the rename
                    // loading overlay appears.
                    RenameFingerprintDialog(
                        state = deleteInitData.value,
                        onTextChange = viewModel::onRenameFingerprint,
                        onCancel = { loadedRename = false },
                        onRenameRequested = { name, fingerprint ->
                            loadedRename = false
                            viewModel.saveFingerprintName(name, fingerprint)
                        },
                        onClose = { loadedRename = false },
                    )
                }

                if (loadedRenameWithSuccess) OtherDialogLoadingScreen()

                if (loadedSlotErrorMessage) {
                    SimpleDialogScreen(titleRes = R.string.accessFpErrorTitle, content = R.string.accessMaximumSlotError) {
                        loadedSlotErrorMessage = false
                    }
                }

                if (loadedLimitErrorMessage) {
                    SimpleDialogScreen(titleRes = R.string.accessFpErrorTitle, content = R.string.accessAddLockLimitationError) {
                        loadedLimitErrorMessage = false
                    }
                }

                if (loadedServerErrorMessage) {
                    SimpleDialogScreen(titleRes = R.string.fingerpinServiceErrorTitle, content = R.string.fingerprintServiceErrorMsg) {
                        loadedServerErrorMessage = false
                    }
                }

                if (loadedNetworkErrorMessage) {
                    SimpleDialogScreen(titleRes = R.string.fingerpinServiceNetworkTitle, content = R.string.fingerprintServiceNetworkNotAvailable) {
                        loadedNetworkErrorMessage = false
                    }
                }

                // This dialog is shared by GetMultiFingerprintError and CheckSlotError.
                if (loadedMaxMessage) {
                    SimpleDialogScreen(titleRes = R.string.fingerpinServiceDataTitle, content = R.string.fingerprintServiceDataErrorMsg) {
                        loadedMaxMessage = false
                    }
                }

                if (loadedConfirmDeleteMessage) {
                    ConfirmDialogScreen(
                        titleRes = R.string.accessTitileDeleteConfirm,
                        content = R.string.accessDeleteFPConfirm,
                        positiveRes = R.string.ok,
                        negativeRes = R.string.good_to_sync_learn_more_cancel_btn,
                        negativeClick = {
                            loadedConfirmDeleteMessage = false
                        },
                    ) {
                        // The flag is cleared first, so the dialog closes whether or not a
                        // fingerprint is held to pass on.
                        loadedConfirmDeleteMessage = false
                        // Opens the delete screen for the fingerprint held in deleteInitData, not
                        // the tapped row object itself.
                        deleteInitData.value.fingerprintResponse?.let { enterFingerprint(it.id, it.name) }
                    }
                }
            }
        }
    }
}
