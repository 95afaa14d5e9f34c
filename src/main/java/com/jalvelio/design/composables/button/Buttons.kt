/*
 * Provides three full-width button styles that differ only in spacing, colours, border and
 * underline, and each passes its settings to the shared EcosystemButton. EcosystemButton wraps a
 * Material Button with a rounded shape and a one-line label, while the colour helpers build each
 * colour set from MainTheme. The caller's modifier comes first, so anything the caller adds sits
 * outside the width, spacing and height set here.
 */
package com.jalvelio.design.composables.button

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.pelnetro.design.theme.MainTheme

/**
 * Used only by the destructive button, inside its 48 dp height.
 */
private val ButtonVerticalPadding = 5.dp
private val ButtonHeight = 48.dp
private val ButtonCornerRadius = 10.dp
private val ButtonBorderWidth = 2.dp

@Composable
fun EcosystemPrimaryButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Padding comes before height, so the button itself is 48 dp and the spacing8 gap is added
    // around it, giving a total height of 48 dp plus twice spacing8.
    EcosystemButton(
        modifier = modifier
            .fillMaxWidth()
            .padding(MainTheme.dimens.spacing8)
            .height(ButtonHeight),
        text = text,
        colors = getPrimaryColors(),
        enabled = enabled,
        underline = false,
        onClick = onClick,
    )
}

@Composable
fun EcosystemSecondaryButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // Same sizing as the primary button, plus a 2 dp border in the inverse divider colour.
    EcosystemButton(
        modifier = modifier
            .fillMaxWidth()
            .padding(MainTheme.dimens.spacing8)
            .height(ButtonHeight),
        text = text,
        colors = getSecondaryColors(),
        border = BorderStroke(
            width = ButtonBorderWidth,
            color = MainTheme.colors.borderInverseDivider,
        ),
        enabled = enabled,
        underline = false,
        onClick = onClick,
    )
}

@Composable
fun EcosystemDestructiveButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean = true,
    onClick: () -> Unit = {},
) {
    // The vertical 5 dp padding follows the height, so it eats into the 48 dp: the total stays 48
    // dp and the visible button is 38 dp tall.
    EcosystemButton(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = MainTheme.dimens.spacing8)
            .height(ButtonHeight)
            .padding(vertical = ButtonVerticalPadding),
        text = text,
        colors = getDestructiveColors(),
        enabled = enabled,
        underline = true,
        onClick = onClick,
    )
}

/**
 * A null border draws none, and underline turns the label's underline on or off.
 */
@Composable
internal fun EcosystemButton(
    modifier: Modifier,
    text: String,
    colors: ButtonColors,
    border: BorderStroke? = null,
    enabled: Boolean,
    underline: Boolean,
    onClick: () -> Unit,
) {
    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = RoundedCornerShape(ButtonCornerRadius),
        border = border,
        colors = colors,
    ) {
        // With softWrap false and maxLines 1, a label wider than the button is cut with an
        // ellipsis rather than wrapping past the fixed height.
        Text(
            text = text,
            fontWeight = FontWeight.SemiBold,
            textDecoration = if (underline) TextDecoration.Underline else null,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
            style = MainTheme.typography.labelMedium,
        )
    }
}

/**
 * Only this set switches to a separate disabled background.
 */
@Composable
internal fun getPrimaryColors() = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundInversePrimary,
    contentColor = MainTheme.colors.contentInversePrimary,
    disabledBackgroundColor = MainTheme.colors.backgroundDisabled,
    disabledContentColor = MainTheme.colors.contentDisabled,
)

/**
 * The disabled background equals the enabled one, so a disabled secondary button differs only by
 * its content colour.
 */
@Composable
internal fun getSecondaryColors() = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundPrimary,
    contentColor = MainTheme.colors.contentSecondary,
    disabledBackgroundColor = MainTheme.colors.backgroundPrimary,
    disabledContentColor = MainTheme.colors.contentDisabled,
)

/**
 * As with the secondary set, the background stays the same when disabled, and enabled text uses
 * the negative content colour.
 */
@Composable
internal fun getDestructiveColors() = ButtonDefaults.buttonColors(
    backgroundColor = MainTheme.colors.backgroundPrimary,
    contentColor = MainTheme.colors.contentNegative,
    disabledBackgroundColor = MainTheme.colors.backgroundPrimary,
    disabledContentColor = MainTheme.colors.contentDisabled,
)
