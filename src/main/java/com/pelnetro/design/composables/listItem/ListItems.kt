/*
 * Builds themed, clickable list rows in Compose. The public PelneTroCompactItem, PelneTroListItem
 * and PelneTroLargeIconListItem overloads choose a header and a trailing style, then call
 * TrailingIconListItem or TrailingTitlesListItem. Those call ClickableListItem, which calls
 * BaseListItem. BaseListItem places the header slot beside Content, which holds the title row and
 * a divider. The enabled flag drives both click handling and every text and icon color through the
 * Boolean extensions at the bottom. The header type decides whether the content adds its own start
 * inset.
 */
package com.pelnetro.design.composables.listItem

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.pelnetro.design.composables.PelneTroDeviceItemIcon
import com.pelnetro.design.composables.PelneTroSmallAvatar
import com.pelnetro.design.composables.Subtitle
import com.pelnetro.design.composables.Title
import com.pelnetro.design.theme.FontStyles
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * Shared row layout. The ClickableListItem path never passes trailerModifier, so on that path the
 * trailer always gets the default 16dp end padding.
 */
@Composable
fun BaseListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    headerType: ListItemHeaderType,
    enabled: Boolean = true,
    trailerModifier: Modifier = Modifier.padding(end = LIST_ITEM_HORIZONTAL_PADDING),
    isCompact: Boolean,
    leading: @Composable () -> Unit = {},
    trailing: @Composable (Modifier) -> Unit = {},
) {
    // The value is applied above and below the titles, so a compact row's title block gains 24dp
    // of height and a regular one gains 28dp.
    val verticalPadding = if (isCompact) COMPACT_ITEM_VERTICAL_PADDING else LIST_ITEM_VERTICAL_PADDING

    // With no header, Content insets itself by 16dp. With an ICON or ARTWORK header, the header
    // composable supplies its own horizontal spacing, so adding 16dp here would double the gap.
    val padding = when (headerType) {
            ListItemHeaderType.NONE -> LIST_ITEM_HORIZONTAL_PADDING
            else -> 0.dp
    }

    // The background is chained after the caller's modifier, so it spans the whole row, header
    // included.
    Row(
        modifier = modifier
            .background(MainTheme.colors.backgroundPrimary),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The header is laid out first and the Content column follows it. Any start padding chosen
        // above therefore sits between the header and the text.
        leading()
        Content(
            trailerModifier = trailerModifier,
            title = title,
            subtitle = subtitle,
            startPadding = padding,
            verticalPadding = verticalPadding,
            enabled = enabled,
            trailer = trailing
        )
    }
}

/**
 * The same enabled value turns off the click and switches text to disabled colors, so a disabled
 * row looks inactive and ignores taps.
 */
@Composable
fun ClickableListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    headerType: ListItemHeaderType,
    leading: @Composable () -> Unit = {},
    trailing: @Composable (Modifier) -> Unit = {},
    onClick: () -> Unit = {},
    enabled: Boolean,
    isCompact: Boolean,
) {
    // clickable is chained onto the caller's modifier before BaseListItem adds the background, so
    // the whole row is the touch target.
    BaseListItem(
        modifier = modifier
            .clickable(
                enabled = enabled,
                onClick = onClick
            ),
        title = title,
        subtitle = subtitle,
        headerType = headerType,
        enabled = enabled,
        leading = leading,
        trailing = trailing,
        isCompact = isCompact
    )
}


@Composable
private fun Content(
    modifier: Modifier = Modifier,
    trailerModifier: Modifier,
    title: String,
    subtitle: String? = null,
    startPadding: Dp,
    verticalPadding: Dp,
    enabled: Boolean,
    trailer: @Composable (Modifier) -> Unit = {},
) {
    // Because the divider lives inside this column, the start padding also insets the divider.
    // With a header, the line starts after the header rather than under it.
    Column(
        modifier = modifier.padding(start = startPadding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the titles whatever width the trailer leaves and pushes the trailer
            // to the end. The 16dp end padding keeps the text off the trailer. Vertical padding is
            // applied only here, so row height comes from the titles unless the header or trailer
            // is taller.
            Titles(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = LIST_ITEM_HORIZONTAL_PADDING)
                    .padding(vertical = verticalPadding),
                title = title,
                subtitle = subtitle,
                titleColor = enabled.ContentColor(),
                subtitleColor = enabled.SecondaryContentColor()
            )
            // The trailer decides where this modifier goes. A trailer that ignores it loses the
            // end padding.
            trailer(trailerModifier)
        }
        // The divider is drawn under every row, including the last one in a list.
        Divider(color = MainTheme.colors.borderDivider)
    }
}

