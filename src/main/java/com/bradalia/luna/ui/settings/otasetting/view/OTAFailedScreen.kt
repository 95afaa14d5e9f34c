/*
 * Shows the failed-update state by passing a cross-mark image, a failure title and a two-button
 * dock as slots to OTAScreenLayout. The caller supplies only the retry and back actions. The
 * preview wraps the screen in a fixed theme and passes no-op callbacks.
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
fun OTAFailedPreview() {
    // Assigned before MainTheme is entered, so the choice is already set when the wrapped screen
    // composes. It is reassigned on every recomposition of the preview.
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTAFailedScreen(onRetry = {}, onBack = {})
    }
}

@Composable
fun OTAFailedScreen(
    onRetry: () -> Unit,
    onBack: () -> Unit,
) {
    // Cancel in the dock and the layout's own back action both receive onBack, so they run the
    // same callback. Retry is the top, primary button.
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_cross_mark,
        centerContent = { Title(text = stringResource(id = R.string.ota_message_update_failed)) },
        bottomContent = {
            EcosystemDoubleButtonDock(
                topButton = {
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.setup_lock_v2_button_retry),
                        onClick = onRetry,
                    )
                },
                botButton = {
                    EcosystemDestructiveButton(
                        text = stringResource(id = R.string.uppercase_cancel),
                        onClick = onBack,
                    )
                },
            )
        },
        onBack = onBack,
    )
}
