package com.pelnetro.design.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.unit.Dp

/** Class designed for dimensions used in multiple places in the UI */
@Immutable
data class Dimens(
    // 4, 8, 12, 16, 20, 24, 28, 32, 40, 48, 64, 80, 96, 160
    val spacing4: Dp,
    val spacing8: Dp,
    val spacing12: Dp,
    val spacing16: Dp,
    val spacing20: Dp,
    val spacing24: Dp,
    val spacing28: Dp,
    val spacing32: Dp,
    val spacing40: Dp,
    val spacing48: Dp,
    val spacing64: Dp,
    val spacing80: Dp,
    val spacing96: Dp,
    val spacing160: Dp,
)
