/*
 * Holds the fingerprint screen's flags for adding, success, deletion, renaming, limits, network
 * errors, loading, refreshing and name editing, together with the fingerprint list, rename state,
 * view model and rename callback. Its composable draws the screen body as a ConstraintLayout that
 * fills the available space and is painted with the theme's primary background. Every state
 * arrives as a MutableState created by the caller, so writes to them are shared with whatever else
 * holds the same holders.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.constraintlayout.compose.ConstraintLayout
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.pelnetro.design.theme.MainTheme

/**
 * The constructor takes fifteen parameters, so the long-parameter-list warning is suppressed for
 * the class.
 */
@Suppress("LongParameterList")
internal class ScreenLayoutContent(
    private val isAddingFingerprint: MutableState<Boolean>,
    private val isSuccessShown: MutableState<Boolean>,
    private val editingName: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>,
    private val isDeleteShown: MutableState<Boolean>,
    private val isRenameShown: MutableState<Boolean>,
    private val isLimitShown: MutableState<Boolean>,
    private val viewModel: FingerprintListViewModel,

    private val networkErrorShown: MutableState<Boolean>,
    private val fingerprints: MutableState<List<FingerprintResponse>>,
    private val isRefreshing: MutableState<Boolean>,
    private val onRenameFingerprint: (String, String) -> Unit,
    private val isRenameDialogShown: MutableState<Boolean>,
    private val renameState: MutableState<FingerprintListViewModel.ViewState.RenameFingerprintState>,
    private val isUpperLimitShown: MutableState<Boolean>
) {
    /**
     * Must be called from composable code; each recomposition emits the layout again into the
     * current composition.
     */
    @Composable
    fun layoutContent(paddingValues: PaddingValues) {
        // The layout takes all the space its parent offers, and the background colour is read from
        // MainTheme, so it follows the active theme.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(MainTheme.colors.backgroundPrimary)
        ) {
        }
    }

}
