/*
 * Defines the app's fixed colours as Compose Color values written 0xAARRGGBB. The set holds opaque
 * black and white, two translucent blacks, and five ramps (gray, blue, green, yellow, red) with
 * steps from 500 down to 10. In every ramp the higher step is darker, so 500 is the darkest and 10
 * the lightest.
 */
package com.pelnetro.design.theme

import androidx.compose.ui.graphics.Color

// defaults
val black = Color(0xFF000000)
/**
 * Alpha byte 0x6F is 111 of 255, about 44% opacity, over pure black.
 */
val black60p = Color(0x6F000000)
/**
 * Alpha byte 0x7F is 127 of 255, just under 50% opacity.
 */
val black50p = Color(0x7F000000)
val white = Color(0xFFFFFFFF)

val gray500 = Color(0xFF262626)
val gray400 = Color(0xFF333333)
val gray300 = Color(0xFF666666)
val gray200 = Color(0xFF999999)
val gray100 = Color(0xFFCCCCCC)
val gray50 = Color(0xFFEEEEEE)
val gray10 = Color(0xFFF7F7F7)

val blue500 = Color(0xFF00498D)
val blue400 = Color(0xFF0067C6)
val blue300 = Color(0xFF0071DA)
val blue200 = Color(0xFF388FDF)
val blue100 = Color(0xFF71BBFF)
val blue50 = Color(0xFFAAD6FF)
val blue10 = Color(0xFFE2EFFA)

val green500 = Color(0xFF006634)
val green400 = Color(0xFF008444)
val green300 = Color(0xFF1C9158)
val green200 = Color(0xFF4EA97D)
val green100 = Color(0xFF80C1A2)
val green50 = Color(0xFFB0D8C5)
val green10 = Color(0xFFE2F1EA)

val yellow500 = Color(0xFF554800)
val yellow400 = Color(0xFF8D7800)
val yellow300 = Color(0xFFC6A800)
val yellow200 = Color(0xFFFFD800)
val yellow100 = Color(0xFFFFE038)
val yellow50 = Color(0xFFFFE971)
val yellow10 = Color(0xFFFFFAE2)

val red500 = Color(0xFFAF1300)
val red400 = Color(0xFFE11900)
val red300 = Color(0xFFE4321C)
val red200 = Color(0xFFEA5F4E)
val red100 = Color(0xFFEE7F71)
val red50 = Color(0xFFF5B2AA)
val red10 = Color(0xFFFBE5E2)

// Same colour under the capitalised name that some screens import (own JVM getter: names differ in case only).
@get:JvmName("getBlackColor")
val Black = black
