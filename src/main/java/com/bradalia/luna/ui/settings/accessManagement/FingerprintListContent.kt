/*
 * Renders the fingerprint list as a lazily built, horizontally padded column with one compact list
 * item per fingerprint. Rows read fingers, isPending and showPopup from the caller's MutableState
 * holders, so writing those states elsewhere recomposes the list. Tapping a row passes the view
 * model, the tapped fingerprint, onRename and both dialog flags to onFingerprintClick. rowIcon
 * builds the trailing icon from the pending and popup flags.
 */
package com.bradalia.luna.ui.settings.accessManagement

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.bradalia.luna.R
import com.bradalia.luna.model.accessv2.FingerprintResponse
import com.bradalia.luna.ui.settings.accessManagement.fingerprint.viewmodel.FingerprintListViewModel
import com.jalvelio.design.composables.EcosystemCompactListItem
import com.pelnetro.design.theme.dimens

@Composable
fun FingerprintListContent(
    fingers: MutableState<List<FingerprintResponse>>,
    isPending: MutableState<Boolean>,
    showPopup: MutableState<Boolean>,
    model: FingerprintListViewModel,
    onRename: (String, String) -> Unit,
    showNameDialog: MutableState<Boolean>,
) {
    // Vertical padding is zero, so only the theme's horizontal spacing insets the rows.
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(horizontal = dimens().spacing32, vertical = 0.dp),
    ) {
        // Reading fingers.value here makes a new list recompose the rows; an empty list shows no
        // items, and every row turns offline-styled while isPending is true.
        items(fingers.value) { finger ->
            EcosystemCompactListItem(
                title = finger.name,
                primaryTextColor = Color.Black,
                trailingEndContentIcon = rowIcon(
                    isPending,
                    showPopup
                ),
                leadingStartIcon = R.drawable.access_fingerprint_big,
                onClick = { onFingerprintClick(model, finger, onRename, showPopup, showNameDialog) },
                isOfflineView = isPending.value,
            )
        }
    }
}
