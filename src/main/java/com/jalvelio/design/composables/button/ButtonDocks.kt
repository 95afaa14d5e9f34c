/*
 * Stacks buttons vertically in a full-width column with the primary theme background and inner
 * padding. The single and double docks place caller-supplied button composables in DockContainer
 * in call order, top first. The triple dock instead builds primary, secondary and destructive
 * buttons from text and click pairs and enforces a minimum height.
 */
package com.jalvelio.design.composables.button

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
import com.pelnetro.design.theme.MainTheme

/**
 * Applied through heightIn as a minimum, so the triple dock can grow when its buttons need more
 * room but never shrinks below this.
 */
val TRIPLE_BUTTON_DOCK_HEIGHT = 226.dp
val BUTTON_DOCK_BOTTOM_PADDING = 42.dp

@Composable
fun EcosystemButtonDock(
    modifier: Modifier = Modifier,
    buttons: @Composable () -> Unit
) {
    DockContainer(modifier) {
        buttons()
    }
}

@Composable
fun EcosystemDoubleButtonDock(
    modifier: Modifier = Modifier,
    topButton: @Composable () -> Unit,
    botButton: @Composable () -> Unit
) {
    DockContainer(modifier) {
        topButton()
        botButton()
    }
}

@Composable
fun EcosystemTripleButtonDock(
    modifier: Modifier = Modifier,
    firstText: String,
    firstOnClick: (() -> Unit)? = {},
    secondText: String,
    secondOnClick: (() -> Unit)? = {},
    thirdText: String,
    thirdOnClick: (() -> Unit)? = {}
) {
    DockContainer(
        modifier.heightIn(min = TRIPLE_BUTTON_DOCK_HEIGHT)
    )
    {
        // A null click handler becomes an empty lambda, so the button still renders but a tap does
        // nothing.
        EcosystemPrimaryButton(text = firstText, onClick = firstOnClick ?: {})
        EcosystemSecondaryButton(text = secondText, onClick = secondOnClick ?: {})
        EcosystemDestructiveButton(text = thirdText, onClick = thirdOnClick ?: {})
    }
}

@Composable
fun DockContainer(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // The background is set before padding, so the colour fills the padded area; the two padding
    // calls stack, insetting content horizontally, then at top and bottom.
    Column(
        modifier = modifier
            .background(
                color = MainTheme.colors.backgroundPrimary
            )
            .fillMaxWidth()
            .padding(
                horizontal = MainTheme.dimens.spacing24
            )
            .padding(
                top = MainTheme.dimens.spacing8,
                bottom = BUTTON_DOCK_BOTTOM_PADDING
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        content()
    }
}
