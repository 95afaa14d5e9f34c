/*
 * Reuses the Yale China light colors, setting accent, selection, inverse background and Material
 * primary to blue200.
 */
package com.jalvelio.design.theme

import androidx.compose.material.lightColors

internal val gatemanChinaLightColors = yaleChinaLightColors.copy(
    backgroundInversePrimary = blue200,
    contentInversePrimary = white,
    controlSelected = blue200,
    contentAccent = blue200,
    materialColors = lightColors(
        primary = blue200
    )
)
