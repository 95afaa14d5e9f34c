/*
 * Renders theme icon resources as Material icons, either bare or inside a rounded tile with a
 * secondary background. BaseIcon is the shared step: it turns the enum's resId into a painter and
 * passes tint and modifier to Icon, while the public composables pick the default tint and any
 * surrounding container.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.LocalContentAlpha
import androidx.compose.material.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Inset between the tile edge and the glyph, applied on every side.
 */
private val IconPadding = 5.dp

@Composable
fun BaseIcon(
    modifier: Modifier = Modifier,
    icon: Icons,
    contentDescription: String? = null,
    tint: Color,
) {
    Icon(
        painter = painterResource(id = icon.resId),
        contentDescription = contentDescription,
        tint = tint,
        modifier = modifier
    )
}

@Composable
fun PelneTroDeviceItemIcon(
    modifier: Modifier = Modifier,
    icon: Icons,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    BoxWithConstraints(
        modifier = modifier
            .clip(RoundedCornerShape(MainTheme.dimens.spacing8))
            .background(MainTheme.colors.backgroundSecondary)
            .padding(IconPadding),
        contentAlignment = Alignment.Center
    ) {
        // maxHeight is measured inside the padding, so the glyph is a square that fills the inner
        // height; for example, a 40.dp tall tile leaves 40 - 2×5 = 30.dp for the icon.
        BaseIcon(
            modifier = Modifier.size(maxHeight),
            icon = icon,
            tint = tint
        )
    }
}

@Composable
fun PelneTroIcon(
    modifier: Modifier = Modifier,
    icon: Icons,
    tint: Color = LocalContentColor.current.copy(alpha = LocalContentAlpha.current)
) {
    // There is no container here: the caller's modifier sizes and places the icon directly.
    BaseIcon(
        modifier = modifier,
        icon = icon,
        tint = tint
    )
}
