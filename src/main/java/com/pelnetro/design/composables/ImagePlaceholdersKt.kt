/*
 * Draws fixed-height, full-width placeholder panels for a missing image or GIF. Both public
 * composables size the panel, then pass a centered glyph, a themed spacer and a caption to
 * PlaceholderColumn, which supplies the disabled background and the centering.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * It is internal rather than private, so other files in this module can reuse the same small
 * placeholder size; here it sets the glyph's square side.
 */
internal val PlaceholderSmallHeight = 56.dp

private val ImagePlaceholderHeight = 240.dp

private val GifPlaceholderHeight = 325.dp

@Composable
fun PelneTroImagePlaceholder(
    modifier: Modifier = Modifier,
) {
    // fillMaxWidth and height come before PlaceholderColumn appends the background, so the
    // background covers the whole 240.dp panel.
    PlaceholderColumn(
        modifier = modifier
            .fillMaxWidth()
            .height(height = ImagePlaceholderHeight)
    ) {
        Icon(
            painter = painterResource(id = Icons.IMAGE.resId),
            contentDescription = "Image placeholder",
            modifier = Modifier
                .size(PlaceholderSmallHeight)
                .align(Alignment.CenterHorizontally),
            tint = MainTheme.colors.contentSecondary
        )
        Spacer(modifier = Modifier
            .fillMaxWidth()
            .height(MainTheme.dimens.spacing16))
        Text(
            text = "No image",
            style = MainTheme.typography.subtitle2,
            color = MainTheme.colors.contentSecondary,
            modifier = Modifier.align(Alignment.CenterHorizontally)
        )
    }
}

@Composable
fun PelneTroGifPlaceholder(
    modifier: Modifier = Modifier,
) {
    PlaceholderColumn(
        modifier = modifier
            .fillMaxWidth()
            .height(height = GifPlaceholderHeight)
    ) {
        // Image with a tint ColorFilter gives the same secondary-colored glyph as the Icon in the
        // image placeholder, through a different API.
        Image(
            painter = painterResource(Icons.CAMERA.resId),
            contentDescription = "GIF placeholder",
            modifier = Modifier.size(PlaceholderSmallHeight)
                .align(Alignment.CenterHorizontally),
            colorFilter = ColorFilter.tint(MainTheme.colors.contentSecondary)
        )

        // Unlike the image placeholder's spacer, this one sets no width; it only adds vertical
        // gap.
        Spacer(modifier = Modifier.height(MainTheme.dimens.spacing16))
        Text(
            text = "GIF preset breathe, but there's no time.",
            style = MainTheme.typography.subtitle2,
            color = MainTheme.colors.contentSecondary,
            modifier = Modifier.align(alignment = Alignment.CenterHorizontally)
        )
    }
}

@Composable
private fun PlaceholderColumn(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Arrangement.Center places the children as one group in the middle of the fixed panel height,
    // so the 56.dp glyph, the 16 spacing and the text stay centered, with the leftover height
    // split evenly above and below.
    Column(
        modifier = modifier.background(color = MainTheme.colors.backgroundDisabled),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        content = content
    )
}
