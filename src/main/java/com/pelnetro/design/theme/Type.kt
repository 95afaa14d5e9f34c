/*
 * Builds the app typography from the shared FontStyles, passed by position in MainTypography's
 * constructor order.
 */
package com.pelnetro.design.theme

import androidx.compose.material.Typography

/**
 * Used as the fallback for localTypography, and returns the same value as mainTypography.
 */
fun defaultTypography(): MainTypography = mainTypography()

fun mainTypography(): MainTypography = MainTypography(
    FontStyles.displayLarge,
    FontStyles.displayMedium,
    FontStyles.headerLarge,
    FontStyles.headerMedium,
    FontStyles.headerSmall,
    FontStyles.labelLarge,
    FontStyles.labelMedium,
    FontStyles.labelSmall,
    FontStyles.paragraphLarge,
    FontStyles.paragraphMedium,
    FontStyles.paragraphSmall,
    FontStyles.paragraphExtraSmall,
    FontStyles.dialogHeader,
    FontStyles.dialogContent,
    FontStyles.dialogAction,
    // Material typography with library defaults
    Typography()
)
