package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.button.EcosystemDestructiveButton
import com.jalvelio.design.composables.button.EcosystemDoubleButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTANewUpdatePreview() {
    // Assigned before MainTheme is entered so the preview renders with YaleChina.
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTANewUpdateScreen(
            onUpdate = {},
            onUpdateLater = {},
            onBack = {},
        )
    }
}

@Composable
fun OTANewUpdateScreen(
    onUpdate: () -> Unit,
    onUpdateLater: () -> Unit,
    onBack: () -> Unit,
) {
    // "Update later" calls onUpdateLater, while the layout's back action calls onBack. Callers can
    // therefore tell postponing the update apart from backing out, and should handle both.
    OTAScreenLayout(
        lottieId = R.drawable.ic_circle_new,
        title = { DisplayText(text = stringResource(id = R.string.ota_message_update_avaliable)) },
        bottomSlot = {
            EcosystemDoubleButtonDock(
                topButton = {
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.uppercase_update),
                        onClick = onUpdate
                    )
                },
                bottomButton = {
                    EcosystemDestructiveButton(
                        text = stringResource(id = R.string.uppercase_update_later),
                        onClick = onUpdateLater
                    )
                },
            )
        },
        onBack = onBack
    )
}
