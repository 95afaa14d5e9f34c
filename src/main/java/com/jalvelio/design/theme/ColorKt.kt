/*
 * Defines the fixed, fully opaque ARGB palette that the theme color sets in this package build
 * from; every value is internal, so only this module can use it.
 */
package com.jalvelio.design.theme

import androidx.compose.ui.graphics.Color

internal val black = Color(0xFF000000)

/**
 * A higher gray suffix means a darker shade.
 */
internal val gray600 = Color(0xFF231F20)
internal val gray500 = Color(0xFF262626)
internal val gray400 = Color(0xFF333333)
internal val gray300 = Color(0xFF666666)
internal val gray200 = Color(0xFF777777)
internal val gray100 = Color(0xFF999999)
internal val gray60 = Color(0xFFEEEEEE)
internal val gray50 = Color(0xFFF0F0F0)
internal val gray20 = Color(0xFFF3F3F3)
internal val gray10 = Color(0xFFF4F4F4)

internal val white = Color(0xFFFFFFFF)

internal val yellow200 = Color(0xFFFFD800)

internal val blue200 = Color(0xFF00B8D6)
internal val red400 = Color(0xFFD82929)

internal val red100 = Color(0XFFFF0000)
internal val green200 = Color(0XFF339F00)
