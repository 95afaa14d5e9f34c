/*
 * Shows the firmware-update-in-progress screen: a title, an image and a progress dock driven
 * entirely by the caller's parameters. Leaving mid-update is guarded, because the system back
 * gesture and the layout's back action only raise a confirmation dialog. The caller's onBack runs
 * only when that dialog is confirmed. Two previews render the screen under different themes with
 * sample progress values.
 */
package com.bradalia.luna.ui.settings.otasetting.view

import androidx.activity.compose.BackHandler
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview

import com.bradalia.luna.R
import com.pelnetro.design.theme.MainTheme
import com.pelnetro.design.theme.Theme

@Composable
fun OTAUpdatingScreen(
    progress: Float,
    currentUpdateIndex: Int,
    totalUpdates: Int,
    showProgressStep: Boolean,
    onBack: () -> Unit
) {
    // rememberSaveable keeps the dialog open across configuration changes such as rotation, and
    // dismissing it sets the flag back to false.
    var showInterruptDialog by rememberSaveable { mutableStateOf(false) }
    // Intercepts system back so it cannot leave the screen directly while this composable is in
    // the composition.
    BackHandler { showInterruptDialog = true }
    OTAScreenLayout(
        imageRes = R.drawable.ic_circle_triple_dots,
        centerContent = {
            Text(text = stringResource(id = R.string.ota_setting_updating_title))
        },
        bottomContent = {
            OTAProgressBarDock(
                progress = progress,
                step = currentUpdateIndex,
                totalSteps = totalUpdates,
                showStep = showProgressStep
            )
        },
        onBack = {
            showInterruptDialog = true
        }
    )

    if (showInterruptDialog) {
        OTAUpdateInterruptDialog(
            onConfirm = onBack,
            onDismiss = {
                showInterruptDialog = false
            }
        )
    }
}

@Preview
@Composable
fun OTAUpdatingPreview() {
    // Assigns the shared theme property before MainTheme composes, so this assignment decides
    // which theme the preview renders.
    MainTheme.currentTheme = Theme.YaleChina
    MainTheme {
        OTAUpdatingScreen(
            progress = 0.45f,
            currentUpdateIndex = 1,
            totalUpdates = 2,
            showProgressStep = true,
            onBack = {}
        )
    }
}

@Preview
@Composable
fun OTAUpdatingChinesePreview() {
    MainTheme.currentTheme = Theme.Panpan
    MainTheme {
        OTAUpdatingScreen(
            progress = 0.87f,
            currentUpdateIndex = 2,
            totalUpdates = 3,
            showProgressStep = true,
            onBack = {}
        )
    }
}
