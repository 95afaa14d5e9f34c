/*
 * Groups the app's named text styles with a Material `Typography`. The h1 to overline accessors
 * forward to the Material instance, so both naming schemes can be read from one object.
 */
package com.pelnetro.design.theme

import androidx.compose.material.Typography
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle

/**
 * Main typography data class.
 * Consumed by [MainTheme]
 */
@Immutable
data class MainTypography(
    val displayLarge: TextStyle,
    val displayMedium: TextStyle,
    val headerLarge: TextStyle,
    val headerMedium: TextStyle,
    val headerSmall: TextStyle,
    val labelLarge: TextStyle,
    val labelMedium: TextStyle,
    val labelSmall: TextStyle,
    val paragraphLarge: TextStyle,
    val paragraphMedium: TextStyle,
    val paragraphSmall: TextStyle,
    val paragraphExtraSmall: TextStyle,
    val dialogHeader: TextStyle,
    val dialogContent: TextStyle,
    val dialogAction: TextStyle,

    // Material Design typography backing the h1..overline accessors below.
    val materialTypography: Typography,

    ) {
    /**
     * These accessors are computed on each read and are not constructor parameters. Equality,
     * `copy` and `toString` ignore them directly, so changing `h1` means copying with a new
     * `materialTypography`.
     */
    val h1: TextStyle
        get() = materialTypography.h1
    val h2: TextStyle
        get() = materialTypography.h2
    val h3: TextStyle
        get() = materialTypography.h3
    val h4: TextStyle
        get() = materialTypography.h4
    val h5: TextStyle
        get() = materialTypography.h5
    val h6: TextStyle
        get() = materialTypography.h6
    /**
     * Like the other forwarders, this returns whatever the current `materialTypography` holds,
     * with no caching or override.
     */
    val subtitle1: TextStyle
        get() = materialTypography.subtitle1
    val subtitle2: TextStyle
        get() = materialTypography.subtitle2
    val body1: TextStyle
        get() = materialTypography.body1
    val body2: TextStyle
        get() = materialTypography.body2
    val button: TextStyle
        get() = materialTypography.button
    val caption: TextStyle
        get() = materialTypography.caption
    /**
     * Last forwarder; adding a Material style requires a new getter here, since nothing is
     * generated from `Typography` automatically.
     */
    val overline: TextStyle
        get() = materialTypography.overline
}
