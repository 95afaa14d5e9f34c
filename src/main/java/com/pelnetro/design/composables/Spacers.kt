/*
 * Supplies fixed-size blank gaps for Compose layouts, with one composable per spacing step. The
 * horizontal set sets only width and the vertical set sets only height. Each reads its size from
 * MainTheme.dimens whenever it composes, so changing a value there resizes every gap that uses
 * that step. None of them take parameters or a Modifier, so callers can't add padding, weight or a
 * different size.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnetro.design.theme.MainTheme

/**
 * Sets width only, so the spacer's height falls back to the parent's minimum height constraint. In
 * a typical Row that keeps it from making the row any taller while it pushes siblings apart.
 */
@Composable
fun PelneTroHorizontalSpacer4() {
    Spacer(Modifier.width(MainTheme.dimens.spacing4))
}

@Composable
fun PelneTroHorizontalSpacer8() {
    Spacer(Modifier.width(MainTheme.dimens.spacing8))
}

@Composable
fun PelneTroHorizontalSpacer12() {
    Spacer(Modifier.width(MainTheme.dimens.spacing12))
}

@Composable
fun PelneTroHorizontalSpacer16() {
    Spacer(Modifier.width(MainTheme.dimens.spacing16))
}

@Composable
fun PelneTroHorizontalSpacer20() {
    Spacer(Modifier.width(MainTheme.dimens.spacing20))
}

@Composable
fun PelneTroHorizontalSpacer24() {
    Spacer(Modifier.width(MainTheme.dimens.spacing24))
}

/**
 * The steps rise by 4 up to 32 and then spread out further, with nothing between 32 and 40.
 */
@Composable
fun PelneTroHorizontalSpacer28() {
    Spacer(Modifier.width(MainTheme.dimens.spacing28))
}

@Composable
fun PelneTroHorizontalSpacer32() {
    Spacer(Modifier.width(MainTheme.dimens.spacing32))
}

@Composable
fun PelneTroHorizontalSpacer40() {
    Spacer(Modifier.width(MainTheme.dimens.spacing40))
}

@Composable
fun PelneTroHorizontalSpacer48() {
    Spacer(Modifier.width(MainTheme.dimens.spacing48))
}

@Composable
fun PelneTroHorizontalSpacer64() {
    Spacer(Modifier.width(MainTheme.dimens.spacing64))
}

@Composable
fun PelneTroHorizontalSpacer80() {
    Spacer(Modifier.width(MainTheme.dimens.spacing80))
}

@Composable
fun PelneTroHorizontalSpacer96() {
    Spacer(Modifier.width(MainTheme.dimens.spacing96))
}

/**
 * Largest horizontal step, jumping from 96 straight to 160 with no step in between.
 */
@Composable
fun PelneTroHorizontalSpacer160() {
    Spacer(Modifier.width(MainTheme.dimens.spacing160))
}

/**
 * Height-only counterpart of the horizontal set, for stacking items in a Column. Its width falls
 * back to the parent's minimum width constraint, so it adds no width of its own.
 */
@Composable
fun PelneTroVerticalSpacer4() {
    Spacer(Modifier.height(MainTheme.dimens.spacing4))
}

@Composable
fun PelneTroVerticalSpacer8() {
    Spacer(Modifier.height(MainTheme.dimens.spacing8))
}

@Composable
fun PelneTroVerticalSpacer12() {
    Spacer(Modifier.height(MainTheme.dimens.spacing12))
}

@Composable
fun PelneTroVerticalSpacer16() {
    Spacer(Modifier.height(MainTheme.dimens.spacing16))
}

@Composable
fun PelneTroVerticalSpacer20() {
    Spacer(Modifier.height(MainTheme.dimens.spacing20))
}

@Composable
fun PelneTroVerticalSpacer24() {
    Spacer(Modifier.height(MainTheme.dimens.spacing24))
}

@Composable
fun PelneTroVerticalSpacer28() {
    Spacer(Modifier.height(MainTheme.dimens.spacing28))
}

@Composable
fun PelneTroVerticalSpacer32() {
    Spacer(Modifier.height(MainTheme.dimens.spacing32))
}

@Composable
fun PelneTroVerticalSpacer40() {
    Spacer(Modifier.height(MainTheme.dimens.spacing40))
}

@Composable
fun PelneTroVerticalSpacer48() {
    Spacer(Modifier.height(MainTheme.dimens.spacing48))
}

@Composable
fun PelneTroVerticalSpacer64() {
    Spacer(Modifier.height(MainTheme.dimens.spacing64))
}

@Composable
fun PelneTroVerticalSpacer80() {
    Spacer(Modifier.height(MainTheme.dimens.spacing80))
}

@Composable
fun PelneTroVerticalSpacer96() {
    Spacer(Modifier.height(MainTheme.dimens.spacing96))
}

/**
 * Largest vertical step, which mirrors the horizontal set step for step.
 */
@Composable
fun PelneTroVerticalSpacer160() {
    Spacer(Modifier.height(MainTheme.dimens.spacing160))
}
