/*
 * Shows the update-available state with a "new" image, an availability title, and a dock that has
 * Update as the primary top button and Update later as the destructive bottom one, all passed as
 * slots to OTAScreenLayout. The preview sets a fixed theme and passes no-op callbacks.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.bradalia.luna.R
import com.jalvelio.design.composables.Title
import com.jalvelio.design.composables.button.EcosystemDestructiveButton
import com.jalvelio.design.composables.button.EcosystemDoubleButtonDock
import com.jalvelio.design.composables.button.EcosystemPrimaryButton
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTANewUpdatePreview() {
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTANewUpdateScreen(
            onUpdate = {},
            onUpdateLater = {},
            onBack = {},
        )
    }
}

/**
 * Unlike the failed screen, the bottom button gets its own onUpdateLater callback rather than
 * onBack, so the caller can treat deferring the update differently from backing out.
 */
@Composable
fun OTANewUpdateScreen(
    onUpdate: () -> Unit,
    onUpdateLater: () -> Unit,
    onBack: () -> Unit,
) {
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_new,
        centerContent = { Title(text = stringResource(id = R.string.ota_message_update_avaliable)) },
        bottomContent = {
            EcosystemDoubleButtonDock(
                topButton = {
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.uppercase_update),
                        onClick = onUpdate
                    )
                },
                botButton = {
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
