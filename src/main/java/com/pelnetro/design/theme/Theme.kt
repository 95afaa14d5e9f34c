/*
 * Groups a color palette, dimensions and typography into a fixed set of named themes.
 */
package com.pelnetro.design.theme

import com.jalvelio.design.theme.ecosystemTypography

/**
 * Because the class is sealed, a theme can only be one of the objects below, and each object is
 * built once, on first access.
 */
sealed class Theme(
    val colorPalette: ColorPalette,
    val dimens: Dimens,
    val typography: MainTypography
) {
    object August : Theme(ColorPalette.AUGUST, defaultDimens(), mainTypography())
    /**
     * This object and the two below differ only by palette, and all four objects share
     * defaultDimens.
     */
    object YaleChina : Theme(ColorPalette.YALE_CHINA, defaultDimens(), ecosystemTypography())
    object GatemanChina : Theme(ColorPalette.GATEMAN_CHINA, defaultDimens(), ecosystemTypography())
    object Panpan : Theme(ColorPalette.PANPAN, defaultDimens(), ecosystemTypography())
}
