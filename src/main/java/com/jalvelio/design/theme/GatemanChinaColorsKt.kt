package com.jalvelio.design.theme

import androidx.compose.material.lightColors

/**
 * Starts from the Yale China palette and changes only the accent, to blue200, with white content
 * on it.
 */
internal val gatemanChinaLightColors = yaleChinaLightColors.copy(
    buttonPrimary = blue200,
    buttonPrimaryContent = white,
    controlSelected = blue200,
    circularProgressIndicator = blue200,
    contentSelected = lightColors(
        primary = blue200
    )
)