/**
 * The trailing area is a Row holding an optional title and then an optional icon. Even when both
 * are null, the empty Row still takes the trailerModifier, so its 16dp end padding still occupies
 * width.
 */
@Composable
fun TrailingIconListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    trailingTitle: String? = null,
    headerType: ListItemHeaderType,
    header: @Composable () -> Unit,
    trailingIcon: Int? = null,
    trailingIconColor: Color?,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    isCompact: Boolean = false,
) {
    ClickableListItem(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        headerType = headerType,
        leading = header,
        trailing = {
                trailerModifier ->
            Row(
                modifier = trailerModifier,
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Only trailingTitle is shown on this side. There is no trailing subtitle here,
                // unlike TrailingTitlesListItem.
                trailingTitle?.let {
                    // The 16dp end gap is added whenever the title exists, even when no icon
                    // follows it.
                    TrailingTitles(
                        modifier = Modifier.padding(end = MainTheme.dimens.spacing16),
                        title = trailingTitle,
                        color = enabled.SecondaryContentColor(),
                    )
                }
                trailingIcon?.let {
                    // The tint does not follow enabled. A null trailingIconColor falls back to
                    // contentDisabled, and any other color stays the same when the row is
                    // disabled.
                    Icon(
                        painter = painterResource(id = trailingIcon),
                        contentDescription = null,
                        tint = trailingIconColor ?: MainTheme.colors.contentDisabled
                    )
                }
            }
        },
        onClick = onClick,
        enabled = enabled,
        isCompact = isCompact
    )
}

/**
 * The trailing subtitle is shown only alongside a trailing title.
 */
@Composable
fun TrailingTitlesListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    headerType: ListItemHeaderType,
    trailingTitle: String? = null,
    trailingSubtitle: String? = null,
    header: @Composable () -> Unit,
    onClick: () -> Unit = {},
    enabled: Boolean = true,
    isCompact: Boolean = false
) {
    // When trailingTitle is null, the trailer draws nothing and the end padding is dropped. Only
    // the titles' own 16dp end padding remains.
    ClickableListItem(
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        headerType = headerType,
        leading = header,
        trailing = { trailerModifier ->
            trailingTitle?.let {
                // The trailerModifier is applied directly to the trailing titles, so they carry
                // the 16dp end padding.
                TrailingTitles(
                    modifier = trailerModifier,
                    title = trailingTitle,
                    subtitle = trailingSubtitle,
                    color = enabled.SecondaryContentColor(),
                )
            }
        },
        onClick = onClick,
        enabled = enabled,
        isCompact = isCompact
    )
}

@Composable
private fun ListItemTitle(
    text: String,
    color: Color,
) {
    // Every row title uses the labelMedium style, whatever color is passed.
    Title(
        text = text,
        color = color,
        style = FontStyles.labelMedium
    )
}

@Composable
fun ListItemSubTitle(
    modifier: Modifier = Modifier,
    text: String,
    color: Color,
) {
    // Public, so other rows can reuse the paragraphSmall subtitle style.
    Subtitle(
        modifier = modifier,
        text = text,
        color = color,
        style = FontStyles.paragraphSmall
    )
}

/**
 * Stacks a title and an optional subtitle. Both the main text block and the trailing text block
 * use it, with different alignment and colors.
 */
@Composable
private fun Titles(
    modifier: Modifier = Modifier,
    horizontal: Alignment.Horizontal = Alignment.Start,
    title: String,
    subtitle: String?,
    titleColor: Color = MainTheme.colors.contentPrimary,
    subtitleColor: Color
) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = horizontal
    ) {
        ListItemTitle(
            text = title,
            color = titleColor
        )
        // Only null hides the subtitle. An empty string still adds a line with a 4dp top gap.
        subtitle?.let {
            ListItemSubTitle(
                modifier = Modifier.padding(top = MainTheme.dimens.spacing4),
                text = subtitle,
                color = subtitleColor
            )
        }
    }
}

