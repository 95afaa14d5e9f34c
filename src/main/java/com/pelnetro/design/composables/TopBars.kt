/*
 * Builds the app's top bars on Material TopAppBar, using theme colors and no elevation. Both
 * PelneTroTopBar overloads delegate to BaseTopBar, which handles the title and the optional
 * navigation icon. They differ only in what they put in its actions row: up to two icon buttons,
 * or a text action. Icons are passed as drawable resource ids, and a null id drops that button.
 */
package com.pelnetro.design.composables

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelnetro.design.theme.MainTheme

@Composable
fun PelneTroTopBar(
    title: String,
    navigationIcon: Int? = null,
    onNavigationClick: () -> Unit = {},
    actionIcon: Int? = null,
    onActionClick: () -> Unit = {},
    endIcon: Int? = null,
    onEndClick: () -> Unit = {},
) {
    BaseTopBar(title, navigationIcon, onNavigationClick) {
        if(actionIcon != null) {
            ActionIconButton(iconRes = actionIcon, onClick = onActionClick)
        }

        // The spacing12 start padding separates this button from the action icon, and it applies
        // even when there is no action icon.
        if(endIcon != null) {
            ActionIconButton(
                modifier = Modifier.padding(start = MainTheme.dimens.spacing12),
                iconRes = endIcon,
                onClick = onEndClick
            )
        }
    }
}

@Composable
fun ActionIconButton(
    modifier: Modifier = Modifier,
    iconRes: Int,
    onClick: () -> Unit
) {
    IconButton(onClick = onClick, modifier = modifier) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = null,
            tint = MainTheme.colors.contentPrimary
        )
    }
}

@Composable
fun BaseTopBar(
    title: String,
    navigationIcon: Int?,
    onNavigationClick: () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = { }
) {
    // The let keeps the slot null when no icon id is given, so TopAppBar shows no navigation
    // button at all rather than an empty one.
    val navigation: @Composable (() -> Unit)? =
        navigationIcon?.let { { NavigationIconButton(it, onNavigationClick) } }

    TopAppBar(
        title = { Title(text = title) },
        navigationIcon = navigation,
        actions = actions,
        backgroundColor = MainTheme.colors.backgroundPrimary,
        contentColor = MainTheme.colors.contentPrimary,
        elevation = 0.dp,
    )
}

@Composable
fun NavigationIconButton(iconRes: Int, onClick: () -> Unit) {
    IconButton(onClick = onClick) {
        // No tint is passed, so the icon takes the content color that TopAppBar provides, and it
        // is fixed at spacing24, unlike the action icons.
        Icon(
            painter  = painterResource(id = iconRes),
            contentDescription = null,
            modifier = Modifier.size(MainTheme.dimens.spacing24)
        )
    }
}

/**
 * Because actionText has no default, any call that supplies it resolves to this overload, and the
 * text gets spacing12 end padding.
 */
@Composable
fun PelneTroTopBar(
    title: String,
    navigationIcon: Int? = null,
    onNavigationClick: () -> Unit = {},
    actionText: String,
    onActionClick: () -> Unit = {},
) {
    BaseTopBar(title, navigationIcon, onNavigationClick) {
        ActionText(
            Modifier.padding(end = MainTheme.dimens.spacing12),
            actionText,
            onActionClick
        )
    }
}
