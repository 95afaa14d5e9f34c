/*
 * Draws the fingerprint list top bar in one of two modes, chosen by the shared editingName state.
 * In edit mode it shows the edit-name title and a Done text, and in normal mode it shows the list
 * title, a back arrow wired to onBack and an Edit text. Tapping either text flips editingName,
 * which recomposes the bar into the other mode. Both texts are hidden while loadingState is true,
 * and the Edit text also requires the rename-fingerprint feature flag to be on.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.model.intermediary.AppFeaturesModel
import com.jalvelio.design.composables.EcosystemTopBarWithRightContent
import com.jalvelio.design.composables.TextSmall
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

internal class TopBarContent(
    private val onBack: () -> Unit,
    private val editingName: MutableState<Boolean>,
    private val loadingState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // The helpers read the states during composition, so Compose tracks them and redraws the
        // bar when editingName or loadingState changes.
        fun isEditingName() = editingName.value
        fun setEditingState(isEditing: Boolean) {
            editingName.value = isEditing
        }
        fun isLoading() = loadingState.value

        if (isEditingName()) {
            EcosystemTopBarWithRightContent(
                false,
                title = stringResource(R.string.title_edit_name)
            ) {
                if (!isLoading()) {
                    if (isEditingName()) {
                        TextSmall(
                            modifier = Modifier
                                .clickable { setEditingState(!isEditingName()) }
                                .padding(end = MainTheme.dimens.spacing24),
                            text = stringResource(R.string.uppercase_done),
                            color = Color.Black
                        )
                    }
                }
            }
        } else {
            // In normal mode the back arrow calls onBack. The Edit text appears only when the flag
            // check passes and nothing is loading.
            EcosystemTopBarWithRightContent(
                false,
                title = stringResource(R.string.fingerprint_list),
                navIcon = Icons.ARROW_LEFT.resId,
                onNavigationClick = onBack
            ) {
                if (AppFeaturesModel.enableRenameFingerprint()) {
                    if (!isLoading()) {
                        TextSmall(
                            modifier = Modifier
                                .clickable { setEditingState(!isEditingName()) }
                                .padding(end = MainTheme.dimens.spacing24),
                            text = stringResource(R.string.uppercase_edit),
                            color = Color.Black
                        )
                    }
                }
            }
        }
    }
}
