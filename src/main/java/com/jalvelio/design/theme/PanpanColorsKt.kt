/*
 * Copies the Yale China light colors, setting accent, selection, inverse background and Material
 * primary to red400.
 */
package com.jalvelio.design.theme

import androidx.compose.material.lightColors

internal val panpanLightColors = yaleChinaLightColors.copy(
    backgroundInversePrimary = red400,
    contentInversePrimary = white,
    controlSelected = red400,
    contentAccent = red400,
    materialColors = lightColors(
        primary = red400
    )
)
