/*
 * Builds two flat, transparent top app bars whose text and icons share one color picked from a
 * light/dark flag. The first places a navigation slot, a weighted title and an action slot in the
 * bar's own row. The second uses a ConstraintLayout to pin the navigation slot at the start,
 * center the title on the whole bar and put caller-supplied content at the end. Both route their
 * icons through NavIcon, which leaves a spacer when an icon is null.
 */
package com.jalvelio.design.composables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.jalvelio.design.theme.black
import com.jalvelio.design.theme.white
import com.pelnetro.design.composables.PelneTroHorizontalSpacer48
import com.pelnetro.design.theme.MainTheme

/**
 * Top-level aliases of the theme colors, read by both bars when picking their content color.
 */
val whiteColor = white
val blackColor = black

@Composable
fun EcosystemTopBar(
    isLight: Boolean = true,
    title: String,
    navIcon: Int? = null,
    onNavigationClick: () -> Unit = {},
    actionIcon: Int? = null,
    onActionClick: () -> Unit = {}
) {
    // The chosen color feeds contentColor and the icon tint, not the bar's fill: isLight true
    // gives white content, false gives black.
    val background = if (isLight) {
        whiteColor
    } else {
        blackColor
    }
    // A transparent background with zero elevation lets whatever lies behind the bar show through
    // with no shadow.
    TopAppBar(
        backgroundColor = Color.Transparent,
        contentColor = background,
        elevation = 0.dp
    ) {
        NavIcon(icon = navIcon, tint = background, onClick = onNavigationClick)
        // Weight 0.6f lets the title take the row width left after the two icon slots.
        Title(
            modifier = Modifier
                .weight(
                    weight = 0.6f,
                ),
            text = title,
            color = background
        )
        // A null actionIcon still yields a spacer, so the title sits between two slots of equal
        // width.
        NavIcon(icon = actionIcon, tint = background, onClick = onActionClick)
    }
}

// Shows a clickable icon, or a fixed-width spacer when there is no icon.
@Composable
private fun NavIcon(
    modifier: Modifier = Modifier,
    icon: Int?,
    tint: Color,
    onClick: () -> Unit
) {
    if (icon == null) {
        PelneTroHorizontalSpacer48()
    } else {
        IconButton(onClick = onClick, modifier = modifier) {
            Icon(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier.size(MainTheme.dimens.spacing24),
                tint = tint
            )
        }
    }
}

@Composable
fun EcosystemTopBarWithRightContent(
    isLight: Boolean = true,
    title: String,
    navIcon: Int? = null,
    onNavigationClick: () -> Unit = {},
    rightContent: @Composable (RowScope.() -> Unit) = {}
) {
    val background = if (isLight) {
        whiteColor
    } else {
        blackColor
    }
    TopAppBar(
        backgroundColor = Color.Transparent,
        contentColor = background,
        elevation = 0.dp
    ) {
        // fillMaxSize gives the constraints the full bar area to measure against.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxSize()
        ) {
            val (navRef, titleRef, endRef) = createRefs()
            NavIcon(
                modifier = Modifier.constrainAs(navRef) { centerVerticallyTo(parent) },
                icon = navIcon,
                tint = background,
                onClick = onNavigationClick
            )
            Title(
                modifier = Modifier.constrainAs(titleRef) {
                    centerVerticallyTo(parent)
                    // Centering on the parent, not between its neighbours, keeps the title
                    // centered on the bar whatever the widths of the icon or right content.
                    centerHorizontallyTo(parent)
                },
                text = title,
                color = background
            )
            Row(
                modifier = Modifier
                    .constrainAs(endRef) {
                        // The end padding comes after constrainAs, so the content sits a spacing16
                        // gap in from the bar's end.
                        end.linkTo(parent.end)
                        centerVerticallyTo(parent)
                    }
                    .padding(end = MainTheme.dimens.spacing16),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // rightContent runs in this Row's RowScope, so its items can use weight or
                // per-item alignment.
                rightContent()
            }
        }
    }
}