@Composable
private fun TrailingTitles(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    color: Color,
) {
    // Right-aligned so trailing lines line up at the row's end. Title and subtitle share one
    // color, the secondary or disabled color.
    Titles(
        modifier = modifier,
        horizontal = Alignment.End,
        title = title,
        subtitle = subtitle,
        titleColor = color,
        subtitleColor = color
    )
}

@Composable
fun Artwork(painter: Painter?, placeholderText: String, enabled: Boolean = true) {
    // The 16dp padding on both sides separates the avatar from the row edge and from the text. The
    // row itself adds no start inset for ARTWORK headers.
    PelneTroSmallAvatar(
        modifier = Modifier
            .padding(horizontal = LIST_ITEM_HORIZONTAL_PADDING),
        painter = painter,
        placeholderText = placeholderText,
        enabled = enabled
    )
}

/**
 * The fixed 56dp width keeps header columns aligned across rows whatever the drawable's own size.
 */
@Composable
fun HeaderIcon(
    @DrawableRes icon: Int,
    tint: Color = MainTheme.colors.contentPrimary
) = Box(
    modifier = Modifier.width(HEADER_ICON_SIZE),
    contentAlignment = Alignment.Center
) {
    // This 16dp side padding is applied inside the 56dp box, not added to its width.
    Icon(
        modifier = Modifier
            .padding(horizontal = LIST_ITEM_HORIZONTAL_PADDING),
        painter = painterResource(id = icon),
        contentDescription = null,
        tint = tint
    )
}

/**
 * Shows a 48dp icon with 16dp side padding. Callers pair it with the ARTWORK header type so
 * Content adds no extra inset.
 */
@Composable
fun LargeHeaderIcon(
    icon: Icons,
    color: Color = MainTheme.colors.contentPrimary
) = Column(
    modifier = Modifier.padding(horizontal = LIST_ITEM_HORIZONTAL_PADDING),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
) {
    PelneTroDeviceItemIcon(
        modifier = Modifier.size(MainTheme.dimens.spacing48),
        icon = icon,
        tint = color
    )
}

/**
 * Compact row with an optional leading icon and a trailing value. With no icon, the header type
 * becomes NONE and the header lambda draws nothing, so Content supplies the 16dp start inset.
 */
@Composable
fun PelneTroCompactItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String? = null,
    @DrawableRes icon: Int? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingTitlesListItem(
    modifier = modifier,
    title = title,
    headerType = icon.getHeaderType(),
    trailingTitle = value,
    header = {
        icon?.let {
            HeaderIcon(
                icon = icon,
                tint = enabled.ContentColor()
            )
        }
    },
    onClick = onClick,
    enabled = enabled,
    isCompact = true
)

/**
 * Compact variant that adds a trailing drawable. iconTint overrides the enabled-based color for
 * the leading icon only.
 */
