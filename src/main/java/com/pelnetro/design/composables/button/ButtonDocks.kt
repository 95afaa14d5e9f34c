/*
 * Builds bottom button docks, each routing its buttons through ButtonDockContainer, a full-width
 * padded column on the primary background that stacks them top-down. The single and double docks
 * take composable slots, while the triple and quadruple docks take text and action pairs and fix
 * the styles to primary first, secondary in the middle and tertiary last. Neighbouring buttons are
 * separated by a 12 spacer, and the triple and quadruple docks also set a minimum height from the
 * constants at the end.
 */
package com.pelnetro.design.composables.button

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelnetro.design.composables.PelneTroVerticalSpacer12
import com.pelnetro.design.theme.MainTheme

@Composable
fun PelneTroButtonDock(
    modifier: Modifier = Modifier,
    buttons: @Composable () -> Unit
) {
    // Everything the slot emits lands in the column, so several buttons given here stack
    // vertically with no spacer between them.
    ButtonDockContainer(modifier = modifier) {
        buttons()
    }
}

@Composable
fun PelneTroDoubleButtonDock(
    modifier: Modifier = Modifier,
    topButton: @Composable () -> Unit,
    botButton: @Composable () -> Unit
) {
    ButtonDockContainer(modifier = modifier) {
        topButton()
        PelneTroVerticalSpacer12()
        botButton()
    }
}

@Composable
fun PelneTroQuadrupleButtonDock(
    modifier: Modifier = Modifier,
    firstText: String,
    firstAction: () -> Unit = {},
    secondText: String,
    secondAction: () -> Unit = {},
    thirdText: String,
    thirdAction: () -> Unit = {},
    fourthText: String,
    fourthAction: () -> Unit = {}
) {
    // The minimum height is chained after the caller's modifier. Each action defaults to an empty
    // lambda, so an omitted action gives a button that does nothing when clicked.
    ButtonDockContainer(modifier = modifier.heightIn(min = QUADRUPLE_BUTTON_DOCK_HEIGHT)) {
        PelneTroPrimaryButton(text = firstText, onClick = firstAction)
        PelneTroVerticalSpacer12()
        PelneTroSecondaryButton(text = secondText, onClick = secondAction)
        PelneTroVerticalSpacer12()
        PelneTroSecondaryButton(text = thirdText, onClick = thirdAction)
        PelneTroVerticalSpacer12()
        PelneTroTertiaryButton(text = fourthText, onClick = fourthAction)
    }
}

@Composable
fun PelneTroTripleButtonDock(
    modifier: Modifier = Modifier,
    firstText: String,
    firstAction: () -> Unit = {},
    secondText: String,
    secondAction: () -> Unit = {},
    thirdText: String,
    thirdAction: () -> Unit = {}
) {
    ButtonDockContainer(modifier = modifier.heightIn(min = TRIPLE_BUTTON_DOCK_HEIGHT)) {
        PelneTroPrimaryButton(text = firstText, onClick = firstAction)
        PelneTroVerticalSpacer12()
        PelneTroSecondaryButton(text = secondText, onClick = secondAction)
        PelneTroVerticalSpacer12()
        PelneTroTertiaryButton(text = thirdText, onClick = thirdAction)
    }
}

/**
 * Full-width padded column on the primary background that hosts the buttons of every dock.
 */
@Composable
fun ButtonDockContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Padding comes after background, so the colour also fills the padded edge.
    Column(
        modifier = modifier
            .background(MainTheme.colors.backgroundPrimary)
            .fillMaxWidth()
            .padding(MainTheme.dimens.spacing16),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        content()
    }
}

/**
 * The heights rise by 60dp per extra button, so the triple dock's 200 plus 60 gives the quadruple
 * dock's 260.
 */
val SINGLE_BUTTON_DOCK_HEIGHT = 80.dp
val DOUBLE_BUTTON_DOCK_HEIGHT = 140.dp
val TRIPLE_BUTTON_DOCK_HEIGHT = 200.dp
val QUADRUPLE_BUTTON_DOCK_HEIGHT = 260.dp
