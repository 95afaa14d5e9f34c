/*
 * Builds the default palette once when the file loads and hands out that same instance through
 * defaultColors, augustLightColors and the AUGUST branch of mainColors. mainColors also picks
 * among palettes imported from another package by enum value.
 */
package com.pelnetro.design.theme

import androidx.compose.material.lightColors
import com.jalvelio.design.theme.gatemanChinaLightColors
import com.jalvelio.design.theme.panpanLightColors
import com.jalvelio.design.theme.yaleChinaLightColors

/**
 * Leaves out the five defaulted slots, so controlSelected is contentAccent,
 * controlUnselectedBackground is backgroundSecondary, buttonTertiary is contentPrimary, buttonLink
 * is contentSecondary and statusDisabledSurface is backgroundDisabled; lightColors fixes isLight
 * to true.
 */
private val augustColors = AugustColors(
    backgroundPrimary = white,
    backgroundDisabled = gray10,
    backgroundSecondary = gray50,
    backgroundTertiary = gray100,
    backgroundOverlay = black50p,
    backgroundNegative = red400,
    backgroundWarning = yellow300,
    backgroundPositive = green400,
    backgroundAccent = blue300,
    backgroundLightNegative = red10,
    backgroundLightWarning = yellow10,
    backgroundLightPositive = green10,
    backgroundLightAccent = blue10,
    backgroundInversePrimary = gray500,
    backgroundInverseSecondary = gray300,
    contentPrimary = gray500,
    contentSecondary = gray300,
    contentTertiary = gray200,
    contentDisabled = gray100,
    contentNegative = red400,
    contentWarning = yellow400,
    contentPositive = green400,
    contentAccent = blue300,
    contentInversePrimary = white,
    contentInverseSecondary = gray200,
    contentInverseTertiary = gray100,
    contentInverseDisabled = gray400,
    borderSelected = gray500,
    borderDivider = gray50,
    borderInverseSelected = white,
    borderInverseDivider = gray400,
    dialogPrimary = black,
    dialogSecondary = black60p,
    materialColors = lightColors(
        primary = red400,
        primaryVariant = red500,
        secondary = blue300,
        secondaryVariant = blue400,
        background = white,
        surface = white,
        error = red400,
        onPrimary = white,
        onSecondary = white,
        onBackground = gray500,
        onSurface = gray500,
        onError = white
    )
)

fun defaultColors(): AugustColors = augustColors

/**
 * A getter that returns the same private instance as defaultColors, not a copy.
 */
val augustLightColors get() = augustColors

// darkTheme is not used yet: every palette returns its light colors.
fun mainColors(colorPalette: ColorPalette, darkTheme: Boolean): AugustColors =
    when (colorPalette) {
        // The when has no else branch, so adding a ColorPalette value makes this expression
        // non-exhaustive and stops compilation until it gets a branch.
        ColorPalette.AUGUST -> augustColors
        ColorPalette.YALE_CHINA -> yaleChinaLightColors
        ColorPalette.GATEMAN_CHINA -> gatemanChinaLightColors
        ColorPalette.PANPAN -> panpanLightColors
    }
