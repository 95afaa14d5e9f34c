/*
 * Compose screen for a device whose firmware is already current. OTANoUpdateScreen fills the
 * shared OTAScreenLayout with a done icon, an up-to-date headline and a single confirm button.
 * OTANoUpdatePreview renders it under the YaleChina theme.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.Title
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTANoUpdatePreview() {
    // The theme is assigned before the MainTheme block, so it is already in place when that block
    // composes.
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTANoUpdateScreen(onBack = {})
    }
}

@Composable
fun OTANoUpdateScreen(
    onBack: () -> Unit
) {
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_done,
        centerContent = {
            Title(text = stringResource(id = R.string.manual_update_device_headline_up_to_date))
        },
        bottomContent = {
            EcosystemButtonDock {
                // The confirm button and the layout's back action share the same onBack handler,
                // so the caller sees the same callback from either.
                EcosystemPrimaryButton(
                    text = stringResource(id = R.string.uppercase_confirm),
                    onClick = onBack
                )
            }
        },
        onBack = onBack
    )
}
