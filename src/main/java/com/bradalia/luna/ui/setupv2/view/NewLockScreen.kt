/*
 * Edits the lock name and the house choice held in ChooseHouseViewModel's lockUiState. Typing
 * calls onLockNameChanged, picking a row calls onSelectedHomeChange with that house's ID, and the
 * add-house row calls prepareNewHouse before onAddNewHouseClick. The screen only reads that state
 * and writes none of it itself. The continue button only calls onCancel, which takes no arguments,
 * so the caller has to get the name and the house from the view model. An image upload error in
 * the state opens an alert whose confirm and dismiss both go back to the view model.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.bradalia.luna.ui.setupv2.viewmodel.ChooseHouseViewModel
import com.bradalia.luna.ui.setupv2.viewmodel.NewLockDialogType
import com.bradalia.luna.utils.compose.getCommonNameHintString
import com.jalvelio.design.composables.EcosystemCompactListItem
import com.jalvelio.design.composables.EcosystemCompactRadioListItem
import com.jalvelio.design.composables.EcosystemHeaderSmallText
import com.jalvelio.design.composables.EcosystemInputText
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.jalvelio.design.composables.dialog.EcosystemAlertDialog
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Names the new lock and picks the house it joins, or goes on to create a house. The button is
 * enabled once the name is valid and hands the name and house to [onCancel], which closes the
 * dialog with them.
 */
@Composable
fun NewLockScreen(
    viewModel: ChooseHouseViewModel,
    onAddNewHouseClick: () -> Unit,
    onCancel: () -> Unit
) {
    // Read as a plain value, so the screen recomposes on changes only if lockUiState is backed by
    // Compose state.
    val uiState = viewModel.lockUiState
    MainTheme {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MainTheme.colors.backgroundPrimary, shape = roundedTopCornerShape)
                .padding(top = dimensionResource(id = R.dimen.dp_sixty))
        ) {
            // The supporting text comes from getCommonNameHintString, using isError and
            // lockNameErrorType.
            EcosystemInputText(
                modifier = Modifier.fillMaxWidth(),
                value = uiState.lockName,
                onValueChange = { viewModel.onLockNameChanged(it) },
                title = stringResource(id = R.string.lock_settings_edit_lock_name),
                supportingText = getCommonNameHintString(uiState.isError, uiState.lockNameErrorType),
                isError = uiState.isError
            )
            EcosystemHeaderSmallText(
                modifier = Modifier.padding(horizontal = MainTheme.dimens.spacing32),
                text = R.string.choose_house_title
            )
            // Weighted so the list takes the space left between the header and the button dock,
            // and scrolls inside it.
            LazyColumn(modifier = Modifier.weight(1f)) {
                // A row is selected when its houseID equals selectedHouseId, so with unique IDs at
                // most one row is checked; a null selectedHouseId checks none.
                items(uiState.houseList) { house ->
                    EcosystemCompactRadioListItem(
                        title = house.name,
                        modifier = Modifier.fillMaxWidth(),
                        selected = house.houseID == uiState.selectedHouseId,
                        onClick = { viewModel.onSelectedHomeChange(house.houseID) }
                    )
                }
                // The add-house row always comes after every house, and prepareNewHouse runs
                // before the navigation callback.
                item {
                    EcosystemCompactListItem(
                        title = stringResource(id = R.string.add_new_house),
                        leadingIcon = Icons.PLUS.resId,
                        onClick = {
                            viewModel.prepareNewHouse()
                            onAddNewHouseClick()
                        },
                        enabled = true
                    )
                }
            }
            EcosystemButtonDock {
                // Enabled only when isError is false and a house is selected; for example, a valid
                // name with no house picked leaves the button disabled.
                EcosystemPrimaryButton(
                    text = stringResource(id = R.string.choose_house_continue),
                    enabled = uiState.isError == false && uiState.selectedHouseId != null,
                    onClick = onCancel
                )
            }
        }
        // This is the only dialog type handled here, and it is drawn over the column.
        if (uiState.dialogType == NewLockDialogType.IMAGE_UPLOAD_ERROR) {
            EcosystemAlertDialog(
                titleRes = R.string.photo_upload_fail_title,
                messageRes = R.string.photo_upload_fail_body,
                confirmTextRes = R.string.all_ok,
                onConfirm = { viewModel.onLockDialogConfirm() },
                onDismissRequest = { viewModel.onLockDialogDismiss() }
            )
        }
    }
}
