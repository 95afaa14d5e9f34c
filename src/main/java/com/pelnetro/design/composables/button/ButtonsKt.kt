/*
 * Provides the design system's button composables. Each role wrapper (destructive, primary,
 * secondary, tertiary, and the icon-only variants) picks a color set and an optional border, then
 * delegates to PelneTroButton. PelneTroButton gets sizing, padding, text style and icon placement
 * from a ButtonProperty built from the ButtonType, and renders a flat Material Button with corners
 * rounded by spacing8. Its content is a lone icon for ButtonType.ICON, or otherwise a row with
 * optional text and an optional icon before or after it. The color getters read MainTheme, so they
 * and every button must be called inside composition.
 */
package com.pelnetro.design.composables.button

import android.annotation.SuppressLint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.pelnetro.design.composables.PelneTroIcon
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Gap between an icon and the label, applied as end padding on a leading icon or start padding on
 * a trailing one; ICON-type buttons do not use it.
 */
val IconSpacing = 13.dp

// DESTRUCTIVE

@SuppressLint("ModifierParameter")
@Composable
fun PelneTroDestructiveButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icons: Icons? = null,
    colors: ButtonColors? = null,
    stroke: BorderStroke? = null,
    type: ButtonType = ButtonType.MEDIUM,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Only this wrapper lets callers replace the colors and border. colors falls back to
    // getDestructiveColors when null, and stroke stays null (no border) unless one is given.
    PelneTroButton(
        modifier = modifier,
        type = type,
        text = text,
        colors = colors ?: getDestructiveColors(),
        stroke = stroke,
        enabled = enabled,
        icons = icons,
        onClick = onClick,
    )
}

// PRIMARY

@SuppressLint("ModifierParameter")
@Composable
fun PelneTroPrimaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icons: Icons? = null,
    type: ButtonType = ButtonType.MEDIUM,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Uses the primary palette with no border, and callers cannot override the colors here.
    PelneTroButton(
        modifier = modifier,
        type = type,
        text = text,
        colors = getPrimaryColors(),
        enabled = enabled,
        icons = icons,
        onClick = onClick,
    )
}

/**
 * Unlike the text buttons, this defaults to a fixed width of spacing48 rather than full width, and
 * enabled and onClick have no defaults.
 */
@SuppressLint("ModifierParameter")
@Composable
fun PelneTroPrimaryIconButton(
    modifier: Modifier = Modifier.width(MainTheme.dimens.spacing48),
    enabled: Boolean,
    icon: Icons,
    onClick: () -> Unit,
) {
    // Passing ButtonType.ICON makes PelneTroButton ignore text and draw only the icon, sized by
    // that type's property.
    PelneTroButton(
        modifier = modifier,
        type = ButtonType.ICON,
        text = null,
        colors = getPrimaryColors(),
        enabled = enabled,
        icons = icon,
        onClick = onClick,
    )
}

// SECONDARY

@SuppressLint("ModifierParameter")
@Composable
fun PelneTroSecondaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    icons: Icons? = null,
    type: ButtonType = ButtonType.MEDIUM,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // The 1dp borderDivider stroke is what visually separates secondary from tertiary, since
    // getSecondaryColors and getTertiaryColors set the same theme colors.
    PelneTroButton(
        modifier = modifier,
        type = type,
        text = text,
        colors = getSecondaryColors(),
        stroke = BorderStroke(width = 1.dp, color = MainTheme.colors.borderDivider),
        enabled = enabled,
        icons = icons,
        onClick = onClick,
    )
}

/**
 * Has the same colors and border as PelneTroSecondaryButton but shows only an icon, with the
 * spacing48 width default.
 */
@SuppressLint("ModifierParameter")
@Composable
fun PelneTroSecondaryIconButton(
    modifier: Modifier = Modifier.width(MainTheme.dimens.spacing48),
    enabled: Boolean,
    icon: Icons,
    onClick: () -> Unit,
) {
    PelneTroButton(
        modifier = modifier,
        type = ButtonType.ICON,
        text = null,
        colors = getSecondaryColors(),
        stroke = BorderStroke(width = 1.dp, color = MainTheme.colors.borderDivider),
        enabled = enabled,
        icons = icon,
        onClick = onClick,
    )
}

// TERTIARY

@SuppressLint("ModifierParameter")
@Composable
fun PelneTroTertiaryButton(
    modifier: Modifier = Modifier.fillMaxWidth(),
    text: String?,
    type: ButtonType = ButtonType.MEDIUM,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // There is no icons parameter here, so the text tertiary button never shows an icon; with no
    // stroke either, it renders as borderless text on backgroundPrimary.
    PelneTroButton(
        modifier = modifier,
        type = type,
        text = text,
        colors = getTertiaryColors(),
        enabled = enabled,
        onClick = onClick,
    )
}

