/*
 * Draws the fingerprint list screen inside a caller's ConstraintLayout scope: a swipe-to-refresh
 * list above an optional add button, a centered spinner during a slot check, and a set of dialogs,
 * each shown while its MutableState flag is true. All screen state lives in MutableState objects
 * owned by the caller. Dialogs close by writing false back to their flag, while refresh, add,
 * retry and rename actions go to FingerprintListViewModel. Each invocation resets the scope and
 * rebuilds its references, then compares the scope's helpers hash before and after so the caller
 * can react.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import com.bradalia.luna.R
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.view.LoadingDialog
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.view.RenameFingerprintDialog
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.bradalia.luna.ui.setupv2.view.EcosystemCircularProgress
import com.bradalia.luna.ui.setupv2.view.NetworkErrorDialog
import com.bradalia.luna.ui.setupv2.view.ServerErrorDialog
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.google.accompanist.swiperefresh.SwipeRefresh
import com.google.accompanist.swiperefresh.rememberSwipeRefreshState
import com.pelnetro.design.theme.dimens
import unnamed.OperationErrorDialog

/**
 * Keeps no state of its own; every flag and list it shows is read from, or written back to, the
 * MutableState objects passed in.
 */
internal class AccessFingerprintListConstraintContent(
    private val scope: ConstraintLayoutScope,
    private val onHelpersChanged: () -> Unit,
    private val lockUpperLimitState: MutableState<Boolean>,
    private val fingerprintUpperLimitState: MutableState<Boolean>,
    private val networkErrorState: MutableState<Boolean>,
    private val serverErrorState: MutableState<Boolean>,
    private val operationErrorState: MutableState<Boolean>,
    private val renameDialogState: MutableState<Boolean>,
    private val refreshingState: MutableState<Boolean>,
    private val viewModel: FingerprintListViewModel,
    private val loadingState: MutableState<Boolean>,
    private val fingerprintsState: MutableState<List<FingerprintUiItem>>,
    private val addButtonState: MutableState<Boolean>,
    private val onRenameRequest: (Fingerprint, String?) -> Unit,
    private val checkingSlotState: MutableState<Boolean>,
    private val renameStateHolder: MutableState<FingerprintListViewModel.ViewState.RenameFingerprintState?>,
    private val savingState: MutableState<Boolean>
) {
    /**
     * Must run inside the ConstraintLayout content whose scope was passed in, because it resets
     * that scope and constrains children to it.
     */
    @Composable
    operator fun invoke() {
        // Taken before the reset so that a change of the scope's helpers triggers a new layout pass
        val helpersHashCode = scope.helpersHashCode
        // Clears the references and helpers from the previous pass so the refs below are created
        // fresh on every recomposition.
        scope.reset()
        // centerRef is only placed while checkingSlotState is true, and addButtonRef only while
        // the add button is shown.
        val (centerRef, swipeRef, addButtonRef) = scope.createRefs()
        // Built from refreshingState.value read here, so the pull indicator follows the caller's
        // refreshing flag.
        val swipeState = rememberSwipeRefreshState(refreshingState.value)
        // Pulling calls initViewIntent to reload, and pulling is turned off while loadingState is
        // true.
        SwipeRefresh(
            state = swipeState,
            onRefresh = { viewModel.initViewIntent() },
            modifier = with(scope) {
                Modifier.fillMaxWidth().constrainAs(swipeRef) {
                    top.linkTo(parent.top)
                    bottom.linkTo(addButtonRef.top)
                    // Lets the list's height stretch from the parent's top down to the add
                    // button's top.
                    height = Dimension.fillToConstraints
                }
            }.padding(bottom = dimens().spacing16),
            swipeEnabled = !loadingState.value
        ) {
            // Gets the same state objects and rename callback as this class, so both work on the
            // same screen state.
            FingerprintListContent(fingerprintsState, addButtonState, loadingState, viewModel, onRenameRequest, renameDialogState)
        }
        // Hidden during loading even when addButtonState is true.
        if (addButtonState.value && !loadingState.value) {
            // A tap only starts checkSlotForFP; the spinner and the two limit dialogs below are
            // driven by their own flags.
            EcosystemPrimaryButton(
                text = stringResource(R.string.fingerprint_list_add),
                modifier = with(scope) {
                    Modifier.constrainAs(addButtonRef) {
                        centerHorizontallyTo(parent)
                        bottom.linkTo(parent.bottom)
                    }
                }.padding(bottom = dimens().spacing40, start = dimens().spacing32, end = dimens().spacing32),
                onClick = { viewModel.checkSlotForFP() }
            )
        }
        if (checkingSlotState.value) {
            EcosystemCircularProgress(
                modifier = with(scope) {
                    Modifier.constrainAs(centerRef) {
                        centerHorizontallyTo(parent)
                        centerVerticallyTo(parent)
                    }
                }
            )
        }
        // Confirming only clears the flag and makes no view model call; the fingerprint limit
        // dialog below works the same way.
        if (lockUpperLimitState.value) {
            EcosystemAlertDialog(
                title = R.string.access_v2_lock_upper_limit_title,
                content = R.string.access_v2_lock_upper_limit_content,
                confirmText = R.string.access_v2_lock_upper_limit_confirm,
                onConfirm = {
                    lockUpperLimitState.value = false
                },
            )
        }
        if (fingerprintUpperLimitState.value) {
            EcosystemAlertDialog(
                title = R.string.access_v2_fingerprint_upper_limit_title,
                content = R.string.access_v2_fingerprint_upper_limit_content,
                confirmText = R.string.access_v2_fingerprint_upper_limit_confirm,
                onConfirm = {
                    fingerprintUpperLimitState.value = false
                },
            )
        }
        // Retry clears the flag before calling the view model here but after it in the server and
        // operation dialogs; both writes happen within the same click.
        if (networkErrorState.value) {
            NetworkErrorDialog(
                onRetry = {
                    networkErrorState.value = false
                    viewModel.handleErrorAndRetry()
                },
                onDismiss = { networkErrorState.value = false }
            )
        }
        if (serverErrorState.value) {
            ServerErrorDialog(
                onRetry = {
                    viewModel.handleErrorAndRetry()
                    serverErrorState.value = false
                },
                onDismiss = { serverErrorState.value = false }
            )
        }
        if (operationErrorState.value) {
            OperationErrorDialog(
                onRetry = {
                    viewModel.handleErrorAndRetry()
                    operationErrorState.value = false
                },
                onDismiss = { operationErrorState.value = false }
            )
        }
        if (renameDialogState.value) {
            // Read once per pass; RenameFingerprintDialog gets whatever is stored, including null.
            val renameState = renameStateHolder.value
            RenameFingerprintDialog(
                renameFingerprintState = renameState,
                onInputChanged = { viewModel.onRenameFingerprintChanged(it) },
                onDismiss = { renameDialogState.value = false },
                onSubmitName = { name -> viewModel.saveFingerprintName(name, renameDialogState) }
            )
        }
        // Not tied to renameDialogState, so this dialog can appear together with the rename
        // dialog.
        if (savingState.value) {
            LoadingDialog(stringResource(R.string.rename_fingerprint_dialog_saving))
        }
        // If this pass added or removed helpers, the hash taken before the reset differs and the
        // caller is notified.
        if (scope.helpersHashCode != helpersHashCode) {
            onHelpersChanged()
        }
    }
}
