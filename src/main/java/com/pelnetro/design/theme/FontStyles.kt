/*
 * Defines the app's text styles as constants on one object. Each style is a copy of one of two
 * base TextStyles that set only the font family from MainFontFamilies. A copy overrides size and
 * line height, plus weight and letter spacing where given; any field left out keeps the base
 * value. Proxima Nova styles cover the display, header, label and paragraph roles, and Roboto
 * styles cover dialog text.
 */
package com.pelnetro.design.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * Design system typography styles
 */
@Immutable
object FontStyles {
    // Proxima Nova
    private val proximaNovaBaseStyle = TextStyle(fontFamily = MainFontFamilies.proximaNova)

    /**
     * Letter spacing in em scales with font size: -0.04em at 56sp comes to about -2.24sp.
     */
    val displayLarge = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 56.sp,
        lineHeight = 60.sp,
        letterSpacing = (-0.04).em,
    )
    val displayMedium = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 44.sp,
        lineHeight = 52.sp,
        letterSpacing = (-0.04).em,
    )
    /**
     * At 36sp, -0.02em tightens letters by about 0.72sp.
     */
    val headerLarge = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 36.sp,
        lineHeight = 44.sp,
        letterSpacing = (-0.02).em,
    )
    val headerMedium = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 32.sp,
        lineHeight = 40.sp,
    )
    val headerSmall = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 24.sp,
        lineHeight = 32.sp,
    )
    /**
     * Line height is only 2sp over the 18sp size, so wrapped label lines sit close together.
     */
    val labelLarge = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 18.sp,
        lineHeight = 20.sp,
    )
    val labelMedium = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 16.sp,
        lineHeight = 20.sp,
    )
    val labelSmall = proximaNovaBaseStyle.copy(
        fontWeight = FontWeight.SemiBold,
        fontSize = 14.sp,
        lineHeight = 16.sp,
    )
    /**
     * No weight is given, so the base style's unset weight applies and Compose draws it as normal
     * weight.
     */
    val paragraphLarge = proximaNovaBaseStyle.copy(
        fontSize = 18.sp,
        lineHeight = 22.sp,
    )
    val paragraphMedium = proximaNovaBaseStyle.copy(
        fontSize = 16.sp,
        lineHeight = 22.sp,
    )
    val paragraphSmall = proximaNovaBaseStyle.copy(
        fontSize = 14.sp,
        lineHeight = 20.sp,
    )
    val paragraphExtraSmall = proximaNovaBaseStyle.copy(
        fontSize = 12.sp,
        lineHeight = 16.sp,
    )

    // Roboto
    private val robotoBaseStyle = TextStyle(fontFamily = MainFontFamilies.roboto)

    /**
     * Roboto styles give letter spacing in sp, a fixed amount that does not grow with font size,
     * unlike the em values above.
     */
    val dialogHeader = robotoBaseStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 16.sp,
        lineHeight = 24.sp,
        letterSpacing = 0.15.sp,
    )
    val dialogContent = robotoBaseStyle.copy(
        fontSize = 14.sp,
        lineHeight = 20.sp,
        letterSpacing = 0.25.sp,
    )
    val dialogAction = robotoBaseStyle.copy(
        fontWeight = FontWeight.Medium,
        fontSize = 14.sp,
        lineHeight = 16.sp,
        letterSpacing = 1.25.sp,
    )
}
