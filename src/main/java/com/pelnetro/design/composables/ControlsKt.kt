/*
 * Wraps Material icon buttons and a switch as the design system's accordion, checkbox, radio and
 * switch controls. Each control holds no state of its own. It draws from the values passed in and
 * reports clicks through a callback, so the caller keeps the state and recomposes with the new
 * value.
 */
package com.pelnetro.design.composables

import androidx.compose.material.IconButton
import androidx.compose.material.Switch
import androidx.compose.material.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.pelnetro.design.theme.Icons
import com.pelnetro.design.theme.MainTheme

@Composable
fun Accordion(
    modifier: Modifier,
    onClick: () -> Unit,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
        content = ControlsChevronLambda.instance,
    )
}

@Composable
fun Checkbox(
    modifier: Modifier,
    state: CheckboxState,
    onStateChange: (CheckboxState) -> Unit = {},
) {
    // The click hands back the state currently shown, not a toggled one, so the caller must work
    // out the next state.
    IconButton(
        onClick = { onStateChange(state) },
        modifier = modifier,
    ) {
        // Each named state picks one icon; the else branch draws nothing inside the still
        // clickable button.
        when (state) {
            CheckboxState.CHECKED -> {
                PelneTroIcon(
                    icon = Icons.STATE_SQUARE_CHECKED_FILLED,
                )
            }

            CheckboxState.UNCHECKED -> {
                PelneTroIcon(
                    icon = Icons.STATE_SQUARE,
                )
            }

            CheckboxState.INDETERMINATE -> {
                PelneTroIcon(
                    icon = Icons.STATE_SQUARE_LINE_FILLED,
                )
            }

            else -> {}
        }
    }
}

@Composable
fun Radio(
    modifier: Modifier,
    selected: Boolean,
    onSelectedChanged: (Boolean) -> Unit,
) {
    // As with Checkbox, the callback receives the current selection rather than its inverse.
    IconButton(
        onClick = { onSelectedChanged(selected) },
        modifier = modifier,
    ) {
        if (selected) {
            PelneTroIcon(
                icon = Icons.STATE_RADIO_BUTTON_FILLED,
            )
        } else if (!selected) {
            PelneTroIcon(
                icon = Icons.STATE_RADIO_BUTTON,
            )
        }
    }
}

@Composable
fun SRSwitch(
    modifier: Modifier = Modifier,
    checked: Boolean = false,
    onCheckedChange: (Boolean) -> Unit = {},
) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        colors = SwitchDefaults.colors(
            checkedThumbColor = MainTheme.colors.contentPrimary,
            checkedTrackColor = MainTheme.colors.contentTertiary,
            uncheckedThumbColor = MainTheme.colors.contentDisabled,
            uncheckedTrackColor = MainTheme.colors.contentDisabled,
            uncheckedTrackAlpha = 0.5F
        )
    )
}
