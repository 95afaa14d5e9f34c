/*
 * Shows the successful end of a firmware update: a done icon, small success text and a single
 * confirm button. The button and the layout's back action both call the same onBack.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.button.EcosystemButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTASuccessScreen(onBack: () -> Unit) {
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_done,
        centerContent = { OTATextViewInfoSmall(R.string.firmware_success_information, iconAlignFlag = false) },
        bottomContent = {
            EcosystemButtonDock {
                EcosystemPrimaryButton(
                    text = stringResource(id = R.string.uppercase_confirm),
                    onClick = onBack
                )
            }
        },
        onBack = onBack
    )
}

/**
 * Assigns a theme to MainTheme.currentTheme before composing, then shows the success screen with a
 * back action that does nothing.
 */
@Composable
fun OTASuccessPreview() {
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTASuccessScreen(onBack = {})
    }
}
