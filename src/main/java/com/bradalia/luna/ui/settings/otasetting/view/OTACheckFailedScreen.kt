/*
 * Compose screen shown when a firmware update check fails. It fills OTAScreenLayout with a
 * question icon, an error headline and a two-button dock, and a preview renders it under the
 * YaleChina theme. The caller supplies two callbacks: onRetry for the primary button, and onBack
 * for both the cancel button and the layout's own back action.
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
fun OTACheckFailedPreview() {
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        // Positional arguments map to onRetry and then onBack, and both are no-ops here.
        OTACheckFailedScreen({}, {})
    }
}

@Composable
fun OTACheckFailedScreen(
    onRetry: () -> Unit,
    onBack: () -> Unit
) {
    // Retry is the top, primary action, and cancel sits below it with destructive styling. Cancel
    // routes to onBack rather than to a separate handler, so the caller cannot tell cancelling
    // apart from back navigation.
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_question,
        centerContent = {
            Title(text = stringResource(id = R.string.manual_update_device_headline_error))
        },
        bottomContent = {
            EcosystemDoubleButtonDock(
                topButton = {
                    EcosystemPrimaryButton(
                        text = stringResource(id = R.string.setup_lock_v2_button_retry),
                        onClick = onRetry
                    )
                },
                botButton = {
                    EcosystemDestructiveButton(
                        text = stringResource(id = R.string.uppercase_cancel),
                        onClick = onBack
                    )
                }
            )
        },
        onBack = onBack
    )
}
