/*
 * Derives the Yale China light palette from the August light colors; the Gateman and Panpan sets
 * copy it further.
 */
package com.jalvelio.design.theme

import androidx.compose.material.lightColors
import com.pelnetro.design.theme.augustLightColors

/**
 * materialColors comes from the lightColors defaults, not from August, with only primary changed;
 * contentSecondary is black at 87% alpha.
 */
internal val yaleChinaLightColors = augustLightColors.copy(
    backgroundPrimary = white,
    backgroundSecondary = gray10,
    controlSelected = yellow200,
    buttonTertiary = gray500,
    statusDisabledSurface = gray600,
    contentDisabled = gray100,
    buttonLink = gray300,
    backgroundInversePrimary = yellow200,
    contentInversePrimary = gray600,
    controlUnselectedBackground = gray60,
    contentAccent = yellow200,
    contentSecondary = black.copy(alpha = 0.87F),
    materialColors = lightColors(
        primary = yellow200
    )
)