@SuppressLint("ModifierParameter")
@Composable
fun PelneTroTertiaryIconButton(
    modifier: Modifier = Modifier.width(MainTheme.dimens.spacing48),
    enabled: Boolean,
    icon: Icons,
    onClick: () -> Unit,
) {
    // With no border passed, only the icon is drawn on the primary background.
    PelneTroButton(
        modifier = modifier,
        type = ButtonType.ICON,
        text = null,
        colors = getTertiaryColors(),
        enabled = enabled,
        icons = icon,
        onClick = onClick,
    )
}

// MULTI-USE

@Composable
fun PelneTroButton(
    modifier: Modifier,
    type: ButtonType,
    text: String?,
    colors: ButtonColors,
    stroke: BorderStroke? = null,
    enabled: Boolean,
    icons: Icons? = null,
    onClick: () -> Unit,
) {
    // ButtonProperty maps the type to minHeight, contentPadding, iconSize, textStyle and
    // isTrailing, which drive all sizing and icon placement below.
    val property = ButtonProperty(type)

    // requiredHeightIn enforces the property's minimum height even when the parent's constraints
    // are tighter, and elevation = null removes the Material shadow so the button stays flat.
    Button(
        onClick = onClick,
        modifier = modifier.requiredHeightIn(min = property.minHeight),
        enabled = enabled,
        elevation = null,
        shape = RoundedCornerShape(MainTheme.dimens.spacing8),
        border = stroke,
        colors = colors,
        contentPadding = property.contentPadding,
    ) {
        // The ICON type ignores text entirely. If icons is null, the button has no content but
        // still takes its minimum height and padding.
        if (type == ButtonType.ICON) {
            if (icons != null) {
                PelneTroIcon(
                    modifier = Modifier.size(property.iconSize),
                    icon = icons,
                )
            }
        } else {
            // The Row centers icon and text vertically. isTrailing decides whether the icon goes
            // before or after the text, so at most one icon is drawn.
            Row(
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (!property.isTrailing) {
                    // The leading icon gets end padding of IconSpacing so the gap sits between
                    // icon and text; that padding still applies when text is null.
                    icons?.let {
                        PelneTroIcon(
                            modifier = Modifier
                                .padding(end = IconSpacing)
                                .size(property.iconSize),
                            icon = it,
                        )
                    }
                }
                text?.let {
                    // Long labels wrap to at most two lines and then end in an ellipsis, and the
                    // weight is fixed at SemiBold whatever the property's text style says.
                    Text(
                        text = it,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        fontWeight = FontWeight.SemiBold,
                        style = property.textStyle,
                    )
                }
                if (property.isTrailing) {
                    // Mirrors the leading case, with the IconSpacing padding on the start side
                    // instead.
                    icons?.let {
                        PelneTroIcon(
                            modifier = Modifier
                                .padding(start = IconSpacing)
                                .size(property.iconSize),
                            icon = it,
                        )
                    }
                }
            }
        }
    }
}

// COLORS

@Composable
fun getDestructiveColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundPrimary,
    contentColor = MainTheme.colors.contentNegative,
    disabledBackgroundColor = MainTheme.colors.backgroundPrimary,
    disabledContentColor = MainTheme.colors.contentDisabled,
)

/**
 * Primary uses the inverse background and content colors and switches to a separate
 * backgroundDisabled when disabled.
 */
@Composable
fun getPrimaryColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundInversePrimary,
    contentColor = MainTheme.colors.contentInversePrimary,
    disabledBackgroundColor = MainTheme.colors.backgroundDisabled,
    disabledContentColor = MainTheme.colors.contentDisabled,
)

/**
 * Like destructive, this keeps backgroundPrimary when disabled, so only the content color changes,
 * to contentDisabled.
 */
@Composable
fun getSecondaryColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundPrimary,
    contentColor = MainTheme.colors.contentPrimary,
    disabledBackgroundColor = MainTheme.colors.backgroundPrimary,
    disabledContentColor = MainTheme.colors.contentDisabled,
)

/**
 * Has the same values as getSecondaryColors; the two roles differ only in the border their
 * wrappers add.
 */
@Composable
fun getTertiaryColors(): ButtonColors = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundPrimary,
    contentColor = MainTheme.colors.contentPrimary,
    disabledBackgroundColor = MainTheme.colors.backgroundPrimary,
    disabledContentColor = MainTheme.colors.contentDisabled,
)
