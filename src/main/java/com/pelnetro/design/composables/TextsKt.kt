package com.pelnetro.design.composables

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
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
 * Design system texts: each one is a [Text] in one style of [MainTheme.typography].
 */
@Composable
private fun PelneTroText(
    modifier: Modifier,
    text: String,
    style: TextStyle,
    color: Color,
    textAlign: TextAlign?,
    maxLines: Int,
    overflow: TextOverflow,
) {
    Text(
        text = text,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        overflow = overflow,
        maxLines = maxLines,
        style = style,
    )
}

@Composable
fun PelneTroHeaderLargeText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
) = PelneTroText(modifier, text, MainTheme.typography.headerLarge, color, textAlign, Int.MAX_VALUE, TextOverflow.Clip)

@Composable
fun PelneTroHeaderSmallText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
) = PelneTroText(modifier, text, MainTheme.typography.headerSmall, color, textAlign, Int.MAX_VALUE, TextOverflow.Clip)

@Composable
fun PelneTroLabelMediumText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = PelneTroText(modifier, text, MainTheme.typography.labelMedium, color, textAlign, maxLines, overflow)

@Composable
fun PelneTroParagraphMediumText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = PelneTroText(modifier, text, MainTheme.typography.paragraphMedium, color, textAlign, maxLines, overflow)

/**
 * Same as the String overload; the text is read from [textRes] in the current locale.
 */
@Composable
fun PelneTroParagraphMediumText(
    modifier: Modifier = Modifier,
    @StringRes textRes: Int,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = PelneTroParagraphMediumText(modifier, stringResource(textRes), color, textAlign, maxLines, overflow)

@Composable
fun PelneTroParagraphSmallText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    textAlign: TextAlign? = null,
    maxLines: Int = Int.MAX_VALUE,
    overflow: TextOverflow = TextOverflow.Clip,
) = PelneTroText(modifier, text, MainTheme.typography.paragraphSmall, color, textAlign, maxLines, overflow)

@Composable
fun PelneTroDialogHeaderText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.dialogPrimary,
) = PelneTroText(modifier, text, MainTheme.typography.dialogHeader, color, null, Int.MAX_VALUE, TextOverflow.Clip)

@Composable
fun PelneTroDialogContentText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.dialogSecondary,
) = PelneTroText(modifier, text, MainTheme.typography.dialogContent, color, null, Int.MAX_VALUE, TextOverflow.Clip)

@Composable
fun PelneTroDialogActionText(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.dialogPrimary,
) = PelneTroText(modifier, text, MainTheme.typography.dialogAction, color, null, 1, TextOverflow.Ellipsis)

/**
 * Title of a top bar, avatar or list item: labelLarge unless the caller gives another style.
 */
@Composable
fun Title(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentPrimary,
    style: TextStyle = MainTheme.typography.labelLarge,
) = PelneTroText(modifier, text, style, color, null, Int.MAX_VALUE, TextOverflow.Clip)

/**
 * Second line under a [Title].
 */
@Composable
fun Subtitle(
    modifier: Modifier = Modifier,
    text: String,
    color: Color = MainTheme.colors.contentSecondary,
    style: TextStyle = MainTheme.typography.paragraphSmall,
) = PelneTroText(modifier, text, style, color, null, Int.MAX_VALUE, TextOverflow.Clip)

/**
 * One-line text that calls [onClick] when tapped, such as a header's or top bar's action.
 */
@Composable
fun ActionText(
    modifier: Modifier = Modifier,
    text: String,
    onClick: () -> Unit,
) = PelneTroText(
    modifier.clickable(onClick = onClick),
    text,
    MainTheme.typography.labelMedium,
    MainTheme.colors.contentPrimary,
    null,
    1,
    TextOverflow.Ellipsis,
)
