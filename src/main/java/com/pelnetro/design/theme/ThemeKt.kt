/*
 * One MainTheme overload turns a palette and a dark-mode flag into colors, then calls the other
 * overload. That overload publishes colors, dimensions and typography as composition locals and
 * wraps the content in MaterialTheme. Any argument left out defaults to MainTheme.currentTheme.
 */
@file:JvmName("ThemeKt")

package com.pelnetro.design.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf

/**
 * These are static locals, and their factories supply the values read outside any MainTheme.
 */
val localColors = staticCompositionLocalOf { defaultColors() }
val localDimens = staticCompositionLocalOf { defaultDimens() }
val localTypography = staticCompositionLocalOf { defaultTypography() }

@Composable
fun MainTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    palette: ColorPalette = MainTheme.currentTheme.colorPalette,
    content: @Composable () -> Unit
) {
    val colors = mainColors(palette, darkTheme)
    MainTheme(
        colors = colors,
        content = content
    )
}

@Composable
fun MainTheme(
    colors: AugustColors = mainColors(MainTheme.currentTheme.colorPalette, isSystemInDarkTheme()),
    dimens: Dimens = MainTheme.currentTheme.dimens,
    typography: MainTypography = MainTheme.currentTheme.typography,
    content: @Composable () -> Unit
) {
    CompositionLocalProvider(
        localColors provides colors,
        localDimens provides dimens,
        localTypography provides typography
    ) {
        // Gives Material components the same colors and typography as the custom theme.
        MaterialTheme(
            colors = colors.materialColors,
            typography = typography.materialTypography,
            content = content
        )
    }
}
