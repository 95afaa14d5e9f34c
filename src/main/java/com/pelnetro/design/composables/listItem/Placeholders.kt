/*
 * Draws grey skeleton rows that stand in for a list item while it loads. PelneTroLoadingItem
 * builds a fixed-height row with an optional square header block, then a ConstraintLayout that
 * places two title bars, an optional trailer bar pinned to the end and a bottom divider aligned
 * with the titles. Every bar is filled with MainTheme's disabled background color, and the
 * internal size values are visible to the rest of the module.
 */
package com.pelnetro.design.composables.listItem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.pelnetro.design.theme.MainTheme

/**
 * Also serves as the vertical gap between the title and subtitle bars.
 */
private val placeholderBarHeight = 13.dp
private val placeholderBarWidth = 49.dp
private val subtitleBarWidth = 77.dp

internal val iconSize = 24.dp
internal val iconPadding = 12.dp
internal val artworkSize = 48.dp
internal val itemHeight = 72.dp

@Composable
internal fun HeaderPlaceholder(
    header: ListItemHeaderType
) {
    // ICON gives a 24dp square and ARTWORK a 48dp one; any other type yields 0dp, leaving only the
    // start padding.
    val size = when (header) {
        ListItemHeaderType.ICON -> iconSize
        ListItemHeaderType.ARTWORK -> artworkSize
        else -> 0.dp
    }

    // Padding comes before size, so an ICON header takes LIST_ITEM_HORIZONTAL_PADDING plus 24dp of
    // width, and the background after size tints only the square.
    Box(
        modifier = Modifier
            .padding(start = LIST_ITEM_HORIZONTAL_PADDING)
            .size(size)
            .background(MainTheme.colors.backgroundDisabled)
    )
}

@Composable
fun PelneTroLoadingItem(
    modifier: Modifier = Modifier,
    type: ListItemHeaderType = ListItemHeaderType.NONE,
    showTrailer: Boolean = false
) {
    // After an icon the gap to the titles is the 12dp iconPadding; every other type uses the
    // standard horizontal padding.
    val startPadding = when (type) {
        ListItemHeaderType.ICON -> iconPadding
        else -> LIST_ITEM_HORIZONTAL_PADDING
    }
    // The height is applied before fillMaxSize, so the row stays 72dp tall while filling the
    // available width.
    Row(
        modifier = modifier
            .background(MainTheme.colors.backgroundPrimary)
            .height(itemHeight)
            .fillMaxSize(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // NONE skips the header entirely instead of drawing a zero-sized box.
        if (type != ListItemHeaderType.NONE) {
            HeaderPlaceholder(type)
        }

        val placeholderConstraintsModifier = Modifier
            .fillMaxHeight()
            .padding(start = startPadding)
        ConstraintLayout(
            modifier = placeholderConstraintsModifier
        ) {
            val (title, trailer, divider) = createRefs()

            TitlesPlaceholder(
                modifier = Modifier.constrainAs(title) {
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                    start.linkTo(parent.start)
                }
            )
            if (showTrailer) {
                // Trailer is vertically aligned with the titles and pinned to the end
                TrailerPlaceholder(
                    modifier = Modifier.constrainAs(trailer) {
                        top.linkTo(title.top)
                        bottom.linkTo(title.bottom)
                        end.linkTo(parent.end)
                    }
                )
            }

            // Its start is linked to the titles' start, so the divider begins under the text and
            // not under the header.
            Divider(
                modifier = Modifier.constrainAs(divider) {
                    bottom.linkTo(parent.bottom)
                    start.linkTo(title.start)
                },
                color = MainTheme.colors.borderDivider
            )
        }
    }
}

@Composable
fun TitlesPlaceholder(
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .height(placeholderBarHeight)
                .width(placeholderBarWidth)
                .background(MainTheme.colors.backgroundDisabled)
        )
        // With top padding equal to the bar height, the column is 39dp tall: a 13dp bar, a 13dp
        // gap and a 13dp bar.
        Box(
            modifier = Modifier
                .padding(top = placeholderBarHeight)
                .height(placeholderBarHeight)
                .width(subtitleBarWidth)
                .background(MainTheme.colors.backgroundDisabled)
        )
    }
}

@Composable
fun TrailerPlaceholder(
    modifier: Modifier = Modifier
) {
    // End padding comes before width, so the bar sits LIST_ITEM_HORIZONTAL_PADDING in from the
    // parent's end edge.
    Box(
        modifier = modifier
            .padding(end = LIST_ITEM_HORIZONTAL_PADDING)
            .width(placeholderBarWidth)
            .height(placeholderBarHeight)
            .background(MainTheme.colors.backgroundDisabled)
    )
}
