package com.jalvelio.design.theme

import androidx.compose.material.lightColors

/**
 * Makes the same overrides as the Gateman palette, but uses red400 as the accent.
 */
internal val panpanLightColors = yaleChinaLightColors.copy(
    buttonPrimary = red400,
    buttonPrimaryContent = white,
    controlSelected = red400,
    circularProgressIndicator = red400,
    contentSelected = lightColors(
        primary = red400
    )
)
