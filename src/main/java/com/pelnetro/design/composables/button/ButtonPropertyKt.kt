/*
 * Dp constants that ButtonProperty assigns per branch: small buttons get 36dp and 20dp, the others
 * 48dp and 24dp.
 */
@file:JvmName("ButtonPropertyKt")

package com.pelnetro.design.composables.button

import androidx.compose.ui.unit.dp

// 버튼 타입별 디자인 값을 정의합니다.
internal val smallMinHeight = 36.dp
internal val smallIconSize = 20.dp
internal val mediumMinHeight = 48.dp
internal val mediumIconSize = 24.dp
internal val iconContentPadding = 12.dp
