/*
 * Builds fixed-height list rows: a plain row with optional leading and trailing icons, and a radio
 * row with a selection control at the end. Both public composables pass their pieces as slot
 * lambdas to the private BaseListItem. BaseListItem lays them out as a leading section, an
 * expanding title section and a trailing section, with a divider underneath. No state is held
 * here; the enabled flag and the selected flag come from callers.
 */
package com.jalvelio.design.composables

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelnetro.design.composables.PelneTroLabelMediumText
import com.pelnetro.design.composables.PelneTroParagraphMediumText
import com.pelnetro.design.theme.MainTheme

/**
 * Total row height, shared by both row types and including the divider.
 */
private val ListItemHeight: Dp = 52.dp
/**
 * The bottom padding subtracts the divider thickness (2.dp - 1.dp = 1.dp), so the divider plus
 * that padding matches the 2.dp top padding and keeps the content centred.
 */
private val ItemPadding = 2.dp
private val DividerThickness: Dp = 1.dp

@Composable
fun EcosystemCompactListItem(
    title: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    @DrawableRes leadingIcon: Int? = null,
    leadingIconColor: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconColor: Color? = null,
    onClick: () -> Unit,
    enabled: Boolean
) {
    // The height is set before clickable, so the tap area covers the whole 52.dp row, divider
    // included. The enabled flag only gates clicks and does not change any tint.
    BaseListItem(
        modifier = modifier
            .height(ListItemHeight)
            .clickable(enabled = enabled, onClick = onClick),
        dividerStartIndent = 0.dp,
        leadingContent = {
            leadingIcon?.let {
                // When no color is given, the tint falls back to contentDisabled, so uncoloured
                // icons look muted even when the row is enabled.
                Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .width(MainTheme.dimens.spacing20)
                        .height(MainTheme.dimens.spacing20),
                    tint = leadingIconColor ?: MainTheme.colors.contentDisabled
                )
            }
        },
        titleContent = {
            PelneTroLabelMediumText(
                Modifier.padding(start = MainTheme.dimens.spacing4),
                title,
                maxLines = maxLines,
                overflow = overflow
            )
        },
        trailingContent = {
            trailingIcon?.let {
                // Unlike the leading icon, this one keeps its own size and only gets end padding.
                Icon(
                    painter = painterResource(it),
                    contentDescription = null,
                    modifier = Modifier.padding(end = MainTheme.dimens.spacing4),
                    tint = trailingIconColor ?: MainTheme.colors.contentDisabled
                )
            }
        }
    )
}

/**
 * The row itself has no clickable modifier; onClick, which may be null, goes only to Radio.
 */
@Composable
fun EcosystemCompactRadioListItem(
    title: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 1,
    overflow: TextOverflow = TextOverflow.Ellipsis,
    selected: Boolean,
    onClick: (() -> Unit)?
) {
    BaseListItem(
        modifier = modifier
            .height(ListItemHeight),
        dividerStartIndent = 0.dp,
        titleContent = {
            PelneTroParagraphMediumText(
                Modifier.padding(start = MainTheme.dimens.spacing4),
                title,
                maxLines = maxLines,
                overflow = overflow
            )
        },
        trailingContent = {
            Radio(
                checked = selected,
                onClick = onClick
            )
        }
    )
}

@Composable
private fun BaseListItem(
    modifier: Modifier = Modifier,
    dividerStartIndent: Dp = 0.dp,
    leadingContent: @Composable () -> Unit = { },
    titleContent: @Composable () -> Unit = { },
    trailingContent: @Composable RowScope.() -> Unit = { }
) {
    // Background is applied after the caller's modifier, so the caller's height bounds it.
    Column(
        modifier = modifier
            .background(MainTheme.colors.backgroundPrimary)
    ) {
        // weight(1f) gives this row all the height the divider leaves. Example: 52 - 1 = 51.dp,
        // minus 2.dp top and 1.dp bottom padding, leaves 48.dp for content.
        Row(
            modifier = Modifier
                .weight(1f)
                .padding(
                    top = ItemPadding,
                    bottom = ItemPadding - DividerThickness,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Wraps its content, so with no leading icon it takes no width.
            Row(verticalAlignment = Alignment.CenterVertically) {
                leadingContent()
            }
            // The weight makes the title take the remaining width, so a long title is cut by
            // maxLines and overflow rather than pushing the trailing slot out.
            Row(
                modifier = Modifier
                    .fillMaxHeight()
                    .weight(1f),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                titleContent()
            }
            // Sized to its content at the end; trailingContent runs with this Row as its RowScope
            // receiver.
            Row(
                modifier = Modifier.fillMaxHeight(),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                trailingContent()
            }
        }
        // Both callers pass a startIndent of 0, so the divider spans the full width.
        Divider(
            color = MainTheme.colors.borderDivider,
            thickness = DividerThickness,
            startIndent = dividerStartIndent
        )
    }
}
