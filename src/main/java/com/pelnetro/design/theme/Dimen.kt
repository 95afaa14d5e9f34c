/*
 * Builds one Dimens of spacing steps from 4.dp to 160.dp, and both defaultDimens and the
 * composable dimens return that same instance.
 */
package com.pelnetro.design.theme

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

/**
 * Created once when the file loads, so every caller shares it.
 */
private val defaultInstance = Dimens(
    spacing4 = 4.dp,
    spacing8 = 8.dp,
    spacing12 = 12.dp,
    spacing16 = 16.dp,
    spacing20 = 20.dp,
    spacing24 = 24.dp,
    spacing28 = 28.dp,
    spacing32 = 32.dp,
    spacing40 = 40.dp,
    spacing48 = 48.dp,
    spacing64 = 64.dp,
    spacing80 = 80.dp,
    spacing96 = 96.dp,
    spacing160 = 160.dp,
)

fun defaultDimens(): Dimens = defaultInstance

@Composable
fun dimens(): Dimens = defaultInstance