@Composable
fun PelneTroCompactItem(
    modifier: Modifier = Modifier,
    title: String,
    value: String? = null,
    @DrawableRes icon: Int? = null,
    iconTint: Color? = null,
    @DrawableRes trailing: Int? = null,
    trailingTint: Color? = MainTheme.colors.contentDisabled,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingIconListItem(
    modifier = modifier,
    title = title,
    headerType = icon.getHeaderType(),
    trailingTitle = value,
    header = {
        icon?.let {
            HeaderIcon(
                icon = icon,
                tint = iconTint ?: enabled.ContentColor()
            )
        }
    },
    trailingIcon = trailing,
    trailingIconColor = trailingTint,
    onClick = onClick,
    enabled = enabled,
    isCompact = true
)

/**
 * Regular-height row (isCompact defaults to false) with optional leading icon and trailing title
 * and subtitle. For example, icon = null and trailingTitle = "On" gives a NONE header and a
 * right-aligned "On".
 */
@Composable
fun PelneTroListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    trailingTitle: String? = null,
    trailingSubtitle: String? = null,
    @DrawableRes icon: Int? = null,
    iconTint: Color? = null,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingTitlesListItem(
    modifier = modifier,
    title = title,
    subtitle = subtitle,
    headerType = icon.getHeaderType(),
    trailingTitle = trailingTitle,
    trailingSubtitle = trailingSubtitle,
    header = {
        icon?.let {
            HeaderIcon(
                icon = icon,
                tint = iconTint ?: enabled.ContentColor()
            )
        }
    },
    onClick = onClick,
    enabled = enabled
)

/**
 * Regular-height row whose trailing side holds an optional title and drawable. The trailing
 * drawable is grey by default.
 */
@Composable
fun PelneTroListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    trailingTitle: String? = null,
    @DrawableRes icon: Int? = null,
    iconColor: Color? = null,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconColor: Color? = MainTheme.colors.contentDisabled,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingIconListItem(
    modifier = modifier,
    title = title,
    subtitle = subtitle,
    trailingTitle = trailingTitle,
    headerType = icon.getHeaderType(),
    header = {
        icon?.let {
            HeaderIcon(
                icon = icon,
                tint = iconColor ?: enabled.ContentColor()
            )
        }
    },
    trailingIcon = trailingIcon,
    trailingIconColor = trailingIconColor,
    onClick = onClick,
    enabled = enabled
)

/**
 * Uses an avatar header. A null artwork painter is passed through, and placeholderText is handed
 * along with it.
 */
@Composable
fun PelneTroListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    placeholderText: String,
    trailingTitle: String? = null,
    trailingSubtitle: String? = null,
    artwork: Painter?,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingTitlesListItem(
    modifier = modifier,
    title = title,
    subtitle = subtitle,
    headerType = ListItemHeaderType.ARTWORK,
    trailingTitle = trailingTitle,
    trailingSubtitle = trailingSubtitle,
    header = {
        Artwork(
            painter = artwork,
            placeholderText = placeholderText,
            enabled = enabled
        )
    },
    onClick = onClick,
    enabled = enabled
)

/**
 * Avatar-header row with a trailing drawable. trailingIconColor is non-null here, so the
 * contentDisabled fallback inside TrailingIconListItem is never reached.
 */
@Composable
fun PelneTroListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    trailingTitle: String? = null,
    placeholderText: String,
    @DrawableRes trailingIcon: Int? = null,
    trailingIconColor: Color = MainTheme.colors.contentDisabled,
    artwork: Painter?,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingIconListItem(
    modifier = modifier,
    title = title,
    subtitle = subtitle,
    trailingTitle = trailingTitle,
    headerType = ListItemHeaderType.ARTWORK,
    header = { Artwork(painter = artwork, placeholderText = placeholderText, enabled = enabled) },
    trailingIcon = trailingIcon,
    trailingIconColor = trailingIconColor,
    onClick = onClick,
    enabled = enabled
)

/**
 * The large icon is always tinted contentPrimary, even when enabled is false. Only the text and
 * the click follow the flag.
 */
@Composable
fun PelneTroLargeIconListItem(
    modifier: Modifier = Modifier,
    title: String,
    subtitle: String? = null,
    trailingTitle: String? = null,
    trailingSubtitle: String? = null,
    icon: Icons,
    enabled: Boolean = true,
    onClick: () -> Unit = {}
) = TrailingTitlesListItem(
    modifier = modifier,
    title = title,
    subtitle = subtitle,
    headerType = ListItemHeaderType.ARTWORK,
    trailingTitle = trailingTitle,
    trailingSubtitle = trailingSubtitle,
    header = {
        LargeHeaderIcon(
            icon = icon
        )
    },
    onClick = onClick,
    enabled = enabled
)

/**
 * Applied above and below the titles in regular rows.
 */
val LIST_ITEM_VERTICAL_PADDING = 14.dp
/**
 * Applied above and below the titles in compact rows.
 */
val COMPACT_ITEM_VERTICAL_PADDING = 12.dp
/**
 * Shared horizontal spacing for rows, headers and trailers.
 */
val LIST_ITEM_HORIZONTAL_PADDING = 16.dp
private val HEADER_ICON_SIZE = 56.dp

/**
 * Primary text when enabled, disabled color otherwise.
 */
@Composable
fun Boolean.ContentColor() = if (this) MainTheme.colors.contentPrimary else MainTheme.colors.contentDisabled
/**
 * Secondary text when enabled. The disabled color is the same one ContentColor uses, so disabled
 * rows look uniform.
 */
@Composable
fun Boolean.SecondaryContentColor() = if (this) MainTheme.colors.contentSecondary else MainTheme.colors.contentDisabled
/**
 * Maps a nullable drawable id to a header type: null gives NONE, anything else gives ICON. It
 * never yields ARTWORK, which the avatar and large-icon rows set directly.
 */
fun Int?.getHeaderType() = if (this == null) ListItemHeaderType.NONE else ListItemHeaderType.ICON
