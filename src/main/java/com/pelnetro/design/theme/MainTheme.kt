/*
 * Reads colors, typography and dimens from composition locals, so each value comes from the
 * nearest enclosing provider.
 */
package com.pelnetro.design.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable

/**
 * Main Theme entry point
 */
object MainTheme {

    /**
     * Plain mutable field, not snapshot state: setting it triggers no recomposition, and none of
     * the getters below read it.
     */
    var currentTheme: Theme = Theme.August

    /**
     * Read-only composable, so it may only be called during composition.
     */
    val colors: AugustColors
        @Composable
        @ReadOnlyComposable
        get() = localColors.current

    val typography: MainTypography
        @Composable
        @ReadOnlyComposable
        get() = localTypography.current

    val dimens: Dimens
        @Composable
        @ReadOnlyComposable
        get() = localDimens.current

}
