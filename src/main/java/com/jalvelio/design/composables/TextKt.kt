/*
 * Wraps Material Text in app-styled composables that apply theme typography and a shared default
 * colour. Both EcosystemHeaderSmallText overloads always use the headerSmall style; the resource
 * version differs only in looking up its string first. TextSmall and Title centre text by default
 * and let callers replace the style.
 */
package com.jalvelio.design.composables

import androidx.annotation.StringRes
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.pelnetro.design.theme.MainTheme

/**
 * Default colour for every composable below; callers override it through each color parameter.
 */
private val black = com.jalvelio.design.theme.black

@Composable
fun EcosystemHeaderSmallText(
    modifier: Modifier = Modifier,
    @StringRes text: Int,
    color: Color = black,
    align: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // Looks up the resource id in the current composition, so the text follows configuration
    // changes such as locale.
    Text(
        text = stringResource(id = text),
        modifier = modifier,
        color = color,
        textAlign = align,
        overflow = overflow,
        maxLines = maxLines,
        style = MainTheme.typography.headerSmall,
    )
}

@Composable
fun EcosystemHeaderSmallText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = black,
    align: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) {
    // A null align leaves alignment to the style, and the default maxLines never truncates.
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = align,
        overflow = overflow,
        maxLines = maxLines,
        style = MainTheme.typography.headerSmall,
    )
}

@Composable
fun TextSmall(
    modifier: Modifier = Modifier,
    text: String,
    align: TextAlign = TextAlign.Center,
    color: Color = black,
    style: TextStyle = MainTheme.typography.labelSmall,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = align,
        style = style
    )
}

/**
 * Identical to TextSmall except that the default style is labelLarge.
 */
@Composable
fun Title(
    modifier: Modifier = Modifier,
    text: String,
    align: TextAlign = TextAlign.Center,
    color: Color = black,
    style: TextStyle = MainTheme.typography.labelLarge,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = align,
        style = style
    )
}
