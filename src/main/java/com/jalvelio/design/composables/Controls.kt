/*
 * Renders a radio button as a tinted icon, filled when checked and empty otherwise, made clickable
 * with an unbounded ripple and the radio-button role.
 */
package com.jalvelio.design.composables

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role

import com.pelnetro.design.composables.PelneTroIcon
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

/**
 * A null onClick keeps the clickable modifier but disables it; the empty lambda only fills the
 * required parameter and never runs.
 */
@Composable
fun Radio(
    modifier: Modifier = Modifier,
    checked: Boolean,
    color: Color = MainTheme.colors.contentPrimary,
    onClick: (() -> Unit)?,
) = PelneTroIcon(
    modifier = modifier.clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = ripple(bounded = false),
        enabled = onClick != null,
        role = Role.RadioButton,
        onClick = onClick ?: {},
    ),
    icon = if (checked) Icons.STATE_RADIO_BUTTON_FILLED else Icons.STATE_RADIO_BUTTON,
    tint = color,
)
