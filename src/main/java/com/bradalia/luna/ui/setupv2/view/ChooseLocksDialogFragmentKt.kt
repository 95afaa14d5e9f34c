/*
 * Shows a themed full-screen panel that lists lock serial numbers as radio items above a button.
 * The caller owns the selection: selectedSerialNumber decides which item is checked, and a tap
 * only passes the tapped serial number up through onSelect, so the check mark moves once the
 * caller recomposes with a new value. Item taps and the button each call the caller's callback
 * first and then log an analytics event. A preview renders two sample locks.
 */
package com.bradalia.luna.ui.setupv2.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.dimensionResource
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.bradalia.luna.R
import com.bradalia.luna.bi.BIUtil
import com.bradalia.luna.model.setupv2.SerialNumberByLockIdResponse
import com.jalvelio.design.composables.EcosystemCompactRadioListItem
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun ChooseLocksDialog(
    selectedSerialNumber: String,
    locks: List<SerialNumberByLockIdResponse>,
    onSelect: (String) -> Unit = {},
    onNext: () -> Unit = {}
) {
    MainTheme {
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
                .background(
                    color = MainTheme.colors.backgroundPrimary,
                    shape = roundedTopCornerShape
                )
                .padding(top = dimensionResource(id = R.dimen.dp_sixty))
        ) {
            // The list is placed between the header's bottom and the button's top, so these three
            // references tie the layout together.
            val (header, lockList, nextButton) = createRefs()

            Spacer(
                modifier = Modifier.constrainAs(header) {
                    top.linkTo(parent.top)
                },
            )

            LazyColumn(
                modifier = Modifier.constrainAs(lockList) {
                    top.linkTo(header.bottom)
                    bottom.linkTo(nextButton.top)
                    // The list's height is the space left between header and button, so a long
                    // list scrolls inside that space instead of pushing the button down.
                    height = Dimension.fillToConstraints
                }
            ) {
                items(locks) { response ->
                    val label = response.serialNumber
                    // Items match on the serial number string alone, so two responses with the
                    // same serial number would both show as selected.
                    val selected = selectedSerialNumber == response.serialNumber
                    EcosystemCompactRadioListItem(
                        title = label,
                        modifier = Modifier.fillMaxWidth(),
                        selected = selected,
                        onClick = remember(onSelect, response, selectedSerialNumber) {
                            {
                                // onSelect fires even on a re-tap of the current item. The lambda
                                // is remembered with selectedSerialNumber as a key, so it is
                                // rebuilt after each selection change and the check below compares
                                // against the current selection.
                                onSelect.invoke(response.serialNumber)
                                // Only report a change of selection, not a re-tap on the current lock
                                if (selectedSerialNumber != response.serialNumber) {
                                    BIUtil.bi.clickSelectLock()
                                }
                            }
                        },
                    )
                }
            }

            Button(
                modifier = Modifier
                    .constrainAs(nextButton) {
                        centerHorizontallyTo(parent)
                        bottom.linkTo(parent.bottom)
                    },
                onClick = remember(onNext) {
                    {
                        onNext.invoke()
                        // This event is logged on every press, whatever lock is selected.
                        BIUtil.bi.clickSelectLockNext()
                    }
                }
            ) {  }
        }
    }
}

@Composable
fun ChooseLocksDialogPreview() {
    // Sets MainTheme.currentTheme before drawing the dialog.
    MainTheme.currentTheme = Theme.YaleChina
    // With "111111" selected, the first lock shows as checked. The second lock's very long serial
    // number tests how the item lays out long text.
    ChooseLocksDialog(
        "111111",
        listOf(
            SerialNumberByLockIdResponse("123", "111111"),
            SerialNumberByLockIdResponse("123", "1111111111111111111111111111111111111111111111111111111111111111111111")
        )
    )
}
